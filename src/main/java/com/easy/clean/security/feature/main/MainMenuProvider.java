/*
 * Builds the menu item lists for the main screen from a fixed set of MenuItem fields. The
 * constructor sets visibility and badge flags from remote config and preferences. Each getter then
 * passes its chosen items, in order, through filterVisible. Every call returns a new list but
 * shares the same MenuItem objects. Changes a caller makes to an item's flags therefore show up in
 * later lists from the same instance.
 */
package com.easy.clean.security.feature.main;

import app.junk.PrefUtils;

import ads.mediation.AppContext;
import ads.mediation.SocialHelper;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.BuildFlags;
import com.easy.clean.security.util.EventLogger;
import com.easy.common.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;

public class MainMenuProvider {
    private MenuItem junkCleanerItem
            = new MenuItem(R.drawable.o1, R.string.ke,
            false, false, false, MenuItem.MenuItemType.JUNK_CLEANER);
    private MenuItem appManagerItem
            = new MenuItem(R.drawable.nv, R.string.bp,
            false, false, false, MenuItem.MenuItemType.APP_MANAGER);
    private MenuItem bigFileItem
            = new MenuItem(R.drawable.nw, R.string.ka,
            true, false, false, MenuItem.MenuItemType.BIG_FILE);
    private MenuItem photoCleanerItem
            = new MenuItem(R.drawable.o4, R.string.oy,
            false, false, false, MenuItem.MenuItemType.PHOTO_CLEANER);
    private MenuItem scheduledBoostItem
            = new MenuItem(R.drawable.pb, R.string.ki,
            false, false, true, MenuItem.MenuItemType.SCHEDULED_BOOST);
    private MenuItem powerBoostItem
            = new MenuItem(R.drawable.o5, R.string.kf,
            false, false, false, MenuItem.MenuItemType.POWER_BOOST);
    private MenuItem antivirusItem
            = new MenuItem(R.drawable.o6, R.string.ry,
            false, false, false, MenuItem.MenuItemType.ANTIVIRUS);
    private MenuItem phoneBoostItem
            = new MenuItem(R.drawable.o3, R.string.ot,
            false, false, false, MenuItem.MenuItemType.PHONE_BOOST);
    private MenuItem cpuCoolerItem
            = new MenuItem(R.drawable.ny, R.string.kd,
            false, false, false, MenuItem.MenuItemType.CPU_COOLER);
    private MenuItem batterySaverItem
            = new MenuItem(R.drawable.nu, R.string.k_,
            false, false, false, MenuItem.MenuItemType.BATTERY_SAVER);
    private MenuItem networkItem
            = new MenuItem(R.drawable.o2, R.string.no, false, false, false, MenuItem.MenuItemType.NETWORK);
    private MenuItem callBlockItem
            = new MenuItem(R.drawable.nx, R.string.e9,
            false, false, false, MenuItem.MenuItemType.CALL_BLOCK);
    private MenuItem feedbackItem
            = new MenuItem(R.drawable.o0, R.string.m6,
            false, false, false, MenuItem.MenuItemType.FEEDBACK);
    private MenuItem settingItem
            = new MenuItem(R.drawable.o7, R.string.menu_setting,
            false, false, false, MenuItem.MenuItemType.SETTING);
    private MenuItem likeItem
            = new MenuItem(R.drawable.nz, R.string.m7, false, false, false, MenuItem.MenuItemType.LIKE);
    private MenuItem updateItem
            = new MenuItem(R.drawable.o8, R.string.sl, false, false, false, MenuItem.MenuItemType.UPDATE);
    private MenuItem vipItem
            = new MenuItem(R.drawable.o8, R.string.menu_vip, false, true, false, MenuItem.MenuItemType.VIP);

    public MainMenuProvider() {
        // Big-file visibility comes from remote config, and like visibility comes from
        // SocialHelper, both read once here.
        bigFileItem.visible = ConfigManager.getInstance().getAppConfig().getConsts().isShowBigFile();
        likeItem.visible = SocialHelper.shouldShowLike(AppContext.get());

        // The VIP badge shows until a click stores false under "is_vip_show", so a fresh install
        // with no stored value shows it.
        if (PrefUtils.getBooleanWithDefault("is_vip_show", true)) {
            vipItem.showVipBadge = true;
        } else {
            vipItem.showVipBadge = false;
        }

        // The red dot needs both the stored trigger and a visible big-file item; a hidden item
        // never carries a set dot.
        if (PrefUtils.getBooleanWithDefault("is_trigger_big_file_red", false) && bigFileItem.visible) {
            bigFileItem.showRedDot = true;
        } else {
            bigFileItem.showRedDot = false;
        }

        // Power boost and network are forced hidden, so filterVisible drops them from getLeftItems
        // unless a caller sets them visible again.
        powerBoostItem.visible = false;

        networkItem.visible = false;
        feedbackItem.visible = true;
    }

    public List<MenuItem> getMainItems() {
        // The simple layout leaves out the photo cleaner. Both layouts keep junk cleaner, app
        // manager and big file in that order, minus any hidden ones.
        if (EventLogger.isSimpleLayout()) {
            return filterVisible(junkCleanerItem, appManagerItem, bigFileItem);
        } else {
            return filterVisible(junkCleanerItem, appManagerItem, bigFileItem, photoCleanerItem);
        }
    }

    public List<MenuItem> getLeftItems() {
        // With logging enabled, every call logs an event and adds the call-block item at the end
        // of the list.
        if (BuildFlags.logEnabled){
            EventLogger.logEvent("Show_CallBlocking_icon_Leftside");
            return filterVisible(powerBoostItem, phoneBoostItem, cpuCoolerItem, batterySaverItem, networkItem, callBlockItem);
        }
        return filterVisible(powerBoostItem, phoneBoostItem, cpuCoolerItem, batterySaverItem, networkItem);
    }

    public List<MenuItem> getBottomItems() {
        return filterVisible(feedbackItem, settingItem, updateItem);
    }

    /**
     * Keeps argument order and skips hidden items; the result is empty if none are visible, never
     * null.
     */
    private List<MenuItem> filterVisible(MenuItem... items) {
        List<MenuItem> result = new ArrayList<>();
        for (MenuItem item : items) {
            if (item.visible) {
                result.add(item);
            }
        }
        return result;
    }
}
