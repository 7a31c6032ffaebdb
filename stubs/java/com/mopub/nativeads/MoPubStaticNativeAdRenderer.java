// Stand-in for the MoPub SDK (com.mopub:mopub-sdk; an ad service, not rebuilt): called members only. No network:
// a load succeeds at once (posted to the main thread) with a plain placeholder ad, so the app's own show, click
// and close paths run.
package com.mopub.nativeads;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Renders MoPub's own native ads into the ViewBinder's layout.
 */
public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view, NativeAd ad) {
        setText(view, viewBinder.titleId, ad.getTitle());
        setText(view, viewBinder.textId, ad.getText());
        setText(view, viewBinder.callToActionId, ad.getCallToAction());
        setText(view, viewBinder.sponsoredTextId, "Sponsored");
        setColor(view, viewBinder.mainImageId);
        setColor(view, viewBinder.iconImageId);
        View cta = viewBinder.callToActionId == 0 ? null : view.findViewById(viewBinder.callToActionId);
        ad.prepare(cta != null ? cta : view);
    }

    private static void setText(View root, int id, String text) {
        View view = id == 0 ? null : root.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private static void setColor(View root, int id) {
        View view = id == 0 ? null : root.findViewById(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(new android.graphics.drawable.ColorDrawable(Color.GRAY));
        }
    }
}
