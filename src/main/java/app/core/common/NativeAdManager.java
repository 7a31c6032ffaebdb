package app.core.common;

import java.util.HashMap;
import java.util.Map;

import ads.mediation.AdInstance;

/**
 * The native ads on screen, one per placement, until their page releases them.
 */
public class NativeAdManager {
    private final Map<String, AdInstance> shownAds = new HashMap<>();

    private NativeAdManager() {
    }

    public static NativeAdManager getInstance() {
        return Holder.INSTANCE;
    }

    synchronized void hold(String placement, AdInstance ad) {
        AdInstance old = shownAds.put(placement, ad);
        if (old != null && old != ad) {
            old.destroy();
        }
    }

    /**
     * Destroys the placement's ad, if one is shown.
     */
    public synchronized void release(String placement) {
        AdInstance ad = shownAds.remove(placement);
        if (ad != null) {
            ad.destroy();
        }
    }

    private static class Holder {
        private static final NativeAdManager INSTANCE = new NativeAdManager();
    }
}
