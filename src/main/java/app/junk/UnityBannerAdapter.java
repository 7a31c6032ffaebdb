package app.junk;

import android.app.Activity;
import android.view.View;

import com.unity3d.services.banners.UnityBanners;

/**
 * The banner view is supplied at construction. show and showInActivity do nothing, so the caller
 * must place getView().
 */
public class UnityBannerAdapter implements AdInstance {

    private View view;
    private String placementId;

    public UnityBannerAdapter(String placementId, View view) {
        this.placementId = placementId;
        this.view = view;
    }

    @Override
    public void show() {
    }

    @Override
    public void onError(int errId) {
    }

    @Override
    public void showInActivity(Activity activity) {
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getProvider() {
        return "unity";
    }

    @Override
    public boolean isUnavailable() {
        // Never reports unavailable, and markUnavailable has no effect, so this banner cannot be
        // retired through the interface.
        return false;
    }

    @Override
    public void markUnavailable() {

    }

    @Override
    public void destroy() {
        // The listener is cleared through a static call, which affects the Unity banner listener
        // globally, not only this instance.
        UnityBanners.setBannerListener(null);
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
