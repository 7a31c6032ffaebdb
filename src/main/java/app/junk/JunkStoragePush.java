/*
 * Push 4 prompts a clean when the share of external storage left free is at or below the
 * configured push4 percent. isConditionMet stores that percentage for getTitle and does not call
 * isCheckIntervalPassed. Spacing, repeat limit, priority and the on switch come from the push4
 * config.
 */
package app.junk;

import android.os.Environment;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.SystemInfo;
import com.easy.common.config.ConfigUpdater;

public class JunkStoragePush extends JunkScanPush {
    /**
     * Holds (total − used) × 100 / total from the last check, which is the free share of storage
     * in percent.
     */
    private double storageUsedPercent;

    @Override
    public boolean isConditionMet() {
        boolean get = false;
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        long storageTotal = SystemInfo.getTotalStorage(path);
        // A total of zero or less returns false before it would be used as a divisor.
        if (storageTotal <= 0) {
            return false;
        }
        long storageUsed = SystemInfo.getUsedStorage(path);
        // For example, 64,000 MB total with 60,800 MB used gives 5.0.
        storageUsedPercent = (storageTotal - storageUsed) * 100.0d / storageTotal;
        // The threshold is inclusive: a value exactly equal to push4_percent triggers.
        if (storageUsedPercent <= ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush4_percent()) {
            get = true;
        }
        return get;
    }

    @Override
    public long getIntervalMillis() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush4_day_times()[0] * 24L * 3600L * 1000L;
    }

    @Override
    public String getTitle() {
        // The cast truncates the value for the title, so 5.9 is shown as 5%.
        return App.getApplication().getString(R.string.qt, (int) storageUsedPercent + "%");
    }

    @Override
    public String getSummary() {
        return App.getApplication().getString(R.string.qu);
    }


    @Override
    public boolean isEnabled() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().isPush4_open();
    }

    @Override
    public int getRepeatLimit() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush4_day_times()[1];
    }

    @Override
    public int getPriority() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush4_priority();
    }

    @Override
    public String getTag() {
        return "Junk_Clean_NoEnoughStorage";
    }

    @Override
    public int getId() {
        return 4;
    }
}
