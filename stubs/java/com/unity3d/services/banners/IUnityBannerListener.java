// Stand-in for Unity Ads (com.unity3d.ads:unity-ads; an ad service, not rebuilt): called members only. No network:
// a placement becomes ready at once (posted to the main thread) and show() plays a placeholder ad through, so the
// app's own show, reward and close paths run.
package com.unity3d.services.banners;

import android.view.View;

public interface IUnityBannerListener {
    void onUnityBannerLoaded(String placementId, View view);

    void onUnityBannerUnloaded(String placementId);

    void onUnityBannerShow(String placementId);

    void onUnityBannerClick(String placementId);

    void onUnityBannerHide(String placementId);

    void onUnityBannerError(String message);
}
