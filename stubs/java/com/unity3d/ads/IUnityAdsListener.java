// Stand-in for Unity Ads (com.unity3d.ads:unity-ads; an ad service, not rebuilt): called members only. No network:
// a placement becomes ready at once (posted to the main thread) and show() plays a placeholder ad through, so the
// app's own show, reward and close paths run.
package com.unity3d.ads;

public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
