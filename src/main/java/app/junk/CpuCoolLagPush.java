/*
 * Push 9 offers CPU cooling when the reading from CpuTemperatureReader is above its own push9
 * temperature threshold. It uses the same rule as push 8 but has a separate config, texts, tag and
 * id, so the two can fire and be counted independently.
 */
package app.junk;

import com.easy.antivirus.clean.security.R;
import com.easy.common.config.ConfigUpdater;

/**
 * 推送触发类型9：
 * CPU温度升高
 */
public class CpuCoolLagPush extends CpuCoolPush {

    @Override
    public boolean isConditionMet() {
        // The comparison is strictly greater: a reading equal to push9_cpu_temperate does not
        // trigger.
        return CpuTemperatureReader.getTemperature() > ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush9_cpu_temperate();
    }

    @Override
    public long getIntervalMillis() {
        // Element 0 of push9_day_times gives the spacing in days, converted to milliseconds.
        // Element 1 feeds getRepeatLimit.
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush9_day_times()[0] * 24L * 3600L * 1000L;
    }

    @Override
    public String getTitle() {
        return App.getApplication().getString(R.string.f0);
    }

    @Override
    public String getSummary() {
        return App.getApplication().getString(R.string.f1);
    }

    @Override
    public boolean isEnabled() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().isPush9_open();
    }

    @Override
    public int getRepeatLimit() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush9_day_times()[1];
    }

    @Override
    public int getPriority() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush9_priority();
    }

    @Override
    public String getTag() {
        return "CPU_Cool_Lag";
    }

    @Override
    public int getId() {
        return 9;
    }
}
