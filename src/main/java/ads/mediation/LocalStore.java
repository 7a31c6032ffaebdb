package ads.mediation;

import android.content.Context;

import app.junk.PrefUtils;

/**
 * The accessor names the application start and the out-of-app ad helper use on the app's
 * preferences; the values live in the one {@link PrefUtils} file.
 */
public class LocalStore {

    public static void putInt(String key, int value) {
        PrefUtils.putInt(key, value);
    }

    public static int getInt(String key, int defValue) {
        return PrefUtils.getIntWithDefault(key, defValue);
    }

    public static void putLong(String key, long value) {
        PrefUtils.putLong(key, value);
    }

    public static long getLong(String key, long defValue) {
        return PrefUtils.getLongWithDefault(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        PrefUtils.putBoolean(key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PrefUtils.getPrefs(context).getBoolean(key, defValue);
    }
}
