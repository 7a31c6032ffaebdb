/*
 * Plain mutable holder for one menu entry: its icon and title resources, three badge flags, a
 * visibility flag and its type. Callers change the public fields directly after construction.
 */
package com.easy.clean.security.feature.main;

public class MenuItem {

    public enum MenuItemType {
        JUNK_CLEANER, APP_MANAGER, BIG_FILE,
        PHOTO_CLEANER, SCHEDULED_BOOST,
        POWER_BOOST, ANTIVIRUS, PHONE_BOOST,
        CPU_COOLER, BATTERY_SAVER, NETWORK,
        CALL_BLOCK, FEEDBACK, SETTING,
        LIKE, UPDATE, VIP
    }

    public int iconRes;
    public int titleRes;
    public boolean showRedDot;
    public boolean showVipBadge;
    public boolean showScheduledBadge;
    /**
     * The constructor never sets this, so every item starts visible until a caller hides it.
     */
    public boolean visible = true;
    public MenuItemType type;


    public MenuItem(int iconRes, int titleRes, boolean showRedDot,
                    boolean showVipBadge, boolean showScheduledBadge, MenuItemType type) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.showRedDot = showRedDot;
        this.showVipBadge = showVipBadge;
        this.showScheduledBadge = showScheduledBadge;
        this.type = type;
    }

}
