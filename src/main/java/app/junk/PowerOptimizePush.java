/*
 * Base for battery-saving pushes such as BatteryLowPush. It fixes the icon, BATTERY_SAVER type and
 * a launch intent into PowerOptimizeActivity with source set to Push. The summary and the button
 * both use the same string resource.
 */
package app.junk;

import android.content.Intent;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.powerOptimize.activities.PowerOptimizeActivity;

public abstract class PowerOptimizePush extends PushNotification {
    @Override
    public String getSummary() {
        return App.getApplication().getString(R.string.p4);
    }

    @Override
    public Intent getLaunchIntent() {
        return new Intent(App.getApplication(), PowerOptimizeActivity.class).putExtra("source", "Push");
    }

    @Override
    public String getButtonText() {
        return App.getApplication().getString(R.string.p4);
    }

    @Override
    public PushType getType() {
        return PushType.BATTERY_SAVER;
    }

    @Override
    public int getIconRes() {
        return com.easy.antivirus.clean.security.R.drawable.nm;
    }

}
