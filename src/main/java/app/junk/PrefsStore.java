/*
 * Thin static wrappers over one SharedPreferences file named by prefName. Writes use commit(),
 * which writes synchronously and returns whether it succeeded. The getters default to null and -1,
 * so a stored -1 cannot be told apart from a missing key.
 */
package app.junk;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    /**
     * Public and mutable; changing it sends every later call to a different preferences file.
     */
    public static String prefName = "avl_lib_pref_utils";

    public static boolean putString(Context ctx, String key, String value) {
        SharedPreferences prefs = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getString(Context ctx, String key) {
        return getString(ctx, key, null);
    }

    public static String getString(Context ctx, String key, String defValue) {
        SharedPreferences prefs = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return prefs.getString(key, defValue);
    }

    public static boolean putLong(Context ctx, String key, long value) {
        SharedPreferences prefs = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static long getLong(Context ctx, String key) {
        return getLong(ctx, key, -1);
    }

    public static long getLong(Context ctx, String key, long defValue) {
        SharedPreferences prefs = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return prefs.getLong(key, defValue);
    }

}
