/*
 * Push 7 suggests a phone boost when the free share of RAM is at or below the configured push7
 * remaining percent. The percentage computed in isConditionMet is stored and shown, truncated, in
 * the title. Other scheduling values come from the push7 config.
 */
package app.junk;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.SystemInfo;
import com.easy.common.config.ConfigUpdater;

public class PhoneBoostRamPush extends PhoneBoostPush {
    private float ramPercentUsed;

    @Override
    public boolean isConditionMet() {
        long totalMemory = SystemInfo.getTotalMemory();
        long freeMemory = SystemInfo.getAvailMemory(App.getApplication());
        // Available memory over total, in percent. For example, 500 MB of 4,000 MB gives 12.5,
        // which the title shows as 12%.
        this.ramPercentUsed = freeMemory * 100f / totalMemory;
        // Compared with a remaining-percent threshold, so lower values mean less free memory.
        // Equality triggers.
        return ramPercentUsed <= ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush7_ram_percent_remain();
    }

    @Override
    public long getIntervalMillis() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush7_day_times()[0] * 24L * 3600L * 1000L;
    }

    @Override
    public String getTitle() {
        return App.getApplication().getString(R.string.qr, (int) ramPercentUsed + "%");
    }

    @Override
    public String getSummary() {
        return App.getApplication().getString(R.string.qs);
    }

    @Override
    public boolean isEnabled() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().isPush7_open();
    }

    @Override
    public int getRepeatLimit() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush7_day_times()[1];
    }

    @Override
    public int getPriority() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush7_priority();
    }

    @Override
    public String getTag() {
        return "Phone_Boost_NoEnoughRAM";
    }

    @Override
    public int getId() {
        return 7;
    }
}
