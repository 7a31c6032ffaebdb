package com.easy.common.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the repeating ACTION_UPDATE_CONFIG alarm that ConfigUpdateScheduler.scheduleAlarm sets
 * and fetches the app and update configs again.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "ACTION_UPDATE_CONFIG".equals(intent.getAction())) {
            ConfigUpdateScheduler.getInstance().updateOnStart(context.getApplicationContext());
        }
    }
}
