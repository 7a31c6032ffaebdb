/*
 * Sends messages to Logcat under the tag AVLSDK only after setEnabled(true); a single process-wide
 * flag, off by default.
 */
package app.junk;

import android.util.Log;

/**
 * 调试 Log 控制
 * 
 */
public class DebugLog {

    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        DebugLog.enabled = enabled;
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d("AVLSDK", msg);
        }
    }
}
