/*
 * Static helpers over a single SharedPreferences file, opened on each call through the application
 * context from App. Every put uses apply, so the new value is visible to the next get at once
 * while the disk write runs in the background. Each getter falls back to a default when the key is
 * missing. Doubles are kept as the raw bits of a long, and beans as Base64 text of Java
 * serialization.
 */
package app.junk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's own preferences. The app-level stores (PrefUtils and BoosterPrefs) read and write this
 * one file, so a value written under one name is read back under another.
 */
public class PrefUtils {

    /**
     * Renaming it would open a different, empty file, and every value already stored would stop
     * being found.
     */
    public static final String PREFS_NAME = "security_prefs";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs() {
        return getPrefs(App.getApplication());
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key) {
        // A key stored under another type, e.g. a String, makes SharedPreferences throw
        // ClassCastException instead of returning the default.
        return getIntWithDefault(key, 0);
    }

    public static int getIntWithDefault(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static long getLong(String key) {
        return getLongWithDefault(key, 0L);
    }

    public static long getLongWithDefault(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBooleanWithDefault(key, false);
    }

    public static boolean getBooleanWithDefault(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return getStringWithDefault(key, null);
    }

    public static String getStringWithDefault(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    /**
     * A double is kept as the bits of a long, so it reads back exactly.
     */
    public static void putDouble(String key, double value) {
        // Shares the long slot, so getLong on the same key returns the bits, e.g. 1.5 reads back
        // as 4609434218613702656.
        putLong(key, Double.doubleToRawLongBits(value));
    }

    public static double getDoubleWithDefault(String key, double defValue) {
        SharedPreferences prefs = getPrefs();
        // Needed because reading 0L bits for a missing key would yield 0.0 instead of defValue.
        if (!prefs.contains(key)) {
            return defValue;
        }
        return Double.longBitsToDouble(prefs.getLong(key, 0L));
    }

    /**
     * Stores a Serializable object as Base64 of its serialized form. null removes the key.
     */
    public static void putBean(String key, Object bean) {
        if (bean == null) {
            getPrefs().edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // An object that is not Serializable throws here; the catch below only logs it, so
            // whatever was stored under the key before stays.
            out.writeObject((Serializable) bean);
            out.close();
            // NO_WRAP keeps the text on one line; getBean decodes with the same flag.
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            Log.e("PrefUtils", "putBean " + key, e);
        }
    }

    /**
     * Returns null when nothing is stored or the stored form can't be read back.
     */
    public static Object getBean(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        try {
            // Bad Base64, a class that changed its serialized form, or a class no longer present
            // all end in the catch below and give null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            Object bean = in.readObject();
            in.close();
            return bean;
        } catch (Exception e) {
            Log.e("PrefUtils", "getBean " + key, e);
            return null;
        }
    }
}
