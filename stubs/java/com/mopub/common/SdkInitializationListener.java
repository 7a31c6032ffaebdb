// Stand-in for the MoPub SDK (com.mopub:mopub-sdk; an ad service, not rebuilt): called members only. Starting
// the SDK succeeds at once (posted to the main thread); no network.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
