package com.easy.clean.security.feature.powerOptimize.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ads.mediation.AppContext;
import ads.mediation.TaskRunner;
import ads.mediation.AppLogger;

import com.easy.clean.security.feature.powerOptimize.data.AppEntry;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Kills background processes of the given apps, skipping whitelisted ones and this app.
 */
public class AppKiller {
    private Context context;
    private String whitelist;
    public interface KillCallback {
        void onDone();
    }

    public AppKiller(Context ctx) {
        context = ctx;
    }

    public void killAppsAsync(final List<AppEntry> apps,final KillCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable rs = new Runnable() {
            @Override
            public void run() {
                // Any failure while killing is caught so the callback is still delivered.
                try {
                    killApps(apps);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                if (callback != null) {
                    // onDone is always posted to the main looper.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDone();
                        }
                    });
                }
            }
        };
        TaskRunner.run(rs);
    }
    private void killApps(List<AppEntry> apps) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        for (AppEntry e : apps) {
            String pkgName = e.getPackageName();
            if(pkgName != null){
                // The whitelist is fetched lazily and fetched again on each app while it stays
                // empty.
                if (TextUtils.isEmpty(whitelist)) {
                    whitelist = PowerOptimizeManager.getWhitelistRaw();
                }
                // The whitelist is one comma-terminated string; a package is spared only if it is
                // one whole entry.
                if (PowerOptimizeManager.isWhitelisted(whitelist, pkgName)) {
                    AppLogger.log("whitelistlog", pkgName + "获得免死");
                    continue;
                }
                // This app's own package is never killed.
                if (!pkgName.equals(context.getPackageName())) {
                    try {
                        am.killBackgroundProcesses(pkgName);
                    } catch (Exception e2) {
                        AppLogger.log("AppKillManager", e2.toString());
                    }
                }

            }


        }
    }

    public static String validatePackageName(String pkgName) {
        String path = new String(pkgName);
        String filesDirPath = AppContext.get().getFilesDir().getPath();
        String pkg = null;
        // For a path under the files dir, the fourth "/" segment is taken. "/a/b/c" splits into
        // "", a, b, c, so that segment is c.
        if (path.startsWith(filesDirPath)) {
            String[] segs = path.trim().split("/");
            pkg = segs[3];
        } else {
            pkg = path;
        }

        // Returns the input unchanged only when the extracted name uses lowercase letters, digits,
        // dots and underscores. Otherwise it returns null.
        if (!Pattern
                .matches("[a-z_.0-9]+", new String(pkg))) {
            return null;
        }

        return pkgName;
    }
}
