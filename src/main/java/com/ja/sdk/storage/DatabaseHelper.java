/*
 * Defines the SQLite schema for a user table and an order table, and creates or migrates it to
 * version 3. onCreate builds both tables with every current column, so a fresh install never runs
 * the ALTER statements. onUpgrade adds only the columns that later versions introduced. The
 * package-visible column constants are shared with UserStore and OrderStore, which build their
 * queries from them.
 */
package com.ja.sdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ja.sdk.util.LogUtil;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name handed to SQLiteOpenHelper; changing it opens a separate, empty database.
     */
    static final String DATABASE_NAME = "my_ja_data.db";

    static final String KEY_ID = "_id";

    static final String TABLE_USER = "user";
    static final String KEY_UID = "uid";
    static final String KEY_TOKEN = "token";
    static final String KEY_OVERTIME = "overTime";
    static final String KEY_PHONE = "phone";
    static final String KEY_ACCOUNT = "account";
    static final String KEY_USER_TYPE = "userType";
    static final String KEY_WECHAT_OPEN_ID = "wechatOpenId";
    /**
     * No column here has a UNIQUE constraint, so one row per uid is kept only by
     * UserStore.upsertUser checking first. SQLite treats the VARCHAR and INTEGER sizes as type
     * names and does not truncate longer values.
     */
    public static final String CREATE_USER_TABLE =
            "CREATE TABLE " + TABLE_USER + "("
                    + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_UID + " VARCHAR(20),"
                    + KEY_TOKEN + " VARCHAR(50),"
                    + KEY_OVERTIME + " INTEGER(20),"
                    + KEY_PHONE + " VARCHAR(20),"
                    + KEY_ACCOUNT + " VARCHAR(30),"
                    + KEY_USER_TYPE + " INTEGER(3),"
                    + KEY_WECHAT_OPEN_ID + " VARCHAR(50)"
                    + ")";
    /**
     * Must declare the same type as the column in CREATE_USER_TABLE so upgraded and freshly
     * created databases end up with the same schema.
     */
    public static final String ALTER_USER_ADD_WECHAT_OPEN_ID = "ALTER TABLE " + TABLE_USER + " ADD COLUMN " + KEY_WECHAT_OPEN_ID + " VARCHAR(50)";

    static final String TABLE_ORDER = "orderData";
    static final String KEY_ORDER_ID = "orderId";
    static final String KEY_ORDER_TYPE = "orderType";
    static final String KEY_MONEY = "money";
    static final String KEY_PRODUCT_ID = "productId";
    static final String KEY_PRODUCT_NAME = "productName";
    static final String KEY_PAY_CHANNEL = "payChannel";
    public static final String CREATE_ORDER_TABLE =
            "CREATE TABLE " + TABLE_ORDER + "("
                    + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_UID + " VARCHAR(20),"
                    + KEY_ORDER_ID + " VARCHAR(72),"
                    + KEY_ORDER_TYPE + " INTEGER(3),"
                    + KEY_MONEY + " INTEGER(10),"
                    + KEY_PRODUCT_ID + " VARCHAR(72),"
                    + KEY_PRODUCT_NAME + " VARCHAR(30),"
                    + KEY_PAY_CHANNEL + " VARCHAR(10)"
                    + ")";
    public static final String ALTER_ORDER_ADD_MONEY = "ALTER TABLE " + TABLE_ORDER + " ADD COLUMN " + KEY_MONEY + " INTEGER(10)";
    public static final String ALTER_ORDER_ADD_PRODUCT_ID = "ALTER TABLE " + TABLE_ORDER + " ADD COLUMN " + KEY_PRODUCT_ID + " VARCHAR(72)";
    public static final String ALTER_ORDER_ADD_PRODUCT_NAME = "ALTER TABLE " + TABLE_ORDER + " ADD COLUMN " + KEY_PRODUCT_NAME + " VARCHAR(30)";
    public static final String ALTER_ORDER_ADD_PAY_CHANNEL = "ALTER TABLE " + TABLE_ORDER + " ADD COLUMN " + KEY_PAY_CHANNEL + " VARCHAR(10)";

    public DatabaseHelper(Context context) {
        // Version 3. Raising it makes SQLiteOpenHelper call onUpgrade on existing databases, so a
        // new column needs both a step there and an entry in the CREATE string.
        super(context, DATABASE_NAME, null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.logDebug("DatabaseHelper onCreate");

        LogUtil.logDebug("DatabaseHelper onCreate user = " + CREATE_USER_TABLE);
        LogUtil.logDebug("DatabaseHelper onCreate order = " + CREATE_ORDER_TABLE);

        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(CREATE_ORDER_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.logDebug("DatabaseHelper onUpgrade oldVersion = " + oldVersion + "   newVersion = " + newVersion);
        // The checks are cumulative thresholds, not exact matches. Upgrading from 1 runs both
        // blocks; upgrading from 2 runs only the order block. SQLite rejects ADD COLUMN for a
        // column that already exists, so each step may run only for versions that lack it.
        if (oldVersion < 2) {
            LogUtil.logDebug("DATABASE_ALTER_TEAM_USER_1 = " + ALTER_USER_ADD_WECHAT_OPEN_ID);
            db.execSQL(ALTER_USER_ADD_WECHAT_OPEN_ID);
        }
        if (oldVersion < 3) {
            LogUtil.logDebug("DATABASE_ALTER_TEAM_ORDER_1_MONEY = " + ALTER_ORDER_ADD_MONEY);
            LogUtil.logDebug("DATABASE_ALTER_TEAM_ORDER_1_PRODUCT_ID = " + ALTER_ORDER_ADD_PRODUCT_ID);
            LogUtil.logDebug("DATABASE_ALTER_TEAM_ORDER_1_PRODUCT_NAME = " + ALTER_ORDER_ADD_PRODUCT_NAME);
            LogUtil.logDebug("DATABASE_ALTER_TEAM_ORDER_1_PAY_CHANNEL = " + ALTER_ORDER_ADD_PAY_CHANNEL);

            db.execSQL(ALTER_ORDER_ADD_MONEY);

            db.execSQL(ALTER_ORDER_ADD_PRODUCT_ID);
            db.execSQL(ALTER_ORDER_ADD_PRODUCT_NAME);

            db.execSQL(ALTER_ORDER_ADD_PAY_CHANNEL);
        }
    }

}
