/*
 * Bare activity with no content view that closes on a tap, on a local broadcast with action
 * "f_t_a_a", or on back. onCreate makes the system bars translucent or transparent depending on
 * the API level, registers the finish receiver through LocalBroadcastManager, and cancels the
 * notification with id 1001. onDestroy unregisters the receiver.
 */
package com.easy.clean.security.feature.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.easy.clean.security.util.DebugLog;

public class MyAdActivity extends Activity {

    private BroadcastReceiver finishReceiver;
    private boolean finishedByTouch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 19 and 20 get translucent bar flags, API 21 and above get transparent bar colors,
        // and older versions get neither.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        registerFinishReceiver(this);
        DebugLog.log("MyAdActivity  onCreate");
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        if(manager!=null){
            manager.cancel(1001);
        }
    }

    private void registerFinishReceiver(Context context) {
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter finishFilter = new IntentFilter();
        finishFilter.addAction("f_t_a_a");
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(context).registerReceiver(finishReceiver, finishFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log("MyAdActivity  onDestroy");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The flag makes only the first ACTION_UP call finish; later events still reach the
        // default handling.
        if (event.getAction() == MotionEvent.ACTION_UP && !finishedByTouch) {
            finishedByTouch = true;
            finish();
        }
        return super.onTouchEvent(event);
    }
}
