// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk; an ad service, not rebuilt):
// called members only. No network: a load succeeds at once (posted to the main thread) with a plain placeholder
// ad, so the app's own show, click and close paths run.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * A placeholder native ad: a title naming the placement, a call to action, no body. Registering
 * its views counts the impression; a tap on a registered view is the ad's click.
 */
public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private NativeAdListener adListener;
    private boolean loaded;
    private boolean destroyed;
    private List<View> registeredViews;

    public NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        if (config.listener != null) {
            adListener = config.listener;
        }
        Placeholder.answer(() -> {
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded(this);
                adListener.onMediaDownloaded(this);
            }
        });
    }

    public void setAdListener(NativeAdListener listener) {
        this.adListener = listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * A fixed text from the placement id, e.g. "Ad 123" for placement "123"; the real SDK gives
     * the advertiser name served with the ad.
     */
    public String getAdvertiserName() {
        return "Ad " + placementId;
    }

    /**
     * Always null here, where the real SDK returns the ad's served body text.
     */
    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return "";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /**
     * A fixed 1200 by 628 size with no picture, unlike the real SDK, whose cover image comes with
     * the loaded ad.
     */
    public Image getAdCoverImage() {
        return new Image(1200, 628);
    }

    protected void registerViews(View adView, List<View> clickableViews) {
        unregisterView();
        registeredViews = clickableViews;
        for (View view : clickableViews) {
            if (view != null) {
                view.setOnClickListener(v -> {
                    if (adListener != null) {
                        adListener.onAdClicked(this);
                    }
                });
            }
        }
        if (adListener != null) {
            adListener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        if (registeredViews != null) {
            for (View view : registeredViews) {
                if (view != null) {
                    view.setOnClickListener(null);
                }
            }
            registeredViews = null;
        }
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        unregisterView();
    }

    public static class Image {
        private final int width;
        private final int height;

        public Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class NativeLoadAdConfig {
        final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }
}
