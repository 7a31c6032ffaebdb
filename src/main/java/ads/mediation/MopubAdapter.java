/*
 * Loads MoPub banners, native ads and interstitials, failing at once with NOT_INITIALIZED when the
 * MoPub SDK is not initialized. Each request installs an SDK listener that wraps the loaded ad for
 * the caller's AdLoadListener. The listener maps clicks, impressions and dismissals onto that
 * AdLoadListener and reports failures both to it and to Bugly. Native requests register MoPub,
 * Google Play Services and Facebook renderers bound to the app's layouts, so whichever network
 * fills can be drawn. The rewarded-video override is empty.
 */
package ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.junk.NativeAdConfig;
import app.junk.NativeAdType;
import app.junk.NativeAdWrapper;

import com.easy.adlibrary.internal.ad.MopubIntAd;
import com.easy.adlibrary.internal.ad.MopubNativeIntAd;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.GooglePlayServicesViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.easy.antivirus.clean.security.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.EnumSet;

public class MopubAdapter extends AdNetworkAdapter {

    @Override
    public void loadBanner(Context context, final String placementId, AdSize2 adSize2, final AdLoadListener listener) {
        if (!MoPub.isSdkInitialized()) {
            listener.onAdFailed(AdError2.NOT_INITIALIZED);
            return;
        }
        // Size and ad unit must be set before loadAd at the end.
        final MoPubView adView = new MoPubView(context);
        adView.setAdSize(toMopubAdSize(adSize2));
        adView.setAdUnitId(placementId);
        adView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView moPubView) {
                // The MoPubView serves as both the displayed view and the ad object.
                NativeAdWrapper nativeAd = new NativeAdWrapper(moPubView, moPubView,
                        "mopub", placementId);
                listener.onAdLoaded(nativeAd);
            }

            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                listener.onAdFailed(new AdError2(moPubErrorCode.getIntCode(), moPubErrorCode.toString()));
                CrashReport.postCatchedException(new Throwable("mopub: " + moPubErrorCode.toString()));
            }

            @Override
            public void onBannerClicked(MoPubView moPubView) {
                listener.onAdClicked();
            }

            // Expansion of the banner is what counts as shown.
            @Override
            public void onBannerExpanded(MoPubView moPubView) {
                listener.onAdShown();
            }

            @Override
            public void onBannerCollapsed(MoPubView moPubView) {

            }
        });
        adView.loadAd();
    }

    @Override
    public void loadNativeAd(final Context context, final String placementId, AdSize2 adSize, final NativeAdType adType, NativeAdConfig config, final AdLoadListener listener) {
        if (!MoPub.isSdkInitialized()) {
            listener.onAdFailed(AdError2.NOT_INITIALIZED);
            return;
        }

        MoPubNative moPubNative = new MoPubNative(context, placementId, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(com.mopub.nativeads.NativeAd nativeAd) {
                // A fresh event listener is made for each loaded ad. It handles impressions,
                // clicks and, for native interstitials, dismissal.
                MopubNativeListener moPubListener = new MopubNativeListener(listener);
                AdInstance appAd = null;
                // NATIVE builds its view through AdapterHelper from the registered renderers.
                // NATIVE_INT wraps the ad in MopubNativeIntAd, whose dismissal reaches
                // moPubListener.
                if (adType == NativeAdType.NATIVE) {
                    final View adView = new AdapterHelper(context, 0, 3).getAdView(null, null, nativeAd);
                    appAd =  new NativeAdWrapper(adView, nativeAd,
                            "mopub", placementId);
                } else if (adType == NativeAdType.NATIVE_INT) {
                    appAd = new MopubNativeIntAd(placementId, nativeAd, config);
                    ((MopubNativeIntAd) appAd).setIntAdListener(moPubListener);
                }
                listener.onAdLoaded(appAd);
                // The event listener is attached after the caller receives the ad.
                nativeAd.setMoPubNativeEventListener(moPubListener);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                // The failure goes to the caller first and is then reported to Bugly.
                listener.onAdFailed(new AdError2(errorCode.getIntCode(), errorCode.toString()));
                CrashReport.postCatchedException(new Throwable("mopub: " + errorCode.toString()));
            }

        });

        // The MoPub layout is mopub_native_ad only for NATIVE. The Facebook and Google renderers
        // instead test for NATIVE_INT, using their interstitial layouts there and their plain
        // layouts for every other type.
        ViewBinder viewBinder = new ViewBinder.Builder(adType == NativeAdType.NATIVE ? R.layout.mopub_native_ad : R.layout.mopub_native_int)
                .mainImageId(R.id.mopub_main_image)
                .iconImageId(R.id.mopub_icon_image)
                .titleId(R.id.native_ad_title)
                .textId(R.id.mopub_text)
                .callToActionId(R.id.native_ad_call_to_action)
                .privacyInformationIconImageId(R.id.mopub_privacy_icon)
                .sponsoredTextId(R.id.mopub_sponsored_text)
                .build();

        MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);

        FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(new FacebookAdRenderer.FacebookViewBinder.Builder(adType == NativeAdType.NATIVE_INT ? R.layout.activity_nativeint : R.layout.facebook_native_ad)
                .advertiserNameId(R.id.native_ad_title)
                .textId(R.id.native_ad_body)
                .mediaViewId(R.id.native_ad_media)
                .adIconViewId(R.id.native_ad_icon)
                .callToActionId(R.id.native_ad_call_to_action)
                .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                .sponsoredNameId(R.id.native_ad_sponsored_label)
                .build());

        GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(new GooglePlayServicesViewBinder.Builder(adType == NativeAdType.NATIVE_INT ? R.layout.admob_full_nativeint : R.layout.ad_unified)
                .titleId(R.id.ad_headline)
                .textId(R.id.ad_body)
                .sponsoredTextId(R.id.ad_advertiser)
                .mediaLayoutId(R.id.ad_media)
                .iconImageId(R.id.ad_app_icon)
                .callToActionId(R.id.ad_call_to_action)
                .privacyInformationIconImageId(R.id.ad_privacy_icon)
                .build());

        // Renderers must be registered before makeRequest so the returned ad can be matched to one
        // of them.
        moPubNative.registerAdRenderer(adRenderer);
        moPubNative.registerAdRenderer(googlePlayServicesAdRenderer);
        moPubNative.registerAdRenderer(facebookAdRenderer);

        // Asks for title, text, call-to-action, main image, sponsored text and icon.
        EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.SPONSORED,
                RequestParameters.NativeAdAsset.ICON_IMAGE);

        moPubNative.makeRequest(new RequestParameters.Builder()
                .desiredAssets(desiredAssets)
                .build());
    }

    @Override
    public void loadInterstitial(Context context, String placementId, final AdLoadListener listener) {

        // Interstitials are created on the current activity, so a null activity is also reported
        // as NOT_INITIALIZED.
        Activity activity = AdManager.getInstance().getCurrentActivity();
        if (!MoPub.isSdkInitialized() || activity == null) {
            listener.onAdFailed(AdError2.NOT_INITIALIZED);
            return;
        }

        final MoPubInterstitial interstitial = new MoPubInterstitial(activity, placementId);
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                // Wraps the SDK interstitial passed to the callback.
                listener.onAdLoaded(new MopubIntAd(moPubInterstitial));
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
                listener.onAdFailed(new AdError2(moPubErrorCode.getIntCode(),
                        moPubErrorCode.toString()));
                CrashReport.postCatchedException(new Throwable("mopub: " + moPubErrorCode.toString()));
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
                listener.onAdShown();
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
                listener.onAdClicked();
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                listener.onAdClosed();
            }
        });
        interstitial.load();
    }

    /**
     * An empty override, so the listener receives no callback for rewarded video.
     */
    @Override
    public void loadRewardedVideo(final Activity activity, String placementId, final AdLoadListener loadListener) {
    }

    /**
     * Bridges MoPub native impression and click events, and the dismissal of a native
     * interstitial, onto the caller's AdLoadListener.
     */
    private static class MopubNativeListener implements DismissListener, com.mopub.nativeads.NativeAd.MoPubNativeEventListener {

        protected AdLoadListener listener;

        public MopubNativeListener(AdLoadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onImpression(View view) {
            listener.onAdShown();
        }

        @Override
        public void onClick(View view) {
            listener.onAdClicked();
        }

        @Override
        public void onAdDismissed() {
            listener.onAdClosed();
        }
    }

    /**
     * Callback that MopubNativeIntAd's listener implements to report when the ad is dismissed.
     */
    public interface DismissListener {
        void onAdDismissed();
    }

    /**
     * FLUID fills its view and BANNER is 50 high. Every other size, including LEADERBOARD and
     * MEDIUM_RECTANGLE, gets the 250-high size; the Facebook adapter instead maps LEADERBOARD to
     * 50.
     */
    private MoPubView.MoPubAdSize toMopubAdSize(AdSize2 adSize2) {

        if (adSize2.equals(AdSize2.FLUID)) {
            return MoPubView.MoPubAdSize.MATCH_VIEW;
        }
        if (adSize2.equals(AdSize2.BANNER)) {
            return MoPubView.MoPubAdSize.HEIGHT_50;
        }
        return MoPubView.MoPubAdSize.HEIGHT_250;
    }
}
