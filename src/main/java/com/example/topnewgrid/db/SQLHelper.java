/*
 * Opens the same database file as the generated DAO classes, at DaoMaster's schema version. Tables
 * are created through DaoMaster, and any upgrade to a higher version discards every stored row.
 */
package com.example.topnewgrid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import telririo.com.entity.DaoMaster;

/**
 * 打开与 greenDAO 相同的数据库文件和版本, 建表/升级都交给 DaoMaster, 两者不会互相冲突
 */
public class SQLHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "sdnewsandroid.db3";

    public SQLHelper(Context context) {
        // The null argument selects the default cursor factory. Raising SCHEMA_VERSION is what
        // triggers onUpgrade.
        super(context, DB_NAME, null, DaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DaoMaster.createAllTables(db, true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //与 DaoMaster.DevOpenHelper 相同: 删表重建
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
