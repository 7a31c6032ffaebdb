package app.junk.core;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

/**
 * Bluetooth switch of the floating ball panel, on the device's default adapter.
 */
public class BluetoothController {

    private static BluetoothController instance;

    private BluetoothController() {
    }

    public static synchronized BluetoothController getInstance() {
        if (instance == null) {
            instance = new BluetoothController();
        }
        return instance;
    }

    /** False on devices without a Bluetooth adapter. */
    public boolean isSupported() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Asks the adapter to switch on or off; returns false when there is no adapter or the request
     * was refused.
     */
    public boolean setEnabled(Context context, boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        try {
            return enabled ? adapter.enable() : adapter.disable();
        } catch (SecurityException e) {
            return false;
        }
    }
}
