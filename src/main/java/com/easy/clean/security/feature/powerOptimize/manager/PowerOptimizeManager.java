/*
 * Finds installed apps that are launchable and not system apps, sorts them against a loaded
 * whitelist, and keeps a user whitelist of packages as one comma-terminated string in preferences.
 * loadResultAsync runs scanInstalledApps off the main thread and caches the pair in the singleton.
 * saveWhitelistFromScan then reads that cache, runs classifyApps and appends each recommended
 * package through addToWhitelist. The whitelist helpers all read and rewrite the same preference
 * key, so every entry must end in a comma for matching, removal and splitting to agree.
 * loadWhitelistedApps also prunes stored entries whose app can no longer be launched.
 */
package com.easy.clean.security.feature.powerOptimize.manager;

import app.junk.PrefUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.junk.RxManager;
import app.junk.ThemePackages;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.easy.clean.security.feature.powerOptimize.data.AppEntry;
import com.easy.clean.security.feature.powerOptimize.data.PowerListHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class PowerOptimizeManager {

    /**
     * Single shared instance, created lazily by getInstance; the cached scan result lives on it
     * between scans.
     */
    private static PowerOptimizeManager instance;
    private Context appContext;
    /**
     * Last scan output; null until the subscriber in loadResultAsync first runs, and replaced on
     * each later scan.
     */
    private PowerListHolder.CopyableListPair result = null;

    private PowerOptimizeManager(Context context) {
        // Keeps the application context instead of the caller's, so the long-lived singleton does
        // not hold an activity.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Once the instance exists, later calls ignore their context argument.
     */
    public static PowerOptimizeManager getInstance(Context context) {
        if (instance == null) {
            instance = new PowerOptimizeManager(context);
        }
        return instance;
    }

    public PowerListHolder.CopyableListPair getResult() {
        return result;
    }

    /**
     * Scans on the background scheduler. On success it stores the result and adds its recommended
     * apps to the stored whitelist. getResult returns null until the first scan delivers.
     */
    public void loadResultAsync() {
        RxManager.create(new Callable() {
            @Override
            public Object call() throws Exception {
                return scan();
            }

            public PowerListHolder.CopyableListPair scan() throws Exception {
                return scanInstalledApps(appContext);
            }
        }, Schedulers.io()).subscribe(new Consumer<PowerListHolder.CopyableListPair>() {
            @Override
            public void accept(PowerListHolder.CopyableListPair listPair) throws Exception {
                // The result must be stored before saveWhitelistFromScan runs, because that method
                // reads it back through getInstance().getResult().
                PowerOptimizeManager.this.result = listPair;
                saveWhitelistFromScan(appContext);
            }
        });
    }

    /**
     * synchronized, so overlapping scans on this instance run one at a time. If any step throws,
     * the loop stops and the pair holds only the apps collected up to that point.
     */
    public synchronized PowerListHolder.CopyableListPair scanInstalledApps(Context context) {
        List<AppEntry> pA = new ArrayList<>();
        ArrayList<AppEntry> pB = new ArrayList<>();

        try {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
            loadAppMap(context);
            for (PackageInfo packageInfo : installedPackages) {
                String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();

                String pkgName = packageInfo.packageName;
                if (pkgName == null || pkgName.equals(context.getPackageName()) || pkgName.contains("launcher") || appName.contains("com.")) {
                    continue;
                }
                // skip system apps and apps without a launch intent
                if (TextUtils.isEmpty(pkgName) || ((packageInfo.applicationInfo.flags & 1) == 1) || !isLaunchable(context, pkgName)) {
                    continue;
                }
                pA.add(new AppEntry(context, pkgName));

            }
        } catch (Exception e) {
            System.out.print(e.getLocalizedMessage());
        }
        return new PowerListHolder.CopyableListPair(pA, pB);
    }

    private HashMap<String, AppEntry> loadAppMap(Context context) {
        return ThemePackages.buildStatusMap(context);
    }

    /**
     * True when pkg is one whole entry of the comma-terminated whitelist string, not only a part
     * of another entry.
     */
    public static boolean isWhitelisted(String whitelist, String pkg) {
        // Both sides get a leading comma so the first entry can match too. For example,
        // "a.b,a.bc," becomes ",a.b,a.bc,", which contains ",a.b," but not ",a.bcd,".
        return ("," + whitelist).contains("," + pkg + ",");
    }

    public static void addToWhitelist(String pkg) {
        String wl = PrefUtils.getStringWithDefault("pre_key_user_whitelist", "");
        String app = pkg + ",";
        // This check keeps a package from being appended twice; new entries go at the end with
        // their trailing comma.
        if (!isWhitelisted(wl, pkg)) {
            PrefUtils.putString("pre_key_user_whitelist", wl + app);
        }
    }

    public static void removeFromWhitelist(String pkg) {
        // A null or empty name leaves the stored string untouched.
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        String wl = PrefUtils.getStringWithDefault("pre_key_user_whitelist", "");
        String app = pkg + ",";
        if (isWhitelisted(wl, pkg)) {
            // Worked example: removing b from "a,b,c," gives ",a,b,c,", then ",a,c," after ",b,"
            // is replaced by ",", and substring(1) drops the added comma to leave "a,c,".
            PrefUtils.putString("pre_key_user_whitelist", ("," + wl).replace("," + app, ",").substring(1));
        }
    }

    public static String[] getWhitelistPackages() {
        // Java's split drops trailing empty strings, so "a,b," gives [a, b]. An empty preference
        // gives one empty element, which callers must skip.
        return PrefUtils.getStringWithDefault("pre_key_user_whitelist", "").split(",");
    }

    public static String getWhitelistRaw() {
        return PrefUtils.getStringWithDefault("pre_key_user_whitelist", "");
    }

    public static PowerListHolder.ListPair saveWhitelistFromScan(Context context) {
        // Works only from the cached scan, so it returns null before the first scan finishes or
        // when that scan found no apps.
        PowerListHolder.CopyableListPair cache = PowerOptimizeManager.getInstance(context).getResult();
        PowerListHolder.ListPair pair = null;
        if (cache == null) {
            return null;
        }
        if (cache.getListA() != null && cache.getListA().size() > 0) {
            pair = classifyApps(cache.getListA(), context);
        }
        if (pair == null) {
            return null;
        }
        // The returned pair has its primary list replaced by a fresh empty list; only the
        // recommended list keeps entries.
        pair.setPrimaryList(new ArrayList<>());
        List<AppEntry> whitelistRecommend = pair.getSecondaryList();
        // The recommended apps are added to the stored whitelist; entries already there stay.
        // Nothing is written when no app was recommended.
        if (whitelistRecommend != null) {
            for (AppEntry appEntry : whitelistRecommend) {
                addToWhitelist(appEntry.getPackageName());
            }
        }
        return pair;
    }

    public static List<AppEntry> loadWhitelistedApps(Context context) {
        String[] wlPkgs = getWhitelistPackages();
        List<AppEntry> whitelistedAppList = new ArrayList<>();
        // Loops over an array read once up front, so removeFromWhitelist rewriting the preference
        // mid-loop does not change which entries are visited.
        for (String pkg : wlPkgs) {
            if ("".equals(pkg)) {
                continue;
            }
            // An entry with no launch intent, such as an app that has since been uninstalled, is
            // dropped from the stored whitelist instead of returned.
            if (!isLaunchable(context, pkg)) {
                removeFromWhitelist(pkg);
            } else {
                whitelistedAppList.add(new AppEntry(context, pkg));
            }
        }
        return whitelistedAppList;
    }

    public static boolean isLaunchable(Context context, String packageName) {
        // A null launch intent means the package has no launcher activity or is not installed.
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    public static PowerListHolder.ListPair classifyApps(List<AppEntry> apps, Context context) {
        HashMap whitelistMap = new HashMap();
        List<String> whitelist = WhitelistLoader.getInstance().loadWhitelist(context);
        List<AppEntry> recommended = new ArrayList<>();
        List<AppEntry> available = new ArrayList<>();
        // Entries are trimmed and blanks are skipped before they key the map, so padded names
        // still match scanned package names.
        for (String pkg : whitelist) {
            pkg = pkg.trim();
            if (!TextUtils.isEmpty(pkg))
                whitelistMap.put(pkg, new AppEntry(context, pkg));
        }
        // Whitelist matches get usage 5 and go to recommended; every other app gets usage 6 and
        // goes to available. The map only serves as a lookup set.
        for (AppEntry appEntry : apps) {
            if (whitelistMap.containsKey(appEntry.getPackageName())) {
                appEntry.setUsage(5);
                recommended.add(appEntry);
            } else {
                appEntry.setUsage(6);
                available.add(appEntry);
            }
        }
        // available is passed first and recommended second; saveWhitelistFromScan treats
        // getSecondaryList as the recommended apps.
        return new PowerListHolder.ListPair(available, recommended);
    }
}
