package com.easy.adlibrary.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fires on the repeating alarm ConfigUpdater.scheduleUpdate sets and fetches the ad config again.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ACTION_UPDATE_CONFIG".equals(intent.getAction())) {
            ConfigUpdater.getInstance().updateConfig(context);
        }
    }
}
