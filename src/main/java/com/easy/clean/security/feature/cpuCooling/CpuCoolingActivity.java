/*
 * Screen that plays the CPU cooling animation and then hands off to the shared result screen.
 * onCreate reads the temperature, picks the result type from whether that reading is positive, and
 * starts the view's animations on the main handler. It also kills the background processes from
 * the CPU usage list on a worker. Two seconds later it opens CleanerResultActivity with the result
 * data and finishes. onDestroy clears the handler so the delayed hand-off cannot fire after the
 * screen is gone.
 */
package com.easy.clean.security.feature.cpuCooling;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.junk.BaseActivity;
import app.junk.CardCallback;
import app.junk.CardManager;
import app.junk.AppProcessUtils;
import app.junk.CpuTemperatureReader;
import app.junk.CpuUsageUtils;
import app.junk.Logger;
import app.junk.PrefUtils;
import app.junk.ProcessInfo;
import app.junk.RxManager;
import app.junk.ShowHlgManager;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.cpuCooling.view.CPUCleanView;
import com.easy.clean.security.feature.result.CleanerResultActivity;
import com.easy.clean.security.util.AppUtils;

import java.util.List;

public class CpuCoolingActivity extends BaseActivity {

    private Toolbar toolbar;
    private CPUCleanView cpuCleanView;
    private String source;
    private boolean cooled;
    int currentTemp = 0;
    private int resultType = -1;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.am);
        initToolbar();
        initViews();
        startCooling();
        handleIntent(getIntent());
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.j2);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(R.string.j4);
        toolbar.setLogo(R.drawable.jj);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        cpuCleanView = (CPUCleanView) findViewById(R.id.fq);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void startCooling() {
        currentTemp = CpuTemperatureReader.getTemperature();
        int savedTemp = getIntent().getIntExtra("cpu_temp", 0);
        // The higher of the live reading and the "cpu_temp" extra is kept. For example, a sensor
        // reading of 0 with an extra of 42 gives 42, so a caller's earlier reading covers a sensor
        // that returns nothing.
        currentTemp = currentTemp > savedTemp ? currentTemp : savedTemp;
        Logger.logDebug("SYJ_CPU mCpuTemp = " + currentTemp);
        // Preloads the "result_native" card now so it can be ready when the result screen opens
        // two seconds later.
        CardManager.getInstance().loadAd("result_native", new CardCallback(-1, -1));
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A non-positive temperature counts as unreadable. That case skips the drop
                // animation and sends result type 6 instead of 4.
                if (!CpuTempChecker.canReadTemperature(currentTemp)) {
                    cooled = false;
                    resultType = 6;
                } else {
                    cooled = true;
                    resultType = 4;
                }
                cpuCleanView.setResultVisible(cooled);
                cpuCleanView.setHintTextStringByCpuTemp(currentTemp);
                if (cooled) {
                    cpuCleanView.startTempDropAnimation();
                }
                cpuCleanView.startCoolAnimation();
                // The hand-off waits 2000 ms so the cool animation can play. The isFinishing check
                // skips it if the user already left through back or up.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        startResultActivity(true);
                    }
                }, 2000);
            }
        });
        // Process killing runs through RxManager rather than on the main thread, which keeps the
        // animation from stalling. It works independently of the two-second hand-off.
        RxManager.execute(new Runnable() {
            @Override
            public void run() {
                List<ProcessInfo> list = CpuUsageUtils.getCpuUsageList(CpuCoolingActivity.this);
                for (ProcessInfo processInfo : list) {
                    AppProcessUtils.killBackgroundApp(processInfo.getProcessName());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not simply pop this screen: it runs the CPU cooler check, opens the main tab
        // screen and then finishes.
        ShowHlgManager.getInstance().checkCpuCoolerHlg();
        AppUtils.startMainTabActivity(CpuCoolingActivity.this);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        switch (i) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            AppUtils.trackEvent("Enter_CPUCooling");
            boolean fromNotification = intent.getBooleanExtra("Notification", false);
            source = intent.getStringExtra("source");
            if (fromNotification) {
                intent.getStringExtra("clickAction");
            }

        }
    }

    /**
     * The only call passes true, so the drop temperature and the current temperature are always
     * attached. Both go as strings; the drop defaults to 35 when the preference is unset.
     */
    private void startResultActivity(boolean battery_drop) {
        Intent intent = new Intent(getApplicationContext(), CleanerResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("resultType", resultType);
        if (battery_drop) {
            int temp = PrefUtils.getIntWithDefault("cpu_cool_drop_temp", 35);
            intent.putExtra("resultSize", String.valueOf(temp));
            intent.putExtra("resultCurrentTemp", String.valueOf(currentTemp));
        }
        intent.putExtra("source", source);
        startActivity(intent);
        if (!AppUtils.isLowPerformance()) {
            // overridePendingTransition must follow startActivity to affect that transition; it is
            // skipped on devices flagged as low performance.
            overridePendingTransition(0, 0);
        }
        finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending runnable, including the two-second hand-off, so
            // no result screen is launched after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
