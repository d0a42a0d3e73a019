/*
 * Stores signed-in account data in the user table and reads it back, either as a list or as a
 * summary Bundle. Every method opens the writable database into the shared database field and
 * closes it before returning. upsertUser picks updateUser or insertUser by checking userExists on
 * the uid. queryUsers and getAccountStatus both sort by overTime descending, so the latest expiry
 * comes first. getAccountStatus compares that expiry with the current time in seconds to tell
 * whether the saved token is still usable.
 */
package com.ja.sdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.ja.library.data.api.UserInfoResp;

import java.util.ArrayList;
import java.util.List;

public class UserStore {

    public SQLiteDatabase database;
    public DatabaseHelper helper;

    public UserStore(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Always adds a row; calling it twice for one uid leaves two rows, and queryUsers and
     * getAccountStatus would both see them.
     */
    public final void insertUser(UserInfoResp user) {
        // 存入数据库
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.KEY_UID, user.uid);
        values.put(DatabaseHelper.KEY_TOKEN, user.token);
        values.put(DatabaseHelper.KEY_OVERTIME, user.overTime);
        values.put(DatabaseHelper.KEY_PHONE, user.phone);
        values.put(DatabaseHelper.KEY_ACCOUNT, user.account);
        values.put(DatabaseHelper.KEY_USER_TYPE, user.userType);
        values.put(DatabaseHelper.KEY_WECHAT_OPEN_ID, user.wechatOpenId);
        database.insert(DatabaseHelper.TABLE_USER, null, values);
        database.close();
    }


    /**
     * A null or empty uid fails userExists, so that user is inserted rather than updated.
     */
    public void upsertUser(UserInfoResp user) {
        if (userExists(user.uid)) {
            updateUser(user);
        } else {
            insertUser(user);
        }
    }

    /**
     * Rewrites all seven columns on every row with this uid; when no row matches, nothing is
     * written.
     */
    public final void updateUser(UserInfoResp user) {
        // 存入数据库
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.KEY_UID, user.uid);
        values.put(DatabaseHelper.KEY_TOKEN, user.token);
        values.put(DatabaseHelper.KEY_OVERTIME, user.overTime);
        values.put(DatabaseHelper.KEY_PHONE, user.phone);
        values.put(DatabaseHelper.KEY_ACCOUNT, user.account);
        values.put(DatabaseHelper.KEY_USER_TYPE, user.userType);
        values.put(DatabaseHelper.KEY_WECHAT_OPEN_ID, user.wechatOpenId);
        database
                .update(
                        DatabaseHelper.TABLE_USER,
                        values,
                        DatabaseHelper.KEY_UID + "=?",
                        new String[]{user.uid}
                );
        database.close();
    }

    /**
     * Returns at most 10 users, latest overTime first, through the "10" limit and DESC ordering;
     * the list is empty when the table is empty.
     */
    public List<UserInfoResp> queryUsers() {
        database = helper.getWritableDatabase();
        List<UserInfoResp> userInfoRespBeans = new ArrayList<>();
        String[] columns = {
                DatabaseHelper.KEY_UID,
                DatabaseHelper.KEY_TOKEN,
                DatabaseHelper.KEY_OVERTIME,
                DatabaseHelper.KEY_ACCOUNT,
                DatabaseHelper.KEY_USER_TYPE,
                DatabaseHelper.KEY_WECHAT_OPEN_ID};

        Cursor cursor = database.query(
                DatabaseHelper.TABLE_USER,
                columns,
                null,
                null,
                null,
                null,
                DatabaseHelper.KEY_OVERTIME + " DESC",
                "10"
        );
        while (cursor.moveToNext()) {
            String _uid = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_UID));
            String _token = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_TOKEN));
            long _overtime = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_OVERTIME));
            String _account = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_ACCOUNT));
            int _userType = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_USER_TYPE));
            String _wechatOpenId = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_WECHAT_OPEN_ID));

            UserInfoResp userInfoRespBean = new UserInfoResp();
            userInfoRespBean.uid = _uid;
            userInfoRespBean.token = _token;
            userInfoRespBean.overTime = _overtime;
            userInfoRespBean.account = _account;
            userInfoRespBean.userType = _userType;
            userInfoRespBean.wechatOpenId = _wechatOpenId;
            userInfoRespBeans.add(userInfoRespBean);
        }
        cursor.close();
        database.close();

        return userInfoRespBeans;
    }

    /**
     * A null or empty uid returns false without touching the database; otherwise the result is
     * true if any row has the uid.
     */
    public final boolean userExists(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        boolean exist = false;
        database = helper.getWritableDatabase();
        Cursor cursor = database
                .query(
                        DatabaseHelper.TABLE_USER,
                        new String[]{DatabaseHelper.KEY_UID},
                        DatabaseHelper.KEY_UID + "= ?",
                        new String[]{uid},
                        null,
                        null,
                        null
                );
        while (cursor.moveToNext()) {
            exist = true;
        }
        cursor.close();
        database.close();
        return exist;
    }

    /**
     * Reads only the row with the largest overTime. The returned Bundle always holds
     * "dbKeyAccountStatus"; the five account keys are present only when a row was found.
     */
    public Bundle getAccountStatus() {
        database = helper.getWritableDatabase();
        String[] columns = {
                DatabaseHelper.KEY_UID,
                DatabaseHelper.KEY_TOKEN,
                DatabaseHelper.KEY_OVERTIME,
                DatabaseHelper.KEY_ACCOUNT,
                DatabaseHelper.KEY_USER_TYPE,
                DatabaseHelper.KEY_WECHAT_OPEN_ID
        };

        Cursor cursor = database.query(
                DatabaseHelper.TABLE_USER,
                columns,
                null,
                null,
                null,
                null,
                DatabaseHelper.KEY_OVERTIME + " DESC",
                "1"
        );

        // 0: no saved account, 1: token expired, 2: token still valid
        int status = 0;
        Bundle accountStatus = new Bundle();
        // With the "1" limit, the loop body runs at most once.
        while (cursor.moveToNext()) {
            int _overtime = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_OVERTIME));

            // overTime is treated as seconds since the epoch, because the millisecond clock is
            // divided by 1000 before the comparison. For example, overTime 500 with the clock at
            // 400000 ms (400 s) gives status 2; at 500000 ms (500 s) the values are equal, which
            // is not greater, so status is 1.
            if (_overtime > System.currentTimeMillis() / 1000) {
                status = 2;
            } else {
                status = 1;
            }

            String _uid = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_UID));
            String _token = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_TOKEN));
            String _account = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_ACCOUNT));
            int _userType = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_USER_TYPE));
            String _wechatOpenId = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_WECHAT_OPEN_ID));
            accountStatus.putString("dbKeyAccountUid", _uid);
            accountStatus.putString("dbKeyAccountToken", _token);
            accountStatus.putString("dbKeyAccountAccount", _account);
            accountStatus.putInt("dbKeyAccountUserType", _userType);
            accountStatus.putString("dbKeyAccountWechatOpenId", _wechatOpenId);
        }
        cursor.close();
        database.close();

        // Put after the loop so the value stays 0 when the cursor had no rows.
        accountStatus.putInt("dbKeyAccountStatus", status);

        return accountStatus;
    }

}
