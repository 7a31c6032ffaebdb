/*
 * Loads Google Mobile Ads banners, native ads, interstitials and rewarded videos, and hands each
 * loaded ad to the mediation layer as an AdInstance through the caller's AdLoadListener. Each load
 * method builds an SDK request and attaches a listener. That listener wraps the loaded SDK object
 * (NativeAdWrapper, AdmobNativeAd, AdmobInterstitial or WrappedAd), and then the load starts.
 * ForwardingAdListener relays click, open, close and failure events to the same AdLoadListener.
 * Failures become AdError2 values via describeError and are posted to the Bugly crash reporter;
 * for rewarded video this only happens outside the CN locale. Native views are inflated and filled
 * by buildNativeView, whose layout depends on the requested AdSize2.
 */
package app.junk;

import com.easy.antivirus.clean.security.R;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;
import ads.mediation.AdError2;
import ads.mediation.AdInstance;
import ads.mediation.AdLoadListener;
import ads.mediation.AdManager;
import ads.mediation.AdNetworkAdapter;
import ads.mediation.AdSize2;
import ads.mediation.ScreenUtils;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * 加载 Admob 广告
 */
public class AdMobProvider extends AdNetworkAdapter {

    private com.google.android.gms.ads.AdSize adSize = new com.google.android.gms.ads.AdSize(330, 250);

    /**
     * The AdView is sized and given its unit id before loadAd. Only on success is it wrapped in a
     * NativeAdWrapper with no SDK ad object, so that wrapper's destroy leaves the AdView
     * untouched.
     */
    @Override
    public void loadBanner(final Context context, final String adUnitId,
                           AdSize2 sizes, final AdLoadListener listener) {
        final AdView adView = new AdView(context);
        com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
        // Admob AdSize
        adView.setAdSize(toAdSize(sizes));
        adView.setAdUnitId(adUnitId);
        // Subclassing ForwardingAdListener keeps its click, open, close and failure forwarding and
        // adds the success callback, which the base class does not override.
        adView.setAdListener(new ForwardingAdListener(listener) {
            @Override
            public void onAdLoaded() {
                NativeAdWrapper adWrapper =
                        new NativeAdWrapper(adView, null, "admob", adUnitId);
                listener.onAdLoaded(adWrapper);
            }
        });
        adView.loadAd(builder.build());
    }

    /**
     * One AdLoader delivers the UnifiedNativeAd to the callback below, while forwardingListener,
     * registered through withAdListener, carries the other events. adType picks the wrapper:
     * NATIVE gets a view inflated by buildNativeView, and NATIVE_INT gets an AdmobNativeAd built
     * from config. Any other type reaches listener.onAdLoaded as null.
     */
    @Override
    public void loadNativeAd(final Context context, final String adUnitId, final AdSize2 cardSize, final NativeAdType adType, final NativeAdConfig config, final AdLoadListener listener
    ) {
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(context, adUnitId);
        final ForwardingAdListener forwardingListener = new ForwardingAdListener(listener);
        // The AdChoices placement value passed to the options is 0 for the NATIVE_TRANSPARENT card
        // and 1 for every other size, including a null cardSize.
        builder.withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder().setAdChoicesPlacement(cardSize != null && cardSize.equals(AdSize2.NATIVE_TRANSPARENT) ? 0 : 1).build());
        builder.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(final com.google.android.gms.ads.formats.UnifiedNativeAd nad) {
                AdInstance adWrapper = null;
                if (adType == NativeAdType.NATIVE){
                    UnifiedNativeAdView adView = buildNativeView(context, nad, cardSize);

                    // Unified
                    adWrapper = new NativeAdWrapper(adView, nad, "admob", adUnitId);
                } else if (adType == NativeAdType.NATIVE_INT) {
                    // The NATIVE_INT wrapper receives forwardingListener through its setAdSize
                    // method, so it holds the same listener that relays this load's events.
                    adWrapper = new AdmobNativeAd(adUnitId, nad, config);
                    ((AdmobNativeAd)adWrapper).setAdSize(forwardingListener);
                }
                listener.onAdLoaded(adWrapper);
            }
        });
        builder.withAdListener(forwardingListener);
        com.google.android.gms.ads.AdRequest.Builder reqBuilder = new com.google.android.gms.ads.AdRequest.Builder();
        builder.build().loadAd(reqBuilder.build());

    }

    /**
     * The SDK interstitial is wrapped in AdmobInterstitial only inside onAdLoaded. Failures,
     * clicks, opens and closes reach the listener through ForwardingAdListener.
     */
    @Override
    public void loadInterstitial(Context context, String adUnitId, final AdLoadListener listener) {
        final com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new ForwardingAdListener(listener) {
            @Override
            public void onAdLoaded() {
                AdLog.logDebug("admob int ad loaded");
                AdmobInterstitial wrappedAd = new AdmobInterstitial(interstitialAd);
               listener.onAdLoaded(wrappedAd);
            }
        });
        com.google.android.gms.ads.AdRequest.Builder reqBuilder = new com.google.android.gms.ads.AdRequest.Builder();
        interstitialAd.loadAd(reqBuilder.build());
    }

    /**
     * The rewarded instance comes from MobileAds for the given activity, and its events are mapped
     * by hand to the AdLoadListener. Rewarded maps to onReward, opened to onAdShown, left
     * application to onAdLeftApplication, and closed to onAdClosed. Loaded produces a WrappedAd
     * carrying the unit id.
     */
    @Override
    public void loadRewardedVideo(final Activity ctx, final String adUnitId, final AdLoadListener listener) {
        final RewardedVideoAd rewardAd = com.google.android.gms.ads.MobileAds.getRewardedVideoAdInstance(ctx);
        rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

            @Override
            public void onRewarded(RewardItem item) {
                listener.onReward();
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                AdLog.logDebug("admob reward ad loaded");
                WrappedAd wrappedAd = new WrappedAd(rewardAd, adUnitId);
                listener.onAdLoaded(wrappedAd);
            }

            @Override
            public void onRewardedVideoCompleted() {

            }

            @Override
            public void onRewardedVideoAdOpened() {
                listener.onAdShown();
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                listener.onAdLeftApplication();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // The failure goes to the listener first; the crash-reporter post is skipped when
                // the default locale's country is "CN".
                listener.onAdFailed(new AdError2(errorCode, describeError(errorCode)));
                // Report the error to the crash reporter
                if (!Locale.getDefault().getCountry().equals("CN")) {
                    CrashReport.postCatchedException(new Throwable("Admob rewarded: " + describeError(errorCode)));
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                listener.onAdClosed();
            }

            public void onAdClicked() {
                listener.onAdClicked();
            }
        });
        com.google.android.gms.ads.AdRequest.Builder reqBuilder = new com.google.android.gms.ads.AdRequest.Builder();
        rewardAd.loadAd(adUnitId, reqBuilder.build());
    }

    /**
     * Maps the mediation size to an SDK size: SMALL_BANNER to LARGE_BANNER, BANNER to BANNER,
     * LEADERBOARD to SMART_BANNER, and both NATIVE_TRANSPARENT and NATIVE_SMALL to
     * MEDIUM_RECTANGLE. Any other size becomes a custom AdSize built from its width and height;
     * for example, a 320 x 100 AdSize2 becomes new AdSize(320, 100). sizes must be non-null, since
     * equals is called on it.
     */
    private com.google.android.gms.ads.AdSize toAdSize(AdSize2 sizes) {
        if (sizes.equals(AdSize2.SMALL_BANNER)) {
            return com.google.android.gms.ads.AdSize.LARGE_BANNER;
        } else if (sizes.equals(AdSize2.BANNER)) {
            return com.google.android.gms.ads.AdSize.BANNER;
        } else if (sizes.equals(AdSize2.LEADERBOARD)) {
            return com.google.android.gms.ads.AdSize.SMART_BANNER;
        } else if (sizes.equals(AdSize2.NATIVE_TRANSPARENT) || sizes.equals(AdSize2.NATIVE_SMALL)) {
            return com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE;
        }
        return new com.google.android.gms.ads.AdSize(sizes.width, sizes.height);
    }

    /**
     * Inflates a UnifiedNativeAdView for sizes, registers its asset views and fills them from
     * nativeAd. Each chosen layout must contain ad_headline, ad_call_to_action and ad_app_icon,
     * because those views are cast and used without null checks. Body, stars and advertiser are
     * optional.
     */
    private UnifiedNativeAdView buildNativeView(final Context context, com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd, AdSize2 sizes) {
        LayoutInflater inflater = LayoutInflater.from(context);
        UnifiedNativeAdView adView;
        // Media, store and price views are used for the three named native sizes or for any size
        // at least 150 tall. For example, a custom height of 120 gives false and therefore the
        // ad_unified_small layout.
        boolean showVideo = sizes.equals(AdSize2.NATIVE_SMALL) || sizes.equals(AdSize2.NATIVE_FULL)
                || (sizes.equals(AdSize2.NATIVE_TRANSPARENT)) || sizes.height >= 150;
        // Layouts are chosen in order: the transparent and full sizes have their own layouts,
        // sizes without media get the small layout, and everything else keeps ad_unified.
        int resId = R.layout.ad_unified;
        if (sizes.equals(AdSize2.NATIVE_TRANSPARENT)) {
            resId = R.layout.layout_admob_nativead_transparent;
        } else if (sizes.equals(AdSize2.NATIVE_FULL)) {
            resId = R.layout.admob_full_nativeint;
        } else if (!showVideo) {
            resId = R.layout.ad_unified_small;
        }
        adView = (UnifiedNativeAdView) inflater.inflate(resId, null, false);

        if (showVideo) {
            MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
            mediaView.setVisibility(View.VISIBLE);
            adView.setMediaView(mediaView);

            // Fit the media view to the container height
            if (!(sizes.equals(AdSize2.NATIVE_SMALL)
                    || sizes.equals(AdSize2.NATIVE_FULL)
                    || sizes.equals(AdSize2.NATIVE_TRANSPARENT))) {
                // For a custom size, the media height is sizes.height minus 110, converted from dp
                // to pixels. For example, height 200 gives dpToPx(90) and height 150 gives
                // dpToPx(40). The three named sizes keep their layout's own media height.
                ViewGroup.LayoutParams params = mediaView.getLayoutParams();
                params.height = ScreenUtils.dpToPx(
                        AdManager.getInstance().getAppContext(), sizes.height - 110);
                mediaView.setLayoutParams(params);
            }
        }

        // Register the asset views.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

        // Store and price views are registered only when media is shown, so in the small layout
        // they stay unregistered.
        if (showVideo) {
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
        }

        // Populate the ad view with the ad assets.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // The null check lets a layout omit the body view. A missing body text hides the view with
        // INVISIBLE, which keeps its space; stars and advertiser below follow the same pattern.
        if (adView.getBodyView() != null) {
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // A missing icon uses GONE, unlike the other assets, so the icon's space collapses.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (adView.getStarRatingView() != null) {
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }

        if (adView.getAdvertiserView() != null) {
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        // setNativeAd runs only after every asset view has been registered and filled, binding the
        // ad to the finished view.
        adView.setNativeAd(nativeAd);
        return adView;
    }

    /**
     * Adapts the SDK AdListener to AdLoadListener: clicks go to onAdClicked, closes to onAdClosed,
     * opens to onAdShown, and load failures to onAdFailed. It does not override onAdLoaded, so
     * each load method that needs success subclasses it.
     */
    private static class ForwardingAdListener extends com.google.android.gms.ads.AdListener {

        protected AdLoadListener listener;

        public ForwardingAdListener(
                AdLoadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdClicked() {
            // Code to be executed when the user clicks on an ad.
            listener.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            listener.onAdClosed();
        }

        @Override
        public void onAdOpened() {
            // Code to be executed when the ad is displayed.
            listener.onAdShown();
        }

        /**
         * 错误代码解析
         *
         * @param error_code 错误代码
         */
        @Override
        public void onAdFailedToLoad(int error_code) {
            // Every failure seen here is also posted to Bugly, with no locale check.
            listener.onAdFailed(
                    new AdError2(error_code, describeError(error_code))
            );

            // Report the error to the crash reporter
            CrashReport.postCatchedException(new Throwable("Admob: " + describeError(error_code)));
        }
    }

    /**
     * Turns an SDK error code into a short label for AdError2 and the crash report. Codes 0 to 3
     * have their own labels; any other code, negative or large, gives "unknown error".
     */
    private static String describeError(int errorCode) {
        switch (errorCode) {
            case 0:
                return "interval error";
            case 1:
                return "invalid request";
            case 2:
                return "network error";
            case 3:
                return "no fill";
            default:
                return "unknown error";
        }
    }
}
