/*
 * Adapts an AppLovin incentivized interstitial to BaseRewardAd. One AdEventListener is passed in
 * all four listener positions of show(), and the ad is shown from the application context even
 * when show(Activity) gets an activity. isInvalidated reports whether it was shown, so AdLoader
 * never serves a shown instance from its cache.
 */
package app.junk;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import ads.mediation.AdManager;

public class AppLovinIncentivized extends BaseRewardAd {

    private AppLovinIncentivizedInterstitial ad;
    private AppLovinProvider.AdEventListener listener;

    public AppLovinIncentivized(AppLovinIncentivizedInterstitial ad, AppLovinProvider.AdEventListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    public void show() {
        // shown is set only after show() returns, so an exception there leaves the ad reusable.
        ad.show(AdManager.getInstance().getAppContext(), listener, listener, listener, listener);
        shown = true;
    }

    @Override
    public void show(Activity activity) {
        show();
    }

    @Override
    public boolean isInvalidated() {
        return shown;
    }

    @Override
    public String getAdID() {
        return ad.getZoneId();
    }

    @Override
    public String getProvider() {
        return "applovin";
    }
}
