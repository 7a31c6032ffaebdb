/*
 * Keeps an in-memory cache of AppDbEntity rows on top of AppInfoDatabase, keyed by the string
 * getAppInfoKey builds from package name, version code and file type. init must run before the
 * other methods, since it creates the database wrapper and loads the rows from
 * queryAllInstalledApp into mAllApps. Lookups check the map first and fall back to a query,
 * caching any hit, and write methods change the database and put the new entity into the map
 * within the same synchronized call. mRecentApps holds one entity per package name. The two bulk
 * update methods run on a pool thread and return before the work is done.
 */
package com.easy.security.model.db.dao;

import android.content.Context;
import android.text.TextUtils;

import app.junk.ThreadPools;

import com.easy.security.entity.info.AppDbEntity;
import com.easy.security.entity.info.AvlAppInfo;
import com.easy.security.model.db.AppInfoDatabase;
import com.easy.security.model.db.AvlSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application information dao
 */
public class AppInfoDao {
    private static AppInfoDao mInstance = null;
    Context mContext;
    AppInfoDatabase mDataBase;
    private Map<String, AppDbEntity> mAllApps = new HashMap<>();
    private Map<String, AppDbEntity> mRecentApps = new HashMap<>();

    /**
     * Unlike DBManager, it keeps the context as passed rather than its application context.
     */
    public static AppInfoDao getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AppInfoDao.class) {
                if (mInstance == null) {
                    mInstance = new AppInfoDao(context);
                }
            }
        }
        return mInstance;
    }

    private AppInfoDao(Context context) {
        mContext = context;
    }

    /**
     * Counts cached entries, which grow as lookups add rows, so this can exceed the number loaded
     * by init.
     */
    public int getScanTotalNum() {
        if (mAllApps == null) return 0;
        return mAllApps.size();
    }

    public void init() {
        mDataBase = new AppInfoDatabase(AvlSQLiteOpenHelper.getInstance(mContext));
        // A null result is swapped for an empty map so later get and put calls do not throw.
        mAllApps = mDataBase.queryAllInstalledApp();
        if (mAllApps == null) {
            mAllApps = new HashMap<>();
        }
    }

    public synchronized int queryCountAppByTime(long time) {
        return mDataBase.queryCountAppByTime(time);
    }

    /**
     * A miss is not cached, so repeated lookups of an absent app query the database every time.
     */
    public synchronized AppDbEntity getAppDbEntity(String packageName, int versionCode, int fileType) {
        String key = AppInfoDatabase.getAppInfoKey(packageName, versionCode, fileType);
        AppDbEntity entity = mAllApps.get(key);
        if (entity == null) {
            entity = mDataBase.queryAppByPkg(packageName, versionCode, fileType);
            if (entity != null) {
                mAllApps.put(key, entity);
            }
        }
        return entity;
    }

    public boolean hasAppByPackage(String packageName) {
        return mDataBase.hasAppByPackage(packageName);
    }

    public synchronized AppDbEntity getFirstAppDbEntity(String packageName) {
        for (String key : mAllApps.keySet()) {
            // Any cached key that begins with packageName matches, and the first in HashMap
            // iteration order is returned, so with several versions cached the entry chosen is not
            // fixed.
            if (key.startsWith(packageName)) {
                return mAllApps.get(key);
            }
        }
        // escape quotes so the package name stays a plain SQL literal
        String escapedPackageName = String.valueOf(packageName).replace("'", "''");
        // Loads every row for the package and caches each under its own version and file type key.
        List<AppDbEntity> list = mDataBase.queryAllEntities("select * from app_info where pkg='" + escapedPackageName + "'");
        for (AppDbEntity entity : list) {
            mAllApps.put(AppInfoDatabase.getAppInfoKey(packageName, entity.getAppVersionCode(), entity.getFileType()), entity);
        }
        // An empty result means the package has no row, giving null.
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Reads the database directly, skipping the cache, and gives an empty string when no row
     * exists.
     */
    public String getAppMd5(String packageName, int versionCode, int type) {
        AppDbEntity entity = mDataBase.queryAppByPkg(packageName, versionCode, type);
        if (entity != null) {
            return entity.getAppMd5();
        }
        return "";
    }

    /**
     * Both branches build a fresh entity from avlAppInfo; the lookup only decides between insert
     * and update, and the new object then replaces any cached one.
     */
    public synchronized void updateOrInsertItem(AvlAppInfo avlAppInfo) {
        AppDbEntity entity = getAppDbEntity(avlAppInfo.getPackageName(), avlAppInfo.getAppVersionCode(), avlAppInfo.getFileType());
        if (entity == null) {
            entity = AvlAppInfo.map2AppEntity(avlAppInfo);
            mDataBase.addItem(entity);
        } else {
            entity = AvlAppInfo.map2AppEntity(avlAppInfo);
            mDataBase.updateItem(entity);
        }
        String key = AppInfoDatabase.getAppInfoKey(avlAppInfo.getPackageName(), avlAppInfo.getAppVersionCode(), avlAppInfo.getFileType());
        mAllApps.put(key, entity);
    }

    /**
     * Returns false only when a row exists and its status, check status and type all match; a
     * change in md5 or score alone is then neither stored nor cached.
     */
    public synchronized boolean updateItemStatusAndType(AvlAppInfo avlAppInfo) {
        AppDbEntity entity = getAppDbEntity(avlAppInfo.getPackageName(), avlAppInfo.getAppVersionCode(), avlAppInfo.getFileType());
        if (entity == null) {
            entity = AvlAppInfo.map2AppEntity(avlAppInfo);
            mDataBase.addItem(entity);
            // Primes mRecentApps for this package; the inserted entity is then cached under its
            // app key.
            queryRecentAppBypkgAndExcludeVersion(avlAppInfo.getPackageName(), avlAppInfo.getAppVersionCode(), avlAppInfo.getFileType());
            mAllApps.put(AppInfoDatabase.getAppInfoKey(entity.getPackageName(), entity.getAppVersionCode(), entity.getFileType()), entity);
        } else {
            if (entity.getStatus() != avlAppInfo.getStatus() || entity.getCheckStatus() != avlAppInfo.getCheckStatus() ||
                    entity.getType() != avlAppInfo.getType()) {
                entity.setStatus(avlAppInfo.getStatus());
                entity.setCheckStatus(avlAppInfo.getCheckStatus());
                entity.setType(avlAppInfo.getType());
                entity.setAppMd5(avlAppInfo.getAppMd5());
                entity.setScore(avlAppInfo.getScore());
                mDataBase.updateItemStatusAndType(entity);
                // mRecentApps is keyed by package only, so this replaces the entry for whatever
                // version was there.
                mRecentApps.put(entity.getPackageName(), entity);
                mAllApps.put(AppInfoDatabase.getAppInfoKey(entity.getPackageName(), entity.getAppVersionCode(), entity.getFileType()), entity);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Items are handled one at a time on the pool thread, each under its own lock, so other
     * synchronized calls can run between items and the map must stay unchanged until the loop
     * ends.
     */
    public void updateAllStatusAndType(final Map<String, AvlAppInfo> appInfos) {
        ThreadPools.defaultPool().execute(new Runnable() {
            @Override
            public void run() {
                for (AvlAppInfo tInfo : appInfos.values()) {
                    updateItemStatusAndType(tInfo);
                }
            }
        });
    }

    /**
     * Same as updateAllStatusAndType but over a list, which the caller must not modify until the
     * loop ends.
     */
    public void updateAppState(List<AvlAppInfo> avlAppInfos) {
        ThreadPools.defaultPool().execute(new Runnable() {
            @Override
            public void run() {
                for (AvlAppInfo avlAppInfo : avlAppInfos) {
                    updateItemStatusAndType(avlAppInfo);
                }
            }
        });
    }

    public AvlAppInfo queryIgnoreInstalledAppByPkg(String pkg) {
        return AvlAppInfo.map2AppInfo(mDataBase.queryIgnoreAppByPkg(pkg));
    }

    public Map<String, AvlAppInfo> queryAppByState(int state) {
        return mDataBase.queryAppByState(state);
    }

    /**
     * Once a package has a cached entity, versionCode and fileType are ignored for it. If no other
     * version is found, the exact entity is cached instead; when that is null too, the stored null
     * counts as a miss next time and the queries run again.
     */
    public synchronized AvlAppInfo queryRecentAppBypkgAndExcludeVersion(String pkg, int versionCode, int fileType) {
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        AppDbEntity entity = mRecentApps.get(pkg);
        if (entity == null) {
            entity = mDataBase.queryRecentAppBypkgAndExcludeVersion(pkg, versionCode, fileType);
            if (entity != null) {
                mRecentApps.put(pkg, entity);
            } else {
                entity = getAppDbEntity(pkg, versionCode, fileType);
                mRecentApps.put(pkg, entity);
            }
        }
        return AvlAppInfo.map2AppInfo(entity);
    }

    public boolean updateItemFilePath(AvlAppInfo avlAppInfo) {
        synchronized (this) {
            String tFilePath = avlAppInfo.getFilePath();
            if(TextUtils.isEmpty(tFilePath)) {
                return false;
            }
            AppDbEntity entity = getAppDbEntity(avlAppInfo.getPackageName(), avlAppInfo.getAppVersionCode(), avlAppInfo.getFileType());
            if (entity == null) {
                entity = AvlAppInfo.map2AppEntity(avlAppInfo);
                mDataBase.addItem(entity);
                mAllApps.put(AppInfoDatabase.getAppInfoKey(entity.getPackageName(), entity.getAppVersionCode(), entity.getFileType()), entity);
                return true;
            }
            String tEntityFilePath = entity.getFilePath();
            // A missing stored path is treated as empty so the comparison below cannot throw.
            if(TextUtils.isEmpty(tEntityFilePath)) {
                tEntityFilePath = "";
            }
            // Comparison ignores case, so a path that differs only in letter case is not written.
            if (!tEntityFilePath.equalsIgnoreCase(tFilePath)) {
                entity.setFilePath(tFilePath);
                mAllApps.put(AppInfoDatabase.getAppInfoKey(entity.getPackageName(), entity.getAppVersionCode(), entity.getFileType()), entity);
                mDataBase.updateItemFilePath(entity);
                return true;
            }
            return false;
        }
    }
}
