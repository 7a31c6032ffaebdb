// Stand-in for AppLovin (com.applovin:applovin-sdk; an ad service, not rebuilt): called members only. No network:
// a load succeeds at once (posted to the main thread) with a placeholder ad, and showing it plays it through, so
// the app's own show, click, reward and close paths run.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/**
 * Shows a placeholder interstitial: displayed, played through, hidden.
 */
public class AppLovinInterstitialAdDialog {
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdVideoPlaybackListener videoListener;

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        videoListener = listener;
    }

    public void showAndRender(AppLovinAd ad) {
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
        if (videoListener != null) {
            videoListener.videoPlaybackBegan(ad);
            videoListener.videoPlaybackEnded(ad, 100d, true);
        }
        if (displayListener != null) {
            displayListener.adHidden(ad);
        }
    }
}
