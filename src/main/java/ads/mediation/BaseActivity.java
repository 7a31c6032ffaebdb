package ads.mediation;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

/**
 * Base of the home screen. Before the app works on the phone's storage it asks the user through
 * a prompt dialog the screen shows when {@link #shouldShowPromptDialog(Activity)} is true; the
 * screen reports the answer with onHelperAccepted/onHelperDismissed. {@link #onReady()} runs once
 * the prompt is settled: at once when no prompt is needed, else after the permission answer or the
 * dismissal.
 */
public class BaseActivity extends app.junk.BaseActivity {

    private boolean ready = false;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!shouldShowPromptDialog(this)) {
            dispatchReady();
        }
    }

    /**
     * True while the storage permission the cleaner needs is not granted.
     */
    protected boolean shouldShowPromptDialog(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The user agreed in the prompt: the permission is requested; when it is already granted the
     * screen is ready at once.
     */
    protected void onHelperAccepted() {
        if (!requestStoragePermission()) {
            dispatchReady();
        }
    }

    /**
     * The user dismissed the prompt: the app goes on without the permission.
     */
    protected void onHelperDismissed() {
        dispatchReady();
    }

    /**
     * Called by app.junk.BaseActivity when the storage permission was granted.
     */
    @Override
    protected void onPermissionDenied() {
        dispatchReady();
    }

    @Override
    protected void onStoragePermissionIgnored() {
        dispatchReady();
    }

    /**
     * Hook for the screen: the prompt is settled and the app may start its work.
     */
    protected void onReady() {
    }

    private void dispatchReady() {
        if (!ready) {
            ready = true;
            onReady();
        }
    }
}
