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

/**
 * 加载 Admob 广告
 */
public class AdMobProvider extends AdPlatform {

    private com.google.android.gms.ads.f adSize = new com.google.android.gms.ads.f(330, 250);

    @Override
    public void loadBanner(final Context context, final String adUnitId,
                           CardContainerSize sizes, final AdCallback listener) {
        final AdView adView = new AdView(context);
        com.google.android.gms.ads.e.a builder = new com.google.android.gms.ads.e.a();
        // Admob AdSize
        adView.setAdSize(toAdSize(sizes));
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new ForwardingAdListener(listener) {
            @Override
            public void a() {
                // adObject is null, so destroy on this wrapper does nothing for banners.
                NativeAdWrapper adWrapper =
                        new NativeAdWrapper(adView, null, "admob", adUnitId);
                listener.onAdLoaded(adWrapper);
            }
        });
        adView.a(builder.a());
    }

    @Override
    public void loadNative(final Context context, final String adUnitId, final CardContainerSize cardSize, final AdType adType, final NativeAdConfig config, final AdCallback listener
    ) {
        com.google.android.gms.ads.d.a builder = new com.google.android.gms.ads.d.a(context, adUnitId);
        final ForwardingAdListener forwardingListener = new ForwardingAdListener(listener);
        // cardSize may be null here. However, NATIVE ads pass it to buildNativeView, which
        // requires it to be non-null.
        builder.a(new com.google.android.gms.ads.formats.b.a().b(cardSize != null && cardSize.equals(CardContainerSize.NATIVE_TRANSPARENT) ? 0 : 1).a());
        builder.a(new com.google.android.gms.ads.formats.h.a() {

            @Override
            public void a(final com.google.android.gms.ads.formats.h nad) {
                AdInstance adWrapper = null;
                // For any other adType, adWrapper stays null and the callback receives null.
                if (adType == AdType.NATIVE){
                    UnifiedNativeAdView adView = buildNativeView(context, nad, cardSize);

                    // Unified
                    adWrapper = new NativeAdWrapper(adView, nad, "admob", adUnitId);
                } else if (adType == AdType.NATIVE_INT) {
                    adWrapper = new AdmobNativeAd(adUnitId, nad, config);
                    ((AdmobNativeAd)adWrapper).setAdSize(forwardingListener);
                }
                listener.onAdLoaded(adWrapper);
            }
        });
        builder.a(forwardingListener);
        com.google.android.gms.ads.e.a reqBuilder = new com.google.android.gms.ads.e.a();
        builder.a().a(reqBuilder.a());

    }

    @Override
    public void loadInterstitial(Context context, String adUnitId, final AdCallback listener) {
        final com.google.android.gms.ads.j interstitialAd = new com.google.android.gms.ads.j(context);
        interstitialAd.a(adUnitId);
        interstitialAd.a(new ForwardingAdListener(listener) {
            @Override
            public void a() {
                AdLog.logDebug("admob int ad loaded");
                AdmobInterstitial wrappedAd = new AdmobInterstitial(interstitialAd);
               listener.onAdLoaded(wrappedAd);
            }
        });
        com.google.android.gms.ads.e.a reqBuilder = new com.google.android.gms.ads.e.a();
        interstitialAd.a(reqBuilder.a());
    }

    @Override
    public void loadRewarded(final Activity ctx, final String adUnitId, final AdCallback listener) {
        final AdHandle rewardAd = com.google.android.gms.ads.m.a(ctx);
        rewardAd.setRewardedAdListener(new RewardedAdListener() {

            @Override
            public void onRewarded(RewardItem item) {
                listener.onRewarded();
            }

            @Override
            public void onAdLoaded() {
                AdLog.logDebug("admob reward ad loaded");
                WrappedAd wrappedAd = new WrappedAd(rewardAd, adUnitId);
                listener.onAdLoaded(wrappedAd);
            }

            @Override
            public void onVideoEnded() {

            }

            @Override
            public void onAdOpened() {
                listener.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                listener.onAdLeftApplication();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The failure is forwarded first and reported second. The report is skipped when
                // the default locale's country is "CN", whereas ForwardingAdListener always
                // reports.
                listener.onAdFailedToLoad(new AdError(errorCode, describeError(errorCode)));
                // Report the error to the crash reporter
                if (!Locale.getDefault().getCountry().equals("CN")) {
                    CrashReport.postCatchedException(new Throwable("Admob rewarded: " + describeError(errorCode)));
                }
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }
        });
        com.google.android.gms.ads.e.a reqBuilder = new com.google.android.gms.ads.e.a();
        rewardAd.load(adUnitId, reqBuilder.a());
    }

    /**
     * Named sizes map to fixed constants. Any other size is built from its own width and height. A
     * null argument throws.
     */
    private com.google.android.gms.ads.f toAdSize(CardContainerSize sizes) {
        if (sizes.equals(CardContainerSize.SMALL_BANNER)) {
            return com.google.android.gms.ads.f.c;
        } else if (sizes.equals(CardContainerSize.BANNER)) {
            return com.google.android.gms.ads.f.a;
        } else if (sizes.equals(CardContainerSize.LEADERBOARD)) {
            return com.google.android.gms.ads.f.g;
        } else if (sizes.equals(CardContainerSize.NATIVE_TRANSPARENT) || sizes.equals(CardContainerSize.NATIVE_SMALL)) {
            return com.google.android.gms.ads.f.e;
        }
        return new com.google.android.gms.ads.f(sizes.width, sizes.height);
    }

    private UnifiedNativeAdView buildNativeView(final Context context, com.google.android.gms.ads.formats.h nativeAd, CardContainerSize sizes) {
        LayoutInflater inflater = LayoutInflater.from(context);
        UnifiedNativeAdView adView;
        // Media is shown for the three named native sizes, or for any container at least 150 tall.
        // For example, height 150 shows media, while 149 uses the small layout without media.
        boolean showVideo = sizes.equals(CardContainerSize.NATIVE_SMALL) || sizes.equals(CardContainerSize.NATIVE_FULL)
                || (sizes.equals(CardContainerSize.NATIVE_TRANSPARENT)) || sizes.height >= 150;
        int resId = R.layout.ad_unified;
        if (sizes.equals(CardContainerSize.NATIVE_TRANSPARENT)) {
            resId = R.layout.layout_admob_nativead_transparent;
        } else if (sizes.equals(CardContainerSize.NATIVE_FULL)) {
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
            if (!(sizes.equals(CardContainerSize.NATIVE_SMALL)
                    || sizes.equals(CardContainerSize.NATIVE_FULL)
                    || sizes.equals(CardContainerSize.NATIVE_TRANSPARENT))) {
                // The media height is the container height minus 110 dp. For example, 250 gives
                // 140 dp, and the minimum of 150 gives 40 dp.
                ViewGroup.LayoutParams params = mediaView.getLayoutParams();
                params.height = DensityUtils.dpToPx(
                        AdManager.getInstance().getContext(), sizes.height - 110);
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

        if (showVideo) {
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
        }

        // Populate the ad view with the ad assets.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.a());

        // Body, star rating and advertiser views are null-checked. Headline, call-to-action and
        // icon are not, so every layout must contain those three.
        if (adView.getBodyView() != null) {
            if (nativeAd.c() == null) {
                // INVISIBLE keeps the layout space. The icon below uses GONE and releases it.
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.c());
            }
        }

        if (nativeAd.e() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.e());
        }

        if (nativeAd.d() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.d().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (adView.getStarRatingView() != null) {
            if (nativeAd.g() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.g().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }

        if (adView.getAdvertiserView() != null) {
            if (nativeAd.f() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.f());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        // Called only after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
        return adView;
    }

    private static class ForwardingAdListener extends com.google.android.gms.ads.c {

        protected AdCallback listener;

        public ForwardingAdListener(
                AdCallback listener) {
            this.listener = listener;
        }

        @Override
        public void b() {
            // Code to be executed when the user clicks on an ad.
            listener.onAdClicked();
        }

        @Override
        public void d() {
            listener.onAdClosed();
        }

        @Override
        public void c() {
            // Code to be executed when the ad is displayed.
            listener.onAdOpened();
        }

        /**
         * 错误代码解析
         *
         * @param error_code 错误代码
         */
        @Override
        public void a(int error_code) {
            // Failures here are always reported, whatever the locale.
            listener.onAdFailedToLoad(
                    new AdError(error_code, describeError(error_code))
            );

            // Report the error to the crash reporter
            CrashReport.postCatchedException(new Throwable("Admob: " + describeError(error_code)));
        }
    }

    /**
     * Codes outside 0 to 3 map to "unknown error".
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
