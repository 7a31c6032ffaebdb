/*
 * Shows a preloaded AppLovin ad by building a new interstitial dialog from the application context
 * on every show() call. The same listener receives click, display and video playback events. shown
 * is set after rendering starts, so BaseAd's state reflects a completed showAndRender call.
 */
package app.junk;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinSdk;
import ads.mediation.AdManager;

public class AppLovinInterstitial extends BaseAd {

    private AppLovinAd ad;
    private AppLovinProvider.AdEventListener listener;

    public AppLovinInterstitial(AppLovinAd ad, AppLovinProvider.AdEventListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    public void show() {
        Context context = AdManager.getInstance().getAppContext();
        // A fresh dialog per call means nothing from an earlier display is reused.
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
        dialog.setAdClickListener(listener);
        dialog.setAdDisplayListener(listener);
        dialog.setAdVideoPlaybackListener(listener);
        dialog.showAndRender(ad);
        shown = true;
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
