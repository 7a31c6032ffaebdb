/*
 * Serves Unity Ads banners and full-screen ads; interstitials take the rewarded-video path.
 * Full-screen requests are stored per placement ID so that the one UnityAdsListener, added by
 * initialize, can route ready, start and finish events to the listener that asked for that
 * placement. A placement that is already ready is reported loaded at once. Otherwise, when
 * auto-load is on it fails with an error chosen by placement state, and when it is off it calls
 * UnityAds.load and waits for onUnityAdsReady.
 */
package ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.easy.adlibrary.config.ConfigManager;
import app.junk.AdLog;
import app.junk.UnityBannerAdapter;
import app.junk.UnityInterstitialAdapter;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import java.util.HashMap;

public class UnityAdapter extends AdNetworkAdapter {

    /**
     * Set only once an app context is available, so a call made while the context is null can be
     * retried later.
     */
    boolean initialized = false;
    private UnityAdsListener unityListener;

    /**
     * Keyed by placement ID. A new request for the same ID replaces the old entry, so only the
     * latest listener gets that placement's events.
     */
    private HashMap<String, PendingPlacement> placements = new HashMap<>();

    @Override
    public void loadBanner(final Context context, final String placementId, final AdSize2 adSize, final AdLoadListener listener) {
        if (!UnityAds.isInitialized()){
            listener.onAdFailed(AdError2.NOT_INITIALIZED);
            return;
        }

        Activity currentActivity = AdManager.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            listener.onAdFailed(AdError2.NOT_INITIALIZED);
            return;
        }

        // The banner listener is set through a static method, so the latest loadBanner's listener
        // receives every banner event.
        UnityBanners.setBannerListener(new IUnityBannerListener() {
            @Override
            public void onUnityBannerLoaded(String s, View view) {
                listener.onAdLoaded(new UnityBannerAdapter(s, view));
            }

            @Override
            public void onUnityBannerUnloaded(String s) {

            }

            @Override
            public void onUnityBannerShow(String s) {
                listener.onAdShown();
            }

            @Override
            public void onUnityBannerClick(String s) {
                listener.onAdClicked();
            }

            @Override
            public void onUnityBannerHide(String s) {

            }

            @Override
            public void onUnityBannerError(String s) {
                // Banner errors carry code 0 with the SDK's message text.
                listener.onAdFailed(new AdError2(0, s));
            }
        });

        // Any existing banner is destroyed before the new load. The activity is fetched again
        // rather than reusing currentActivity.
        UnityBanners.destroy();
        UnityBanners.loadBanner(AdManager.getInstance().getCurrentActivity(), placementId);
    }

    @Override
    public void loadInterstitial(Context context, String placementId, AdLoadListener listener) {
        // Full-screen interstitials use the rewarded path; the null activity is never read there.
        loadRewardedVideo(null, placementId, listener);
    }

    @Override
    public void loadRewardedVideo(final Activity activity, String placementId, final AdLoadListener listener) {

        // A ready placement is reported loaded immediately. It is stored with loadPending false so
        // onUnityAdsReady won't report it twice, while start and finish events still reach this
        // listener.
        if (UnityAds.isReady(placementId)) {
            listener.onAdLoaded(new UnityInterstitialAdapter(placementId));
            placements.put(placementId, new PendingPlacement(false, listener));
            return;
        }

        // With auto-load on, a placement that is not ready is a failure chosen by state: NO_FILL
        // stays NO_FILL, NOT_AVAILABLE becomes NOT_INITIALIZED, and any other state is
        // INTERNAL_ERROR. Nothing is stored in that case.
        if (ConfigManager.getInstance().getConfig().getUnityAutoLoad()) {
            UnityAds.PlacementState placementState = UnityAds.getPlacementState(placementId);
            if (placementState == UnityAds.PlacementState.NO_FILL) {
                listener.onAdFailed(AdError2.NO_FILL);
            } else if (placementState == UnityAds.PlacementState.NOT_AVAILABLE) {
                listener.onAdFailed(AdError2.NOT_INITIALIZED);
            } else {
                listener.onAdFailed(AdError2.INTERNAL_ERROR);
            }
        } else {
            // With auto-load off, an explicit load is started and the request waits in placements
            // until onUnityAdsReady.
            UnityAds.load(placementId);
            placements.put(placementId, new PendingPlacement(true, listener));
        }

    }

    /**
     * Must run before any full-screen load for ready, start and finish events to be routed.
     */
    public void initialize() {
        if (!initialized) {
            Context context = AdManager.getInstance().getAppContext();
            if (context != null) {
                initialized = true;
                unityListener = new UnityAdsListener();
                // per-placement loading is enabled when auto load is off
                UnityAds.initialize(context, "YOUR_UNITY_GAME_ID", false, !ConfigManager.getInstance().getConfig().getUnityAutoLoad());

                UnityAds.addListener(unityListener);
            }
        }
    }

    private static class PendingPlacement {
        public boolean loadPending = false;
        public AdLoadListener listener;

        public PendingPlacement(boolean loadPending, AdLoadListener listener) {
            this.loadPending = loadPending;
            this.listener = listener;
        }
    }

    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {
            AdLog.logDebug("unity ad ready:" + placementId);
            // Reports the load once for a pending request and then clears the flag.
            if (placements.containsKey(placementId) && placements.get(placementId).loadPending) {
                placements.get(placementId).listener.onAdLoaded(new UnityInterstitialAdapter(placementId));
                placements.get(placementId).loadPending = false;
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            AdLog.logDebug("unity ad start:" + placementId);
            if (placements.containsKey(placementId)) {
                placements.get(placementId).listener.onAdShown();
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {

            AdLog.logDebug("unity ad finish:" + placementId + " state:" + state.toString());
            if (placements.containsKey(placementId)) {
                // COMPLETED reports completion then reward, SKIPPED reports nothing extra, and
                // ERROR reports a failure. onAdClosed follows in every case. The entry stays in
                // the map afterwards.
                if (state == UnityAds.FinishState.COMPLETED) {
                    placements.get(placementId).listener.onVideoCompleted();
                    placements.get(placementId).listener.onReward();
                } else if (state == UnityAds.FinishState.SKIPPED) {

                } else if (state == UnityAds.FinishState.ERROR) {
                    placements.get(placementId).listener.onAdFailed(AdError2.INTERNAL_ERROR);
                }

                placements.get(placementId).listener.onAdClosed();
            } else {
                AdLog.logError("no callback found for unity ad placement:" + placementId);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError e, String placementId) {
            // SDK errors are only logged and sent to Bugly; no listener is told.
            AdLog.logError("unity error:" + placementId);
            CrashReport.postCatchedException(new Throwable("unity ad:" + placementId));
        }
    }
}
