/*
 * Text view that animates a float from its last shown value to a target. It shows the result as
 * value plus unit over a maximum plus total unit, each number formatted by FileSizeUtils.
 * animateTo starts an animation only when none is running; otherwise it just stores the new target
 * and maximum. When an animation ends, animateBackToTarget chases the stored target until the gap
 * is under 1, so calls made mid-animation are caught up afterwards. Detaching cancels both
 * animators.
 */
package com.easy.clean.security.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.junk.AnimDurationUtils;
import android.animation.AnimatorListenerAdapter;
import app.junk.FileSizeUtils;

import com.easy.clean.security.util.AppUtils;

public class ProportionTextView extends AppCompatTextView {
    private final String className = getClass().getSimpleName();

    /**
     * Both suffixes are read on every frame, so a setUnits call takes effect at the next update.
     */
    private String unit;
    private String totalUnit;
    private float currentValue;
    private float targetValue;
    /**
     * Read on every frame, so a new maximum from animateTo shows even while an older animation is
     * running.
     */
    private float maxValue;

    private ValueAnimator animator;
    private ValueAnimator settleAnimator;

    public ProportionTextView(Context context) {
        super(context);
        init(context);
    }

    public ProportionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
    }


    public void setUnits(String unit, String totalUnit) {
        this.unit = unit;
        this.totalUnit = totalUnit;
    }

    public void animateTo(float value, float max, long duration) {
        // For example, while animating from 0 to 10, a call with 30 only stores 30. When the run
        // ends at 10, the catch-up step animates 10 to 30.
        if (!isAnimating()) {
            float origin = currentValue;
            // A duration of -1 derives one from the distance to travel. When
            // AppUtils.isLowPerformance() is true, the duration becomes 0.
            if (duration == -1) {
                duration = AnimDurationUtils.calculateDuration(origin, value);
            }
            duration = AppUtils.isLowPerformance() ? 0 : duration;
            animator = ValueAnimator.ofFloat(origin, value).setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    String v = FileSizeUtils.formatFloat(animatedValue) + unit;
                    String m = FileSizeUtils.formatFloat(maxValue) + totalUnit;
                    setText(String.format("%s/%s", v, m));
                    currentValue = animatedValue;
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Passes the value this run was started with, not currentValue.
                    animateBackToTarget(value);
                }
            });
            animator.start();
        }
        targetValue = value;
        maxValue = max;
    }

    // Keeps animating until the shown value matches the latest target
    private void animateBackToTarget(float origin) {
        float target = targetValue;
        // Gaps under 1 are left as shown. For example, a shown 10 with a target of 10.6 stays at
        // 10.
        if (Math.abs(target - origin) < 1) {
            return;
        }
        long duration = AnimDurationUtils.calculateDuration(target, origin);
        // Reads maxValue and the units on each frame, as the first animator does, and its end
        // callback checks again with the value it reached.
        settleAnimator = ValueAnimator.ofFloat(origin, target).setDuration(duration);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                String v = FileSizeUtils.formatFloat(animatedValue) + unit;
                String m = FileSizeUtils.formatFloat(maxValue) + totalUnit;
                setText(String.format("%s/%s", v, m));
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

    private boolean isAnimating() {
        if (animator != null && (animator.isRunning() || animator.isStarted())) {
            return true;
        }
        if (settleAnimator != null && (settleAnimator.isRunning() || settleAnimator.isStarted())) {
            return true;
        }
        return false;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops both animators so neither keeps updating the text after the view leaves the
        // window.
        if (animator != null && (animator.isRunning() || animator.isStarted())) {
            animator.cancel();
        }
        if (settleAnimator != null && (settleAnimator.isRunning() || settleAnimator.isStarted())) {
            settleAnimator.cancel();
        }
    }
}
