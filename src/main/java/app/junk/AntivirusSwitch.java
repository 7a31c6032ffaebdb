package app.junk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The antivirus settings: the real-time protection switch (on unless the user turned it off),
 * the last scan time, the scanning flag and the number of problems the last result showed.
 */
public class AntivirusSwitch {
    private static AntivirusSwitch instance;
    private final SharedPreferences prefs;

    private AntivirusSwitch(Context context) {
        prefs = context.getSharedPreferences("antivirus_switch", Context.MODE_PRIVATE);
    }

    public static synchronized AntivirusSwitch getInstance() {
        if (instance == null) {
            instance = new AntivirusSwitch(AppHolder.getApplication());
        }
        return instance;
    }

    public boolean isEnabled() {
        return prefs.getBoolean("REALTIME_PROTECTION", true);
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean("REALTIME_PROTECTION", enabled).apply();
    }

    public long getValue(String key, Long defValue) {
        return prefs.getLong(key, defValue);
    }

    public long getLong(String key, Long defValue) {
        return getValue(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * True until the first security scan has been recorded.
     */
    public boolean isFirstLaunch() {
        return !prefs.contains("LAST_SCAN_TIME");
    }

    public void setScanning(boolean scanning) {
        prefs.edit().putBoolean("SCANNING", scanning).apply();
    }

    public void setCount(int count) {
        prefs.edit().putInt("PROBLEM_COUNT", count).apply();
    }
}
