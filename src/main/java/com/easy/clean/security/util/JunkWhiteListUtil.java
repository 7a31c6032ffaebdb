package com.easy.clean.security.util;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;

import java.util.List;

import app.junk.StorageUtils;

/**
 * The storage roots the junk scan walks: the primary external storage and any other mounted
 * volume (an SD card), each as a path without a trailing slash (rule paths start with "/").
 */
public class JunkWhiteListUtil {

    public static List<String> getScanRoots() {
        return StorageUtils.getStorageRoots();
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
