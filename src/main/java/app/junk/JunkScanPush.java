/*
 * Base for storage-cleaning pushes. It sets the summary, button text, icon, JUNK_CLEAN type and a
 * launch intent into JunkScanActivity with source set to Push. Its check interval comes from the
 * scan interval config rather than the general one, and that value governs isCheckIntervalPassed
 * for JunkCleanPush.
 */
package app.junk;

import android.content.Intent;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.storage.JunkScanActivity;
import com.easy.common.config.ConfigUpdater;

public abstract class JunkScanPush extends PushNotification {

    long lastCheckTime = 0;

    @Override
    public String getSummary() {
        return App.getApplication().getString(R.string.n7);
    }

    @Override
    public Intent getLaunchIntent() {
        return new Intent(App.getApplication(), JunkScanActivity.class).putExtra("source", "Push");
    }

    @Override
    public String getButtonText() {
        return App.getApplication().getString(R.string.ov);
    }

    @Override
    public PushType getType() {
        return PushType.JUNK_CLEAN;
    }

    @Override
    public int getCheckInterval() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getScanTimeInterval();
    }

    @Override
    public int getIconRes() {
        return R.drawable.no;
    }
}
