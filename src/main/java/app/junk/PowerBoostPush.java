/*
 * Base for power boost pushes such as BackgroundAppsBatteryPush. It fixes the summary, button
 * text, icon, POWER_BOOST type and a launch intent into DeepBoostActivity with source set to Push.
 */
package app.junk;

import android.content.Intent;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.powerBoost.DeepBoostActivity;

public abstract class PowerBoostPush extends PushNotification {
    @Override
    public String getSummary() {
        return App.getApplication().getString(R.string.n6);
    }

    @Override
    public Intent getLaunchIntent() {
        return new Intent(App.getApplication(), DeepBoostActivity.class).putExtra("source", "Push");
    }

    @Override
    public String getButtonText() {
        return App.getApplication().getString(R.string.ov);
    }

    @Override
    public PushType getType() {
        return PushType.POWER_BOOST;
    }

    @Override
    public int getIconRes() {
        return R.drawable.nr;
    }
}
