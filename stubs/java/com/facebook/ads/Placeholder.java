// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk; an ad service, not rebuilt):
// called members only. No network: a load succeeds at once (posted to the main thread) with a plain placeholder
// ad, so the app's own show, click and close paths run.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * The stand-in's "network": every request is answered on the main thread, right after the call.
 */
final class Placeholder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Placeholder() {
    }

    static void answer(Runnable fill) {
        MAIN.post(fill);
    }
}
