/*
 * Opens the app's SQLite database at schema version 5 with two tables. table_appinfo holds per-APK
 * scan records, each with a unique md5. table_extra_info_stat holds name/value statistics, each
 * with a unique stat_field. A fresh install gets the full schema from onCreate, and older files
 * are brought up to date step by step in onUpgrade.
 */
package app.junk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * This is the SQLiteOpenHelper for accessing sqlite
 *
 */
public class ScanDatabaseHelper extends SQLiteOpenHelper {
   

    public ScanDatabaseHelper(Context context) {
        // Raising this version number makes SQLiteOpenHelper call onUpgrade with the old and new
        // versions the next time the database opens.
        super(context, "trustlook_sdk.db", null, 5);
    }

    /**
     * on create
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS table_appinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, md5 CHAR(50) UNIQUE, package_name CHAR(100), apk_path TEXT, cert_sha1 TEXT, apk_size INT, risk_score INT, risk_category TEXT, virus_name CHAR(200), upload INT, deep_scan INT, version_code INT,version_name TEXT,deep_scan_finished INT,source TEXT,vect TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_extra_info_stat (_id INTEGER PRIMARY KEY AUTOINCREMENT, stat_field CHAR(50) UNIQUE, stat_value TEXT )");
    }


    /**
     * on upgrade
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("TL", "old: " + oldVersion + ", new: " + newVersion);
        // Steps are cumulative and run in order: a version-2 database runs the <3, <4 and <5
        // blocks in turn. Each ALTER assumes its column is absent, and any column added here must
        // also appear in the CREATE statements so fresh installs get it.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE table_appinfo ADD COLUMN cert_sha1 TEXT");
        }

        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE table_appinfo ADD COLUMN upload INT");
            db.execSQL("ALTER TABLE table_appinfo ADD COLUMN deep_scan INT");
            db.execSQL("ALTER TABLE table_appinfo ADD COLUMN version_code INT");
            db.execSQL("ALTER TABLE table_appinfo ADD COLUMN version_name TEXT");
            db.execSQL("ALTER TABLE table_appinfo ADD COLUMN deep_scan_finished INT");
        }

        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE table_appinfo ADD COLUMN source TEXT");
        }

        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE table_appinfo ADD COLUMN vect TEXT");
        }

        // just execute for every upgrade in case there are changes
        db.execSQL("CREATE TABLE IF NOT EXISTS table_appinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, md5 CHAR(50) UNIQUE, package_name CHAR(100), apk_path TEXT, cert_sha1 TEXT, apk_size INT, risk_score INT, risk_category TEXT, virus_name CHAR(200), upload INT, deep_scan INT, version_code INT,version_name TEXT,deep_scan_finished INT,source TEXT,vect TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_extra_info_stat (_id INTEGER PRIMARY KEY AUTOINCREMENT, stat_field CHAR(50) UNIQUE, stat_value TEXT )");
    }
}
