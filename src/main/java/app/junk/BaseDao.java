/*
 * Generic SQLite table access for one entity type. Subclasses supply the table name, the column
 * list and the mapping to and from rows, and the shared methods build queries, deletes and updates
 * on top of them. Reads map each cursor row through fromCursor, and writes go through writeValues
 * and SQLiteDatabase.replace. The database handle is passed in and is not opened or closed here,
 * while each query method closes its own cursor.
 */
package app.junk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base Dao
 */
public abstract class BaseDao<T> implements BaseColumns {

    protected String logTag = getClass().getSimpleName();

    protected Context context;

    protected SQLiteDatabase database;

    public BaseDao(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    public List<T> loadAll(String orderBy) {
        Cursor cursor = null;
        try {
            // A null orderBy leaves the row order to SQLite.
            cursor = database.query(getTableName(), getColumns(), null, null, null, null, orderBy);
            List<T> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
            Logger.logDebug(logTag + " loadAll " + list.size());
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public List<T> loadAll() {
        return loadAll(null);
    }

    /**
     * Each entity becomes a fresh ContentValues written with replace. All the writes sit inside
     * one transaction, which commits only if the loop finishes without throwing.
     */
    public void replaceAll(List<T> list) {
        database.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                T bigTip = list.get(i);
                ContentValues values = new ContentValues();
                writeValues(values, bigTip);
                database.replace(getTableName(), null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    /**
     * Wraps one entity in a list so a single save takes replaceAll's transaction path.
     */
    public void save(T entity) {
        List<T> list = new ArrayList<>();
        list.add(entity);
        replaceAll(list);
    }

    /**
     * relation is appended directly after the column and must contain one ? placeholder for value.
     * For example, column "bf_path" with "=?" gives "bf_path=?", with value bound to it. An empty
     * or null column, or any query error, yields an empty list.
     */
    public List<T> queryWhere(String column, String value, String relation) {

        if (TextUtils.isEmpty(column)) {
            return Collections.emptyList();
        }

        String whereClause = column + relation;
        String[] whereArgs = {
                value
        };

        Cursor cursor = null;
        List<T> list = new ArrayList<>();

        try {
            cursor = database.query(getTableName(), getColumns(),
                    whereClause, whereArgs, null, null, null);

            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } catch (Exception e) {
            return Collections.emptyList();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public List<T> queryEquals(String column, String value) {

        return queryWhere(column, value, "=?");
    }

    /**
     * Builds the clause the same way as queryWhere and turns value into text with String.valueOf.
     * A failing delete is swallowed, so callers never see the error.
     */
    public void deleteWhere(String column, Object value, String relation) {
        String whereClause = column + relation;

        String[] whereArgs = {
                String.valueOf(value)
        };

        try {
            database.delete(getTableName(), whereClause, whereArgs);
        } catch (Exception ignore) {

        }
    }

    public void deleteEquals(String column, Object value) {

        deleteWhere(column, value, "=?");
    }

    /**
     * Sets one column to the text form of value on rows where relationKey equals relationValue.
     * Errors are printed and the transaction is rolled back.
     */
    public void updateColumn(String columnKey, Object value,
                             String relationKey, Object relationValue) {

        database.beginTransaction();
        ContentValues values = new ContentValues();
        values.put(columnKey, String.valueOf(value));

        try {
            database.update(getTableName(), values,
                    relationKey + "=?",
                    new String[]{String.valueOf(relationValue)});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Clears the whole table in a transaction; a failure leaves the rows in place and is not
     * reported.
     */
    public void deleteAll() {

        database.beginTransaction();
        try {
            database.delete(getTableName(), null, null);
            database.setTransactionSuccessful();
        } catch (Exception ignore) {

        } finally {
            database.endTransaction();
        }
    }

    /**
     * True when at least one row has column equal to value. Unlike queryWhere, query errors
     * propagate to the caller.
     */
    public boolean exists(String column, String value) {

        String whereClause = column + "=?";
        String[] whereArgs = {
                value
        };

        Cursor cursor = null;

        try {
            cursor = database.query(getTableName(), getColumns(),
                    whereClause, whereArgs, null, null, null);

            return cursor.moveToNext();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public abstract String getTableName();

    public abstract T fromCursor(Cursor cursor);

    public abstract String[] getColumns();

    public abstract void writeValues(ContentValues values, T entity);
}
