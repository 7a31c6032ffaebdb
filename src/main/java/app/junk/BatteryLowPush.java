/*
 * Push 18 offers battery optimization when the level from MainApp's battery info falls strictly
 * below the configured push18 percent. The level read in isConditionMet is kept in a field for
 * getTitle, so the title shows the value from the last check. Spacing, repeat limit, priority and
 * the on switch come from the push18 config.
 */
package app.junk;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.MainApp;
import com.easy.clean.security.feature.powerOptimize.data.BatteryInfo;
import com.easy.common.config.ConfigUpdater;

/**
 * 推送触发类型18：
 * 当前电量
 */
public class BatteryLowPush extends PowerOptimizePush {
    private int batteryLevel;

    private int batteryThreshold;

    @Override
    public boolean isConditionMet() {
        BatteryInfo batteryInfo = MainApp.getBatteryInfo();
        batteryThreshold = ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush18_battery_percent();
        this.batteryLevel = batteryInfo.getLevel();
        // The comparison is strict: with a threshold of 20, a level of 20 does not trigger, but 19
        // does.
        return batteryLevel < batteryThreshold;
    }

    @Override
    public long getIntervalMillis() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush18_day_times()[0] * 24L * 3600L * 1000L;
    }

    @Override
    public String getTitle() {
        // Before any check, batteryLevel is still 0, so the title would show 0.
        return App.getApplication().getResources().getString(R.string.ch, String.valueOf(batteryLevel));

    }

    @Override
    public String getSummary() {
        return "";
    }


    @Override
    public String getTag() {
        return "Battery_Low";
    }

    @Override
    public int getId() {
        return 18;
    }

    @Override
    public boolean isEnabled() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().isPush18_open();
    }

    @Override
    public int getRepeatLimit() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush18_day_times()[1];
    }

    @Override
    public int getPriority() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush18_priority();
    }
}
