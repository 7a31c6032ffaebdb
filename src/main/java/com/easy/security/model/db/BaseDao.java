/*
 * Serves as the base for table access classes. It holds the open helper and hands out that
 * helper's writable or readable database, while each subclass supplies its table name and how a
 * cursor row becomes an entity.
 */
package com.easy.security.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDao {
	SQLiteOpenHelper mOpenHelper;

	public BaseDao(SQLiteOpenHelper openHelper) {
		this.mOpenHelper = openHelper;
	}

	public synchronized SQLiteDatabase openWriteableDB() {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		return db;
	}

	public synchronized SQLiteDatabase openReadableDB() {
		return mOpenHelper.getReadableDatabase();
	}
	
	public abstract <T> T mappingCursor(Cursor cursor);

	public abstract String tableName();
	
	
	public synchronized void free(Cursor cursor) {
		if(cursor != null)
			cursor.close();
	}
}
