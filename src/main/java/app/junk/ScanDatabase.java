/*
 * Keeps scan data in three SharedPreferences files: server results, results of installed apps, and
 * collected package records. All entries are keyed by MD5, so an item without one is skipped and a
 * later save under the same MD5 replaces the earlier one. One instance is created lazily and
 * handed out for the life of the process.
 */
package app.junk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The cloud scanner's cache of what it collected and what the server answered, keyed by MD5.
 * Results of installed apps are kept apart from results of archives.
 */
public class ScanDatabase {
    private static ScanDatabase instance;
    private final Store store;

    private ScanDatabase(Context context) {
        store = new Store(context);
    }

    /**
     * Synchronized so two threads racing on the first call still get the same instance; the
     * application context is kept so no activity is held by the static field.
     */
    public static synchronized ScanDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ScanDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public Store getStore() {
        return store;
    }

    public static class Store {
        private final SharedPreferences results;
        private final SharedPreferences installed;
        private final SharedPreferences packages;

        Store(Context context) {
            results = context.getSharedPreferences("trustlook_scan_results", Context.MODE_PRIVATE);
            installed = context.getSharedPreferences("trustlook_scan_installed", Context.MODE_PRIVATE);
            packages = context.getSharedPreferences("trustlook_scan_packages", Context.MODE_PRIVATE);
        }

        public void save(PkgInfo pkgInfo) {
            if (pkgInfo.getMd5() != null) {
                // Stored as whatever PkgInfo.toString returns; reading it back depends on that
                // text.
                packages.edit().putString(pkgInfo.getMd5(), pkgInfo.toString()).apply();
            }
        }

        public void save(List<AppInfo2> appInfos) {
            write(results, appInfos);
        }

        public void saveInstalled(List<AppInfo2> appInfos) {
            write(installed, appInfos);
        }

        private static void write(SharedPreferences prefs, List<AppInfo2> appInfos) {
            // One editor for the whole list with a single apply at the end; keys not in the list
            // stay as they were.
            SharedPreferences.Editor editor = prefs.edit();
            for (AppInfo2 info : appInfos) {
                if (info.getMd5() == null) {
                    continue;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("packageName", info.getPackageName());
                    json.put("riskScore", info.getRiskScore());
                    json.put("riskCategory", info.getRiskCategory());
                    json.put("apkPath", info.getApkPath());
                } catch (JSONException e) {
                    // A failed put skips only this item; the rest of the list is still written.
                    continue;
                }
                editor.putString(info.getMd5(), json.toString());
            }
            editor.apply();
        }
    }
}
