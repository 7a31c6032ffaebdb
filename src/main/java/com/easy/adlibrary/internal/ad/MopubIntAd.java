/*
 * Wraps a loaded MoPub interstitial as a mediation AdInstance. Showing it marks it used, and it
 * counts as invalidated once it is used or once the interstitial itself stops reporting ready.
 */
package com.easy.adlibrary.internal.ad;

import android.app.Activity;
import android.view.View;

import com.mopub.mobileads.MoPubInterstitial;

import ads.mediation.AdInstance;

/**
 * A loaded MoPub interstitial. It can be shown once; the interstitial's own listener reports shown,
 * clicked and dismissed.
 */
public class MopubIntAd implements AdInstance {

    private final MoPubInterstitial interstitial;
    private boolean shown = false;

    public MopubIntAd(MoPubInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public View getAdView() {
        // An interstitial has no inline view; show presents it full screen.
        return null;
    }

    @Override
    public void show() {
        shown = true;
        interstitial.show();
    }

    @Override
    public void show(Activity activity) {
        show();
    }

    @Override
    public void invalidate() {
        shown = true;
    }

    @Override
    public boolean isInvalidated() {
        // Either condition retires the instance: an ad that was never shown but whose isReady
        // turns false is still invalid.
        return shown || !interstitial.isReady();
    }

    @Override
    public String getAdID() {
        return interstitial.getAdUnitId();
    }

    @Override
    public void destroy() {
        interstitial.destroy();
    }

    @Override
    public void setHeight(int height) {
    }
}
