package com.easy.clean.security.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import app.junk.PrefUtils;

/**
 * The floating ball's quick-setting switches kept in the app's preferences.
 */
public class SettingsStore {

    private static final String KEY_FUNCTION_KEY = "floating_function_key_enabled";
    private static final String KEY_BLUETOOTH_CHECKED = "floating_bluetooth_checked";

    /**
     * Off until the user turns it on.
     */
    public static boolean isFunctionKeyEnabled(Context context) {
        return PrefUtils.getPrefs(context).getBoolean(KEY_FUNCTION_KEY, false);
    }

    public static void setFunctionKeyEnabled(Context context, boolean enabled) {
        PrefUtils.getPrefs(context).edit().putBoolean(KEY_FUNCTION_KEY, enabled).apply();
    }

    public static boolean isBluetoothChecked() {
        return PrefUtils.getBooleanWithDefault(KEY_BLUETOOTH_CHECKED, false);
    }

    public static void setBluetoothChecked(boolean checked) {
        PrefUtils.putBoolean(KEY_BLUETOOTH_CHECKED, checked);
    }

    /**
     * Whether the device's Bluetooth is on; false without an adapter.
     */
    public static boolean getBluetoothStatus() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
