/*
 * Moves a displayed percentage toward a target on the main thread and reports each value to an
 * IProcessChange listener. start sets the target, the duration and three slowdown thresholds, and
 * begins ticking only when the given current progress is 0 or less. Each tick computes a step,
 * advances, and reposts itself every 100 ms below the target or every 200 ms otherwise, until
 * progress reaches 100 or stop removes the pending tick. The markers 15, 85 and 90 are each
 * reported exactly once, at the tick that crosses them.
 */
package com.easy.security;

import android.os.Handler;
import android.os.Looper;

import com.easy.security.Iface.IProcessChange;

public class ProgressSmoother {
    private boolean running;

    float progress;

    int tickInterval = 1000;

    int currentProgress;
    int targetProgress;
    int duration = 1000;

    int firstThreshold = 50;
    int secondThreshold = 80;
    int thirdThreshold = 95;
    IProcessChange listener;

    private Handler handler;

    /**
     * Example: progress 14.2 with step 1.5 becomes 15.7, and since 14.2 ≤ 15 exactly 15 is
     * reported. Later ticks report rounded values, with 15, 85 or 90 raised by one so a marker is
     * not reported twice. Marker reports happen even after stop.
     */
    private void advanceProgress(float step) {
        progress += step;
        if (progress >= 90) {

            if (progress - step <= 90) {
                listener.onProcessChange(90);
                return;
            }
        } else if (progress >= 85) {
            if (progress - step <= 85) {
                listener.onProcessChange(85);
                return;
            }
        } else if (progress >= 15) {
            if (progress - step <= 15) {
                listener.onProcessChange(15);
                return;
            }
        }
        if (running) {
            if (progress >= 100) {
                progress = 100;
            }
            float value = ((float) (Math.round(progress)));
            if (value == 15 || value == 85 || value == 90) {
                value++;
            }
            listener.onProcessChange(value);
        }
    }

    private Runnable tickTask = new Runnable() {

        @Override
        public void run() {
            // The delay is read before advancing, so the pre-step progress decides it.
            int delay = getTickInterval();
            advanceProgress(computeStep());
            if (progress >= 100) {
                stop();
            } else {
                if (delay > 0) {
                    handler.postDelayed(this, delay);
                }
            }
        }
    };

    public ProgressSmoother(IProcessChange listener) {
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Clearing running stops the ordinary rounded reports, and removing the callback cancels the
     * pending tick.
     */
    public void stop() {
        this.running = false;
        this.firstThreshold = 60;
        this.thirdThreshold = 80;
        this.secondThreshold = 95;
        this.handler.removeCallbacks(tickTask);
    }

    private int getTickInterval() {
        return ((progress < targetProgress) ? 100 : 200);
    }


    /**
     * The step spreads the remaining distance over the ticks in duration. Example: start(0, 3000,
     * 100) gives 100 / (3000 / 100) ≈ 3.33, and ×1.1 ≈ 3.67 while at or below the first threshold.
     */
    private float computeStep() {
        if (this.currentProgress >= 100 || duration <= 0) {
            return 0;
        }
        float speed = ((1.0f * (targetProgress - currentProgress) / (duration / getTickInterval())));
        // Once currentProgress has reached the target, the step closes the gap between progress
        // and currentProgress over 1200, 1000 or 600 ms by band, capped at duration.
        if (this.currentProgress >= targetProgress) {
            if (progress <= firstThreshold) {
                this.tickInterval = 1200;
            } else if (progress <= secondThreshold) {
                this.tickInterval = 1000;
            } else if (progress <= thirdThreshold) {
                this.tickInterval = 600;
            }
            speed = ((this.currentProgress - this.progress) / ((duration > this.tickInterval ? this.tickInterval : duration) / getTickInterval()));

        } else {
            if (progress <= firstThreshold) {
                speed *= 1.1f;
            } else if (progress <= secondThreshold) {
                speed *= 0.5f;
            } else if (progress <= thirdThreshold) {
                speed *= 0.1f;
            }
        }
        // The step is 0 once progress reaches the target, so progress holds there while ticks
        // continue every 200 ms.
        if (progress >= targetProgress) {
            speed = 0;
        }

        return speed;
    }

    /**
     * Thresholds sit at 50%, 80% and 95% of the distance: from 0 to 100 they are 50, 80 and 95. A
     * positive currentProgress only updates the fields.
     */
    public void start(int currentProgress, int duration, int targetProgress) {
        this.currentProgress = currentProgress;
        this.duration = duration;
        this.targetProgress = targetProgress;

        double targetDist = (double) (this.targetProgress - this.currentProgress);
        this.firstThreshold = ((int) (targetDist * 0.5)) + currentProgress;
        this.secondThreshold = ((int) (targetDist * 0.8)) + currentProgress;
        this.thirdThreshold = ((int) (targetDist * 0.95)) + currentProgress;

        if (currentProgress <= 0) {
            startTicking();
        }
    }

    /**
     * Progress and currentProgress restart at 0, and any queued tick is removed first so only one
     * tick chain runs.
     */
    private void startTicking() {
        this.progress = 1;
        this.running = true;
        this.currentProgress = 0;
        this.progress = 0;
        this.handler.removeCallbacks(this.tickTask);
        this.handler.post(this.tickTask);
    }

}
