/*
 * Logs through android.util.Log under the tag "AdLog", silent until setEnabled(true). The format
 * overloads call String.format before the flag is checked, so formatting always happens and a bad
 * format throws even while disabled.
 */
package app.junk;

import android.util.Log;

public class AdLog {

    private static boolean enabled;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void logDebug(String msg) {
        if (enabled) Log.d("AdLog", msg);
    }

    public static void logDebug(String fmt, Object... objs) {
        logDebug(String.format(fmt, objs));
    }

    public static void logError(String msg) {
        if (enabled) Log.e("AdLog", msg);
    }

    public static void logError(String fmt, Object... objs) {
        logError(String.format(fmt, objs));
    }

    public static void logInfo(String msg) {
        if (enabled) Log.i("AdLog", msg);
    }

    public static void logInfo(String fmt, Object... objs) {
        logInfo(String.format(fmt, objs));
    }
}
