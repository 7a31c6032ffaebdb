package com.easy.clean.security.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.easy.clean.security.feature.main.MyAdActivity;

/**
 * Hosts an out-of-app (popup) interstitial: a native interstitial needs an activity of the app on
 * screen, so MyAdActivity is opened before it shows and closed after the ad closes.
 */
public class PopupAdUtil {

    /**
     * The action MyAdActivity finishes on.
     */
    public static final String ACTION_FINISH_AD_ACTIVITY = "f_t_a_a";

    public static void beforeShow(Context context) {
        Intent intent = new Intent(context, MyAdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            DebugLog.log("start MyAdActivity failed: " + e);
        }
    }

    public static void afterClose(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_FINISH_AD_ACTIVITY));
    }
}
