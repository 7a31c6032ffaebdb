/*
 * Keeps the app manager's uninstall history. A lazily created single AppDataManager owns one
 * RecordStore, whose table holds one row per package and whose icons are PNG files named after the
 * package. putRecord writes the icon file, then the row, then trims the history to its limit.
 * getAllRecords reads the rows newest first and decodes each icon back from its file, and
 * removeRecord drops both the row and the file.
 */
package app.junk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app manager's stored data: the uninstall records (one per package, newest first) in a SQLite
 * table, their icons as PNG files in the app's files dir.
 */
public class AppDataManager {

    private static AppDataManager instance;

    private final RecordStore recordStore;

    private AppDataManager(Context context) {
        recordStore = new RecordStore(context);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance, always on the
     * application rather than a caller's context.
     */
    public static synchronized AppDataManager getInstance() {
        if (instance == null) {
            instance = new AppDataManager(App.getApplication());
        }
        return instance;
    }

    public RecordStore getRecordStore() {
        return recordStore;
    }

    public static class RecordStore extends SQLiteOpenHelper {

        private static final String TABLE = "uninstall_record";

        private final File iconDir;

        RecordStore(Context context) {
            super(context, "app_manager.db", null, 1);
            iconDir = new File(context.getFilesDir(), "uninstall_icons");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Because package_name is UNIQUE, the replace in putRecord swaps out an older row for
            // the same package instead of adding a second one.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "package_name TEXT UNIQUE, app_name TEXT, icon_path TEXT, version_name TEXT, "
                    + "size INTEGER, time INTEGER, flag INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public boolean hasRecord(String packageName) {
            Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id"}, "package_name=?",
                    new String[]{packageName}, null, null, null);
            try {
                // True when at least one row matches; the finally block closes the cursor even if
                // moving it throws.
                return cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        }

        /** Saves the record, replacing one for the same package, and its icon. */
        public void putRecord(UninstallRecord record) {
            if (record.getIcon() != null) {
                // The icon is written before the values are built, so setIconPath has already
                // stored the new file's path by the time icon_path is read below; if writing
                // fails, the record keeps whatever icon path it had.
                File file = new File(iconDir, record.getPackageName() + ".png");
                iconDir.mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    record.getIcon().compress(Bitmap.CompressFormat.PNG, 100, out);
                    record.setIconPath(file.getAbsolutePath());
                } catch (IOException e) {
                    Logger.logError("RecordStore", e);
                }
            }
            ContentValues values = new ContentValues();
            values.put("package_name", record.getPackageName());
            values.put("app_name", record.getAppName());
            values.put("icon_path", record.getIconPath());
            values.put("version_name", record.getVersionName());
            values.put("size", record.getSize());
            values.put("time", record.getTime());
            values.put("flag", record.getFlag());
            // SQLite's replace deletes any row that conflicts on package_name and then inserts
            // this one, which keeps one row per package.
            getWritableDatabase().replace(TABLE, null, values);
            // Trimming after the insert counts the new record toward the limit.
            trim(DimenUtil.getUninstallLimit(App.getApplication()));
        }

        /** Drops the oldest records beyond the history's limit. */
        private void trim(int limit) {
            List<UninstallRecord> records = getAllRecords();
            // Records come newest first, so indexes from limit onward are the oldest ones; with a
            // limit of 20 and 22 records, indexes 20 and 21 are removed.
            for (int i = limit; i < records.size(); i++) {
                removeRecord(records.get(i).getPackageName());
            }
        }

        public void removeRecord(String packageName) {
            getWritableDatabase().delete(TABLE, "package_name=?", new String[]{packageName});
            // The icon file is found by package name, the same way putRecord named it; deleting a
            // file that does not exist just returns false.
            new File(iconDir, packageName + ".png").delete();
        }

        /** Every record, newest first. */
        public List<UninstallRecord> getAllRecords() {
            List<UninstallRecord> records = new ArrayList<>();
            Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"app_name", "icon_path",
                    "package_name", "version_name", "size", "time", "flag"}, null, null, null, null, "time DESC");
            try {
                while (cursor.moveToNext()) {
                    String iconPath = cursor.getString(1);
                    // A row without an icon path gets a null icon, and a path whose file can no
                    // longer be decoded also yields null.
                    Bitmap icon = iconPath == null ? null : BitmapFactory.decodeFile(iconPath);
                    // Column indexes follow the projection above: 0 app_name, 1 icon_path, 2
                    // package_name, 3 version_name, 4 size, 5 time, 6 flag.
                    records.add(new UninstallRecord(cursor.getString(0), iconPath, cursor.getString(2), icon,
                            cursor.getString(3), cursor.getLong(4), cursor.getLong(5), cursor.getInt(6)));
                }
            } finally {
                cursor.close();
            }
            return records;
        }
    }
}
