/*
 * Shows a Unity interstitial by placement id without holding any ad object. Validity is read live
 * from UnityAds.isReady, so it can change after the adapter is created, and invalidate and destroy
 * have nothing to do.
 */
package app.junk;

import android.app.Activity;
import android.view.View;

import com.unity3d.ads.UnityAds;
import ads.mediation.AdInstance;
import ads.mediation.AdManager;

public class UnityInterstitialAdapter implements AdInstance {

    private String placementId;

    public UnityInterstitialAdapter(String placeId) {
        placementId = placeId;
    }

    @Override
    public void show() {
        // The current activity may be null, in which case show(Activity) does nothing.
        show(AdManager.getInstance().getCurrentActivity());
    }

    @Override
    public void show(Activity activity) {
        // Nothing happens when there is no activity or the placement is not ready, so a call can
        // return without showing anything.
        if (activity != null && UnityAds.isReady(placementId)) {
            UnityAds.show(activity, placementId);
        }
    }

    @Override
    public boolean isInvalidated() {
        return !UnityAds.isReady(placementId);
    }

    @Override
    public String getAdID() {
        return placementId;
    }

    public void onError(int errId) {

    }

    @Override
    public View getAdView() {
        return null;
    }

    public String getProvider() {
        return "unity";
    }

    @Override
    public void invalidate() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void setHeight(int height) {
    }
}
