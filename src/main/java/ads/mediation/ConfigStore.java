package ads.mediation;

import app.junk.PrefUtils;

/**
 * The accessor names the result, main-menu, power-optimize and VIP code use on the app's
 * preferences; the values live in the one {@link PrefUtils} file.
 */
public class ConfigStore {

    public static boolean getBoolean(String key, boolean defValue) {
        return PrefUtils.getBooleanWithDefault(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        PrefUtils.putBoolean(key, value);
    }

    public static int getInt(String key, int defValue) {
        return PrefUtils.getIntWithDefault(key, defValue);
    }

    public static void putInt(String key, int value) {
        PrefUtils.putInt(key, value);
    }

    public static long getLong(String key, long defValue) {
        return PrefUtils.getLongWithDefault(key, defValue);
    }

    public static void putLong(String key, long value) {
        PrefUtils.putLong(key, value);
    }

    public static String getString(String key, String defValue) {
        return PrefUtils.getStringWithDefault(key, defValue);
    }

    public static void putString(String key, String value) {
        PrefUtils.putString(key, value);
    }
}
