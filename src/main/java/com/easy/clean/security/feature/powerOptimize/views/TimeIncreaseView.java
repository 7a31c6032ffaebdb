/*
 * Each setter restarts the count from zero to the new total, so setHours followed by setMin runs
 * two animations in a row, the second replacing the first. Text is written only from the
 * animator's frames.
 */
package com.easy.clean.security.feature.powerOptimize.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows a battery time as "2H 5MIN" (or "45MIN" under an hour), counting up from zero to the value
 * set by setHours and setMin within one second.
 */
public class TimeIncreaseView extends AppCompatTextView {
    /**
     * Last values passed to the setters, combined into one total of minutes.
     */
    private int hours;
    private int minutes;
    private ValueAnimator animator;

    public TimeIncreaseView(Context context) {
        this(context, null);
    }

    public TimeIncreaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHours(int hours) {
        this.hours = hours;
        animateTime();
    }

    public void setMin(int minutes) {
        this.minutes = minutes;
        animateTime();
    }

    private void animateTime() {
        // Cancelling the old animator keeps two animators from writing the text at the same time.
        if (animator != null) {
            animator.cancel();
        }
        // Counts whole minutes, e.g. 2 h 5 min animates 0 to 125, and each frame splits the value
        // back, so 125 shows "2H 5MIN".
        animator = ValueAnimator.ofInt(0, hours * 60 + minutes);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int total = (Integer) animation.getAnimatedValue();
                setText(format(total / 60, total % 60));
            }
        });
        animator.start();
    }

    private static String format(int h, int m) {
        // Minutes are always shown once there is an hour, so 120 becomes "2H 0MIN".
        return h > 0 ? h + "H " + m + "MIN" : m + "MIN";
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops frame updates once the view has left the window.
        if (animator != null) {
            animator.cancel();
        }
    }
}
