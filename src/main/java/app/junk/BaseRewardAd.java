/*
 * Default AdInstance for rewarded ads that reports itself invalidated once show(Activity) has run;
 * the other members are no-ops or return null.
 */
package app.junk;

import android.app.Activity;
import android.view.View;
import ads.mediation.AdInstance;
import ads.mediation.AdManager;

public class BaseRewardAd implements AdInstance {

    protected boolean shown = false;

    /**
     * Unlike BaseAd, show() routes to show(Activity) with the manager's current activity, which
     * may be null, so subclasses override show(Activity).
     */
    @Override
    public void show() {
        show(AdManager.getInstance().getCurrentActivity());
    }

    @Override
    public void show(Activity activity) {
        shown = true;
    }

    @Override
    public boolean isInvalidated() {
        return shown;
    }

    public void onError(int errId) {
    }

    @Override
    public View getAdView() {
        return null;
    }

    public String getProvider() {
        return null;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void invalidate() {
    }

    @Override
    public String getAdID() {
        return null;
    }

    @Override
    public void setHeight(int height) {
    }
}
