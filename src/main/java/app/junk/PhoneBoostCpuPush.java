/*
 * Push 5 suggests a phone boost when both the non-whitelisted background app count and the share
 * of RAM in use reach the configured push5 thresholds. The app count is saved for getTitle, while
 * the RAM share stays local. Spacing, repeat limit, priority and the on switch come from the push5
 * config.
 */
package app.junk;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.junk.EasySecurityService;
import com.easy.clean.security.util.SystemInfo;
import com.easy.common.config.ConfigUpdater;

public class PhoneBoostCpuPush extends PhoneBoostPush {
    private int backgroundAppCount;

    @Override
    public boolean isConditionMet() {
        this.backgroundAppCount = EasySecurityService.countUnwhitelistedApps();
        long totalMemory = SystemInfo.getTotalMemory();
        long freeMemory = SystemInfo.getAvailMemory(App.getApplication());
        // Gives the used share in percent. For example, 4,000 MB total with 1,000 MB available
        // gives 75.0. Because this is float division, a zero total gives a non-finite value rather
        // than an exception.
        float ramPercentUsed = (totalMemory - freeMemory) * 100f / totalMemory;
        // Both tests use >=, so reaching either threshold exactly counts, and both must hold.
        return (backgroundAppCount >= ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush5_backgroundapps()) && (ramPercentUsed >= ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush5_ram_percent());
    }

    @Override
    public long getIntervalMillis() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush5_day_times()[0] * 24L * 3600L * 1000L;
    }

    @Override
    public String getTitle() {
        return App.getApplication().getString(R.string.qv, backgroundAppCount);
    }

    @Override
    public boolean isEnabled() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().isPush5_open();
    }

    @Override
    public int getRepeatLimit() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush5_day_times()[1];
    }

    @Override
    public int getPriority() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush5_priority();
    }

    @Override
    public String getTag() {
        return "Phone_Boost_CPU";
    }

    @Override
    public int getId() {
        return 5;
    }
}
