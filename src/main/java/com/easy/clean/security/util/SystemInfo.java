/*
 * Answers memory and storage size queries straight from the platform, with no setup call needed.
 * Only the total RAM figure is kept between calls, in a static field. Available RAM and both
 * storage figures are asked for afresh each time. Failures come back as 0 rather than being
 * thrown, so callers must read 0 as unknown.
 */
package com.easy.clean.security.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;

import app.junk.App;

/**
 * Memory and storage figures, all in bytes.
 */
public class SystemInfo {

    /**
     * 0 means not yet known, so a read that failed is tried again on the next call.
     */
    private static long totalMemory;

    /**
     * Total RAM: from the ActivityManager, else the MemTotal line of /proc/meminfo. Read once.
     */
    public static long getTotalMemory() {
        if (totalMemory > 0) {
            return totalMemory;
        }
        Context context = App.getApplication();
        if (context != null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                manager.getMemoryInfo(info);
                totalMemory = info.totalMem;
            }
        }
        // Also covers a missing context or manager and a zero totalMem, so the /proc fallback runs
        // whenever the platform gave no usable figure.
        if (totalMemory <= 0) {
            totalMemory = readMemTotal();
        }
        return totalMemory;
    }

    /**
     * Free RAM at this moment, never cached; 0 only when the service is missing.
     */
    public static long getAvailMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 0L;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * 0 when the path can't be read.
     */
    public static long getTotalStorage(String path) {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (Exception e) {
            return 0L;
        }
    }

    public static long getUsedStorage(String path) {
        try {
            StatFs statFs = new StatFs(path);
            // Used means total minus the bytes available to the app. For example, 64 GB total with
            // 20 GB available gives 44 GB, so space held back from normal apps counts as used.
            return statFs.getTotalBytes() - statFs.getAvailableBytes();
        } catch (Exception e) {
            return 0L;
        }
    }

    private static long readMemTotal() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // "MemTotal:        3809036 kB"
                    String[] parts = line.trim().split("\\s+");
                    // The second whitespace-separated field is the figure in kB, so the example
                    // line gives 3809036 * 1024 = 3900452864 bytes.
                    return Long.parseLong(parts[1]) * 1024;
                }
            }
        } catch (Exception e) {
            // A read or parse error gives 0, which getTotalMemory stores but, since it is not
            // positive, tries again later.
            return 0L;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Reached when the file has no MemTotal line.
        return 0L;
    }
}
