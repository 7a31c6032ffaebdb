package ads.mediation;

import android.content.Context;

import app.junk.AdLog;

/**
 * Loads a banner slot's placements. With preload the banner is fetched fresh into the cache and
 * the slot's interstitial is preloaded too; without it the banner may be served from the cache.
 */
public class BannerAdLoader {

    public static void loadAd(Context context, BannerAdConfig config, boolean preload) {
        AdLog.logInfo("load banner slot %s (segment %s)", config.name, config.segmentId);
        AdManager.getInstance().loadBanner(config.bannerPlacement, AdSize2.BANNER, null, !preload);
        if (preload) {
            AdManager.getInstance().preloadAd(config.interstitialPlacement);
        }
    }
}
