// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk; an ad service, not rebuilt):
// called members only. No network: a load succeeds at once (posted to the main thread) with a plain placeholder
// ad, so the app's own show, click and close paths run.
package com.facebook.ads;

import android.content.Context;
import android.widget.ImageView;

/**
 * The AdChoices icon.
 */
public class AdOptionsView extends ImageView {

    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout adLayout) {
        super(context);
    }

    public void setSingleIcon(boolean singleIcon) {
    }

    public void setIconSizeDp(int sizeDp) {
    }

    public void setIconColor(int color) {
        setColorFilter(color);
    }
}
