package app.junk;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.antivirus.AntivirusDataManager;
import com.easy.common.config.ConfigUpdater;

/**
 * Push 15, the second antivirus push after DailyScanPush (push 14): the last security scan left
 * risks unresolved. The stored level is 3 when suspicious apps were found and 2 for potentially
 * risky ones; lower levels mean the device was clean.
 */
public class VirusTrigger extends AntivirusPush {
    /**
     * Set by isConditionMet and read by getTitle.
     */
    private int lastLevel;

    @Override
    public boolean isConditionMet() {
        if (!isCheckIntervalPassed()) {
            return false;
        }
        this.lastLevel = AntivirusDataManager.getInstance(App.getApplication()).getLastLevel();
        return lastLevel >= 2;
    }

    @Override
    public long getIntervalMillis() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush15_day_times()[0] * 24L * 3600L * 1000L;
    }

    @Override
    public String getTitle() {
        return App.getApplication().getString(lastLevel >= 3 ? R.string.push_virus_title : R.string.push_risk_title);
    }

    @Override
    public boolean isEnabled() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush15_open();
    }

    @Override
    public int getRepeatLimit() {
        int[] dayTimes = ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush15_day_times();
        // getPush15_day_times may return a one-element array.
        return dayTimes.length > 1 ? dayTimes[1] : dayTimes[0];
    }

    @Override
    public int getPriority() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush15_priority();
    }

    @Override
    public String getTag() {
        return "Security_Risk_Left";
    }

    @Override
    public int getId() {
        return 15;
    }
}
