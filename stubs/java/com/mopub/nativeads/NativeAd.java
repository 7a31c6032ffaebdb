// Stand-in for the MoPub SDK (com.mopub:mopub-sdk; an ad service, not rebuilt): called members only. No network:
// a load succeeds at once (posted to the main thread) with a plain placeholder ad, so the app's own show, click
// and close paths run.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A placeholder native ad: a title naming the ad unit, a call to action. Rendering it counts the
 * impression; a tap on its prepared view is the click.
 */
public class NativeAd {

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final Context context;
    private final String adUnitId;
    private final MoPubAdRenderer renderer;
    private MoPubNativeEventListener eventListener;
    private boolean destroyed;

    NativeAd(Context context, String adUnitId, MoPubAdRenderer renderer) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.renderer = renderer;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.eventListener = listener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getTitle() {
        return "Ad " + adUnitId;
    }

    public String getText() {
        return "";
    }

    public String getCallToAction() {
        return "Open";
    }

    public View createAdView(Context context, ViewGroup parent) {
        return renderer.createAdView(context, parent);
    }

    public void renderAdView(View view) {
        renderer.renderAdView(view, this);
        if (eventListener != null) {
            eventListener.onImpression(view);
        }
    }

    void prepare(View clickable) {
        clickable.setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onClick(v);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        eventListener = null;
    }
}
