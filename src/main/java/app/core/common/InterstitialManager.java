package app.core.common;

import android.os.SystemClock;

/**
 * Paces the in-app interstitials of the result pages: after one shows, the next waits at least a
 * minute, so leaving two result pages in a row shows one ad.
 */
public class InterstitialManager {
    private static final long MIN_INTERVAL_MS = 60 * 1000L;

    private long lastShowTime = -1;

    private InterstitialManager() {
    }

    public static InterstitialManager getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized boolean isShowable() {
        return lastShowTime < 0 || SystemClock.elapsedRealtime() - lastShowTime >= MIN_INTERVAL_MS;
    }

    /**
     * Records that an interstitial is being shown now.
     */
    public synchronized void consume() {
        lastShowTime = SystemClock.elapsedRealtime();
    }

    private static class Holder {
        private static final InterstitialManager INSTANCE = new InterstitialManager();
    }
}
