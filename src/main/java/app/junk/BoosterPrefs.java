package app.junk;

import android.content.Context;

/**
 * The accessor names the notification, language and out-of-app ad code use on the app's
 * preferences; the values live in the one {@link PrefUtils} file.
 */
public class BoosterPrefs {

    public static void putInt(String key, int value) {
        PrefUtils.putInt(key, value);
    }

    public static void putInt2(String key, int value) {
        PrefUtils.putInt(key, value);
    }

    public static int getInt(String key, int defValue) {
        return PrefUtils.getIntWithDefault(key, defValue);
    }

    public static int getInt3(String key, int defValue) {
        return PrefUtils.getIntWithDefault(key, defValue);
    }

    public static void putLong(String key, long value) {
        PrefUtils.putLong(key, value);
    }

    public static void putLong2(String key, long value) {
        PrefUtils.putLong(key, value);
    }

    public static long getLong(String key, long defValue) {
        return PrefUtils.getLongWithDefault(key, defValue);
    }

    public static long getLong3(String key, long defValue) {
        return PrefUtils.getLongWithDefault(key, defValue);
    }

    public static void putString(String key, String value) {
        PrefUtils.putString(key, value);
    }

    /**
     * Reads through the given context, for callers (locale setup) that run before the
     * Application is held.
     */
    public static String getStringFrom(Context context, String key, String defValue) {
        return PrefUtils.getPrefs(context).getString(key, defValue);
    }
}
