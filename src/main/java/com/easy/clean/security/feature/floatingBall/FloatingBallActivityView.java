/*
 * Inflates the panel layout into itself, wires four setting switches by number and shows the
 * current memory use. A tap on the boost circle runs a kill pass over background apps on
 * RxManager's executor. The pass then posts back to the view to redraw the percent and play the
 * tick animation, and the boosting flag drops taps while a pass runs. Taps on the root and the
 * back or menu key leave closing to FloatingBallManager.
 */
package com.easy.clean.security.feature.floatingBall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.junk.App;
import app.junk.AppProcessUtils;
import app.junk.BoostInfoProvider;
import app.junk.FloatingBallManager;
import app.junk.Logger;
import app.junk.MemoryUtils;
import app.junk.RxManager;
import app.junk.SystemWhitelist;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.view.CircleProgressViesForFloating;
import com.easy.clean.security.view.FloatingTickView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 悬浮球点击后弹出的面板: the RAM use on a circle that boosts when tapped, and the quick switches
 * (Wi-Fi, Bluetooth, torch, function keys). A tap outside the panel or the back key closes it.
 */
public class FloatingBallActivityView extends FrameLayout {

    private CircleProgressViesForFloating progressView;
    private TextView percentText;
    private FloatingTickView tickView;
    /**
     * Set on the main thread when a boost starts and cleared in onBoosted, so taps before the
     * result arrives do nothing.
     */
    private boolean boosting = false;

    public FloatingBallActivityView(Context context) {
        this(context, null);
    }

    public FloatingBallActivityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingBallActivityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // With attachToRoot true, inflate returns this FrameLayout itself, and the layout's views
        // become its children.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.floating_ball_activity_view, this, true);
        progressView = (CircleProgressViesForFloating) contentView.findViewById(R.id.floating_panel_progress);
        percentText = (TextView) contentView.findViewById(R.id.floating_panel_percent);
        tickView = (FloatingTickView) contentView.findViewById(R.id.floating_panel_tick);

        ((FloatingBallSettingView) contentView.findViewById(R.id.floating_switch_wifi)).setInfo(1);
        ((FloatingBallSettingView) contentView.findViewById(R.id.floating_switch_bluetooth)).setInfo(2);
        ((FloatingBallSettingView) contentView.findViewById(R.id.floating_switch_torch)).setInfo(3);
        ((FloatingBallSettingView) contentView.findViewById(R.id.floating_switch_keys)).setInfo(4);

        // The current usage is drawn at once, without waiting for a boost.
        showMemoryPercent(BoostInfoProvider.getMemoryInfo().getUsagePercent());

        // Closing goes through FloatingBallManager instead of removing the view here.
        contentView.findViewById(R.id.floating_panel_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatingBallManager.getInstance().dismissActivityView();
            }
        });
        contentView.findViewById(R.id.floating_panel_boost).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boost();
            }
        });
        // Taking focus in touch mode lets the view receive key events, which dispatchKeyEvent
        // needs to see back and menu.
        setFocusableInTouchMode(true);
    }

    private void showMemoryPercent(int percent) {
        // The same percent drives the circle and the label: 63 shows as "63%".
        progressView.setProgress(percent, 800, true);
        percentText.setText(percent + "%");
    }

    /**
     * Kills the launchable background apps that neither the user's whitelist nor the system
     * whitelist protects, then shows the new RAM use with the tick.
     */
    private void boost() {
        if (boosting) {
            return;
        }
        boosting = true;
        // Free memory before the kills, used later to work out how much was freed.
        final long memoryBefore = MemoryUtils.getAvailableMemory(App.getApplication());
        RxManager.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on RxManager's executor, off the main thread.
                List<String> list = AppProcessUtils.getLaunchableProcessPackages(App.getApplication());
                // With no saved selection the default is an empty set, so only the system
                // whitelist protects packages.
                Set<String> whiteSet = App.getApplication().getSharedPreferences("white_list", Context.MODE_PRIVATE).getStringSet("selected_app_name_set", new HashSet<String>());
                Set<String> systemSet = SystemWhitelist.getWhitelist();
                for (String pkg : list) {
                    // A package is skipped if either set contains it.
                    if (!whiteSet.contains(pkg) && !systemSet.contains(pkg)) {
                        Logger.logInfo("Kill: " + pkg);
                        AppProcessUtils.killBackgroundApp(pkg);
                    }
                }
                // View.post queues the result back on the UI thread, where the views may be
                // touched.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Freed bytes are available memory after minus before, which can be zero
                        // or negative if other apps used memory meanwhile.
                        onBoosted(MemoryUtils.getAvailableMemory(App.getApplication()) - memoryBefore);
                    }
                });
            }
        });
    }

    private void onBoosted(long freedMemory) {
        Logger.logDebug("FloatingBallActivityView", "boosted, freed " + freedMemory);
        showMemoryPercent(BoostInfoProvider.getMemoryInfo().getUsagePercent());
        tickView.setVisibility(VISIBLE);
        tickView.createAnimator().start();
        // The flag is cleared only after the UI update, so a new boost cannot start before the
        // previous result is shown.
        boosting = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The panel closes on key release for both back and menu, and the event is consumed. Down
        // events still go to super.
        if (event.getAction() == KeyEvent.ACTION_UP
                && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
            FloatingBallManager.getInstance().dismissActivityView();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
