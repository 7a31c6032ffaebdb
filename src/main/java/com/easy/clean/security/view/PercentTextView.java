/*
 * Text view that counts an integer up or down to a target, drawn in a custom typeface.
 * animateToValue cancels a running main animation and animates from the last shown value. When
 * that animation ends, animateBackToTarget chases whatever targetValue holds until the gap is
 * under 1. animateValue runs a separate animator from the last shown value, with an optional
 * percent sign. Each update writes the text and stores the number in currentValue, where the next
 * animation starts. Detaching cancels every running animator.
 */
package com.easy.clean.security.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.junk.AnimDurationUtils;
import android.animation.AnimatorListenerAdapter;

import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.util.FontUtil;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class PercentTextView extends AppCompatTextView {
    private final String className = getClass().getSimpleName();

    private ValueAnimator mainAnimator;
    private ValueAnimator settleAnimator;
    private ValueAnimator targetAnimator;
    private ValueAnimator extraAnimator;
    private int targetValue;
    /**
     * Last number written to the text. Every animator updates it on each frame, and it starts at
     * 0.
     */
    private int currentValue;
    /**
     * Set to true when animateValue starts. isAnimating falls back to this flag when no animator
     * is running.
     */
    private AtomicBoolean animating = new AtomicBoolean(false);

    public PercentTextView(Context context) {
        super(context);
        initTypeface(context);
    }

    public PercentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(context);
    }

    private void initTypeface(Context context) {
        // Skips loading the font in the layout editor preview.
        if (isInEditMode()) {
            return;
        }
        setTypeface(FontUtil.getTypeface());
    }

    public void setTextOnly(String s) {

    }


    public void animateToValue(int value, long durationTime, boolean hasPercent) {
        Random r = new Random();
        // A zero target is replaced by a random value from 50 to 59.
        if (value == 0) {
            value = 50 + r.nextInt(10);
        }
        // Cancelling fires the old animation's end callback while targetValue still holds the old
        // target. Its catch-up step therefore finds no gap and returns.
        if (mainAnimator != null) {
            if (isAnimating() == true) {
                mainAnimator.cancel();
            }
        }

        int origin = currentValue;
        // A duration of -1 asks AnimDurationUtils for one based on the distance to travel. When
        // AppUtils.isLowPerformance() is true, the duration becomes 0.
        if (durationTime == -1) {
            durationTime = AnimDurationUtils.calculateDuration(origin, value);
        }
        durationTime = AppUtils.isLowPerformance() ? 0 : durationTime;
        mainAnimator = ValueAnimator.ofInt(origin, value).setDuration(durationTime);
        mainAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                if (hasPercent) {
                    setText(animatedValue + "%");
                } else {
                    setText("" + animatedValue);
                }
                currentValue = animatedValue;
            }
        });
        // The end listener captures this target. If targetValue has moved by then,
        // animateBackToTarget closes the gap.
        final int finalTarget = value;
        mainAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animateBackToTarget(finalTarget);
            }
        });
        mainAnimator.start();
        targetValue = value;
    }

    // Keeps animating until the shown value matches the latest target
    private void animateBackToTarget(int origin) {
        // Reads the newest target at call time. For example, origin 40 and targetValue 55 animate
        // 40 to 55; the end callback then calls again with 55 and stops because the gap is 0.
        int target = targetValue;
        if (Math.abs(target - origin) < 1) return;

        long duration = AnimDurationUtils.calculateDuration(target, origin);
        settleAnimator = ValueAnimator.ofInt(origin, target).setDuration(duration);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                setText("" + animatedValue);
                currentValue = animatedValue;
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animateBackToTarget(target);
            }
        });
        settleAnimator.start();
    }


    public void animateToZero(long duration, boolean hasSuffix) {
        // Same as animateValue with 0 as the target.
        animateValue(0, duration, hasSuffix);

    }

    public void animateValue(int newValue, long duration, boolean hasSuffix) {
        // Starts from currentValue, the last number shown. hasSuffix appends a percent sign to
        // each frame's text.
        targetAnimator = new ValueAnimator();
        targetAnimator.setIntValues(currentValue, newValue);
        targetAnimator.setDuration(duration);
        targetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                setText(animatedValue + (hasSuffix ? "%" : ""));
                currentValue = animatedValue;
            }
        });
        targetAnimator.start();
        animating.set(true);
    }


    /**
     * True if any of the four animators is started or running; otherwise returns the flag set by
     * animateValue.
     */
    private boolean isAnimating() {
        if (mainAnimator != null && (mainAnimator.isRunning() || mainAnimator.isStarted())) {
            return true;
        }
        if (settleAnimator != null && (settleAnimator.isRunning() || settleAnimator.isStarted())) {
            return true;
        }
        if (targetAnimator != null && (targetAnimator.isRunning() || targetAnimator.isStarted())) {
            return true;
        }
        if (extraAnimator != null && (extraAnimator.isRunning() || extraAnimator.isStarted())) {
            return true;
        }
        return animating.get();
    }

    private void cancelAnimations() {
        if (mainAnimator != null && (mainAnimator.isRunning() || mainAnimator.isStarted())) {
            mainAnimator.cancel();
        }
        if (settleAnimator != null && (settleAnimator.isRunning() || settleAnimator.isStarted())) {
            settleAnimator.cancel();
        }
        if (targetAnimator != null && (targetAnimator.isRunning() || targetAnimator.isStarted())) {
            targetAnimator.cancel();
        }
        if (extraAnimator != null && (extraAnimator.isRunning() || extraAnimator.isStarted())) {
            extraAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops every running animator so none keeps writing text to a view that has left the
        // window.
        cancelAnimations();
    }
}
