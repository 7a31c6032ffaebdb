/*
 * Holds an already loaded Unity banner view and its placement id as an AdInstance. Whoever takes
 * getAdView displays the view, so show does nothing and the banner never reports itself
 * invalidated.
 */
package app.junk;

import android.app.Activity;
import android.view.View;

import com.unity3d.services.banners.UnityBanners;
import ads.mediation.AdInstance;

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

    public void onError(int errId) {
    }

    @Override
    public void show(Activity activity) {
    }

    @Override
    public View getAdView() {
        return view;
    }

    public String getProvider() {
        return "unity";
    }

    @Override
    public boolean isInvalidated() {
        return false;
    }

    @Override
    public void invalidate() {

    }

    @Override
    public void destroy() {
        // The banner listener is set through a static UnityBanners call, so clearing it affects
        // the process-wide listener, not just this banner.
        UnityBanners.setBannerListener(null);
    }

    @Override
    public String getAdID() {
        return placementId;
    }

    @Override
    public void setHeight(int height) {
    }
}
