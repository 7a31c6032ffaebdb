/*
 * Base activity that logs lifecycle callbacks, passes its base context through LocaleUtils, tracks
 * whether it is paused and runs the storage-permission flow. requestStoragePermission asks for
 * write access under request code 1, and onRequestPermissionsResult reads the answer. Depending on
 * that answer it either shows a warning dialog, whose Grant button calls requestStoragePermission
 * again, or calls the onPermissionDenied hook. Subclasses override onPermissionDenied and
 * onStoragePermissionIgnored to react; both do nothing here.
 */
package app.junk;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {

    /**
     * Simple class name of the concrete subclass, so each screen logs under its own tag.
     */
    protected final String tag = getClass().getSimpleName();

    private boolean paused = false;

    protected boolean permissionRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.logDebug(tag, "onCreate");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped before super attaches it, so every later lookup through this
        // activity's base context goes through the wrapped one.
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.logDebug(tag, "onNewIntent");
    }

    @Override
    protected void onResume() {
        Logger.logDebug(tag, "onResume");
        super.onResume();

        paused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logDebug(tag, "onDestroy");
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    protected void onStop() {
        super.onStop();

        Logger.logDebug(tag, "onStop");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home/up item acts like the back button, and returning true stops further
        // menu dispatch.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when a request was sent because write access is not yet held, and false when it
     * is already granted and nothing is asked.
     */
    public boolean requestStoragePermission() {

                    ArrayList<String> permissions = new ArrayList<>();

                    if (ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                    if (permissions.size() > 0) {

                        // Request code 1 must match the check in onRequestPermissionsResult, or
                        // the answer is ignored.
                        ActivityCompat.requestPermissions(this, permissions.toArray(
                                new String[permissions.size()]), 1);

                        return true;
                    } else {
                        return false;
                    }
    }

    @Override
    protected void onPause() {
        Logger.logDebug(tag, "onPause");
        super.onPause();

        paused = true;

        permissionRequested = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only answers to request code 1 are handled; other codes fall through untouched.
        if (requestCode == 1) {

            permissionRequested = true;

            // An empty result array, which the platform delivers when the request is interrupted,
            // shows the warning dialog, just as a refusal does.
            if (grantResults.length > 0) {
                // Only the first entry is inspected, since requestStoragePermission asks for at
                // most one permission. When it is not granted the dialog appears; any other result
                // runs onPermissionDenied and records the analytics event.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED &&
                        permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    onFinished();
                } else {
                    onPermissionDenied();
                    Analytics.recordEvent(BaseActivity.this, "ga_permission_granted");
                }
            } else {
                onFinished();
            }
        }
    }

    /**
     * Shows a warning dialog: Grant starts the request again, and Ignore hands off to
     * onStoragePermissionIgnored.
     */
    private void onFinished() {
        new AlertDialog.Builder(this)
                .setTitle("Warning")
                .setMessage("Storage permission is required to clean junk files.")
                .setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestStoragePermission();
                    }
                })
                .setNegativeButton("Ignore", BaseActivity.this::onIgnoreClicked)
                .show();
    }

    private void onIgnoreClicked(DialogInterface dialog, int which) {
        onStoragePermissionIgnored();
    }

    /**
     * Hook for subclasses, called from onRequestPermissionsResult in the branch that records the
     * analytics event.
     */
    protected void onPermissionDenied() {

    }

    protected void onStoragePermissionIgnored() {

    }
}
