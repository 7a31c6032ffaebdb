package app.core.common;

import android.view.View;
import android.view.ViewGroup;

import ads.mediation.AdInstance;
import ads.mediation.AdListener;
import ads.mediation.AdManager;
import ads.mediation.AdSize2;

/**
 * Shows the native ad of one placement in a container: it loads the placement through the ad
 * manager and puts the ad's view into the container when it arrives. NativeAdManager keeps the ad
 * until the page releases the placement.
 */
public class NativeAdHolder {
    private final String placement;

    public NativeAdHolder(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }

    public void show(final ViewGroup container, AdSize2 adSize) {
        AdManager.getInstance().loadBanner(placement, adSize, new AdListener() {
            @Override
            public void onAdLoaded(AdInstance ad, boolean needShow) {
                NativeAdManager.getInstance().hold(placement, ad);
                View adView = ad.getAdView();
                if (container == null || adView == null) {
                    return;
                }
                if (adView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                container.removeAllViews();
                container.addView(adView);
                container.setVisibility(View.VISIBLE);
            }
        });
    }
}
