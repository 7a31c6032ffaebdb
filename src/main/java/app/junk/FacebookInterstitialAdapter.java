/*
 * Wraps a loaded Facebook interstitial as an AdInstance and shows it through the SDK. It counts as
 * invalid once shown or once the SDK marks it invalidated.
 */
package app.junk;

import com.facebook.ads.InterstitialAd;

/**
 * 插屏广告
 */
public class FacebookInterstitialAdapter extends BaseAd {

    InterstitialAd interstitialAd;

    public FacebookInterstitialAdapter(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void show() {
        // The flag is set before the SDK call, so isInvalidated already returns true while the ad
        // is being shown.
        shown = true;
        interstitialAd.show();
    }

    @Override
    public void destroy() {
        // The SDK ad is destroyed first and its listener cleared afterwards, so no further
        // callbacks reach the old listener.
        interstitialAd.destroy();
        interstitialAd.setAdListener(null);
    }

    @Override
    public boolean isInvalidated() {
        return shown || interstitialAd.isAdInvalidated();
    }

    @Override
    public String getAdID() {
        return interstitialAd.getPlacementId();
    }

    @Override
    public String getProvider() {
        return "facebook";
    }
}
