/*
 * Opens the database file db_avl_lib at schema version 1. When the file is first created, it runs
 * AppInfoDatabase.CREATE_TABLE to build the app_info table. getInstance hands out one shared
 * helper built from the first Context passed to it, and the contexts passed in later calls are
 * ignored.
 */
package com.easy.security.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AvlSQLiteOpenHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "db_avl_lib";
    private static final int DATABASE_VERSION = 1;
    public AvlSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private static AvlSQLiteOpenHelper mInstance;
    public static AvlSQLiteOpenHelper getInstance(Context context) {
        synchronized (AvlSQLiteOpenHelper.class) {
            synchronized (AvlSQLiteOpenHelper.class) {
                if(mInstance == null)
                    mInstance = new AvlSQLiteOpenHelper(context);
            }
        }
        return mInstance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(AppInfoDatabase.CREATE_TABLE);
    }

    /**
     * There are no upgrade steps, so raising DATABASE_VERSION would leave the existing table
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
