package app.junk;

import android.app.Activity;
import android.view.View;

public class BaseRewardAd implements AdInstance {

    protected boolean shown = false;

    @Override
    public void show() {
        // The current activity may be null. This base version ignores it, but overrides of
        // showInActivity must handle null.
        showInActivity(AdManager.getInstance().getCurrentActivity());
    }

    @Override
    public void showInActivity(Activity activity) {
        // Overrides must call super or set shown themselves, otherwise isUnavailable stays false
        // after showing.
        shown = true;
    }

    @Override
    public boolean isUnavailable() {
        return shown;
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
        return null;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void markUnavailable() {
    }

    @Override
    public String getPlacementId() {
        return null;
    }
}
