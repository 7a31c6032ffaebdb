/*
 * Sets up the toolbar and entry analytics, then shows one fragment at a time in a single
 * container: the check fragment first, whose callback stores the optimize time and gained time and
 * swaps in the finish fragment, whose callback opens the result page and closes this screen. The
 * only state shared across these steps is the launch source, read in onCreate and passed on to the
 * result page.
 */
package com.easy.clean.security.feature.powerOptimize.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.junk.BaseActivity;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.MainApp;
import com.easy.clean.security.feature.powerOptimize.data.BatteryInfo;
import com.easy.clean.security.feature.powerOptimize.fragment.ConsumingFinishFragment;
import com.easy.clean.security.feature.powerOptimize.fragment.PowerCheckFragment;
import com.easy.clean.security.feature.powerOptimize.manager.OptimizeSettings;
import com.easy.clean.security.feature.result.CleanerResultActivity;
import com.easy.clean.security.util.AppUtils;

/**
 * Battery saver host. PowerCheckFragment scans the power-consuming apps (PowerScanningFragment) and
 * stops them (PowerConsumingFragment), then reports the battery time gained from MainApp's
 * BatteryInfo; ConsumingFinishFragment shows that time and the result page (resultType 10) follows,
 * with the gained minutes as resultSize.
 */
public class PowerOptimizeActivity extends BaseActivity {

    /**
     * The "source" extra of the launching intent, kept so openResult can forward it; null when the
     * intent carries none.
     */
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_optimize);
        Toolbar toolbar = findViewById(R.id.j2);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(R.string.power_optimize_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        source = getIntent().getStringExtra("source");
        AppUtils.trackEvent("Enter_PowerOptimization");
        // The extra defaults to false, so a launch without it logs only the entry event.
        if (getIntent().getBooleanExtra("from_shortcut", false)) {
            AppUtils.trackEvent("Click_PowerOptimization_Shortcut");
        }
        showCheck();
    }

    private void showFragment(Fragment fragment) {
        // Once the activity is finishing, for example after openResult, later fragment switches
        // are dropped.
        if (isFinishing()) {
            return;
        }
        // replace drops the previous step's fragment; commitAllowingStateLoss lets a callback that
        // arrives after the state was saved still switch fragments instead of throwing.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.power_optimize_container, fragment)
                .commitAllowingStateLoss();
    }

    private void showCheck() {
        // Battery info is read once, when the check starts, and handed to the fragment.
        BatteryInfo batteryInfo = MainApp.getBatteryInfo();
        showFragment(PowerCheckFragment.newInstance(new PowerCheckFragment.ResultCallback() {
            @Override
            public void onResult(int hours, int mins) {
                // The run is recorded and the gained time stored before the finish fragment
                // appears, so the stored values are already in place when the result page opens.
                OptimizeSettings.recordOptimizeTime();
                OptimizeSettings.setImproveTime(hours, mins);
                showFinish(hours, mins);
            }
        }, batteryInfo));
    }

    private void showFinish(final int hours, final int mins) {
        showFragment(ConsumingFinishFragment.newInstance(false, hours, mins, new ConsumingFinishFragment.FinishListener() {
            @Override
            public void onFinished() {
                // Hours and minutes are folded into minutes, e.g. 1 h 25 min gives 85.
                openResult(hours * 60 + mins);
            }
        }));
    }

    private void openResult(int extraMinutes) {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(getApplicationContext(), CleanerResultActivity.class);
        // CLEAR_TOP clears any activities above an existing result page in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("resultType", 10);
        // The size is sent as a string, "85" in the example above.
        intent.putExtra("resultSize", String.valueOf(extraMinutes));
        intent.putExtra("source", source);
        startActivity(intent);
        // The transition is suppressed only on devices that are not low-performance; those keep
        // the default one.
        if (!AppUtils.isLowPerformance()) {
            overridePendingTransition(0, 0);
        }
        // Finishing here means Back on the result page does not return to this flow.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always leads to the main tab screen, not to whatever screen opened this one.
        AppUtils.startMainTabActivity(this);
        finish();
    }
}
