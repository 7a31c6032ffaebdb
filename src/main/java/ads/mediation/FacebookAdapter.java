/*
 * Loads Facebook Audience Network banners, native ads and interstitials and hands each result to
 * the caller's AdLoadListener. Each load method builds an anonymous FacebookAdListener that
 * overrides only onAdLoaded to wrap the SDK ad. The shared base listener forwards errors, clicks,
 * impressions and closes. Loaded NATIVE and NATIVE_BANNER ads are drawn into an inflated layout by
 * buildNativeLayout, which picks the layout by size, sizes the cover image and registers the
 * clickable views. The rewarded-video override has an empty body, so its listener is never called.
 */
package ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.junk.AdLog;
import app.junk.FacebookInterstitialAdapter;
import app.junk.FacebookNativeInterstitialAdapter;
import app.junk.NativeAdConfig;
import app.junk.NativeAdType;
import app.junk.NativeAdWrapper;

import com.easy.antivirus.clean.security.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FacebookAdapter extends AdNetworkAdapter {

    @Override
    public void loadBanner(Context context, String placementId, AdSize2 adSize2, final AdLoadListener listener) {

        final AdSize adSize = toAdSize(adSize2);

        final AdView adView = new AdView(context, placementId, adSize);
        // The subclass captures adView so the loaded callback can wrap the view itself along with
        // the ad. Failures and clicks go through the base class.
        FacebookAdListener fbAdListener = new FacebookAdListener(listener) {
            @Override
            public void onAdLoaded(Ad ad) {
                NativeAdWrapper appAd = new NativeAdWrapper(adView, ad,
                        "facebook", ad.getPlacementId()
                        );
                listener.onAdLoaded(appAd);
            }
        };
        // Loading is asynchronous; the result arrives later through fbAdListener.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(fbAdListener).build());

    }

    @Override
    public void loadNativeAd(final Context context, String placementId, final AdSize2 adSize, final NativeAdType adType, NativeAdConfig config, final AdLoadListener listener) {

        FacebookAdListener fbAdListener = new FacebookAdListener(listener) {
            @Override
            public void onAdLoaded(Ad ad) {
                // Only the two native types are rendered into views. For any other type the loaded
                // ad is passed on cast to AdInstance, so that object must implement AdInstance or
                // the cast throws.
                if (adType == NativeAdType.NATIVE || adType == NativeAdType.NATIVE_BANNER) {
                    NativeAdLayout adRoot = buildNativeLayout(context, (NativeAdBase) ad, adSize, config.clickableArea);
                    NativeAdWrapper appAd = new NativeAdWrapper(adRoot, ad, "facebook", ad.getPlacementId());
                    listener.onAdLoaded(appAd);
                } else {
                    // interstitial
                    listener.onAdLoaded((AdInstance) ad);
                }
            }
        };

        NativeAdBase nativeAd = null;
        // Any type not listed below, including NATIVE, falls to the default and loads a plain
        // NativeAd. NATIVE_REWARD fails with INTERNAL_ERROR and returns before any load starts.
        switch (adType) {
            default:
                nativeAd = new com.facebook.ads.NativeAd(context, placementId);
                break;
            case NATIVE_INT:
                FacebookNativeInterstitialAdapter intAd = new FacebookNativeInterstitialAdapter(context, placementId, config);
                // The same listener is set here as the interstitial listener and below as the load
                // listener.
                intAd.setInterstitialListener(fbAdListener);
                nativeAd = intAd;
                break;
            case NATIVE_REWARD:
                listener.onAdFailed(AdError2.INTERNAL_ERROR);
                return;
            case NATIVE_BANNER:
                nativeAd = new NativeBannerAd(context, placementId);
                break;
        }

        // nativeAd is non-null here because every case that does not return assigns it.
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(fbAdListener).build());
    }

    @Override
    public void loadInterstitial(Context context, String placementId, final AdLoadListener listener) {
        final InterstitialAd interstitialAd = new InterstitialAd(context, placementId);

        FacebookAdListener fbAdListener = new FacebookAdListener(listener) {
            @Override
            public void onAdLoaded(Ad ad) {
                // Wraps the captured InterstitialAd rather than the Ad passed to the callback.
                FacebookInterstitialAdapter appAd = new FacebookInterstitialAdapter(interstitialAd);
                listener.onAdLoaded(appAd);
            }
        };

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(fbAdListener).build());

    }

    /**
     * Overrides the base failure with an empty body, so a caller's rewarded-video request gets no
     * callback from this adapter.
     */
    @Override
    public void loadRewardedVideo(final Activity activity, String placementId, final AdLoadListener loadListener) {
    }

    /**
     * LEADERBOARD, BANNER and FLUID all map to the 50-high banner. MEDIUM_RECTANGLE and ADAPTIVE
     * map to the 250-high rectangle. Any other size is passed through as a custom AdSize of its
     * own width and height.
     */
    private AdSize toAdSize(AdSize2 adSize) {
        if (adSize.equals(AdSize2.LEADERBOARD)) {
            return AdSize.BANNER_HEIGHT_50;
        }

        if (adSize.equals(AdSize2.BANNER)) {
            return AdSize.BANNER_HEIGHT_50;
        }

        if (adSize.equals(AdSize2.FLUID)) {
            return AdSize.BANNER_HEIGHT_50;
        }
        if (adSize.equals(AdSize2.MEDIUM_RECTANGLE) || adSize.equals(AdSize2.ADAPTIVE)) {
            return AdSize.RECTANGLE_HEIGHT_250;
        }

        return new AdSize(adSize.width, adSize.height);
    }

    /**
     * Fills the inflated native layout from the ad's assets and registers it for interaction. It
     * returns the NativeAdLayout root found inside that layout. clickArea must not be null because
     * equals is called on it.
     */
    private NativeAdLayout buildNativeLayout(Context context, NativeAdBase ad, AdSize2 adSize2, String clickArea) {
        // Clears any earlier view registration, since the ad is registered again at the end.
        ad.unregisterView();
        AdLog.logDebug("load native ad size(%d, %d)", adSize2.width, adSize2.height);
        LayoutInflater inflater = LayoutInflater.from(context);

        // BANNER, FLUID and LEADERBOARD use the banner layout. All other sizes keep the full
        // native layout; the FILL_PARENT and MEDIUM_RECTANGLE branches assign that same default.
        int layoutId = R.layout.facebook_native_ad;
        if (adSize2.equals(AdSize2.BANNER) || adSize2.equals(AdSize2.FLUID)) {
            layoutId = R.layout.facebook_native_banner;
        } else if (adSize2.equals(AdSize2.LEADERBOARD)) {
            layoutId = R.layout.facebook_native_banner;
        } else if (adSize2.equals(AdSize2.FILL_PARENT)) {
            layoutId = R.layout.facebook_native_ad;
        } else if (adSize2.equals(AdSize2.MEDIUM_RECTANGLE)) {
            layoutId = R.layout.facebook_native_ad;
        }

        View layout = inflater.inflate(layoutId, null, false);
        ViewGroup mAdChoicesContainer = layout.findViewById(R.id.ad_choices_container);
        NativeAdLayout adRoot = layout.findViewById(R.id.nativead_layout);

        // The AdChoices view is attached to adRoot and placed first in its container after the
        // container is cleared, so repeated builds never stack options icons.
        AdOptionsView adOptionsView = new AdOptionsView(context, ad, adRoot);
        if (adSize2.equals(AdSize2.BANNER) || adSize2.equals(AdSize2.FLUID)) {
            // Small banner formats get a single compact 10 dp icon.
            adOptionsView.setSingleIcon(true);
            adOptionsView.setIconSizeDp(10);
        }
        mAdChoicesContainer.removeAllViews();
        mAdChoicesContainer.addView(adOptionsView, 0);

        MediaView adIconView = layout.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = layout.findViewById(R.id.native_ad_title);

        //Media view
        MediaView nativeAdMedia = null;
        // A media view is used only for ADAPTIVE, FILL_PARENT or heights of 150 dp or more.
        // Otherwise nativeAdMedia stays null and registration below uses the overload without
        // media.
        if (adSize2.equals(AdSize2.ADAPTIVE) || adSize2.equals(AdSize2.FILL_PARENT) || adSize2.height >= 150) {
            nativeAdMedia = layout.findViewById(R.id.native_ad_media);

            // Fixed sizes set the cover height to the requested height minus 100 dp, converted to
            // pixels. For example, a 200 dp slot gives 100 dp. ADAPTIVE and FILL_PARENT keep the
            // layout's own sizing.
            if (!adSize2.equals(AdSize2.ADAPTIVE) && !adSize2.equals(AdSize2.FILL_PARENT)) {
                View coverContainer = layout.findViewById(R.id.native_ad_cover_container);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coverContainer.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ScreenUtils.dpToPx(context, adSize2.height - 100);

                int imageHeight = ad.getAdCoverImage().getHeight();
                AdLog.logDebug("facebook cover image height:%d", imageHeight);
                if (ad instanceof com.facebook.ads.NativeAd) {
                    com.facebook.ads.NativeAd nativeAd = (com.facebook.ads.NativeAd) ad;
                    if (nativeAd.getAdCreativeType() == com.facebook.ads.NativeAd.AdCreativeType.IMAGE ) {
                        // For image creatives the cover is capped at the image's own height. For
                        // example, a 300 px slot with a 250-high image shrinks to 250.
                        if (lp.height > imageHeight)
                            lp.height = imageHeight;
                    }
                }

                coverContainer.setLayoutParams(lp);
            }
        }

        //Setting up the text
        TextView nativeAdBody = layout.findViewById(R.id.native_ad_body);
        nativeAdBody.requestFocus();

        String body = ad.getAdBodyText();
        // Falls back to the social context when the body text is null or empty.
        if (TextUtils.isEmpty(body)) {
            body = ad.getAdSocialContext();
        }
        nativeAdBody.setText(body);
        nativeAdTitle.setText(ad.getAdvertiserName());

        //Setting up the button
        TextView nativeButton = layout.findViewById(R.id.native_ad_call_to_action);
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        nativeButton.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeButton.setText(ad.getAdCallToAction());

        TextView sponsored = layout.findViewById(R.id.native_ad_sponsored_label);
        // Not every layout has a sponsored label, so it is optional.
        if (sponsored != null) {
            sponsored.setText(ad.getSponsoredTranslation());
        }

        // The call-to-action button is always clickable, and "all" adds body, title and icon. For
        // a NativeAd, "all" or "content" also adds the media view when present. For example,
        // "content" with media gives button and media; "all" without media gives button, body,
        // title and icon.
        List<View> clickableViews = new ArrayList<>();

        clickableViews.add(nativeButton);
        AdLog.logInfo("clickable area:" + clickArea);
        if (clickArea.equals("all")) {
            clickableViews.add(nativeAdBody);
            clickableViews.add(nativeAdTitle);
            clickableViews.add(adIconView);
        }

        // Banner ads have no media view and register with the icon only. Any other ad here is a
        // NativeAd, because only NATIVE and NATIVE_BANNER reach this method.
        if (ad instanceof  NativeBannerAd) {
            NativeBannerAd nativeBannerAd = (NativeBannerAd) ad;
            nativeBannerAd.registerViewForInteraction(adRoot, adIconView, clickableViews);
        } else {
            com.facebook.ads.NativeAd nativeAd = (com.facebook.ads.NativeAd) ad;
            if (clickArea.equals("all") || clickArea.equals("content")) {
                if (nativeAdMedia != null) {
                    clickableViews.add(nativeAdMedia);
                }
            }

            if (nativeAdMedia == null) {
                nativeAd.registerViewForInteraction(adRoot, adIconView, clickableViews);
            } else {
                nativeAd.registerViewForInteraction(adRoot, nativeAdMedia, adIconView, clickableViews);
            }
        }



        return adRoot;
    }

    /**
     * One object implements the interstitial, native and rewarded listener interfaces so a single
     * class serves every format. It translates SDK events into AdLoadListener calls. onAdLoaded is
     * empty here; each load method overrides it.
     */
    public static class FacebookAdListener implements InterstitialAdListener, NativeAdListener, RewardedVideoAdListener {

        protected AdLoadListener listener;

        public FacebookAdListener(AdLoadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(Ad ad, AdError error) {
            // The caller hears of the failure first. The error is then reported to Bugly with the
            // placement ID attached, except when the default locale's country is CN.
            listener.onAdFailed(new AdError2(error.getErrorCode(), error.getErrorMessage()));

            if (!Locale.getDefault().getCountry().equals("CN")) {
                Context context = AdManager.getInstance().getCurrentActivity();
                CrashReport.putUserData(context, "adid", ad.getPlacementId());
                CrashReport.postCatchedException(new Throwable("Facebook: " + error.getErrorMessage()));
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {

        }

        @Override
        public void onAdClicked(Ad ad) {
            listener.onAdClicked();
        }

        @Override
        public void onRewardedVideoCompleted() {
            // Completion is reported as video-completed, then reward, in that order.
            listener.onVideoCompleted();
            listener.onReward();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // The SDK's impression log is what counts as the ad being shown.
            listener.onAdShown();
        }

        @Override
        public void onMediaDownloaded(Ad ad) {

        }

        @Override
        public void onRewardedVideoClosed() {
            listener.onAdClosed();
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        /**
         * Both interstitial and rewarded closes map to onAdClosed.
         */
        @Override
        public void onInterstitialDismissed(Ad ad) {
            listener.onAdClosed();
        }
    }
}
