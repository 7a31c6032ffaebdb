package com.easy.clean.security.feature.antivirus;

import android.content.Context;

import app.junk.AntivirusSwitch;

/**
 * The protection state the home screen shows, by the same rule the security scan screen starts
 * from: level 3 when the last scan found threats (scan mode 3), level 2 when there was no scan in
 * the last 12 hours or the last scan left risks (scan mode 2), else level 1 (safe). State 0 is
 * "never scanned".
 */
public class AntivirusStateManager {

    private static AntivirusStateManager instance;
    private final Context context;

    private AntivirusStateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AntivirusStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new AntivirusStateManager(context);
        }
        return instance;
    }

    /**
     * 0 never scanned, else the level (1 safe, 2 risks or scan due, 3 threats).
     */
    public int getState() {
        if (AntivirusSwitch.getInstance().isFirstLaunch()
                || AntivirusSwitch.getInstance().getLong("LAST_SCAN_TIME", Long.valueOf(0)) == 0) {
            return 0;
        }
        return getLevel();
    }

    /**
     * 1 safe, 2 risks or scan due, 3 threats.
     */
    public int getLevel() {
        int scanMode = AntivirusDataManager.getInstance(context).getScanMode();
        if (scanMode == 3) {
            return 3;
        }
        long lastScanTime = AntivirusSwitch.getInstance().getLong("LAST_SCAN_TIME", Long.valueOf(0));
        if (AntivirusSwitch.getInstance().isFirstLaunch() || lastScanTime == 0
                || System.currentTimeMillis() - lastScanTime >= 43200000L || scanMode == 2) {
            return 2;
        }
        return 1;
    }
}
