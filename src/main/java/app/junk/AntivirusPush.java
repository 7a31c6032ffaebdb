/*
 * Shared base for security-scan pushes. Subclasses supply the trigger condition, title and
 * schedule. This class fixes the summary, button text, icon and ANTIVIRUS type, plus a launch
 * intent that opens SecurityDetectActivity with source set to Push.
 */
package app.junk;

import android.content.Intent;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.antivirus.SecurityDetectActivity;
import com.easy.common.config.ConfigUpdater;

public abstract class AntivirusPush extends PushNotification {
    @Override
    public String getSummary() {
        return App.getApplication().getString(R.string.p6);
    }

    @Override
    public Intent getLaunchIntent() {
        return new Intent(App.getApplication(), SecurityDetectActivity.class).putExtra("source", "Push");
    }

    @Override
    public String getButtonText() {
        return App.getApplication().getString(R.string.jo);
    }

    @Override
    public PushType getType() {
        return PushType.ANTIVIRUS;
    }

    @Override
    public int getCheckInterval() {
        // Returns the same configured check interval the base class reads. isCheckIntervalPassed
        // in subclasses such as DailyScanPush therefore gates on this value.
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getCheckTimeInterval();
    }

    @Override
    public int getIconRes() {
        return R.drawable.ns;
    }
}
