package com.easy.clean.security.feature.iab.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the billing service's "purchases updated" broadcast (a purchase made or changed outside the
 * app) and tells its listener, which then queries the inventory again.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    /**
     * Listener interface for received broadcast messages.
     */
    public interface BroadcastListener {
        void onReceive();
    }

    /**
     * The Intent action that this Receiver should filter for.
     */
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    private final BroadcastListener listener;

    public IabBroadcastReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onReceive();
        }
    }
}
