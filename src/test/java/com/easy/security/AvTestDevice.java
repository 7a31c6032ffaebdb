package com.easy.security;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import app.junk.FileHasher;
import app.junk.PrefsStore2;

import com.easy.clean.security.util.ForegroundMonitor;

import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import stubs.server.ApiServer;

/**
 * The antivirus engine on the Robolectric device: apps installed from APK files, the cloud-scan
 * stand-in the engine is pointed at, and a fresh engine per test (its singletons keep the first
 * Application they saw).
 */
public class AvTestDevice {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Drops the engine singletons a previous test left behind and sets the engine up again on this
     * test's Application, as MainApp.onCreate does (AvlScanMgr.init; the foreground monitor the
     * scan screen asks before opening its result).
     */
    public static void resetEngine() throws Exception {
        clear("com.easy.clean.security.util.ForegroundMonitor", "instance");
        ForegroundMonitor.init(app());
        clear("com.easy.security.AvlScanMgr", "instance");
        clear("com.easy.security.SecurityConfigMgr", "instance");
        clear("com.easy.security.model.db.dao.AppInfoDao", "mInstance");
        clear("com.easy.security.model.db.AvlSQLiteOpenHelper", "mInstance");
        clear("com.easy.security.model.db.DBManager", "mInstance");
        clear("com.easy.security.entity.config.AvlConfig", "sLoader");
        clear("com.easy.security.entity.config.WhiteBlackConfig", "sLoader");
        clear("app.junk.DatabaseManager", "instance");
        clear("app.junk.ScanDatabase", "instance");
        clear("app.junk.AntivirusSwitch", "instance");
        clear("com.easy.clean.security.feature.antivirus.AntivirusDataManager", "instance");
        AvlScanMgr.init(app());
    }

    private static void clear(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Points the engine's cloud scanner at the server through its own host setting (set after the
     * scanner is built, which clears its settings).
     */
    public static void pointScannerAt(ApiServer server) {
        PrefsStore2.setString(app(), "host_url", server.url());
    }

    /**
     * Installs a user app whose APK holds the given bytes; returns the APK's MD5 (the hash the
     * scan server judges by).
     */
    public static String installApp(String packageName, String label, String apkContent) throws Exception {
        File apk = new File(app().getCacheDir().getParentFile(), packageName + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(apkContent.getBytes("UTF-8"));
        }
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = packageName;
        ai.nonLocalizedLabel = label;
        ai.sourceDir = apk.getPath();
        ai.publicSourceDir = apk.getPath();
        PackageInfo pi = new PackageInfo();
        pi.packageName = packageName;
        pi.versionCode = 1;
        pi.versionName = "1.0";
        pi.applicationInfo = ai;
        Shadows.shadowOf(app().getPackageManager()).installPackage(pi);
        return FileHasher.md5(apk, 8192);
    }
}
