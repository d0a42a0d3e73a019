/*
 * Persists order records in the order table through DatabaseHelper, looked up by order id and
 * listed by uid. Every method opens the writable database into the shared database field and
 * closes it before returning, so no connection stays open between calls. upsertOrder combines
 * orderExists with updateOrder or insertOrder, and each of those opens and closes the database
 * again.
 */
package com.ja.sdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ja.sdk.core.entity.OrderRecord;

import java.util.ArrayList;
import java.util.List;

public class OrderStore {

    public SQLiteDatabase database;
    public DatabaseHelper helper;

    public OrderStore(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Adds a row even when rows with the same order id already exist; upsertOrder is the path that
     * avoids duplicates.
     */
    public final void insertOrder(OrderRecord team) {
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.KEY_UID, team.getUid());
        values.put(DatabaseHelper.KEY_ORDER_ID, team.getOrderId());
        values.put(DatabaseHelper.KEY_ORDER_TYPE, team.getOrderType());
        values.put(DatabaseHelper.KEY_MONEY, team.getMoney());
        values.put(DatabaseHelper.KEY_PRODUCT_ID, team.getProductId());
        values.put(DatabaseHelper.KEY_PRODUCT_NAME, team.getProductName());
        values.put(DatabaseHelper.KEY_PAY_CHANNEL, team.getPayChannel());
        database.insert(DatabaseHelper.TABLE_ORDER, null, values);
        database.close();
    }


    /**
     * A null or empty order id makes orderExists return false, so such a record is always inserted
     * as a new row.
     */
    public void upsertOrder(OrderRecord team) {
        if (orderExists(team.getOrderId())) {
            updateOrder(team);
        } else {
            insertOrder(team);
        }
    }

    /**
     * Overwrites all seven columns, uid included, on every row whose orderId matches. If no row
     * matches, nothing changes and no row is added.
     */
    public final void updateOrder(OrderRecord team) {
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.KEY_UID, team.getUid());
        values.put(DatabaseHelper.KEY_ORDER_ID, team.getOrderId());
        values.put(DatabaseHelper.KEY_ORDER_TYPE, team.getOrderType());
        values.put(DatabaseHelper.KEY_MONEY, team.getMoney());
        values.put(DatabaseHelper.KEY_PRODUCT_ID, team.getProductId());
        values.put(DatabaseHelper.KEY_PRODUCT_NAME, team.getProductName());
        values.put(DatabaseHelper.KEY_PAY_CHANNEL, team.getPayChannel());
        database
                .update(
                        DatabaseHelper.TABLE_ORDER,
                        values,
                        DatabaseHelper.KEY_ORDER_ID + "=?",
                        new String[]{team.getOrderId()}
                );
        database.close();
    }

    /**
     * A null or empty id returns false without opening the database. Otherwise the result is true
     * when at least one row matches; the loop only drains the cursor.
     */
    public final boolean orderExists(String TeamId) {
        if (TextUtils.isEmpty(TeamId)) {
            return false;
        }
        boolean exist = false;
        database = helper.getWritableDatabase();
        Cursor cursor = database
                .query(
                        DatabaseHelper.TABLE_ORDER,
                        new String[]{DatabaseHelper.KEY_ORDER_ID},
                        DatabaseHelper.KEY_ORDER_ID + "= ?",
                        new String[]{TeamId},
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
     * Removes every row with this order id; an id that matches nothing deletes nothing.
     */
    public void deleteOrder(String TeamId) {
        database = helper.getWritableDatabase();
        database
                .delete(
                        DatabaseHelper.TABLE_ORDER,
                        DatabaseHelper.KEY_ORDER_ID + "=?",
                        new String[]{TeamId}
                );
        database.close();
    }

    /**
     * Returns the rows for one uid in whatever order SQLite yields, since no ORDER BY is given, or
     * an empty list when none match. Values are read by column name, so the order of the
     * projection does not matter.
     */
    public List<OrderRecord> queryOrders(String uid) {
        database = helper.getWritableDatabase();
        List<OrderRecord> orderRecords = new ArrayList<>();
        String[] columns = {
                DatabaseHelper.KEY_UID,
                DatabaseHelper.KEY_ORDER_ID,
                DatabaseHelper.KEY_ORDER_TYPE,
                DatabaseHelper.KEY_MONEY,
                DatabaseHelper.KEY_PRODUCT_ID,
                DatabaseHelper.KEY_PRODUCT_NAME,
                DatabaseHelper.KEY_PAY_CHANNEL};
        String selection = DatabaseHelper.KEY_UID + "=?";
        String[] selectionArgs = {uid};

        Cursor cursor = database.query(
                DatabaseHelper.TABLE_ORDER,
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );
        while (cursor.moveToNext()) {
            String _uid = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_UID));
            String _orderId = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_ORDER_ID));
            int _orderType = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_ORDER_TYPE));
            int _money = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_MONEY));
            String _productId = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_PRODUCT_ID));
            String _productName = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_PRODUCT_NAME));
            String _payChannel = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_PAY_CHANNEL));

            OrderRecord orderRecord = new OrderRecord(_uid, _orderId, _orderType, _money, _productId, _productName, _payChannel);
            orderRecords.add(orderRecord);
        }
        cursor.close();
        database.close();
        return orderRecords;
    }
}
