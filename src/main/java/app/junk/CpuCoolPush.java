/*
 * Base for CPU cooling pushes. It fixes the button text, icon, CPU_COOL type and a launch intent
 * into CpuCoolingActivity with source set to Push. CpuCoolFasterPush and CpuCoolLagPush both
 * override the summary given here.
 */
package app.junk;

import android.content.Intent;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.cpuCooling.CpuCoolingActivity;

public abstract class CpuCoolPush extends PushNotification {
    @Override
    public String getSummary() {
        return App.getApplication().getString(R.string.q5);
    }

    @Override
    public Intent getLaunchIntent() {
        return new Intent(App.getApplication(), CpuCoolingActivity.class).putExtra("source", "Push");
    }

    @Override
    public String getButtonText() {
        return App.getApplication().getString(R.string.es);
    }

    @Override
    public PushType getType() {
        return PushType.CPU_COOL;
    }

    @Override
    public int getIconRes() {
        return R.drawable.nn;
    }
}
