package com.easy.clean.security.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easy.clean.security.util.EventTracker;

/**
 * Delete intent of the pushes posted by EasySecurityService.showNotification. When the user swipes
 * a push away, its "deleteAction" event (e.g. "Delete_Notification_Junk_Clean_1") is tracked.
 */
public class DeleteNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getBooleanExtra("Notification", false)) {
            return;
        }
        String deleteAction = intent.getStringExtra("deleteAction");
        if (!TextUtils.isEmpty(deleteAction)) {
            EventTracker.trackEvent(deleteAction);
        }
    }
}
