/*
 * Adapts AppLovin ads to the mediation layer. loadInterstitial asks the SDK's ad service for the
 * next ad of a zone, and loadRewardedVideo preloads an incentivized interstitial. Each wraps its
 * result with an AdEventListener built before the load. That listener turns AppLovin's click,
 * display, playback and reward callbacks into calls on the same AdLoadListener that received
 * onAdLoaded, so one listener hears the whole life of a load.
 */
package app.junk;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

import ads.mediation.AdError2;
import ads.mediation.AdLoadListener;
import ads.mediation.AdNetworkAdapter;

/**
 * Loads AppLovin interstitials (AppLovinInterstitial) and rewarded ads (AppLovinIncentivized) for
 * a zone id. One AdEventListener per load forwards the ad's events to the load's listener.
 */
public class AppLovinProvider extends AdNetworkAdapter {

    @Override
    public void loadInterstitial(Context context, String zoneId, final AdLoadListener listener) {
        // Built before the request so that the wrapper handed to onAdLoaded carries a listener
        // tied to this load's AdLoadListener.
        final AdEventListener eventListener = new AdEventListener(listener);
        AppLovinSdk.getInstance(context).getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                listener.onAdLoaded(new AppLovinInterstitial(ad, eventListener));
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // AppLovin's numeric error code is passed on unchanged, with a fixed message.
                listener.onAdFailed(new AdError2(errorCode, "applovin load failed"));
            }
        });
    }

    @Override
    public void loadRewardedVideo(Activity activity, String zoneId, final AdLoadListener listener) {
        final AdEventListener eventListener = new AdEventListener(listener);
        // The incentivized interstitial object itself is preloaded and later wrapped, so it is
        // final for use in the callback below.
        final AppLovinIncentivizedInterstitial ad = AppLovinIncentivizedInterstitial.create(zoneId, AppLovinSdk.getInstance(activity));
        ad.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // The received AppLovinAd is not used; the wrapper takes the preloaded
                // incentivized object instead.
                listener.onAdLoaded(new AppLovinIncentivized(ad, eventListener));
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.onAdFailed(new AdError2(errorCode, "applovin load failed"));
            }
        });
    }

    /**
     * Click, display, playback and reward events of one AppLovin ad, as the load's events: display
     * is the impression, hide the close, a fully watched video the completion.
     */
    public static class AdEventListener implements AppLovinAdClickListener, AppLovinAdDisplayListener,
            AppLovinAdVideoPlaybackListener, AppLovinAdRewardListener {

        private final AdLoadListener listener;

        public AdEventListener(AdLoadListener listener) {
            this.listener = listener;
        }

        @Override
        public void adClicked(AppLovinAd ad) {
            listener.onAdClicked();
        }

        @Override
        public void adDisplayed(AppLovinAd ad) {
            listener.onAdShown();
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            listener.onAdClosed();
        }

        /**
         * Playback start has no matching event on the load listener.
         */
        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            // Only a full view counts as completion; a video stopped at 80 percent with
            // fullyWatched false reports nothing.
            if (fullyWatched) {
                listener.onVideoCompleted();
            }
        }

        @Override
        public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
            // Only a verified reward reaches onReward; the over-quota, rejected and
            // failed-validation results below report nothing to the listener.
            listener.onReward();
        }

        @Override
        public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
        }

        @Override
        public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
        }

        @Override
        public void validationRequestFailed(AppLovinAd ad, int responseCode) {
        }
    }
}
