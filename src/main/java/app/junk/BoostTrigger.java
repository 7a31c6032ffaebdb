package app.junk;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.junk.EasySecurityService;
import com.easy.clean.security.util.SystemInfo;
import com.easy.common.config.ConfigUpdater;

/**
 * Push 6 ("one-tap boost 2"): background apps hold a lot of RAM. It fires when the memory junk
 * of the last scan reaches push6_consume_ram MB and the share of RAM in use reaches
 * push6_ram_percent. It opens PhoneOptimizeActivity like the other phone-boost pushes.
 */
public class BoostTrigger extends PhoneBoostPush {
    /**
     * Set by isConditionMet and read by getTitle.
     */
    private long memoryJunkSize;

    @Override
    public boolean isConditionMet() {
        // The memory junk is the part of the junk total that getJunkSize(false) leaves out.
        this.memoryJunkSize = EasySecurityService.getJunkSize(true) - EasySecurityService.getJunkSize(false);
        long totalMemory = SystemInfo.getTotalMemory();
        long freeMemory = SystemInfo.getAvailMemory(App.getApplication());
        float ramPercentUsed = (totalMemory - freeMemory) * 100f / totalMemory;
        return memoryJunkSize >= ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush6_consume_ram() * 1024L * 1024L
                && ramPercentUsed >= ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush6_ram_percent();
    }

    @Override
    public long getIntervalMillis() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush6_day_times()[0] * 24L * 3600L * 1000L;
    }

    @Override
    public String getTitle() {
        return App.getApplication().getString(R.string.push_boost_title, FileSizeUtils.formatSize(memoryJunkSize));
    }

    @Override
    public boolean isEnabled() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().isPush6_open();
    }

    @Override
    public int getRepeatLimit() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush6_day_times()[1];
    }

    @Override
    public int getPriority() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush6_priority();
    }

    @Override
    public String getTag() {
        return "Phone_Boost_RAM_Apps";
    }

    @Override
    public int getId() {
        return 6;
    }
}
