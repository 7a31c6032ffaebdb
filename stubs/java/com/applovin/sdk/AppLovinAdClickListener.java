// Stand-in for AppLovin (com.applovin:applovin-sdk; an ad service, not rebuilt): called members only. No network:
// a load succeeds at once (posted to the main thread) with a placeholder ad, and showing it plays it through, so
// the app's own show, click, reward and close paths run.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
