package ads.mediation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.easy.common.config.ConfigUpdater;

/**
 * The "like us" entry of the side menu: the app's Facebook page from the app config.
 */
public class SocialHelper {

    private static Intent pageIntent() {
        String url = ConfigUpdater.getInstance().getAppConfig().getProtocolUrl().getFacebook();
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * The entry is offered only when something on the device can open the page.
     */
    public static boolean shouldShowLike(Context context) {
        return pageIntent().resolveActivity(context.getPackageManager()) != null;
    }

    public static void openFacebookPage(Activity activity) {
        try {
            activity.startActivity(pageIntent());
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
