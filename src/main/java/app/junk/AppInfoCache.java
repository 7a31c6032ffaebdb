package app.junk;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the label and icon of each listed app version (package + version name), so that a
 * backed-up APK still shows them after the app itself is gone. Labels go to the "app_info_cache"
 * preferences, icons to PNG files under the cache dir.
 */
public class AppInfoCache {

    private static final String PREFS = "app_info_cache";

    public static void saveAppInfoList(List<AppInfo3> apps) {
        for (AppInfo3 app : new ArrayList<>(apps)) {
            saveAppInfo(app);
        }
    }

    public static void saveAppInfo(AppInfo3 app) {
        if (app.isBanner() || app.getPackageName() == null) {
            return;
        }
        String key = key(app.getPackageName(), app.getVersionName());
        prefs().edit().putString(key, app.getAppName()).apply();
        Bitmap icon = app.getIcon();
        File file = iconFile(key);
        if (icon != null && !file.exists()) {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Logger.logError("AppInfoCache", e);
            }
        }
    }

    /** The remembered icon, or null when none was saved. */
    public static Bitmap loadIcon(String packageName, String versionName) {
        File file = iconFile(key(packageName, versionName));
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /** The remembered label, or null when none was saved. */
    public static String loadName(String packageName, String versionName) {
        return prefs().getString(key(packageName, versionName), null);
    }

    private static String key(String packageName, String versionName) {
        return packageName + "-" + versionName;
    }

    private static File iconFile(String key) {
        return new File(new File(App.getApplication().getCacheDir(), "app_icons"), key + ".png");
    }

    private static SharedPreferences prefs() {
        return App.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
