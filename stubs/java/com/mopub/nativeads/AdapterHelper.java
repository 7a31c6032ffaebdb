// Stand-in for the MoPub SDK (com.mopub:mopub-sdk; an ad service, not rebuilt): called members only. No network:
// a load succeeds at once (posted to the main thread) with a plain placeholder ad, so the app's own show, click
// and close paths run.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds and fills the view of a native ad outside a list.
 */
public class AdapterHelper {
    private final Context context;

    public AdapterHelper(Context context, int start, int interval) {
        this.context = context;
    }

    public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd) {
        View view = convertView != null ? convertView : nativeAd.createAdView(context, parent);
        nativeAd.renderAdView(view);
        return view;
    }
}
