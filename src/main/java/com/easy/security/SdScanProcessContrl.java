/*
 * Animates a progress value toward 100 on the main thread and reports each change to an
 * IProcessChange listener. tickRunnable computes a step, adds it to progress and reposts itself
 * every 100 ms, or every 16 ms once percent reaches 100, until progress hits 100. In DURTION mode
 * the step is a multiple of stepSize chosen from threshold and percent. In the other modes the
 * target percent comes from elapsedTime/totalTime, and progress eases toward it in shrinking
 * steps. finish either stops at once or sets elapsedTime to totalTime so the time-based branch
 * drives progress to 100.
 */
package com.easy.security;

import android.os.Handler;
import android.os.Looper;

import com.easy.security.Iface.IProcessChange;

public class SdScanProcessContrl {

    ProcessContrlModel mode;

    IProcessChange listener;

    /**
     * Kept within 0 to 100 only while running, and then only when a step would overshoot.
     */
    float progress;

    /**
     * When this is zero or less, computeStep returns 0 and progress stops growing.
     */
    int remainingMs = 1000;

    int baseInterval = 1000;

    float stepSize;

    float slowThreshold = 0;

    final float baseStep = 0.2777778F;

    int percent = 0;

    long elapsedTime = 0;

    private long totalTime = 0;

    int threshold;

    private boolean running;

    private Handler handler;

    final int durationLimit = 6000;

    /**
     * Integer division gives 16 ms, the same value as the fast delay in getTickDelay.
     */
    final int minDelay = (int) (1000 / 60);

    float midThreshold = 0;

    float endThreshold = 0;

    public enum ProcessContrlModel {PROCESSING, DURTION, FADE}

    public SdScanProcessContrl(IProcessChange listener) {
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
    }
    /**
     * Returns 0 once progress is 100 or remainingMs is used up. Otherwise the step is capped at 3
     * and set to 0 once progress reaches endThreshold.
     */
    private float computeStep() {
        int delay = this.getTickDelay();
        if (progress >= 100 || remainingMs <= 0) {
            return 0;
        }
        float step = baseStep;
        int baseTime = remainingMs / delay;

        if (mode == ProcessContrlModel.DURTION) {
            float dstepSize = stepSize;
            float tempStepSize = 0.0f;
            // Example: threshold 50, progress 20, stepSize 0.5 gives tp = 30 and slowThreshold =
            // 38. Since 20 ≤ 38, the step is 1.5.
            if (percent < threshold) {
                float dp = threshold;
                if (progress < dp) {
                    float tp = threshold - progress;
                    slowThreshold = progress + tp * 0.6f;
                    midThreshold = progress + tp * 0.8f;
                    endThreshold = progress + tp * 1f;
                    if (progress <= slowThreshold) {
                        tempStepSize = dstepSize * 3;
                    } else if (progress <= midThreshold) {
                        tempStepSize = dstepSize * 1f;
                    } else if (progress <= endThreshold) {
                        tempStepSize = dstepSize * 0.5f;
                    }
                }
            } else {
                // Example: percent 80, progress 60, stepSize 0.5 gives slowThreshold 84, so the
                // step is 1.5, and endThreshold 80 lets it through.
                float dto100 = 100 - progress;
                float dp = percent;
                if (progress < dp) {
                    slowThreshold = progress + dto100 * 0.6f;
                    midThreshold = progress + dto100 * 0.8f;
                    endThreshold = dp ;
                    if (progress <= slowThreshold) {
                        tempStepSize = dstepSize * 3;
                    } else if (progress <= midThreshold) {
                        tempStepSize = dstepSize * 4;
                    } else if (progress <= endThreshold) {
                        tempStepSize = dstepSize * 5;
                    }
                }
            }
            step = tempStepSize;
        } else {
            // Long integer division truncates; for example, elapsed 2500 of 6000 gives 41.
            percent =(int)( elapsedTime * 100 / totalTime);
            if (percent < 100) {
                if (progress < percent) {
                    float dpToPercent= percent - progress;
                    slowThreshold = progress + dpToPercent * 0.6f;
                    midThreshold = progress + dpToPercent * 0.8f;
                    // Example: percent 41, progress 30 gives a gap of 11 and slowThreshold 36.6,
                    // so the step is 0.5. The 1.1 factor keeps endThreshold above progress.
                    endThreshold = progress +dpToPercent* 1.1f;
                    if (progress <= slowThreshold) {
                        step = 0.5f;
                    } else if (progress <= midThreshold) {
                        step = 0.25f;
                    } else if (progress <= endThreshold) {
                        step = 0.1388889f;
                    }
                } else {
                    step = 0;
                }
            } else {
                // Once percent is 100 the steps are larger and ticks come every 16 ms, so progress
                // finishes quickly.
                float dpToHundred = 100 - progress;
                if (progress < percent) {
                    slowThreshold = progress + dpToHundred * 0.6f;
                    midThreshold = progress + dpToHundred * 0.8f;
                    endThreshold = percent ;
                    if (progress <= slowThreshold) {
                        step = 1.388889f;
                    } else if (progress <= midThreshold) {
                        step = 1.6666667f;
                    } else if (progress <= endThreshold) {
                        step = 1.9444445f;
                    }
                } else {
                    step = 0;
                }
            }
        }
        // No single tick adds more than 3.
        step=Math.min(step,3);
        // In DURTION mode, when progress is already past the target no band is entered, and
        // endThreshold keeps its value from the previous tick.
        if (progress >= endThreshold) {
            step=0;
        }
        return step;


    }

    private int getTickDelay() {
        // Ticks every 100 ms while percent is below 100, then every 16 ms.
        return percent >= 100 ? 1000 / 60 : 100;
    }

    /**
     * Switching to PROCESSING makes later ticks use the time-based branch. Without skipAnimation,
     * percent becomes 100, which triggers the fast final climb.
     */
    public void finish(boolean skipAnimation) {
        this.mode = ProcessContrlModel.PROCESSING;
        if (skipAnimation) {
            this.running = false;
            this.handler.removeCallbacks(this.tickRunnable);
        } else {
            this.elapsedTime = this.totalTime;
        }

    }


    /**
     * While not running the value still grows, but it is neither clamped nor reported.
     */
    private void addProgress(float rise) {
        this.progress += rise;
        if (this.running) {
            if (this.progress >= 100) {
                this.progress = 100;
            }
            this.listener.onProcessChange(this.progress);
        }
    }

    private Runnable tickRunnable = new Runnable() {
        public void run() {
            // finish(true) removes any pending tick, but this run still continues; computeStep
            // then returns 0.
            if (progress >= 100) {
                SdScanProcessContrl.this.finish(true);
            }
            int delay = getTickDelay();
            float rise = computeStep();
            addProgress(rise);
            if (progress >= 100) {
                finish(true);
            } else if (delay> 0) {
                // The delay is always 16 or 100, so the tick reposts itself until progress reaches
                // 100.
                handler.postDelayed(this , delay);
            }
        }
    };
}
