// Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly:crashreport): the real SDK reports to its maker's
// servers from the first call. This keeps the called members only: caught exceptions and user data are logged
// locally, nothing is sent.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String userId;

    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i(TAG, "init " + appId);
    }

    public static void setUserId(String id) {
        userId = id;
        Log.i(TAG, "user " + id);
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "caught: " + throwable.getMessage());
    }

    public static void putUserData(Context context, String key, String value) {
        Log.i(TAG, key + "=" + value);
    }
}
