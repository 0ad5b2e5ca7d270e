/*
 * Stores and reads per-user behaviour records (BehaviorData) in Statistics_Table, whose CREATE
 * statement MyDatabaseHelper runs. The constructor builds a MyDatabaseHelper and passes it to
 * DatabaseManager.getInstance. insertData and queryAllData take their database from that manager
 * and hand it back with closeDatabase in a finally block. updateData and deleteData open the
 * helper's writable database directly and close it themselves. Insert and read failures are logged
 * rather than thrown.
 */
package com.obdator.nz.bookkeeping.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obdator.nz.bookkeeping.ui.model.BehaviorData;

import java.util.ArrayList;
import java.util.List;

public class StatisticsHelper {
    private DatabaseManager mDatabaseManager;

    private static final String TABLE_NAME = "Statistics_Table";
    private final String ID = "id";// id
    private final String COLUMN_USERNAME = "userName";
    private final String COLUMN_TID = "tid";
    private final String COLUMN_FID = "fid";
    private final String COLUMN_OPERATIONDESCRIPTION = "operationDescription";
    private final String COLUMN_UID = "uid";
    private final String COLUMN_BD = "bd";
    private final String COLUMN_ED = "ed";


    /**
     * 监控记录表
     */
    public static String sql_StatisticsTable =
            "CREATE TABLE IF NOT EXISTS "
                    + TABLE_NAME
                    + " ("
                    + "id TEXT PRIMARY KEY,"
                    + "userName TEXT, "
                    + "tid TEXT, "
                    + "fid TEXT,"
                    + "operationDescription TEXT,"
                    + "uid TEXT, "
                    + "bd TEXT,"
                    + "ed TEXT )";
    private MyDatabaseHelper dbhelper;

    /**
     * 实例化操作数据库
     */
    public StatisticsHelper(Context context) {
        // dbhelper is an instance field, so it is null on every construction and each
        // StatisticsHelper creates its own MyDatabaseHelper.
        if (dbhelper == null) {
            dbhelper = new MyDatabaseHelper(context);
        }
        mDatabaseManager = DatabaseManager.getInstance(dbhelper);
    }

    /**
     * 保存操作信息
     */
    public void insertData(String userName, BehaviorData bd) {
        // No id is put, so the TEXT primary key is NULL; SQLite treats NULL keys as distinct, so
        // replace finds no conflict and each call adds a new row.
        SQLiteDatabase db = mDatabaseManager.getReadableDatabase();
        try {
            ContentValues value = new ContentValues();
            value.put(COLUMN_USERNAME,userName);
            value.put(COLUMN_TID, bd.getTid());
            value.put(COLUMN_FID, bd.getFid());
            value.put(COLUMN_UID, bd.getUid());
            value.put(COLUMN_OPERATIONDESCRIPTION, bd.getOperationDescription());
            value.put(COLUMN_BD, bd.getBd());
            value.put(COLUMN_ED, bd.getEd());
            db.replace(TABLE_NAME, null, value);
        } catch (Exception e) {
            // Any failure, including a null bd, is logged and the row is not written.
            Log.e("sqlitdata", "isExistTabValus  error");
        } finally {
            // Returns the database to the manager even when the insert fails.
            mDatabaseManager.closeDatabase();
        }
    }


    /**
     * 查询数据表中所有数据为BehaviorData list
     */
    public List<BehaviorData> queryAllData(String userName) {

        SQLiteDatabase db = mDatabaseManager.getReadableDatabase();
        Cursor cursor = null;
        List<BehaviorData> list = new ArrayList<>();
        try {

            // String.valueOf turns a null userName into the text "null", so a null argument
            // matches rows stored with that literal name.
            cursor = db.query(TABLE_NAME, null, COLUMN_USERNAME + "=?", new String[]{String.valueOf(userName)}, null, null, null);
            while (cursor.moveToNext()) {
                // Only uid, tid, fid, bd and ed are copied into each result; operationDescription
                // is not set from the row.
                BehaviorData bd = new BehaviorData();
                cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME));
                String uid = cursor.getString(cursor.getColumnIndex(COLUMN_UID));
                String tid = cursor.getString(cursor.getColumnIndex( COLUMN_TID));
                String fid = cursor.getString(cursor.getColumnIndex(COLUMN_FID));
                String bdTime = cursor.getString(cursor.getColumnIndex(COLUMN_BD));
                String edTime = cursor.getString(cursor.getColumnIndex(COLUMN_ED));
                bd.setUid(uid);
                bd.setTid(tid);
                bd.setFid(fid);
                bd.setBd(bdTime);
                bd.setEd(edTime);
                list.add(bd);
            }
        } catch (Exception e) {
            // If reading fails partway, the rows gathered so far are still returned.
            Log.e("sqlitdata", "isExistTabValus  error");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            mDatabaseManager.closeDatabase();
        }
        // Never null; empty when no row matches or the query fails.
        return list;
    }

    /**
     * 更新数据
     */
    public void updateData() {
        // Sets uid to a fixed text on every row whose userName is exactly "A", going through the
        // helper rather than the manager.
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("uid", "I'm here!");
        db.update(TABLE_NAME, value, COLUMN_USERNAME + "=?", new String[]{"A"});
        db.close();
    }

    /**
     * 删除
     */
    public void deleteData(String userName) {
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        // Removes every row for the given user; the database is closed afterwards.
        db.delete(TABLE_NAME, "userName=?", new String[]{userName});
        db.close();
    }
}
