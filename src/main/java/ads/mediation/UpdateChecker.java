package ads.mediation;

import android.app.Activity;
import android.widget.Toast;

import app.junk.UpdateManager;

import com.easy.antivirus.clean.security.R;

/**
 * The side menu's "update" item: opens the update page when the config offers an update for the
 * installed version, otherwise says the app is up to date.
 */
public class UpdateChecker {

    public static void check(Activity activity) {
        if (UpdateManager.getInstance().hasUpdate()) {
            UpdateManager.getInstance().openUpdatePage(activity);
        } else {
            Toast.makeText(activity, R.string.update_latest, Toast.LENGTH_SHORT).show();
        }
    }
}
