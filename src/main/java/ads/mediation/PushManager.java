package ads.mediation;

import android.app.Activity;

import app.junk.UpdateManager;

import com.easy.common.config.ConfigUpdater;
import com.easy.common.config.bean.UpdateConfig;

/**
 * Entry points of the update prompts on the app side: the "action_update" intent of the update
 * notification (handled by the splash screens) and the main-page update prompt.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Called by the splash screens for an intent with action "action_update".
     */
    public void handlePush(Activity activity) {
        UpdateManager.getInstance().openUpdatePage(activity);
    }

    private UpdateConfig.UpdateType getMainPageType() {
        return ConfigUpdater.getInstance().getUpdateConfig().getAppType();
    }

    public boolean shouldShowPrompt() {
        return UpdateManager.getInstance().shouldShow(getMainPageType());
    }

    public void markShown() {
        UpdateManager.getInstance().markShown(getMainPageType());
    }
}
