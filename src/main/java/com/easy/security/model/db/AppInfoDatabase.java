/*
 * Stores and reads per-app scan records in the app_info table of the database opened by the helper
 * given to the constructor. Inserts and updates build ContentValues from an AppDbEntity and stamp
 * update_time with System.currentTimeMillis(). Updates match rows either by package, version code
 * and file type, or by package and MD5. Reads run raw SQL through querySingleEntity,
 * queryAllEntities or queryCount, and each row is turned into an AppDbEntity by mappingCursor.
 * String arguments are quoted with DatabaseUtils.sqlEscapeString, while numbers are appended as
 * they are. Failures inside the query helpers are caught, so reads return null, an empty list or
 * zero instead of throwing.
 */
package com.easy.security.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.easy.security.AvlConstants;
import com.easy.security.entity.info.AppDbEntity;
import com.easy.security.entity.info.AvlAppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppInfoDatabase extends BaseDao {

    public static final String TABLE_NAME = "app_info";
    public static final String  KEY_ID 			        = "id";
    public static final String  KEY_PKG 			        = "pkg";
    public static final String  KEY_EXT                    = "ext";
    public static final String  KEY_MD5 			        = "md5";
    public static final String  KEY_NAME 			        = "app_name";
    public static final String  KEY_SECURITY_LEVEL 	    = "security_level";	        ///< 安全等级，风险等级
    public static final String  KEY_TIME_CREATE 	        = "create_time";            
    public static final String  KEY_TIME_UPDATE 	        = "update_time";            
    public static final String  KEY_VER_NAME               = "app_ver_name";
    public static final String  KEY_VER_CODE               = "app_ver_code";
    public static final String  KEY_APP_FILE_TYPE          = "file_type";
    public static final String  KEY_SCORE                  = "score";
    public static final String  KEY_CHECK_STATUS           = "check_status";               ///< 检测确认的状态
    public static final String  KEY_FILE_PATH              = "filePath";
    public static final String  KEY_STATUS                            = "status";
    public static final String  KEY_SIZE                                 = "size";
	public static final String  KEY_TYPE                                    = "type";

    /**
     * mappingCursor reads every column by name through getColumnIndex, so a column renamed here
     * must also be renamed in its KEY_ constant. Because id is INTEGER PRIMARY KEY, SQLite assigns
     * it on insert, and addItem never sets it.
     */
    public static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(id INTEGER PRIMARY KEY,pkg TEXT, md5 TEXT,app_name TEXT,ext TEXT,size INTEGER," +
            "status INTEGER,type INTEGER,security_level INTEGER,app_ver_name TEXT,filePath TEXT,file_type INTEGER,app_ver_code INTEGER,score INTEGER" +
            ",check_status INTEGER,create_time INTEGER,update_time INTEGER)";

    public AppInfoDatabase(SQLiteOpenHelper openHelper) {
        super(openHelper);
    }
    
    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved the cursor onto a row.
     */
    @SuppressWarnings("unchecked")
    @Override
    public  AppDbEntity mappingCursor(Cursor cursor) {
        AppDbEntity entity = new AppDbEntity();
        entity.setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
        entity.setPackageName(cursor.getString(cursor.getColumnIndex(KEY_PKG)));
        entity.setAppMd5(cursor.getString(cursor.getColumnIndex(KEY_MD5)));
        entity.setAppName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
        entity.setExt(cursor.getString(cursor.getColumnIndex(KEY_EXT)));
        // The long value of size is kept as text, so 2048 becomes "2048".
        entity.setAppSize(""+cursor.getLong(cursor.getColumnIndex(KEY_SIZE)));
        entity.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
		entity.setType(cursor.getInt(cursor.getColumnIndex(KEY_TYPE)));
        entity.setSecurityLevel(cursor.getInt(cursor.getColumnIndex(KEY_SECURITY_LEVEL)));
        entity.setCreateTime(cursor.getLong(cursor.getColumnIndex(KEY_TIME_CREATE)));
        entity.setUpdateTime(cursor.getLong(cursor.getColumnIndex(KEY_TIME_UPDATE)));
        entity.setAppVersionCode(cursor.getInt(cursor.getColumnIndex(KEY_VER_CODE)));
        entity.setAppVersionName(cursor.getString(cursor.getColumnIndex(KEY_VER_NAME)));
        entity.setScore(cursor.getInt(cursor.getColumnIndex(KEY_SCORE)));
        entity.setCheckStatus(cursor.getInt(cursor.getColumnIndex(KEY_CHECK_STATUS)));
        entity.setFileType(cursor.getInt(cursor.getColumnIndex(KEY_APP_FILE_TYPE)));
        entity.setFilePath(cursor.getString(cursor.getColumnIndex(KEY_FILE_PATH)));
        return entity;
    }
    
    /**
     * The delete runs inside a transaction. If anything fails before setTransactionSuccessful,
     * endTransaction in the catch rolls the delete back and the table keeps its rows.
     */
    public synchronized void cleanTable() {
        SQLiteDatabase sd = null;
        try {
            sd = openWriteableDB();
            sd.beginTransaction();
            sd.execSQL("DELETE FROM " + TABLE_NAME);
            sd.setTransactionSuccessful();
            sd.endTransaction();
            free(null);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != sd) {
                sd.endTransaction();
            }
            free(null);
        } catch (Throwable e) {
            if (null != sd) {
                sd.endTransaction();
            }
            free(null);
        }
    }

    /**
     * Rewrites pkg, status, check_status, type, md5 and update_time for the rows matching package,
     * version code and file type, and leaves every other column unchanged. String.valueOf turns a
     * null package name into the text "null", which then matches only rows holding that literal.
     */
    public synchronized void updateItemStatusAndType(AppDbEntity entity) {
        SQLiteDatabase sd = openWriteableDB();
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_PKG, entity.getPackageName());
            values.put(KEY_STATUS, entity.getStatus());
            values.put(KEY_CHECK_STATUS, entity.getCheckStatus());
            values.put(KEY_TYPE, entity.getType());
            values.put(KEY_TIME_UPDATE, System.currentTimeMillis());
            values.put(KEY_MD5, entity.getAppMd5());
            // The triple of package, version code and file type is the same one updateItem matches
            // on and getAppInfoKey joins into a map key.
            String whereClause = "pkg = ? and  app_ver_code=? and file_type=?";
            String[] whereArgs = { String.valueOf(entity.getPackageName()), String.valueOf(entity.getAppVersionCode()), String.valueOf(entity.getFileType()) };
            sd.update(TABLE_NAME, values,whereClause,whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	/**
	 * Unlike updateItem, this method finds the row by package and MD5, so a record whose stored
	 * MD5 differs from entity.getAppMd5() is not touched.
	 */
	public void updateItemFilePath(AppDbEntity entity){
        ContentValues values = new ContentValues();
        values.put(KEY_FILE_PATH, entity.getFilePath());
        updateItemByContentValues(entity.getPackageName(), entity.getAppMd5(), values);
    }

    /**
     * Adds update_time to the caller's ContentValues in place before the update. A null cv returns
     * at once without touching the database.
     */
    private void updateItemByContentValues(String pkg, String md5, ContentValues cv) {
        if (cv == null) {
            return;
        }
        try {
            cv.put(KEY_TIME_UPDATE, System.currentTimeMillis());
            SQLiteDatabase db = openWriteableDB();
            String whereClause = KEY_PKG + " = ?" + " AND " + KEY_MD5 + " = ?";
            String[] whereArgs = { pkg, md5 };
            db.update(TABLE_NAME, cv, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites every column except id and pkg on the rows matching the triple. create_time is
     * taken from the entity, so the entity must carry the stored creation time or that time is
     * replaced. Version code and file type are written back with the same values they were matched
     * on, so they stay unchanged.
     */
    public void updateItem(AppDbEntity entity) {
        ContentValues values = new ContentValues();
        values.put(KEY_STATUS, entity.getStatus());
        values.put(KEY_EXT, entity.getExt());
        values.put(KEY_MD5, entity.getAppMd5());
        values.put(KEY_NAME, entity.getAppName());
        values.put(KEY_SECURITY_LEVEL, entity.getSecurityLevel());
        values.put(KEY_SIZE, entity.getAppSize());
        values.put(KEY_TIME_CREATE, entity.getCreateTime());
        values.put(KEY_TIME_UPDATE, System.currentTimeMillis());
        values.put(KEY_TYPE, entity.getType());
        values.put(KEY_VER_NAME, entity.getAppVersionName());
        values.put(KEY_VER_CODE, entity.getAppVersionCode());
        values.put(KEY_APP_FILE_TYPE, entity.getFileType());
        values.put(KEY_SCORE, entity.getScore());
        values.put(KEY_CHECK_STATUS, entity.getCheckStatus());
        values.put(KEY_FILE_PATH, entity.getFilePath());
        SQLiteDatabase sd = null;
        try {
            sd = openWriteableDB();
            sd.beginTransaction();
            String whereClause = "pkg = ? and  app_ver_code=? and file_type=?";
            String[] whereArgs = { String.valueOf(entity.getPackageName()), String.valueOf(entity.getAppVersionCode()), String.valueOf(entity.getFileType()) };
            // Running the update inside a transaction means it is committed only when
            // endTransaction follows setTransactionSuccessful. A failure ends the transaction
            // without that flag, which rolls the update back.
            sd.update(TABLE_NAME, values,whereClause,whereArgs);
            sd.setTransactionSuccessful();
            if (null != sd) {
                sd.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != sd) {
                sd.endTransaction();
            }
        } catch (Throwable e) {
            if (null != sd) {
                sd.endTransaction();
            }
        }
    }

    /**
     * Inserts a new row with no check for an existing row with the same package, version and file
     * type. If two such rows exist, querySingleEntity returns whichever row SQLite yields first.
     */
    public void addItem(AppDbEntity entity) {
        ContentValues values = new ContentValues();
        values.put(KEY_PKG, entity.getPackageName());
        values.put(KEY_STATUS, entity.getStatus());
        values.put(KEY_EXT, entity.getExt());
        values.put(KEY_MD5, entity.getAppMd5());
        values.put(KEY_NAME, entity.getAppName());
        values.put(KEY_SECURITY_LEVEL, entity.getSecurityLevel());
        values.put(KEY_SIZE, entity.getAppSize());
        values.put(KEY_TIME_CREATE, entity.getCreateTime());
        values.put(KEY_TIME_UPDATE, System.currentTimeMillis());
        values.put(KEY_TYPE, entity.getType());
        values.put(KEY_VER_NAME, entity.getAppVersionName());
        values.put(KEY_VER_CODE, entity.getAppVersionCode());
        values.put(KEY_SCORE, entity.getScore());
        values.put(KEY_CHECK_STATUS, entity.getCheckStatus());
        values.put(KEY_FILE_PATH, entity.getFilePath());
        values.put(KEY_APP_FILE_TYPE, entity.getFileType());

        try {
            SQLiteDatabase sd = openWriteableDB();
            sd.insert(TABLE_NAME, null, values);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回指定时间后[包含无效]的数据条目
     */
    public int queryCountAppByTime(long timeInterval) {
        return queryCount(KEY_TIME_UPDATE+" > "+timeInterval);
    }

	/**
	 * Rows are keyed by getAppInfoKey. When two rows share package, version and file type, the row
	 * that comes later in cursor order replaces the earlier one in the map.
	 */
	public Map<String,AvlAppInfo>     queryAppByState(int status) {
           Map<String,AvlAppInfo> map = new HashMap<String,AvlAppInfo>();
		List<AppDbEntity> list = queryAllEntities("SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_STATUS +" = "+ status);
		for(AppDbEntity entity : list){
			map.put(getAppInfoKey(entity.getPackageName(),entity.getAppVersionCode(),entity.getFileType()),AvlAppInfo.map2AppInfo(entity));
		}
		return map;
	}


	/**
	 * Returns the most recently updated row for this package and file type whose version code
	 * differs from the one given. For example, with version 12 installed it can find the last
	 * record kept for version 11. Returns null when no such row exists.
	 */
	public AppDbEntity            queryRecentAppBypkgAndExcludeVersion(String packageName,int versionCode,int fileType) {
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_PKG + " = "+ DatabaseUtils.sqlEscapeString(String.valueOf(packageName)) +" AND "+ KEY_VER_CODE+" != " + versionCode + " AND " + KEY_APP_FILE_TYPE+" "
                +" = " + fileType + " order by " + KEY_TIME_UPDATE+" desc limit 1";
		return querySingleEntity(sql);
	}
	
    /**
     * Only rows whose status is 1 are returned. A null or empty list returns an empty list without
     * running a query.
     */
    public List<AppDbEntity>  queryAppByPkgs(List<String> packageNames) {
        if(packageNames != null && packageNames.size() > 0){
			String pkgs = "(";
			for(String pkg : packageNames)
                pkgs += DatabaseUtils.sqlEscapeString(String.valueOf(pkg))+",";
			// For ["a","b"] the loop builds "('a','b'," and the substring drops the trailing
			// comma; the sql line below then adds the closing parenthesis.
			pkgs = pkgs.substring(0,pkgs.length() - 1);
            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE "+KEY_PKG+" in " + pkgs + ") AND " + KEY_STATUS + " = 1";
			return queryAllEntities(sql);
		}
		return new ArrayList<AppDbEntity>();
	}

	/**
	 * ("com.x", 12, 0) gives "com.x_12_0".
	 */
	public static String getAppInfoKey(String pkg,int appVersion,int fileType){
        return pkg + "_" + appVersion + "_" +fileType;
    }

    /**
     * @return 返回已安装的应用
     * 返回的key 此应用的md5
     */
    public Map<String,AppDbEntity> queryAllInstalledApp() {
        Map<String, AppDbEntity> appMap = new HashMap<String,AppDbEntity>();
        String sql = "SELECT * FROM " + TABLE_NAME+" WHERE " + KEY_APP_FILE_TYPE +" = 0 "+
                " AND "  + KEY_STATUS +" != "+AvlConstants.ScanStatusFlags.SCAN_FULL;
        List<AppDbEntity> listEntity = queryAllEntities(sql);
        if(listEntity != null) {
            for(AppDbEntity app : listEntity) {
                appMap.put(app.getAppMd5(),app);
            }
        }
        return appMap;
    }

    /**
     * @return 返回忽略app
     */
    public AppDbEntity queryIgnoreAppByPkg(String pkg) {
        if(!TextUtils.isEmpty(pkg)) {
            return querySingleEntity("SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_PKG + " = "
                    + DatabaseUtils.sqlEscapeString(pkg)+ " AND " + KEY_STATUS + " = "+AvlConstants.ScanStatusFlags.SCAN_ENABLED + " AND " + KEY_APP_FILE_TYPE+ " = "+AvlConstants.DbQueryType.QUERY_EXACT_VERSION);
        }
        return null;
    }

    /**
     * Looks up the exact package, version and file type, and returns null for a null or empty
     * package name.
     */
    public AppDbEntity queryAppByPkg(String pkg,int appVersionCode,int fileType) {
        if(!TextUtils.isEmpty(pkg)) {
            return querySingleEntity("SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_PKG + " = "
                    + DatabaseUtils.sqlEscapeString(pkg) + " AND " + KEY_VER_CODE + " = " + appVersionCode + " AND " + KEY_APP_FILE_TYPE + " = " + fileType);
        }
        return null;
    }

    /**
     * Returns the first row with this MD5, whatever its package or status.
     */
    public AppDbEntity  queryAppByMd5(String appMd5) {
        if(!TextUtils.isEmpty(appMd5)) {
            return querySingleEntity("SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_MD5 + " = " + DatabaseUtils.sqlEscapeString(appMd5));
        }
        return null;
    }

	/**
	 * Counts rows for the package regardless of version, status or file type. The isEmpty check
	 * short-circuits, so no query runs for a null or empty name.
	 */
	public boolean hasAppByPackage(String pkgname) {
		return !TextUtils.isEmpty(pkgname) && queryCount(KEY_PKG + "=" + DatabaseUtils.sqlEscapeString(pkgname)) > 0;
	}

    /**
     * Maps only the first row the SQL yields, so callers who need a particular row must add ORDER
     * BY to the SQL. The cursor is closed in finally. Any failure returns null, which looks the
     * same as finding no match.
     */
    public AppDbEntity querySingleEntity(String sql) {
        AppDbEntity appInfo = null;
        try {
            SQLiteDatabase sd = openReadableDB();
            Cursor cursor = sd.rawQuery(sql, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        appInfo = mappingCursor(cursor);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return appInfo;

    }

    /**
     * Never returns null. If mapping fails partway through, the cursor is still closed and the
     * rows mapped so far are returned.
     */
    public List<AppDbEntity> queryAllEntities(String sql) {
        List<AppDbEntity> list = new ArrayList<>();
        try {
            SQLiteDatabase sd = openReadableDB();
            Cursor cursor = sd.rawQuery(sql, null);

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        AppDbEntity info = mappingCursor(cursor);
                        list.add(info);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * whereClause is raw SQL appended after WHERE, so string values must already be escaped, as
     * hasAppByPackage does. A null or empty clause counts the whole table. SQLite names the result
     * column after the expression text, so it is read as "count(0)". Any failure returns 0.
     */
    public int queryCount(String whereClause) {
        int count = 0;
        try {
            String sql;
            if (!TextUtils.isEmpty(whereClause)) {
                sql = "SELECT count(0) FROM " + TABLE_NAME + " where " + whereClause;
            } else{
                sql = "SELECT count(0) FROM " + TABLE_NAME;
            }
            SQLiteDatabase sd = openReadableDB();
            Cursor cursor = sd.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex("count(0)"));
                }
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return count;
    }
}
