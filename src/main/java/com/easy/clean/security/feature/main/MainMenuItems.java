/*
 * Builds the main page's menu entries with fixed icons and titles, then adjusts visibility and
 * badges in the constructor from remote config, preferences and the like-availability check. Each
 * getter passes a fixed group of items to filterVisible, which returns only the visible ones in
 * that order. Visibility is settled at construction, so a new instance is needed to pick up
 * changed settings.
 */
package com.easy.clean.security.feature.main;

import app.junk.App;
import app.junk.PrefUtils;
import app.junk.common.SocialHelper;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.BuildFlags;
import com.easy.clean.security.util.AppUtils;
import com.easy.common.config.ConfigUpdater;

import java.util.ArrayList;
import java.util.List;

public class MainMenuItems {

    /**
     * Constructor arguments are icon, title, red dot, VIP badge, scheduled badge, then type.
     */
    private MenuItem junkCleaner = new MenuItem(R.drawable.mo, R.string.j5, false, false, false, MenuItem.MenuItemType.JUNK_CLEANER);
    private MenuItem appManager = new MenuItem(R.drawable.mi, R.string.b_, false, false, false, MenuItem.MenuItemType.APP_MANAGER);
    /**
     * The red dot given here is replaced in the constructor by the preference-driven value.
     */
    private MenuItem bigFile = new MenuItem(R.drawable.mj, R.string.j1, true, false, false, MenuItem.MenuItemType.BIG_FILE);
    private MenuItem photoCleaner = new MenuItem(R.drawable.mr, R.string.mg, false, false, false, MenuItem.MenuItemType.PHOTO_CLEANER);
    private MenuItem scheduledBoost = new MenuItem(R.drawable.nz, R.string.j9, false, false, true, MenuItem.MenuItemType.SCHEDULED_BOOST);
    private MenuItem powerBoost = new MenuItem(R.drawable.ms, R.string.j6, false, false, false, MenuItem.MenuItemType.POWER_BOOST);
    private MenuItem antivirus = new MenuItem(R.drawable.mt, R.string.pf, false, false, false, MenuItem.MenuItemType.ANTIVIRUS);
    private MenuItem phoneBoost = new MenuItem(R.drawable.mq, R.string.mb, false, false, false, MenuItem.MenuItemType.PHONE_BOOST);
    private MenuItem cpuCooler = new MenuItem(R.drawable.ml, R.string.j4, false, false, false, MenuItem.MenuItemType.CPU_COOLER);
    private MenuItem batterySaver = new MenuItem(R.drawable.mh, R.string.j0, false, false, false, MenuItem.MenuItemType.BATTERY_SAVER);
    private MenuItem network = new MenuItem(R.drawable.mp, R.string.lg, false, false, false, MenuItem.MenuItemType.NETWORK);
    private MenuItem callBlock = new MenuItem(R.drawable.mk, R.string.dr, false, false, false, MenuItem.MenuItemType.CALL_BLOCK);
    private MenuItem feedback = new MenuItem(R.drawable.mn, R.string.jy, false, false, false, MenuItem.MenuItemType.FEEDBACK);
    private MenuItem setting = new MenuItem(R.drawable.mu, R.string.k1, false, false, false, MenuItem.MenuItemType.SETTING);
    private MenuItem like = new MenuItem(R.drawable.mm, R.string.jz, false, false, false, MenuItem.MenuItemType.LIKE);
    private MenuItem update = new MenuItem(R.drawable.mv, R.string.pw, false, false, false, MenuItem.MenuItemType.UPDATE);
    private MenuItem vip = new MenuItem(R.drawable.mv, R.string.k2, false, true, false, MenuItem.MenuItemType.VIP);

    public MainMenuItems() {
        bigFile.visible = ConfigUpdater.getInstance().getAppConfig().getConsts().isShowBigFile();
        like.visible = SocialHelper.isLikeAvailable(App.getApplication());
        // When the preference has never been written, the VIP badge is shown.
        if (PrefUtils.getBooleanWithDefault("is_vip_show", true)){
            vip.showVipBadge = true;
        } else {
            vip.showVipBadge = false;
        }

        // The red dot needs both the trigger preference and a visible big-file item, so a hidden
        // item never carries one.
        if (PrefUtils.getBooleanWithDefault("is_trigger_big_file_red", false) && bigFile.visible){
            bigFile.showRedDot = true;
        } else {
            bigFile.showRedDot = false;
        }

        // These three are forced hidden, so filterVisible drops them from every group. With
        // logging enabled, getPowerItems yields phoneBoost, cpuCooler, batterySaver and callBlock.
        powerBoost.visible = false;
        network.visible = false;
        feedback.visible = false;
    }


    public List<MenuItem> getMainItems() {
        // On 64-bit ARM CPUs the photo cleaner is left out of the main group.
        if (AppUtils.isArm64Cpu()) {
            return filterVisible(junkCleaner, appManager, bigFile);
        } else {
            return filterVisible(junkCleaner, appManager, bigFile, photoCleaner);
        }
    }

    public List<MenuItem> getPowerItems() {
        // The analytic event is logged on every call while the flag is on, not once.
        if(BuildFlags.logEnabled){
            AppUtils.logAnalytic("Show_CallBlocking_icon_Leftside");
            return filterVisible(powerBoost, phoneBoost, cpuCooler, batterySaver, network, callBlock);
        } else {
            return filterVisible(powerBoost, phoneBoost, cpuCooler, batterySaver, network);
        }
    }

    /**
     * With feedback hidden, this returns setting and update.
     */
    public List<MenuItem> getFeedbackItems() {
        return filterVisible(feedback, setting, update);
    }

    /**
     * Returns a new list on each call, keeping argument order, and returns an empty list when
     * nothing is visible.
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
