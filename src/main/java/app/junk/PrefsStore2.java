/*
 * Static getters and setters over the single shared preferences file that PackageUtil also uses
 * for its interest list. Each call looks the file up by name, and each setter commits its one key
 * synchronously. saveRegion and getRegion map a Region to and from an int code under
 * "client_region".
 */
package app.junk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Utility class for gets/sets app shared pref values.
 *
 */
public class PrefsStore2 {

    public static void setInt(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences("trustlook_cloudscan_sdk_shared_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit blocks until the write is persisted and returns a success flag, which is not
        // checked here.
        editor.commit();
    }

    /**
     * Sets boolean value.
     *
     * @param context current context
     * @param key     key
     * @param value   boolean value
     */
    public static void setBoolean(Context context, String key, boolean value) {
        final SharedPreferences prefs = context.getSharedPreferences("trustlook_cloudscan_sdk_shared_pref", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    public static void setString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("trustlook_cloudscan_sdk_shared_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }
    public static void setLong(Context context, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences("trustlook_cloudscan_sdk_shared_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }
    /**
     * Getters return def when the key is absent; if the key holds a value of a different type,
     * SharedPreferences throws ClassCastException.
     */
    public static int getInt(Context context, String key, int def) {
        SharedPreferences prefs = context.getSharedPreferences("trustlook_cloudscan_sdk_shared_pref", Context.MODE_PRIVATE);
        return prefs.getInt(key, def);

    }
    public static String getString(Context context, String key, String def) {
        SharedPreferences prefs = context.getSharedPreferences("trustlook_cloudscan_sdk_shared_pref", Context.MODE_PRIVATE);
        return prefs.getString(key, def);
    }
    public static long getLong(Context context, String key, long def) {
        SharedPreferences prefs = context.getSharedPreferences("trustlook_cloudscan_sdk_shared_pref", Context.MODE_PRIVATE);
        return prefs.getLong(key, def);
    }
    public static boolean getBoolean(Context context, String key, boolean def) {
        SharedPreferences prefs = context.getSharedPreferences("trustlook_cloudscan_sdk_shared_pref", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, def);
    }

    /**
     * Saves the {@link Region} value of the client app.
     *
     * @param context the app context
     * @param region the client region
     */

    public static void saveRegion(Context context, Region region) {
        // INTL and a null region both fall through to 0; only the other two regions store the
        // non-zero codes 1 and 2.
        int regionVal = 0;
        if (Region.CHN == region) {
            regionVal = 1;
        } else if (Region.BAIDU == region) {
            regionVal = 2;
        }

        setInt(context, "client_region", regionVal);
    }

    public static Region getRegion(Context context, int def)
    {
        // def is used only when "client_region" was never saved, and it is a raw int code, not a
        // Region.
        int regionInt = getInt(context, "client_region",  def);
        // Any stored code other than 1 or 2 maps to INTL. Example: with nothing saved, def 1 gives
        // CHN; a stored 0 gives INTL whatever def is.
        Region ret = Region.INTL;
        if (regionInt == 1)
            ret = Region.CHN;
        else if (regionInt == 2)
            ret = Region.BAIDU;

        return ret;
    }

} //end class
