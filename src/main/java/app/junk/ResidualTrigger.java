package app.junk;

import android.os.Environment;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.junk.EasySecurityService;
import com.easy.clean.security.util.SystemInfo;
import com.easy.common.config.ConfigUpdater;

/**
 * Push 2 ("deep clean"): leftover files, caches and apks fill the storage. It fires when the
 * storage junk of the last scan (memory junk left out) reaches push2_junksize MB and the share of
 * storage in use reaches push2_percent. It opens JunkScanActivity like the other junk pushes.
 */
public class ResidualTrigger extends JunkScanPush {
    /**
     * Set by isConditionMet and read by getTitle.
     */
    private long storageJunkSize;

    @Override
    public boolean isConditionMet() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        long storageTotal = SystemInfo.getTotalStorage(path);
        if (storageTotal <= 0) {
            return false;
        }
        double usedPercent = SystemInfo.getUsedStorage(path) * 100.0d / storageTotal;
        this.storageJunkSize = EasySecurityService.getJunkSize(false);
        return storageJunkSize >= ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush2_junksize() * 1024L * 1024L
                && usedPercent >= ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush2_percent();
    }

    @Override
    public long getIntervalMillis() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush2_day_times()[0] * 24L * 3600L * 1000L;
    }

    @Override
    public String getTitle() {
        return App.getApplication().getString(R.string.push_residual_title, FileSizeUtils.formatSize(storageJunkSize));
    }

    @Override
    public boolean isEnabled() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().isPush2_open();
    }

    @Override
    public int getRepeatLimit() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush2_day_times()[1];
    }

    @Override
    public int getPriority() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush2_priority();
    }

    @Override
    public String getTag() {
        return "Junk_Clean_Deep";
    }

    @Override
    public int getId() {
        return 2;
    }
}
