package com.obdator.nz.bookkeeping.data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one open database among its users: each getReadableDatabase is paired with a
 * closeDatabase, and the database closes when the last user closes it.
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private SQLiteOpenHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;
    private int mOpenCounter;

    public static synchronized DatabaseManager getInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        // While nothing is open, the newest helper is taken.
        if (instance.mOpenCounter == 0) {
            instance.mDatabaseHelper = helper;
        }
        return instance;
    }

    /**
     * Opens the database for reading and writing.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        if (mOpenCounter == 0) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        mOpenCounter++;
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        mOpenCounter--;
        if (mOpenCounter == 0) {
            mDatabase.close();
        }
    }
}
