/*
 * Opens the SQLite file appcons.db at schema version 1 and creates named tables on demand, each
 * holding one row per package with integer cpu_time and run_time columns. onCreate and onUpgrade
 * do nothing, so a table exists only after createTable has run on it, which the proxy does before
 * every query.
 */
package app.junk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppConsDbHelper  extends SQLiteOpenHelper {

    private static String databaseName = "appcons.db";
    private static int databaseVersion = 1;

    public static String TAG = "AppConsDbHelper";

    public AppConsDbHelper(Context context) {
        super(context, databaseName, null, databaseVersion);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void createTable(SQLiteDatabase db,String tableName) {
        StringBuilder b = new StringBuilder();

        b.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (")
                .append("pkg_name").append(" TEXT PRIMARY KEY,")
                .append("cpu_time").append(" INTEGER,")
                .append("run_time").append(" INTEGER )");
        // Any failure from execSQL is swallowed, so an unusable table name only shows up later as
        // a failing query.
        try {
            db.execSQL(b.toString());

        }catch (Exception e){
        }

    }
}
