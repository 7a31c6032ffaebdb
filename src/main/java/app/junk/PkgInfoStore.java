package app.junk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * APK path to PackageSource JSON, so an unchanged APK is not hashed again.
 */
public class PkgInfoStore {
    private final SharedPreferences prefs;

    PkgInfoStore(Context context) {
        prefs = context.getSharedPreferences("trustlook_pkg_info_store", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is stored for the path.
     */
    public String get(String path) {
        return prefs.getString(path, null);
    }

    public void put(String path, String json) {
        prefs.edit().putString(path, json).commit();
    }

    public int count() {
        return prefs.getAll().size();
    }
}
