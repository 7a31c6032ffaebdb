// Stand-in for Unity Ads (com.unity3d.ads:unity-ads; an ad service, not rebuilt): called members only. No network:
// a placement becomes ready at once (posted to the main thread) and show() plays a placeholder ad through, so the
// app's own show, reward and close paths run.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class UnityBanners {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static IUnityBannerListener bannerListener;
    private static String currentPlacement;

    public static void setBannerListener(IUnityBannerListener listener) {
        bannerListener = listener;
    }

    public static void loadBanner(Activity activity, String placementId) {
        MAIN.post(() -> {
            currentPlacement = placementId;
            View placeholder = new View(activity);
            placeholder.setBackgroundColor(Color.LTGRAY);
            placeholder.setOnClickListener(v -> {
                if (bannerListener != null) {
                    bannerListener.onUnityBannerClick(placementId);
                }
            });
            if (bannerListener != null) {
                bannerListener.onUnityBannerLoaded(placementId, placeholder);
                bannerListener.onUnityBannerShow(placementId);
            }
        });
    }

    public static void destroy() {
        if (currentPlacement != null && bannerListener != null) {
            bannerListener.onUnityBannerUnloaded(currentPlacement);
        }
        currentPlacement = null;
    }
}
