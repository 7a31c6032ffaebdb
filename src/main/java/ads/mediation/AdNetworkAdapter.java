/*
 * Base class for per-network ad loaders: each load method reports AdError2.NOT_IMPLEMENTED to its
 * listener at once. A subclass overrides only the formats its network serves, and callers asking
 * for any other format still get a failure callback instead of waiting forever.
 */
package ads.mediation;

import android.app.Activity;
import android.content.Context;

import app.junk.NativeAdConfig;
import app.junk.NativeAdType;

public abstract class AdNetworkAdapter {

    public void loadBanner(Context context, String placementId, AdSize2 adSize2, AdLoadListener listener) {
        listener.onAdFailed(AdError2.NOT_IMPLEMENTED);
    }

    public void loadNativeAd(final Context context, String placementId, final AdSize2 adSize, final NativeAdType adType, NativeAdConfig config, final AdLoadListener listener) {
        listener.onAdFailed(AdError2.NOT_IMPLEMENTED);
    }

    public void loadInterstitial(Context context, String placementId, final AdLoadListener loadListener) {
        loadListener.onAdFailed(AdError2.NOT_IMPLEMENTED);
    }

    /**
     * Rewarded video takes an Activity rather than a Context, unlike the other formats.
     */
    public void loadRewardedVideo(final Activity activity, String placementId, final AdLoadListener loadListener) {
        loadListener.onAdFailed(AdError2.NOT_IMPLEMENTED);
    }

    public void loadOfferwall(Context context, String placementId, final AdLoadListener loadListener) {
        loadListener.onAdFailed(AdError2.NOT_IMPLEMENTED);
    }

    public void loadSplashAd(Context context, String placementId, final AdLoadListener loadListener) {
        loadListener.onAdFailed(AdError2.NOT_IMPLEMENTED);
    }
}
