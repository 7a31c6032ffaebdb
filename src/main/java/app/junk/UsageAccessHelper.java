/*
 * Answers whether this app holds the usage stats app op, reads another package's code and data
 * bytes through StorageStatsManager, and opens the system screen where the user grants the op. The
 * single instance is reached through Holder.getInstance and keeps no state, so the three methods
 * may be called in any order. Any failure of the size query is logged and becomes a zero result,
 * so callers cannot tell an unreadable package from an empty one.
 */
package app.junk;

import android.app.AppOpsManager;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;

/**
 * Usage access (the "usage stats" app op), which Android O and later require before other apps'
 * storage sizes can be read, and those sizes.
 */
public class UsageAccessHelper {

    /**
     * The instance is built when Holder is first loaded, on the first getInstance call, and the
     * JVM's class initialization makes that creation happen once even across threads.
     */
    public static class Holder {
        private static final UsageAccessHelper INSTANCE = new UsageAccessHelper();

        public static UsageAccessHelper getInstance() {
            return INSTANCE;
        }
    }

    /** An app's code and data size in bytes; both 0 when they could not be read. */
    public static class StorageStats {
        private final long codeSize;
        private final long dataSize;

        StorageStats(long codeSize, long dataSize) {
            this.codeSize = codeSize;
            this.dataSize = dataSize;
        }

        public long getCodeSize() {
            return codeSize;
        }

        public long getDataSize() {
            return dataSize;
        }
    }

    /**
     * Only MODE_ALLOWED counts as granted; MODE_DEFAULT, MODE_IGNORED and the other modes all give
     * false.
     */
    public boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Sizes come from the default internal volume for the calling user only: getAppBytes becomes
     * codeSize and getDataBytes dataSize.
     */
    public StorageStats getStorageStats(Context context, String packageName) {
        try {
            StorageStatsManager manager = (StorageStatsManager) context.getApplicationContext().getSystemService(Context.STORAGE_STATS_SERVICE);
            android.app.usage.StorageStats stats = manager.queryStatsForPackage(StorageManager.UUID_DEFAULT,
                    packageName, Process.myUserHandle());
            return new StorageStats(stats.getAppBytes(), stats.getDataBytes());
        } catch (Exception e) {
            Logger.logError("UsageAccessHelper", e);
            return new StorageStats(0, 0);
        }
    }

    public void openUsageAccessSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // NEW_TASK lets this be started from an application or service context as well as an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
