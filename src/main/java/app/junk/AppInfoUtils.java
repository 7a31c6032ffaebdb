/*
 * Builds AvlAppInfo records for an APK, either from a file on storage or from an installed package
 * found through PackageManager. Each record gets a name, version, icon, byte size, timestamps, an
 * uppercased MD5 and the requested permissions. Every builder ends in fillPermissions, which reads
 * the APK's permission list and raises the record's security level from the levels
 * SecurityConfigMgr reports. refreshAppInfo updates an existing record in place and keeps any
 * size, MD5 or permissions it already holds. copyDatabaseIfNeeded seeds the scan database from
 * assets once and makes SecurityConfigMgr reload it.
 */
package app.junk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.easy.security.AvlConstants;
import com.easy.security.SecurityConfigMgr;
import com.easy.security.entity.info.AvlAppInfo;
import com.easy.security.model.db.DBManager;

import java.io.File;
import java.util.Locale;

/**
 * 应用信息
 */
public class AppInfoUtils {
    private static PackageInfo packageInfo = null;

    /**
     * 获取系统语言
     *
     * @return 语言代码
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage().trim();
    }


    /**
     * 版本号
     *
     * @return the app versionCodeString
     */
    public static final String getVersionCodeString(Context context) {
        // Stays "-1" when the app's own package cannot be found, so callers always get a number
        // string; e.g. versionCode 27 yields "27".
        String content = "-1";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            content = String.valueOf(versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return content;
    }


    /**
     * 从asset文件夹中拷贝数据库文件到 AVL_CONFIG/avl/d_avl_exh 中 如果已经存在则不覆盖
     *
     * @param context
     */
    public static void copyDatabaseIfNeeded(Context context) {
        // The target is <files dir>/AVL_CONFIG/avl/d_avl_exh, copied from the asset avl/d_avl_exh.
        // getOrCreateDir creates the directories first, so the existence check on absFilePath
        // below holds unless creation failed.
        File dbFileDir = FileUtils3.getOrCreateDir(context, AvlConstants.ResourceType.AVL_CONFIG.name() + File.separator + "avl");
        String absFilePath = dbFileDir.getAbsolutePath();
        String dbFile = absFilePath + File.separator + "d_avl_exh";
        // An existing database file is never overwritten, so the asset copy happens only when the
        // file is absent.
        if (FileHelper.fileExists(dbFile)) {
            DebugLog.debug("db is save not need copy once");
            return;
        }
        try {
            if (FileHelper.fileExists(absFilePath)) {
                // close db
                DBManager dbManager = DBManager.getInstance(context);
                // The open database is closed before its directory is cleared and refilled, so no
                // open handle refers to files being deleted. SecurityConfigMgr is then pointed at
                // the parent AVL_CONFIG directory to load the fresh copy. Any exception stops this
                // sequence midway and is only printed.
                dbManager.closeDatabase();
                // remove
                FileHelper.clearDirectory(context, dbFileDir);
                // copy
                FileUtils3.copyAsset(context, "avl" + File.separator + "d_avl_exh", dbFile);
                // reinit
                SecurityConfigMgr.getInstance().updateResource(AvlConstants.ResourceType.AVL_CONFIG, dbFileDir.getParentFile().getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充完整的权限等信息 并且修改安全等级
     *
     * @param context           context
     * @param avlAppInfo
     */
    public static void fillPermissions(Context context, AvlAppInfo avlAppInfo) {
        // Runs only when the record has no permissions yet, so a record that already carries a
        // list keeps it and its security level.
        if (null == avlAppInfo.getAppPermissions() || avlAppInfo.getAppPermissions().length <= 0) {
            try {
                // The APK at the record's file path is parsed with GET_PERMISSIONS; for installed
                // apps that path is the public source APK. A null result throws on the next line
                // and lands in the catch, leaving the record unchanged.
                PackageInfo permissionPackageInfo = context.getPackageManager()
                        .getPackageArchiveInfo(avlAppInfo.getFilePath(),
                                PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = permissionPackageInfo.requestedPermissions;
                if (null != requestedPermissions) {
                    avlAppInfo.setAppPermissions(requestedPermissions);
                    // Each level above 1 overwrites the security level, and the first level above
                    // 2 ends the scan. E.g. levels 0, 2, 1, 3, 2 set 2 at the second permission,
                    // then 3 at the fourth, then stop, so the record ends at 3.
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        int permissionLevel = SecurityConfigMgr.getInstance().getPermissionLevel(requestedPermissions[i]);
                        if (permissionLevel > 1) {
                            avlAppInfo.setSecurityLevel(permissionLevel);
                        }
                        if (permissionLevel > 2) {
                            // 认定为最高等级 返回
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static AvlAppInfo buildAppInfoFromFile(Context context, File file) {
        AvlAppInfo avlAppInfo = null;
        // Returns null for a missing file, a name whose extension is not .apk in any letter case,
        // or an archive PackageManager cannot parse.
        if (null == file || !file.exists()) {
            return null;
        }
        String extension = FileHelper.getFileExtension(file.getName());
        if (!".apk".equalsIgnoreCase(extension)) {
            return null;
        }
        String filePath = file.getPath();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, 0);
        if (null == packageInfo) {
            return null;
        }
        avlAppInfo = new AvlAppInfo();
        String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
        String packageName = packageInfo.packageName;
        String versionName = packageInfo.versionName;
        int versionCode = packageInfo.versionCode;
        long createTime = packageInfo.firstInstallTime;
        int uid = packageInfo.applicationInfo.uid;
        Drawable icon = packageInfo.applicationInfo.loadIcon(packageManager);
        // The size is the file's byte count as a decimal string, e.g. "1048576".
        String appSize = "" + file.length();
        // File.lastModified returns 0 when the time cannot be read, and the current time is used
        // then.
        long lastModifyTime = System.currentTimeMillis();
        if (file.lastModified() != 0) {
            lastModifyTime = file.lastModified();
        }
        String md5 = FileHelper.md5File(file);
        if (!TextUtils.isEmpty(md5)) {
            md5 = md5.toUpperCase();
        }
        DebugLog.debug("test Sd Scan:" + filePath + " : " + md5);

        avlAppInfo.setUid(uid);
        avlAppInfo.setAppName(appName);
        avlAppInfo.setAppMd5(md5);
        avlAppInfo.setPackageName(packageName);
        avlAppInfo.setAppVersionName(versionName);
        avlAppInfo.setAppVersionCode(versionCode);
        avlAppInfo.setAppIcon(icon);
        avlAppInfo.setAppSize(appSize);
        avlAppInfo.setFilePath(filePath);
        avlAppInfo.setFileType(AvlConstants.DbQueryType.QUERY_LATEST);// 默认从数据库中查询最新版本
        avlAppInfo.setCreateTime(createTime);
        avlAppInfo.setUpdateTime(lastModifyTime);
        // 获取权限信息缓存到对象里面
        fillPermissions(context, avlAppInfo);
        return avlAppInfo;
    }

    /**
     * Returns null when PackageManager is unavailable or the package is not installed, because the
     * lookup throws before the record is created. With isNeedMD5 false, the MD5 stays the empty
     * string.
     */
    public static AvlAppInfo buildAppInfoFromPackage(Context context, String packageName, boolean isNeedMD5) {
        AvlAppInfo avlAppInfo = null;
        String md5 = "";
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return null;
        }
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            avlAppInfo = new AvlAppInfo();
            String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
            String pkName = packageInfo.packageName;
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            long createTime = packageInfo.firstInstallTime;
            avlAppInfo.setUid(packageInfo.applicationInfo.uid);
            avlAppInfo.setAppName(appName);
            avlAppInfo.setPackageName(pkName);
            avlAppInfo.setAppVersionName(versionName);
            avlAppInfo.setAppVersionCode(versionCode);
            avlAppInfo.setCreateTime(createTime);


            Drawable icon = packageInfo.applicationInfo.loadIcon(pm);
            // Size and update time come from publicSourceDir, while the MD5 is computed over
            // sourceDir.
            String filePath = packageInfo.applicationInfo.publicSourceDir;
            String appSize = "" + new File(filePath).length();

            if (isNeedMD5) {
                md5 = FileHelper.md5(packageInfo.applicationInfo.sourceDir);
                if (!TextUtils.isEmpty(md5)) {
                    md5 = md5.toUpperCase();
                }
                DebugLog.debug("app:" + appName + " md5:" + md5);
            }

            // Unlike buildAppInfoFromFile, an unreadable modification time leaves the update time
            // at 0 rather than the current time.
            long updateTime = 0;
            if (new File(filePath).lastModified() != 0) {
                updateTime = new File(filePath).lastModified();
            }

            avlAppInfo.setAppMd5(md5);
            avlAppInfo.setAppIcon(icon);
            avlAppInfo.setAppSize(appSize);
            avlAppInfo.setUpdateTime(updateTime);
            avlAppInfo.setFilePath(filePath);
            avlAppInfo.setFileType(AvlConstants.DbQueryType.QUERY_EXACT_VERSION);// 从数据库中查询包名极其版本吻合记录
            // 获取权限信息缓存到对象里面
            fillPermissions(context, avlAppInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return avlAppInfo;
    }


    /**
     * Updates a record in place from the installed package. Version code, icon and path are always
     * replaced, size and MD5 only when empty, and permissions only when fillPermissions finds
     * none. A package that is no longer installed leaves the record untouched.
     */
    public static void refreshAppInfo(Context context, AvlAppInfo avlAppInfo) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return;
        }
        try {
            PackageInfo packageInfo = pm.getPackageInfo(avlAppInfo.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            Drawable icon = packageInfo.applicationInfo.loadIcon(pm);
            String filePath = packageInfo.applicationInfo.publicSourceDir;
            if (TextUtils.isEmpty(avlAppInfo.getAppSize())) {
                String appSize = "" + new File(filePath).length();
                avlAppInfo.setAppSize(appSize);
            }
            if (TextUtils.isEmpty(avlAppInfo.getAppMd5())) {
                String md5 = FileHelper.md5(packageInfo.applicationInfo.sourceDir);
                if (!TextUtils.isEmpty(md5)) {
                    md5 = md5.toUpperCase();
                }
                avlAppInfo.setAppMd5(md5);
            }
            avlAppInfo.setAppVersionCode(versionCode);
            avlAppInfo.setAppIcon(icon);
            avlAppInfo.setFilePath(filePath);
            fillPermissions(context, avlAppInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
