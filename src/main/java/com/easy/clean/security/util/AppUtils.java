package com.easy.clean.security.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import com.easy.clean.security.feature.main.MainTabActivity;

import java.util.HashSet;
import java.util.Set;

import app.junk.App;
import app.junk.SystemWhitelist;

public class AppUtils {

    /**
     * Below 1 GB of RAM, or with fewer than 4 cores, a device counts as low performance and
     * animations are cut short.
     */
    private static final long LOW_MEMORY_BYTES = 1024L * 1024 * 1024;
    private static final int LOW_CPU_CORES = 4;

    private static Boolean lowPerformance;

    public static void trackEvent(String event) {
        EventLogger.logEvent(event);
    }

    public static void trackEvent(String event, String label) {
        EventLogger.logEvent(event, label);
    }

    public static void logAnalytic(String event) {
        EventLogger.logEvent(event);
    }

    public static synchronized boolean isLowPerformance() {
        if (lowPerformance == null) {
            boolean low = Runtime.getRuntime().availableProcessors() < LOW_CPU_CORES;
            Context context = App.getApplication();
            if (context != null) {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (manager != null) {
                    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                    manager.getMemoryInfo(info);
                    low = low || manager.isLowRamDevice() || (info.totalMem > 0 && info.totalMem < LOW_MEMORY_BYTES);
                }
            }
            lowPerformance = low;
        }
        return lowPerformance;
    }

    /**
     * Goes back to the home screen, on top of the existing one if it is in the task.
     */
    public static void startMainTabActivity(Activity activity) {
        Intent intent = new Intent(activity, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Packages no boost or count ever touches (system core and protected apps).
     */
    public static Set<String> getSystemWhitelist() {
        return SystemWhitelist.getWhitelist();
    }

    /**
     * Packages the user put on the whitelist ("white_list" / "selected_app_name_set").
     */
    public static Set<String> getUserWhitelist() {
        return new HashSet<>(App.getApplication().getSharedPreferences("white_list", Context.MODE_PRIVATE)
                .getStringSet("selected_app_name_set", new HashSet<String>()));
    }

    public static String getLauncherPackage(Context context) {
        return SystemWhitelist.getLauncherPackage(context);
    }

    /**
     * The root of the shared external storage, where the junk scan looks.
     */
    public static String getStoragePath(Context context) {
        return new File(Environment.getExternalStorageDirectory(), "Android/data").getAbsolutePath();
    }

    public static long getFirstInstallTime(Context context) {
        return EventLogger.getInstallTime(context);
    }

    /**
     * The junk rules ship for ARM devices only.
     */
    public static boolean isArmCpu() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("arm")) {
                return true;
            }
        }
        return false;
    }
}
