/*
 * Base for phone boost pushes. It fixes the summary, button text, icon, PHONE_BOOST type and a
 * launch intent into PhoneOptimizeActivity with source set to Push. Subclasses add the condition
 * and schedule.
 */
package app.junk;

import android.content.Intent;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.phoneBoost.PhoneOptimizeActivity;

public abstract class PhoneBoostPush extends PushNotification {
    @Override
    public String getSummary() {
        return App.getApplication().getString(R.string.n6);
    }

    @Override
    public Intent getLaunchIntent() {
        return new Intent(App.getApplication(), PhoneOptimizeActivity.class).putExtra("source", "Push");
    }

    @Override
    public String getButtonText() {
        return App.getApplication().getString(R.string.nz);
    }

    @Override
    public PushType getType() {
        return PushType.PHONE_BOOST;
    }

    @Override
    public int getIconRes() {
        return R.drawable.np;
    }
}
