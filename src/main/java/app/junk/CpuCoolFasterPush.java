/*
 * Push 8 offers CPU cooling when the reading from CpuTemperatureReader is above the configured
 * push8 temperature. It replaces the summary inherited from CpuCoolPush with its own title and
 * summary strings. Spacing, repeat limit, priority and the on switch come from the push8 config.
 */
package app.junk;

import com.easy.antivirus.clean.security.R;
import com.easy.common.config.ConfigUpdater;

/**
 * 推送触发类型8：
 * CPU温度升高
 */
public class CpuCoolFasterPush extends CpuCoolPush {

    @Override
    public boolean isConditionMet() {
        // The comparison is strictly greater, so a reading equal to the threshold does not
        // trigger. The temperature is read fresh on each call and not stored.
        return CpuTemperatureReader.getTemperature() > ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush8_cpu_temperate();
    }

    @Override
    public long getIntervalMillis() {
        // Element 0 of push8_day_times is the spacing in days, converted to milliseconds. Element
        // 1 is the repeat limit.
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush8_day_times()[0] * 24L * 3600L * 1000L;
    }

    @Override
    public String getTitle() {
        return App.getApplication().getString(R.string.ey);
    }

    @Override
    public String getSummary() {
        return App.getApplication().getString(R.string.ez);
    }

    @Override
    public boolean isEnabled() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().isPush8_open();
    }

    @Override
    public int getRepeatLimit() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush8_day_times()[1];
    }

    @Override
    public int getPriority() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush8_priority();
    }

    @Override
    public String getTag() {
        return "CPU_Cool_Faster";
    }

    @Override
    public int getId() {
        return 8;
    }
}
