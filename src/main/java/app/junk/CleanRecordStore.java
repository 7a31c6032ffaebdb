/*
 * Keeps clean records in one SQLite database with two tables: per-package byte totals and a log of
 * deleted paths. One lazily created helper opens the database, and its two inner DAO objects use
 * that helper's getReadableDatabase and getWritableDatabase, so callers reach the tables through
 * getInstance().getDao() or getHistory(). Both tables are created on first open, and the schema is
 * at version 1.
 */
package app.junk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Clean records in the database "clean_record.db": per-package totals (table clean_total, read by
 * getDao) and the deleted paths of the last day (table clean_history, read by getHistory).
 */
public class CleanRecordStore extends SQLiteOpenHelper {
    private static CleanRecordStore instance;
    private final TotalDao totalDao = new TotalDao();
    private final HistoryDao historyDao = new HistoryDao();

    private CleanRecordStore(Context context) {
        super(context, "clean_record.db", null, 1);
    }

    /**
     * Synchronized so threads racing on first use still build a single helper, which both DAOs
     * then share.
     */
    public static synchronized CleanRecordStore getInstance() {
        if (instance == null) {
            instance = new CleanRecordStore(App.getApplication());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // package_name is the primary key, so clean_total holds at most one row per package;
        // getRecord and saveRecords rely on this.
        db.execSQL("CREATE TABLE IF NOT EXISTS clean_total (package_name TEXT PRIMARY KEY, size INTEGER)");
        // clean_history has no uniqueness on package or path, so the same path can be logged more
        // than once; _id only numbers rows in insertion order.
        db.execSQL("CREATE TABLE IF NOT EXISTS clean_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, package_name TEXT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public TotalDao getDao() {
        return totalDao;
    }

    public HistoryDao getHistory() {
        return historyDao;
    }

    public class TotalDao {
        /**
         * The stored total of the package, or null when nothing was cleaned for it yet.
         */
        public CleanRecord getRecord(String packageName) {
            if (packageName == null) {
                return null;
            }
            Cursor cursor = getReadableDatabase().query("clean_total", new String[]{"package_name", "size"},
                    "package_name = ?", new String[]{packageName}, null, null, null);
            try {
                // When moveToFirst finds no row, the package has no total yet, and the method
                // returns null rather than a zero-size record.
                if (cursor.moveToFirst()) {
                    CleanRecord record = new CleanRecord();
                    record.setPackageName(cursor.getString(0));
                    record.setSize(cursor.getLong(1));
                    return record;
                }
                return null;
            } finally {
                cursor.close();
            }
        }

        /**
         * Each record replaces the stored total of its package.
         */
        public void saveRecords(List<CleanRecord> records) {
            SQLiteDatabase db = getWritableDatabase();
            // The whole batch runs in one transaction: either every record is written, or none is
            // if an insert throws before setTransactionSuccessful.
            db.beginTransaction();
            try {
                for (CleanRecord record : records) {
                    ContentValues values = new ContentValues();
                    values.put("package_name", record.getPackageName());
                    values.put("size", record.getSize());
                    // CONFLICT_REPLACE overwrites the existing row, so the stored size becomes
                    // record.getSize() rather than old plus new; a caller keeping a running total
                    // must pass the already summed value.
                    db.insertWithOnConflict("clean_total", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    public class HistoryDao {
        public void insertAll(List<CleanRecord2> records) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (CleanRecord2 record : records) {
                    ContentValues values = new ContentValues();
                    values.put("time", record.getTime());
                    values.put("package_name", record.getName());
                    values.put("path", record.getValue());
                    // Plain insert: each record adds a new row and never replaces an older row for
                    // the same path.
                    db.insert("clean_history", null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        public void deleteBefore(long time) {
            // Only strictly older rows are deleted; a row whose time equals the argument stays.
            // The time is bound as text but compared as a number, because the column is declared
            // INTEGER.
            getWritableDatabase().delete("clean_history", "time < ?", new String[]{String.valueOf(time)});
        }

        public List<CleanRecord2> getRecords() {
            List<CleanRecord2> records = new ArrayList<>();
            Cursor cursor = getReadableDatabase().query("clean_history", new String[]{"time", "package_name", "path"},
                    null, null, null, null, "time DESC");
            try {
                while (cursor.moveToNext()) {
                    CleanRecord2 record = new CleanRecord2();
                    record.setTime(cursor.getLong(0));
                    record.setPackageName(cursor.getString(1));
                    record.setPath(cursor.getString(2));
                    records.add(record);
                }
            } finally {
                cursor.close();
            }
            return records;
        }
    }
}
