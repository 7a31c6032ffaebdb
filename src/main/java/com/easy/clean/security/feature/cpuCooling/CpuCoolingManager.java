package com.easy.clean.security.feature.cpuCooling;

import app.junk.Logger;
import app.junk.PrefUtils;

/**
 * The cooldown after a CPU cooling run, shown on the result page: a countdown of CooldownTimer's
 * seconds during which another cooling brings no further drop. The callback receives the seconds
 * left on each tick and 0 when the countdown is over, when the result page reads the temperature
 * again. The countdown keeps running when the result page closes (release only drops the callback),
 * so the next result page shows the seconds still left.
 */
public class CpuCoolingManager {

    public interface Callback {
        void onTemperatureChanged(int temp);
    }

    private static CpuCoolingManager instance;
    private Callback callback;
    private boolean started;

    private CpuCoolingManager() {
    }

    public static synchronized CpuCoolingManager getInstance() {
        if (instance == null) {
            instance = new CpuCoolingManager();
        }
        return instance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Stores the last cooled temperature under "cpu_cool_temp", the key the result page reads.
     */
    public void setLastTemp(int temp) {
        PrefUtils.putInt("cpu_cool_temp", temp);
    }

    /**
     * Seconds left of the running countdown; 0 when none is running or it has run out.
     */
    public int getCount() {
        if (!started) {
            return 0;
        }
        return CooldownTimer.getInstance().getRemainSeconds();
    }

    /**
     * Starts the countdown unless it is already running; either way the ticks go to the current
     * callback.
     */
    public void start() {
        CooldownTimer timer = CooldownTimer.getInstance();
        timer.setListener(new CooldownTimer.OnTickListener() {
            @Override
            public void onTick(int seconds) {
                Callback current = callback;
                if (current != null) {
                    current.onTemperatureChanged(seconds);
                }
            }
        });
        if (!started) {
            started = true;
            Logger.logDebug("CpuCoolingManager", "cooldown start");
            timer.start();
        }
    }

    /**
     * Ends the countdown; the next start counts from the beginning.
     */
    public void reset() {
        started = false;
        CooldownTimer.getInstance().stop();
    }

    public void release() {
        callback = null;
    }
}
