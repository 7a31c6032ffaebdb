package ads.mediation;

import android.content.Context;

import app.junk.AdLog;
import app.junk.PrefUtils;

/**
 * Preloads the ads of a screen with a banner (at the standard banner size) and a daily-capped interstitial (the big-file
 * screen): the banner always, the interstitial only while today's shows ("SHOW_HLG_TIMES_TODAY",
 * the count the screen keeps) are below the cap.
 */
public class AdPreloader {

    public static void preload(Context context, String bannerPlacement, String interstitialPlacement, int maxShowsPerDay, String tag) {
        AdManager.getInstance().loadBanner(bannerPlacement, AdSize2.BANNER, null);
        int shownToday = PrefUtils.getIntWithDefault("SHOW_HLG_TIMES_TODAY", 0);
        if (shownToday < maxShowsPerDay) {
            AdManager.getInstance().preloadAd(interstitialPlacement);
        } else {
            AdLog.logInfo("%s: %s capped (%d of %d today) %s", bannerPlacement, interstitialPlacement, shownToday, maxShowsPerDay, tag);
        }
    }
}
