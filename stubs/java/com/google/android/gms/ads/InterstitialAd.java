// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): called members only.
// Loads never reach the network: a load succeeds at once (posted to the main thread) with a plain placeholder ad,
// so the app's own show, click and close paths run.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad: show() "opens" it at once and reports it; the app's listener hears onAdOpened,
 * and onAdClosed when the stand-in's close() is called (as the user closing the ad).
 */
public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean showing;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Placeholder.answer(() -> {
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        showing = true;
        if (adListener != null) {
            adListener.onAdOpened();
        }
    }

    /**
     * The user closes the shown ad.
     */
    public void close() {
        if (showing) {
            showing = false;
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    }
}
