/*
 * Each card is configured through setType, which sets the icon and title and starts reading the
 * value. The reading is applied through post only if the type has not changed in the meantime. A
 * self-reposting flipTask runs while the view is attached and is removed on detach. It swaps value
 * and title every FLIP_INTERVAL ms using two 200 ms half-turns. onClick picks its target activity
 * from the same type.
 */
package com.easy.clean.security.feature.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.junk.BoostInfoProvider;
import app.junk.FileSizeUtils;
import app.junk.RxManager;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.cpuCooling.CpuCoolingActivity;
import com.easy.clean.security.feature.phoneBoost.PhoneOptimizeActivity;
import com.easy.clean.security.feature.powerOptimize.activities.PowerOptimizeActivity;
import com.easy.clean.security.feature.storage.JunkScanActivity;
import com.easy.clean.security.model.CardType;
import com.easy.clean.security.util.EventLogger;
import com.easy.clean.security.util.TemperatureUtil;

/**
 * One of the home screen's four quick tools (junk, phone boost, battery, CPU). It shows the tool's
 * icon and its current reading (junk size, RAM use, battery level, CPU temperature) and turns over
 * to the tool's name every few seconds while on screen; a tap opens the tool.
 */
public class FlippableView extends FrameLayout implements View.OnClickListener {

    /**
     * Milliseconds between flip starts. flip returns right after starting its animation, so each
     * cycle is 4000 ms and the animation takes 400 ms of it.
     */
    private static final long FLIP_INTERVAL = 4000;

    private ImageView iconView;
    private TextView valueText;
    private TextView titleText;
    private CardType type = CardType.JUNK;
    /**
     * Toggled only at the edge-on moment of a flip.
     */
    private boolean showingValue = true;

    /**
     * Reposts itself after each flip, so it keeps running until onDetachedFromWindow removes it.
     */
    private final Runnable flipTask = new Runnable() {
        @Override
        public void run() {
            flip();
            postDelayed(this, FLIP_INTERVAL);
        }
    };

    public FlippableView(Context context) {
        this(context, null);
    }

    public FlippableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlippableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with attachToRoot true, so the children belong to this FrameLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.flippable_view, this, true);
        iconView = (ImageView) findViewById(R.id.flippable_icon);
        valueText = (TextView) findViewById(R.id.flippable_value);
        titleText = (TextView) findViewById(R.id.flippable_title);
        setOnClickListener(this);
    }

    public void setType(CardType type) {
        this.type = type;
        // Any type other than the three named ones uses the junk card, matching the defaults in
        // readValue and onClick.
        switch (type) {
            case PHONE_BOOST:
                iconView.setImageResource(R.drawable.o3);
                titleText.setText(R.string.ot);
                break;
            case BATTERY:
                iconView.setImageResource(R.drawable.nu);
                titleText.setText(R.string.k_);
                break;
            case CPU:
                iconView.setImageResource(R.drawable.ny);
                titleText.setText(R.string.kd);
                break;
            case JUNK:
            default:
                iconView.setImageResource(R.drawable.o1);
                titleText.setText(R.string.ke);
                break;
        }
        refreshValue();
    }

    /**
     * Reads the tool's value off the main thread and shows it when done.
     */
    private void refreshValue() {
        // The type is captured here and compared after the read, so a stale value is dropped.
        // Example: setType(BATTERY) followed by setType(CPU) before the battery read finishes
        // means the battery text is never shown.
        final CardType current = type;
        RxManager.execute(new Runnable() {
            @Override
            public void run() {
                final String value = readValue(current);
                // post runs the update on the UI thread, where the TextView may be touched.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (current == type) {
                            valueText.setText(value);
                        }
                    }
                });
            }
        });
    }

    private String readValue(CardType type) {
        switch (type) {
            case PHONE_BOOST:
                return BoostInfoProvider.getMemoryInfo().getUsagePercent() + "%";
            case BATTERY:
                // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED returns its
                // last intent without registering anything.
                Intent battery = getContext().getApplicationContext()
                        .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // Integer percentage: level 45 with scale 50 gives "90%". A missing intent or
                // extras, or a scale of 0, gives "--" and avoids dividing by zero.
                return level < 0 || scale <= 0 ? "--" : (level * 100 / scale) + "%";
            case CPU:
                return TemperatureUtil.format(BoostInfoProvider.getBatteryLevelInfo().temperature);
            case JUNK:
            default:
                return FileSizeUtils.formatSize(BoostInfoProvider.getJunkSize());
        }
    }

    /**
     * Turns the card edge-on, swaps value and name, and turns it back.
     */
    private void flip() {
        // The first half turns 0 to 90 degrees. The text swap happens at the edge-on end, where
        // neither face is visible, and then the card turns in from -90 to 0.
        ObjectAnimator out = ObjectAnimator.ofFloat(this, "rotationY", 0f, 90f).setDuration(200);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showingValue = !showingValue;
                valueText.setVisibility(showingValue ? VISIBLE : GONE);
                titleText.setVisibility(showingValue ? GONE : VISIBLE);
                ObjectAnimator.ofFloat(FlippableView.this, "rotationY", -90f, 0f).setDuration(200).start();
            }
        });
        out.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first flip comes FLIP_INTERVAL after attaching, and each re-attach restarts the
        // cycle.
        postDelayed(flipTask, FLIP_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super so no flips are scheduled while detached.
        removeCallbacks(flipTask);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        Class<?> target;
        switch (type) {
            case PHONE_BOOST:
                target = PhoneOptimizeActivity.class;
                break;
            case BATTERY:
                target = PowerOptimizeActivity.class;
                break;
            case CPU:
                target = CpuCoolingActivity.class;
                break;
            case JUNK:
            default:
                target = JunkScanActivity.class;
                break;
        }
        // The "source" extra is "Main", and the logged event name follows the type; for example, a
        // CPU card logs Click_Main_CPU.
        getContext().startActivity(new Intent(getContext(), target).putExtra("source", "Main"));
        EventLogger.logEvent("Click_Main_" + type.name());
    }
}
