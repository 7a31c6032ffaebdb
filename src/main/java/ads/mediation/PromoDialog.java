/*
 * Builds and shows a new AlertDialog on the given activity each time show is called: the
 * description comes from the update config for the default locale, falling back to the
 * update_description string when empty, while the title and button text come from UpdateManager.
 */
package ads.mediation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import app.junk.UpdateManager;

import com.easy.antivirus.clean.security.R;
import com.easy.common.config.ConfigUpdater;

import java.util.Locale;

/**
 * The main page's update prompt (update config "mainPage"): the update title and description,
 * with a button that opens the update page.
 */
public class PromoDialog {

    private final Activity activity;

    public PromoDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // Nothing is shown for a null or finishing activity, which would leave the dialog no live
        // window to show on.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String description = ConfigUpdater.getInstance().getUpdateConfig().getAppType().getDescription(Locale.getDefault());
        if (TextUtils.isEmpty(description)) {
            description = activity.getString(R.string.update_description);
        }
        new AlertDialog.Builder(activity)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(UpdateManager.getInstance().getTitle())
                .setMessage(description)
                .setPositiveButton(UpdateManager.getInstance().getButtonText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button opens the update page from this same activity; the
                        // cancel button has a null listener, so it only closes the dialog.
                        UpdateManager.getInstance().openUpdatePage(activity);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
