/*
 * Reads per-package CPU and run time rows from a named table in the appcons.db database. One
 * helper is created lazily and shared by every instance through a static field, using
 * double-checked locking on the class. Each query locks on both the instance and the class, opens
 * a readable database, ensures the table exists, looks packages up by pkg_name, and closes cursor
 * and database in finally. Exceptions are printed, and the caller gets whatever was collected: a
 * possibly empty list, or null.
 */
package app.junk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class AppConsProxy {

 /**
  * Shared by every proxy, so only the context passed to the first constructor call is used to
  * build it.
  */
 private static AppConsDbHelper dbHelper;


    public AppConsProxy(Context context) {
        if (null == dbHelper){
            synchronized (AppConsProxy.class) {
                if (null == dbHelper) {
                    dbHelper = new AppConsDbHelper(context);
                }
            }
        }

    }


    /**
     *
     * @param appList 查询的应用
     * @return 表中有记录的应用的信息
     */
    public synchronized List<AppConsInfo> queryAppConsList(String tableName , List<String> appList ){
        synchronized (AppConsProxy.class) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        List<AppConsInfo> retList = new ArrayList<>();
        try {
            database = dbHelper.getReadableDatabase();

            // Creating the table first makes a never-written table return no rows instead of
            // throwing on the query.
            dbHelper.createTable(database,tableName);
            for (String pkg: appList) {
                String[] columns = new String[]{"pkg_name" ,"cpu_time","run_time"};
                String selection = "pkg_name = ?";
                String[] selectionArgs = new String[] { pkg };
                String groupby = null;
                String having = null;
                String sort = "cpu_time DESC";

                cursor = database.query(tableName, columns, selection, selectionArgs, groupby, having, sort);

                // pkg_name is the primary key, so at most one row matches; packages without a row
                // are left out, so the result can be shorter than appList.
                if (cursor != null && cursor.moveToFirst()) {
                    Integer cpuTime = cursor.getInt(cursor.getColumnIndex("cpu_time"));
                    Integer runTime = cursor.getInt(cursor.getColumnIndex("run_time"));
                    AppConsInfo addInfo = new AppConsInfo(pkg,runTime,cpuTime);
                    retList.add(addInfo);
                }

                // Closed inside the loop because the variable is reused for each package; setting
                // it to null keeps finally from closing it twice.
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();

        }finally {

            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            // The database is closed after every call, so the next query reopens it through the
            // helper.
            if (database != null&& database.isOpen()) {
                database.close();
            }
        }

        return retList;
        }
    }


    /**
     *
     * @param packageName 查询的应用
     * @return 应用信息
     */
    public synchronized AppConsInfo queryAppConsInfo(String tableName , String packageName){
        synchronized (AppConsProxy.class) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        AppConsInfo retInfo = null;
        try {
            database = dbHelper.getReadableDatabase();
            dbHelper.createTable(database,tableName);
            String[] columns = new String[]{"pkg_name" ,"cpu_time","run_time"};
            String selection = "pkg_name = ?";
            String[] selectionArgs = new String[] { packageName };
            String groupby = null;
            String having = null;
            String sort = "cpu_time DESC";

            cursor = database.query(tableName, columns, selection, selectionArgs, groupby, having, sort);

            // A missing row leaves retInfo null, the same value returned after an exception.
            if (cursor != null && cursor.moveToFirst()) {
                Integer cpuTime = cursor.getInt(cursor.getColumnIndex("cpu_time"));
                Integer runTime = cursor.getInt(cursor.getColumnIndex("run_time"));
                 retInfo = new AppConsInfo(packageName,runTime,cpuTime);

            }

            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {

            Logger.logInfo("AppConsProxy", "回收 cursor queryAppConsInfo");

            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            if (database != null&& database.isOpen()) {
                database.close();
            }
        }

        return retInfo;
        }
    }

}
