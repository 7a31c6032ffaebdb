package com.easy.clean.security.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.easy.clean.security.feature.notificationBar.FlashlightController;
import com.easy.clean.security.feature.notificationBar.TorchController;
import com.easy.clean.security.feature.notificationBar.WifiController;
import com.easy.clean.security.junk.EasySecurityService;
import com.easy.clean.security.util.EventTracker;

/**
 * Receives the torch and Wi-Fi buttons of the notification bar. Each button toggles its switch,
 * then the bar is rebuilt so its icons show the new state.
 */
public class SystemStateChangeReceiver extends BroadcastReceiver {
    public static final String ACTION_TORCH = "com.easy.cleaner.action.torch";
    public static final String ACTION_WIFI = "com.easy.cleaner.action.wifi";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_TORCH.equals(action)) {
            // TorchController is used from Android M on, and FlashlightController below that, as in
            // the bar itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                TorchController.getInstance(context).toggle();
            } else {
                FlashlightController.getInstance().toggle();
            }
            EventTracker.trackEvent("Click_Torch");
        } else if (ACTION_WIFI.equals(action)) {
            WifiController wifiController = WifiController.getInstance(context);
            wifiController.setWifiEnabled(!wifiController.isWifiEnabled());
            EventTracker.trackEvent("Click_Wifi");
        } else {
            return;
        }

        Intent update = new Intent(context, EasySecurityService.class);
        update.setAction("ACTION_UPDATE_NOTIFICATION_BAR");
        try {
            context.startService(update);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
