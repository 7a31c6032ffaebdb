/*
 * Keeps one process-wide handle to an SQLite file stored under the AVL_CONFIG resource path,
 * opening it lazily and again after it has been closed. getInstance builds the single instance
 * from the application context. getDatabase and openDatabase open the file only if it already
 * exists on disk. closeDatabase clears the handle so the next getDatabase reopens it, and
 * updateDataBase does both steps so later callers read whatever file is now at that path.
 */
package com.easy.security.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.junk.FileHelper;
import app.junk.ResourcePathStore;

import com.easy.security.AvlConstants;

/**
 * Database Manager
 */
public class DBManager {
    /**
     * File name of the database, placed in the avl folder under the resource path.
     */
    public static final String AVL_X_D = "avl_db";
    static String FILE_NAME = "DBManager";
    private static DBManager mInstance;
    private Context context;
    public SQLiteDatabase database = null;

    public static DBManager getInstance(Context context) {
        synchronized (DBManager.class) {
            synchronized (DBManager.class) {
                synchronized (FILE_NAME) {
                    if (mInstance == null) {
                        // Keeps the application context, so the shared instance does not hold on
                        // to the caller's own context.
                        mInstance = new DBManager(context.getApplicationContext());
                    }
                }
                return mInstance;
            }
        }
    }

    private DBManager(Context context) {
        this.context = context;
    }

    public synchronized SQLiteDatabase getDatabase() {
        // Reopens on null or closed, so this can still return null when the file is missing or
        // opening fails.
        if (null == this.database || !this.database.isOpen()) {
            openDatabase();
        }
        return this.database;
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    private String getDbPath() {
        String userResName = AVL_X_D;
        String filePath = ResourcePathStore.getResourcePath(context, AvlConstants.ResourceType.AVL_CONFIG) + "/avl/" + userResName;
        // Returning null for a missing file stops openDatabase from calling openOrCreateDatabase,
        // which would otherwise create a new empty file there.
        if (!FileHelper.exists(filePath)) {
            return null;
        } else {
            return filePath;
        }
    }

    public void updateDataBase() {
        if (database != null && database.isOpen()) {
            closeDatabase();
        }
        openDatabase();
    }

    public boolean openDatabase() {
        synchronized (this) {
            boolean b = true;
            try {
                if (null == this.database || !this.database.isOpen()) {
                    String dbFilePath = getDbPath();
                    if (TextUtils.isEmpty(dbFilePath)) {
                        // With no file, the handle is reset to null and false is returned.
                        closeDatabase();
                        b = false;
                    } else {
                        this.database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, (SQLiteDatabase.CursorFactory)null);
                    }
                }
            } catch (Exception e) {
                // Any failure while opening leaves the handle null, so the next getDatabase tries
                // again.
                Log.e("Database", "IO exception");
                e.printStackTrace();
                closeDatabase();
                b = false;
            }
            return b;
        }
    }

    public synchronized void closeDatabase() {
        if (null != this.database && this.database.isOpen()) {
            this.database.close();
        }
        // Cleared even when already closed, so the null check in getDatabase reopens it.
        this.database = null;
    }
}
