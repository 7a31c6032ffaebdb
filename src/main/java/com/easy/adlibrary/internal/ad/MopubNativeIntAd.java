package com.easy.adlibrary.internal.ad;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.NativeAd;

import ads.mediation.AdInstance;
import ads.mediation.AdManager;
import ads.mediation.MopubAdapter;
import app.junk.NativeAdConfig;

/**
 * A MoPub native ad shown as an interstitial: its native-interstitial layout fills a full-screen
 * dialog over the current activity. The dialog can be closed with back once the unit's minimum show
 * time has passed; closing it reports the dismissal to the adapter's listener.
 */
public class MopubNativeIntAd implements AdInstance {

    private final String placementId;
    private final NativeAd nativeAd;
    private final NativeAdConfig config;
    private MopubAdapter.DismissListener dismissListener;
    private boolean shown = false;

    public MopubNativeIntAd(String placementId, NativeAd nativeAd, NativeAdConfig config) {
        this.placementId = placementId;
        this.nativeAd = nativeAd;
        this.config = config;
    }

    public void setIntAdListener(MopubAdapter.DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public View getAdView() {
        return null;
    }

    @Override
    public void show() {
        show(AdManager.getInstance().getCurrentActivity());
    }

    /**
     * Needs an activity to hold the dialog; without one nothing is shown.
     */
    @Override
    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        shown = true;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View adView = new AdapterHelper(activity, 0, 3).getAdView(null, null, nativeAd);
        dialog.setContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(config.minShowTime <= 0);
        dialog.setOnDismissListener(d -> {
            if (dismissListener != null) {
                dismissListener.onAdDismissed();
            }
        });
        dialog.show();
        if (config.minShowTime > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> dialog.setCancelable(true), config.minShowTime * 1000L);
        }
    }

    @Override
    public void invalidate() {
        shown = true;
    }

    @Override
    public boolean isInvalidated() {
        return shown;
    }

    @Override
    public String getAdID() {
        return placementId;
    }

    @Override
    public void destroy() {
        nativeAd.destroy();
    }

    @Override
    public void setHeight(int height) {
    }
}
