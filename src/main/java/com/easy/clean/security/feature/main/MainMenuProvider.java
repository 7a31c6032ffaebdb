package com.easy.clean.security.feature.main;

import ads.mediation.AppContext;
import ads.mediation.ConfigStore;
import ads.mediation.SocialHelper;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.FeatureFlags;
import com.easy.clean.security.util.EventLogger;
import com.easy.common.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the menu items and groups them into on-screen lists. Visibility and badge flags are read
 * only here, so picking up config or stored-flag changes needs a new instance.
 */
public class MainMenuProvider {
    private MenuItem2 junkCleanerItem
            = new MenuItem2(R.drawable.o1, R.string.ke,
            false, false, false, MenuItem2.Type.JUNK_CLEANER);
    private MenuItem2 appManagerItem
            = new MenuItem2(R.drawable.nv, R.string.bp,
            false, false, false, MenuItem2.Type.APP_MANAGER);
    private MenuItem2 bigFileItem
            = new MenuItem2(R.drawable.nw, R.string.ka,
            true, false, false, MenuItem2.Type.BIG_FILE);
    private MenuItem2 photoCleanerItem
            = new MenuItem2(R.drawable.o4, R.string.oy,
            false, false, false, MenuItem2.Type.PHOTO_CLEANER);
    private MenuItem2 scheduledBoostItem
            = new MenuItem2(R.drawable.pb, R.string.ki,
            false, false, true, MenuItem2.Type.SCHEDULED_BOOST);
    private MenuItem2 powerBoostItem
            = new MenuItem2(R.drawable.o5, R.string.kf,
            false, false, false, MenuItem2.Type.POWER_BOOST);
    private MenuItem2 antivirusItem
            = new MenuItem2(R.drawable.o6, R.string.ry,
            false, false, false, MenuItem2.Type.ANTIVIRUS);
    private MenuItem2 phoneBoostItem
            = new MenuItem2(R.drawable.o3, R.string.ot,
            false, false, false, MenuItem2.Type.PHONE_BOOST);
    private MenuItem2 cpuCoolerItem
            = new MenuItem2(R.drawable.ny, R.string.kd,
            false, false, false, MenuItem2.Type.CPU_COOLER);
    private MenuItem2 batterySaverItem
            = new MenuItem2(R.drawable.nu, R.string.k_,
            false, false, false, MenuItem2.Type.BATTERY_SAVER);
    private MenuItem2 networkItem
            = new MenuItem2(R.drawable.o2, R.string.no, false, false, false, MenuItem2.Type.NETWORK);
    private MenuItem2 callBlockItem
            = new MenuItem2(R.drawable.nx, R.string.e9,
            false, false, false, MenuItem2.Type.CALL_BLOCK);
    private MenuItem2 feedbackItem
            = new MenuItem2(R.drawable.o0, R.string.m6,
            false, false, false, MenuItem2.Type.FEEDBACK);
    private MenuItem2 settingItem
            = new MenuItem2(R.drawable.o7, R.string.m9,
            false, false, false, MenuItem2.Type.SETTING);
    private MenuItem2 likeItem
            = new MenuItem2(R.drawable.nz, R.string.m7, false, false, false, MenuItem2.Type.LIKE);
    private MenuItem2 updateItem
            = new MenuItem2(R.drawable.o8, R.string.sl, false, false, false, MenuItem2.Type.UPDATE);
    private MenuItem2 vipItem
            = new MenuItem2(R.drawable.o8, R.string.m_, false, true, false, MenuItem2.Type.VIP);

    public MainMenuProvider() {
        bigFileItem.visible = ConfigManager.getInstance().getConfig().getConsts().isShowBigFile();
        likeItem.visible = SocialHelper.shouldShowLike(AppContext.get());

        // The VIP badge is shown by default until "is_vip_show" has been stored as false.
        if (ConfigStore.getBoolean("is_vip_show", true)) {
            vipItem.vipBadge = true;
        } else {
            vipItem.vipBadge = false;
        }

        // The big-file badge needs both the stored trigger and a visible item, so a hidden
        // big-file item never carries a badge.
        if (ConfigStore.getBoolean("is_trigger_big_file_red", false) && bigFileItem.visible) {
            bigFileItem.bigFileBadge = true;
        } else {
            bigFileItem.bigFileBadge = false;
        }

        // These two are always hidden, so filterVisible always drops them from getLeftItems.
        powerBoostItem.visible = false;

        networkItem.visible = false;
        feedbackItem.visible = true;
    }

    public List<MenuItem2> getMainItems() {
        // In the simple layout the photo cleaner is left out of the main grid.
        if (EventLogger.isSimpleLayout()) {
            return filterVisible(junkCleanerItem, appManagerItem, bigFileItem);
        } else {
            return filterVisible(junkCleanerItem, appManagerItem, bigFileItem, photoCleanerItem);
        }
    }

    public List<MenuItem2> getLeftItems() {
        if (FeatureFlags.callBlockingEnabled){
            // Logged on every call, not once per screen.
            EventLogger.logEvent("Show_CallBlocking_icon_Leftside");
            return filterVisible(powerBoostItem, phoneBoostItem, cpuCoolerItem, batterySaverItem, networkItem, callBlockItem);
        }
        return filterVisible(powerBoostItem, phoneBoostItem, cpuCoolerItem, batterySaverItem, networkItem);
    }

    public List<MenuItem2> getBottomItems() {
        return filterVisible(feedbackItem, settingItem, updateItem);
    }

    /**
     * Keeps argument order, so each caller's argument list is the on-screen order. Returns a new
     * list per call, which may be empty.
     */
    private List<MenuItem2> filterVisible(MenuItem2... items) {
        List<MenuItem2> result = new ArrayList<>();
        for (MenuItem2 item : items) {
            if (item.visible) {
                result.add(item);
            }
        }
        return result;
    }
}
