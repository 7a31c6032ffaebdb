/*
 * Push 13 suggests a power boost when the battery is low while many non-whitelisted apps run in
 * the background. isConditionMet samples both values into fields, and getTitle and getSummary read
 * those fields, so the texts show the latest check and only make sense after it. Both thresholds
 * and the scheduling values come from the push13 config. Launch target, icon and button come from
 * PowerBoostPush.
 */
package app.junk;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.junk.EasySecurityService;
import com.easy.common.config.ConfigUpdater;

/**
 * 推送触发类型13：
 * 后台启动程序的数目+当前电量
 */
public class BackgroundAppsBatteryPush extends PowerBoostPush {
    /**
     * Holds a percent from 0 to 100 taken at the last check, or 50 when battery data could not be
     * read.
     */
    private float batteryPercent;
    private int backgroundAppCount;

    @Override
    public boolean isConditionMet() {
        backgroundAppCount = EasySecurityService.countUnwhitelistedApps();
        batteryPercent = getBatteryLevel();

        // Both conditions must hold. With thresholds of 20% and 5 apps, 15% with 6 apps triggers,
        // but 15% with 3 apps does not.
        return (batteryPercent <= ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush13_battery_percent())
                && backgroundAppCount >= ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush13_background_apps();
    }

    @Override
    public long getIntervalMillis() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush13_day_times()[0] * 24L * 3600L * 1000L;
    }

    @Override
    public String getTitle() {
        return App.getApplication().getString(R.string.bm, backgroundAppCount);
    }

    @Override
    public String getSummary() {
        // The float is concatenated directly, so a level of 42 renders as "42.0%".
        return App.getApplication().getString(R.string.bn, batteryPercent+"%");
    }

    @Override
    public boolean isEnabled() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().isPush13_open();
    }

    @Override
    public int getRepeatLimit() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush13_day_times()[1];
    }

    @Override
    public int getPriority() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush13_priority();
    }

    @Override
    public String getTag() {
        return "Background_Apps_Battery";
    }

    @Override
    public int getId() {
        return 13;
    }

    // 从广播中获取电池信息
    private float getBatteryLevel() {
        // Registering a null receiver for the sticky battery broadcast returns the last such
        // intent without subscribing to further updates.
        Intent batteryIntent = App.getApplication().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = -1;
        int scale = -1;

        if (batteryIntent != null) {
            level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }

        // If there is no intent or either extra is missing, the method falls back to 50%. An
        // unreadable battery can therefore trigger this push only when the configured threshold is
        // 50 or more.
        if (level == -1 || scale == -1) {
            return 50.0f; // 无法获取电池信息时返回默认值
        }

        // Scales the raw level to a percent. For example, level 30 on a scale of 200 gives 15.0.
        return ((float) level / (float) scale) * 100.0f;
    }
}
