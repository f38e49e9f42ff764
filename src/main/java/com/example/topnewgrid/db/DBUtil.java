/*
 * Keeps one process-wide writable SQLiteDatabase taken from the application's SQLHelper. It is
 * created lazily by the first getInstance call.
 */
package com.example.topnewgrid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import telririo.com.app.AppApplication;

/**
 * 通过 AppApplication 的 SQLHelper 取得 greenDAO 的数据库(sdnewsandroid.db3)
 */
public class DBUtil {
    private static DBUtil instance;
    public SQLiteDatabase mSQLiteDatabase;

    private DBUtil(Context context) {
        mSQLiteDatabase = ((AppApplication) context.getApplicationContext()).getSQLHelper().getWritableDatabase();
    }

    /**
     * synchronized, so concurrent first calls build only one instance. Later calls ignore the
     * context they pass.
     */
    public static synchronized DBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DBUtil(context);
        }
        return instance;
    }
}
