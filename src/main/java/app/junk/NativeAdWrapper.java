package app.junk;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdBase;

/**
 * Wraps a view-based ad. show and showInActivity do nothing, so the view from getView() must be
 * attached by the caller.
 */
public class NativeAdWrapper implements AdInstance {

    private View view;
    /**
     * May be null. AdMob banners pass null, and destroy then returns without doing anything.
     */
    private Object adObject;
    private String provider;
    private String placementId;
    /**
     * Only markUnavailable sets this. Nothing in this class ever resets it, so a wrapper cannot
     * become available again.
     */
    private boolean unavailable = false;

    public NativeAdWrapper(View view, Object adObject, String provider, String placementId) {
        this.view = view;
        this.adObject = adObject;
        this.provider = provider;
        this.placementId = placementId;
    }

    @Override
    public void show() {
        // Do nothing
    }

    @Override
    public void onError(int errId) {
        // Do nothing
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void destroy() {
        if (adObject == null) {
            return;
        }
        // Facebook ads are destroyed first, and their listeners are cleared afterwards.
        if (adObject instanceof Ad) {
            ((Ad) adObject).destroy();
            if (adObject instanceof NativeAdBase) {
                ((NativeAdBase) adObject).setAdListener(null);
            }
            if (adObject instanceof AdView) {
                ((AdView) adObject).setAdListener(null);
            }
        } else if (adObject instanceof com.google.android.gms.ads.formats.h) {
            ((com.google.android.gms.ads.formats.h) adObject).k();
        }
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String getProvider() {
        return provider;
    }

    @Override
    public boolean isUnavailable() {
        return unavailable;
    }

    @Override
    public void markUnavailable() {
        unavailable = true;
    }

    @Override
    public void showInActivity(Activity activity) {
        // Do nothing
    }
}
