/*
 * Splash screen that animates a progress bar and moves to MainTabActivity once the splash ad is
 * ready or the bar is nearly full. A Handler callback loop drives it: each message carries the
 * progress in arg1, updates the bar, advances progressState and re-posts itself with arg1 + 2
 * while progressRunning is true. State 2 waits for the ad or for 95, state 3 opens the main screen
 * on the next tick, and state 4 does nothing more. An "action_update" intent goes to PushManager
 * and finishes before the loop starts.
 */
package com.easy.clean.security.feature.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import ads.mediation.AppLogger;
import ads.mediation.PushManager;
import ads.mediation.SplashAdManager;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.EventLogger;
import com.easy.clean.security.widget.HorizontalProgressBar;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.ya)
    HorizontalProgressBar horizontalProgressBar;


    /**
     * Total duration in ms is the configured delay in seconds times 1000 when the splash is
     * enabled, otherwise 750. Each tick waits duration/50, so 5 s gives 100 ms ticks and 50 steps
     * of +2 reach 100.
     */
    private final int splashDuration = SplashAdManager.getInstance()
            .isSplashEnabled(true) ? SplashAdManager.getInstance().getSplashDelaySeconds() * 1000 : 750;

    private int progressState = 2;
    Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int p = msg.arg1;
            // Progress is always even, so 95 is first crossed at 96, which sets state 3; the tick
            // at 98 calls goToMain, so values above 100 are never reached in practice.
            if (p <= 100) {
                if (horizontalProgressBar != null) {
                    horizontalProgressBar.setProgress(p);
                }
            }
            if (progressState == 2) {
                AppLogger.logTagged("Splash", "check splash ad");
                // Ad readiness is checked on every tick, so a fast ad skips the rest of the bar.
                if (p >= 95 || SplashAdManager.getInstance().isSplashAdReady()) {
                    progressState = 3;
                }
            } else if (progressState == 3) {
                progressState = 4;
                // goToMain clears progressRunning, so the re-post below is skipped and the loop
                // ends.
                goToMain();
            }

            if (progressRunning) {
                msg = progressHandler.obtainMessage(0, p + 2, 0);
                progressHandler.sendMessageDelayed(msg, splashDuration / 50);
            }
            return true;
        }
    });
    /**
     * Read only inside handler messages, which are first sent from onCreate, so it is set before
     * any tick runs.
     */
    private boolean progressRunning = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.az);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if ("action_update".equals(intent.getAction())) {
            PushManager.getInstance().handlePush(this);
            EventLogger.logEvent("Click_Noti_Push");
            finish();
            return;
        }
        progressRunning = true;
        // The first tick arrives after 50 ms with progress 0.
        progressHandler.sendMessageDelayed(progressHandler.obtainMessage(0, 0, 0), 50);
        if (SplashAdManager.getInstance().isSplashEnabled(false)) {
            SplashAdManager.getInstance().preloadSplashAd();
        }
    }

    protected void goToMain() {
        // stop the progress loop once the splash is done
        progressRunning = false;
        startActivity(new Intent(this, MainTabActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        progressRunning = false;
        // Drops any pending tick, so none runs after destruction, such as when the user leaves
        // before the loop ends.
        progressHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
