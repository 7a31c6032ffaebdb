// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): called members only.
// Loads never reach the network: a load succeeds at once (posted to the main thread) with a plain placeholder ad,
// so the app's own show, click and close paths run.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * The stand-in's "network": every request is answered on the main thread, right after the call.
 */
public final class Placeholder {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Placeholder() {
    }

    public static void answer(Runnable fill) {
        MAIN.post(fill);
    }
}
