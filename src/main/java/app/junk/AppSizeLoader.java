package app.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists installed apps for the app manager, the phone boost scan (Android O and above, where other
 * apps' processes can no longer be listed) and the battery scan, and loads an app's sizes.
 */
public class AppSizeLoader {

    /**
     * PackageManager's installed packages; an empty list when the query fails.
     */
    public static List<PackageInfo> getInstalledPackages(Context context, int flags) {
        try {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(flags);
            if (packages != null) {
                return packages;
            }
        } catch (Exception e) {
            Logger.logError("AppSizeLoader", e);
        }
        return new ArrayList<>();
    }

    public static boolean isSystemApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            ApplicationInfo info = App.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Installed non-system packages other than this one.
     */
    private static List<PackageInfo> getUserPackages(Context context) {
        List<PackageInfo> packages = new ArrayList<>();
        for (PackageInfo packageInfo : getInstalledPackages(context, 0)) {
            ApplicationInfo ai = packageInfo.applicationInfo;
            if (ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !packageInfo.packageName.equals(context.getPackageName())) {
                packages.add(packageInfo);
            }
        }
        return packages;
    }

    /**
     * Installed non-system apps other than this one, with package name and label only.
     */
    public static List<AppInfo3> loadApps(Context context) {
        List<AppInfo3> apps = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (PackageInfo packageInfo : getUserPackages(context)) {
            ApplicationInfo ai = packageInfo.applicationInfo;
            AppInfo3 app = new AppInfo3();
            app.setPackageName(packageInfo.packageName);
            app.setAppName(String.valueOf(pm.getApplicationLabel(ai)));
            apps.add(app);
        }
        return apps;
    }

    /**
     * Non-system apps that are not in the stopped state, i.e. that have run since they were last
     * force-stopped; from Android O on this stands for the running-app list.
     */
    public static List<AppInfo3> getRunningApps(Context context) {
        List<AppInfo3> apps = new ArrayList<>();
        for (AppInfo3 app : loadApps(context)) {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(app.getPackageName(), 0);
                if ((ai.flags & ApplicationInfo.FLAG_STOPPED) == 0) {
                    apps.add(app);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return apps;
    }

    /**
     * Installed non-system apps with label, icon, version, install time and apk path for the app
     * manager list. The code size is the apk's size; data sizes come later through loadSize.
     */
    public static List<AppInfo3> loadInstalledApps(Context context) {
        List<AppInfo3> apps = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (PackageInfo packageInfo : getUserPackages(context)) {
            ApplicationInfo ai = packageInfo.applicationInfo;
            AppInfo3 app = new AppInfo3();
            app.setPackageName(packageInfo.packageName);
            app.setAppName(String.valueOf(pm.getApplicationLabel(ai)));
            app.setVersionName(packageInfo.versionName);
            app.setInstallTime(packageInfo.firstInstallTime);
            app.setSourceDir(ai.sourceDir);
            app.setIcon(AppIconCache.getInstance().getIcon(ai));
            app.setCodeSize(fileSize(ai.sourceDir));
            apps.add(app);
        }
        return apps;
    }

    /**
     * Code size is the apk plus its split apks; data size is what of the app's data directory this
     * app may read (other apps' data directories are private, so usually 0).
     */
    public static void loadSize(String packageName, AppSizeCallback callback) {
        long codeSize = 0;
        long dataSize = 0;
        try {
            ApplicationInfo ai = App.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
            codeSize = fileSize(ai.sourceDir);
            if (ai.splitSourceDirs != null) {
                for (String split : ai.splitSourceDirs) {
                    codeSize += fileSize(split);
                }
            }
            if (ai.dataDir != null) {
                dataSize = dirSize(new File(ai.dataDir));
            }
        } catch (Exception e) {
            Logger.logError("AppSizeLoader", e);
        }
        if (callback != null) {
            callback.onSizeLoaded(codeSize, dataSize);
        }
    }

    private static long fileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return new File(path).length();
    }

    private static long dirSize(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return 0;
        }
        long size = 0;
        for (File child : children) {
            size += child.isDirectory() ? dirSize(child) : child.length();
        }
        return size;
    }
}
