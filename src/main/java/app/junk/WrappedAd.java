package app.junk;

import android.app.Activity;
import android.view.View;

/**
 * Has no view, so refreshExpired never skips it as detached.
 */
public class WrappedAd implements AdInstance {

    private AdHandle handle;
    private String zoneId;
    boolean shown = false;

    public WrappedAd(AdHandle handle, String zoneId) {
        this.handle = handle;
        this.zoneId = zoneId;
    }

    @Override
    public void show() {
        shown = true;
        handle.show();
    }

    @Override
    public void showInActivity(Activity activity) {
        show();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void destroy() {
        handle.destroy();
    }

    @Override
    public String getUnitId() {
        return zoneId;
    }

    @Override
    public String getPlatform() {
        // Always reports "admob", whatever handle it wraps.
        return "admob";
    }

    @Override
    public void onVisibilityChanged(int visibility) {

    }

    @Override
    public boolean isShown() {
        AdLog.logDebug("shown:" + shown);
        return shown;
    }

    @Override
    public View getView() {
        return null;
    }
}
