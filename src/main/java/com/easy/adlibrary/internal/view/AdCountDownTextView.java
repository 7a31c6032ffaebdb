/*
 * A text view that shows a per-second countdown driven by a CountDownTimer. setCountdown must be
 * called before start, since start uses the timer it creates. On finish the text is cleared, the
 * view is made clickable and the optional listener is notified.
 */
package com.easy.adlibrary.internal.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AdCountDownTextView extends androidx.appcompat.widget.AppCompatTextView {

    String countText;
    TickCountDown timer;
    long remainingSeconds = 0;

    public AdCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The argument is used as seconds: it is multiplied by 1000 for the timer and also stored as
     * remainingSeconds. For example, 5 gives a 5000 ms timer ticking every 1000 ms. Any earlier
     * timer is cancelled first.
     */
    public void setCountdown(long updateInMillis) {
        countText = "%s";
        if (timer != null) {
            timer.cancel();
        }

        timer = new TickCountDown(1000 * updateInMillis, 1000);
        remainingSeconds = updateInMillis;
    }

    public void start() {
        timer.start();
    }

    public long getRemainingSeconds() {
        return remainingSeconds;
    }

    public void stop() {
        // CountDownTimer.cancel does not call onFinish, so stopping clears the counter without
        // notifying the listener or making the view clickable.
        remainingSeconds = 0;
        if (timer != null) {
            timer.cancel();
        }
    }

    private class TickCountDown extends CountDownTimer {
        public TickCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The shown number comes from the counter, not from millisUntilFinished; each tick
            // displays the counter and then decrements it, so a start of 5 shows 5, 4, 3 and so
            // on.
            if (remainingSeconds <= 0) {
                setText("");
            } else {
                setText(String.valueOf(remainingSeconds));
                remainingSeconds--;
            }
        }

        @Override
        public void onFinish() {
            remainingSeconds = 0;
            setText("");
            // The view only becomes clickable once the countdown completes normally.
            setClickable(true);
            if (onFinishListener != null) {
                onFinishListener.onFinish();
            }
        }
    }

    private OnFinishListener onFinishListener;

    public interface OnFinishListener {
        void onFinish();
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }
}
