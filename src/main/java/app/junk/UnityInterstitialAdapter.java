package app.junk;

import android.app.Activity;
import android.view.View;

import com.unity3d.ads.UnityAds;

public class UnityInterstitialAdapter implements AdInstance {

    private String placementId;

    public UnityInterstitialAdapter(String placeId) {
        placementId = placeId;
    }

    @Override
    public void show() {
        showInActivity(AdManager.getInstance().getCurrentActivity());
    }

    @Override
    public void showInActivity(Activity activity) {
        // When there is no activity or the placement is not ready, nothing is shown and nothing is
        // reported.
        if (activity != null && UnityAds.isReady(placementId)) {
            UnityAds.show(activity, placementId);
        }
    }

    @Override
    public boolean isUnavailable() {
        // Availability is read from UnityAds on every call instead of a local flag. This is why
        // markUnavailable has no effect.
        return !UnityAds.isReady(placementId);
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void onError(int errId) {

    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public String getProvider() {
        return "unity";
    }

    @Override
    public void markUnavailable() {

    }

    @Override
    public void destroy() {

    }

}
