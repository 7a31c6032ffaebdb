package com.easy.clean.security.util;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.junk.App;

/**
 * The storage roots the junk scan walks: the primary external storage and any other mounted
 * volume (an SD card), each as a path without a trailing slash (rule paths start with "/").
 */
public class JunkWhiteListUtil {

    public static List<String> getScanRoots() {
        List<String> roots = new ArrayList<>();
        roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        Context context = App.getApplication();
        if (context != null) {
            File[] dirs = context.getExternalFilesDirs(null);
            if (dirs != null) {
                for (File dir : dirs) {
                    if (dir == null) {
                        continue;
                    }
                    // <volume root>/Android/data/<package>/files
                    String path = dir.getAbsolutePath();
                    int index = path.indexOf("/Android/data/");
                    if (index > 0) {
                        String root = path.substring(0, index);
                        if (!roots.contains(root)) {
                            roots.add(root);
                        }
                    }
                }
            }
        }
        return roots;
    }

    /**
     * The storage root prefixes, longest match not needed: a path shows relative to the first
     * root it starts with.
     */
    public static List<String> getWhiteList() {
        return getScanRoots();
    }

    public static List<String> getStoragePaths() {
        return getScanRoots();
    }

    /**
     * Total and used bytes of the device's primary storage (API 26 and up), or null when they
     * can't be read.
     */
    public static long[] getStorageSizes(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        try {
            StorageStatsManager stats = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            long total = stats.getTotalBytes(StorageManager.UUID_DEFAULT);
            long free = stats.getFreeBytes(StorageManager.UUID_DEFAULT);
            return new long[]{total, total - free};
        } catch (Exception e) {
            return null;
        }
    }
}
