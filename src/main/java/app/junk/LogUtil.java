package app.junk;

import android.util.Log;

/**
 * Debug log of the AV engine and cloud scanner, under the "TL" tag.
 */
public class LogUtil {
    public static void logD(String msg) {
        Log.d("TL", msg);
    }

    public static void log(String msg) {
        Log.d("TL", msg);
    }
}
