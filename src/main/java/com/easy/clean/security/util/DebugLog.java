package com.easy.clean.security.util;

import android.util.Log;

/**
 * Trace of the out-of-app ad flow under the "DebugLog" tag: log for steps, logSkip for the
 * reason an ad was not loaded or shown.
 */
public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logSkip(String reason) {
        Log.w(TAG, "skip: " + reason);
    }
}
