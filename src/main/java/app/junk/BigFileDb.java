package app.junk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the big-file manager: the ignore table (tb_bf_ignore_list, files the user chose
 * to keep out of scans) and the cache table (tb_bf_cache, the last scan's results shown when the
 * screen opens within a day of that scan). Both hold BigFile rows through IgnoreListDao.
 */
public class BigFileDb extends SQLiteOpenHelper {

    private static final String DB_NAME = "big_file.db";
    private static final int DB_VERSION = 1;

    private static BigFileDb instance;

    private final IgnoreListDao ignoreTable;
    private final IgnoreListDao cacheTable;

    private BigFileDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        SQLiteDatabase database = getWritableDatabase();
        ignoreTable = new IgnoreListDao(context, database);
        cacheTable = new CacheDao(context, database);
    }

    public static synchronized BigFileDb getInstance() {
        if (instance == null) {
            instance = new BigFileDb(App.getApplication());
        }
        return instance;
    }

    public IgnoreListDao getIgnoreTable() {
        return ignoreTable;
    }

    public IgnoreListDao getCacheTable() {
        return cacheTable;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, "tb_bf_ignore_list");
        createTable(db, CacheDao.TABLE_NAME);
    }

    /** bf_path is unique, so saving a file again replaces its row. */
    private static void createTable(SQLiteDatabase db, String table) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " ("
                + IgnoreListDao._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "bf_path TEXT UNIQUE, "
                + "bf_name TEXT, "
                + "bf_type TEXT, "
                + "bf_size INTEGER, "
                + "bf_from TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The same rows as the ignore list, in the cache table. */
    private static class CacheDao extends IgnoreListDao {

        static final String TABLE_NAME = "tb_bf_cache";

        CacheDao(Context context, SQLiteDatabase database) {
            super(context, database);
        }

        @Override
        public String getTableName() {
            return TABLE_NAME;
        }
    }
}
