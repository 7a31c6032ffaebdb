// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk; an ad service, not rebuilt):
// called members only. No network: a load succeeds at once (posted to the main thread) with a plain placeholder
// ad, so the app's own show, click and close paths run.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
