/*
 * Home-screen widget provider in which only onUpdate does real work: it makes a click on the
 * widget layout open MainTabActivity with an "action" extra. Every other callback defers to the
 * platform base class and logs a debug line. The system delivers widget broadcasts to onReceive,
 * and its super call is what dispatches them to the specific callbacks below, so dropping that
 * call would stop onUpdate from ever running.
 */
package com.easy.clean.security.feature.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import app.junk.Logger;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.main.MainTabActivity;

/**
 * 快捷面板widget
 *
 */
public class LauncherWidgets extends AppWidgetProvider {
    private final static String TAG = "LauncherWidgets";

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        Logger.logDebug(TAG, "===onRestored=====");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Logger.logDebug(TAG, "===onReceive=====");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Logger.logDebug(TAG, "===onUpdate=====");
        // The activity receives the integer extra "action" set to 0x1001, which is how a launch
        // from this widget can be told apart from other entry points.
        Intent clickIntent = new Intent(context, MainTabActivity.class);
        clickIntent.putExtra("action", 0x1001);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent and
        // creates a fresh one, so each update carries the extras built here.
        PendingIntent pi = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.b5);
        remoteViews.setOnClickPendingIntent(R.id.lf, pi);
        ComponentName componentName = new ComponentName(context, LauncherWidgets.class);
        // The update targets the provider's ComponentName rather than the appWidgetIds passed in,
        // so every placed instance of this widget receives the same views in one call.
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Logger.logDebug(TAG, "===onAppWidgetOptionsChanged=====");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Logger.logDebug(TAG, "===onDeleted=====");
    }

    /**
     * 当该窗口小部件第一次添加到桌面时调用该方法，可添加多次但只第一次调用
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Logger.logDebug(TAG, "===onEnabled=====");
    }

    /**
     * 当窗口小部件被彻底删除时调用该方法
     *
     * @param context 内容上下文
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        Logger.logDebug(TAG, "===onDisabled=====");
    }

}
