/*
 * Opens the SaleApp.db SQLite database at schema version 1 and makes sure the table defined by
 * StatisticsHelper.sql_StatisticsTable exists, both when the file is first created and on any
 * version change. Two query helpers read sqlite_master: one reports whether a table exists, the
 * other whether a column name appears anywhere in a table's CREATE text.
 */
package com.obdator.nz.bookkeeping.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDatabaseHelper extends SQLiteOpenHelper {
    private Context context;
    public static final int VERSION = 1;
    public static final String Data_Name = "SaleApp.db";

    public MyDatabaseHelper(Context context) {
        super(context, Data_Name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is new, and the statement itself uses IF NOT EXISTS.
        db.execSQL(StatisticsHelper.sql_StatisticsTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Re-running the same IF NOT EXISTS statement leaves an existing table and its columns as
        // they are.
        db.execSQL(StatisticsHelper.sql_StatisticsTable);
    }

    /**
     * 判断某张表是否存在
     *
     * @param tabName 表名
     */
    public boolean tabIsExist(String tabName) {
        boolean result = false;
        if (tabName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Counts sqlite_master rows of type table with the trimmed name, so ' Statistics_Table
            // ' is looked up as Statistics_Table.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{tabName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            // These closes run only when no exception occurs; any exception is swallowed and false
            // is returned.
            cursor.close();
            db.close();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 检查数据表中是否存在某个字段
     */
    public boolean checkColumnExists2(SQLiteDatabase database, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;

        try {
            // A substring match on the table's stored CREATE text, so a name is reported present
            // whenever it occurs anywhere in that text, including inside another column's name or
            // type.
            cursor = database.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"});

            if (null != cursor && cursor.moveToFirst()) {
                result = true;
            }

        } catch (Exception e) {
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
}
