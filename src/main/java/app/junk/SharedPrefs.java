package app.junk;

/**
 * The accessor names the power-optimize and VIP screens use on the app's preferences; the values
 * live in the one {@link PrefUtils} file.
 */
public class SharedPrefs {

    public static void putInt(String key, int value) {
        PrefUtils.putInt(key, value);
    }

    public static int getIntWithDefault(String key, int defValue) {
        return PrefUtils.getIntWithDefault(key, defValue);
    }

    public static void putLong(String key, long value) {
        PrefUtils.putLong(key, value);
    }

    public static long getLongWithDefault(String key, long defValue) {
        return PrefUtils.getLongWithDefault(key, defValue);
    }

    public static void putString(String key, String value) {
        PrefUtils.putString(key, value);
    }

    public static String getString(String key) {
        return PrefUtils.getString(key);
    }

    public static String getStringWithDefault(String key, String defValue) {
        return PrefUtils.getStringWithDefault(key, defValue);
    }
}
