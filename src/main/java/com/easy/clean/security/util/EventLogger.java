package com.easy.clean.security.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import ads.mediation.AnalyticsSdk;
import app.junk.App;
import app.junk.PrefUtils;

/**
 * The app's event log: each event goes to Firebase Analytics and to the app's own analytics
 * server (AnalyticsSdk). It also answers the install and ad timing questions the event and ad
 * code ask.
 */
public class EventLogger {

    private static final String TAG = "EventLogger";

    private static double showRate = 0d;

    public static void logEvent(String event) {
        logEvent(event, null);
    }

    public static void logEvent(String event, String label) {
        logEventWithParams(event, label, null);
    }

    /**
     * A failure to log (for example before the analytics SDK is set up) is only reported to
     * logcat, never to the caller.
     */
    public static void logEventWithParams(String event, String label, Map params) {
        Context context = App.getApplication();
        if (context == null) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(label)) {
                bundle.putString("label", label);
            }
            if (params != null) {
                for (Object key : params.keySet()) {
                    bundle.putString(String.valueOf(key), String.valueOf(params.get(key)));
                }
            }
            FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
        } catch (Exception e) {
            Log.w(TAG, "firebase " + event + ": " + e);
        }
        try {
            AnalyticsSdk.trackEventWithParams(context, event, label == null ? "" : label, params);
        } catch (Exception e) {
            Log.w(TAG, "analytics " + event + ": " + e);
        }
    }

    /**
     * Records that the user left the given screen.
     */
    public static void logExit(Activity activity) {
        logEvent("Exit_Page", activity.getClass().getSimpleName());
    }

    /**
     * The share of ad shows reached by this user (set at the ad_show milestones); kept as the
     * Firebase user property "ad_show_rate" so later events can be segmented by it.
     */
    public static void setShowRate(double rate) {
        showRate = rate;
        Context context = App.getApplication();
        if (context != null) {
            try {
                FirebaseAnalytics.getInstance(context).setUserProperty("ad_show_rate", String.valueOf(rate));
            } catch (Exception e) {
                Log.w(TAG, "show rate: " + e);
            }
        }
    }

    public static double getShowRate() {
        return showRate;
    }

    /**
     * When the app was first installed on the device, or 0 when unknown.
     */
    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    /**
     * The first run of the app, kept under "firstRunTime" (the key the background service uses);
     * the first call stores now.
     */
    public static long getFirstLaunchTime() {
        long firstRunTime = PrefUtils.getLongWithDefault("firstRunTime", 0L);
        if (firstRunTime == 0) {
            firstRunTime = System.currentTimeMillis();
            PrefUtils.putLong("firstRunTime", firstRunTime);
        }
        return firstRunTime;
    }

    /**
     * When an out-of-app interstitial last showed ("last_show_outint"), 0 if never.
     */
    public static long getLastOutAdTime() {
        return PrefUtils.getLongWithDefault("last_show_outint", 0L);
    }

    /**
     * When the app last put a full-screen ad over the user, 0 if never; the main banner waits
     * its configured minutes after it.
     */
    public static long getLastShowTime(Context context) {
        return getLastOutAdTime();
    }

    /**
     * Heavy screens (the photo cleaner entry) are left out on low-performance devices.
     */
    public static boolean isSimpleLayout() {
        return AppUtils.isLowPerformance();
    }

    public static boolean shouldSkipAnimation() {
        return AppUtils.isLowPerformance();
    }
}
