/*
 * Shows a full-screen tip popup as its own activity, with its content handed over through a static
 * builder rather than through the intent. A caller fills a PopupTipsBuilder and calls show(),
 * which stores the builder in pendingBuilder and starts the activity; onCreate then binds the
 * icon, HTML message and button text from that builder. Button taps go to the builder's listener.
 * The activity finishes when closed, when stopped, or when dismissAll broadcasts the local dismiss
 * action. The static openCount and showing fields track open instances across the process.
 */
package com.easy.clean.security.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ads.mediation.AdManager;
import app.junk.CardCallback;
import app.junk.CardManager;
import app.junk.App;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.AppUtils;

public class PopupTipsActivity extends Activity implements View.OnClickListener {
    /**
     * True from the first onCreate until the onDestroy that brings openCount back to zero; read
     * through isShowing().
     */
    private static boolean showing = false;
    private static int openCount = 0;
    /**
     * Static handoff slot: each show() overwrites it, and every open instance reads its listener
     * and tracking id from here at click time, so a later show() also changes what an earlier,
     * still-open popup reports to.
     */
    private static PopupTipsBuilder pendingBuilder = new PopupTipsBuilder(App.getApplication());

    private ImageView closeButton;
    private TextView actionButton;

    public static class PopupTipsBuilder {
        String message;
        String buttonText;
        PopupTipsListener listener;
        Drawable icon;
        Context context;
        String trackingId;

        public PopupTipsBuilder (Context context) {
            this.context = context;
        }

        public PopupTipsBuilder setMessage(String str) {
            message = str;
            return this;
        }

        public PopupTipsBuilder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public PopupTipsBuilder setListener(PopupTipsListener listener) {
            this.listener = listener;
            return this;
        }

        public PopupTipsBuilder setIconRes(int resId) {
            this.icon = context.getResources().getDrawable(resId);
            return this;
        }

        public PopupTipsBuilder setTrackingId(String trackingId) {
            this.trackingId = trackingId;
            return this;
        }

        /**
         * Stores this builder for the activity to read, starts it, then drops the context, so
         * calling setIconRes after show() would throw a NullPointerException.
         */
        public void show() {
            // The activity reads its content from the most recently shown builder.
            pendingBuilder = this;
            final Intent intent = new Intent(context, PopupTipsActivity.class);
            // NEW_TASK is what allows starting the activity from a non-activity context such as
            // the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(intent);
            context = null;
        }
    }

    public interface PopupTipsListener {
        void onPositiveButton();

        /**
         * Empty default, so callers only need to implement onPositiveButton.
         */
        default void onClose() {};
    }

    BroadcastReceiver dismissReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.eo);
        bindViews();
        // Paired with the decrement in onDestroy.
        openCount++;
        showing = true;
        listenForDismiss(this);
        AppUtils.trackEvent("PopTips_Show");
        // A builder with no tracking id produces the event name "PopTips_Show_null" through string
        // concatenation.
        AppUtils.trackEvent("PopTips_Show_" + pendingBuilder.trackingId);
        AdManager.getInstance().loadAd("result_int", null);
    }
    private void bindViews() {
        closeButton = (ImageView) findViewById(R.id.dk);
        ImageView icon = (ImageView) findViewById(R.id.iu);
        TextView messageText = (TextView) findViewById(R.id.fl);
        actionButton = (TextView) findViewById(R.id.dl);

        if (pendingBuilder.icon != null) {
            icon.setImageDrawable(pendingBuilder.icon);
        }

        if (!TextUtils.isEmpty(pendingBuilder.message)) {
            // The message is parsed as HTML, so tags such as bold render as formatting and literal
            // angle brackets must be escaped.
            messageText.setText(Html.fromHtml(pendingBuilder.message));
        }

        if (!TextUtils.isEmpty(pendingBuilder.buttonText)) {
            actionButton.setText(pendingBuilder.buttonText);
        }

        actionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == actionButton.getId()) {
            AppUtils.trackEvent("PopTips_Click");
            AppUtils.trackEvent("PopTips_Click_" + pendingBuilder.trackingId);
            onActionClicked();
        } else if (v.getId() == closeButton.getId()) {
            if (pendingBuilder.listener != null) pendingBuilder.listener.onClose();
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop means the popup closes as soon as it is hidden, for example by
        // pressing Home, and is never shown again on return.
        finish();
    }

    private void onActionClicked() {
        // The positive button does not finish the activity; it stays until closed, stopped or
        // dismissed.
        if (pendingBuilder.listener != null) pendingBuilder.listener.onPositiveButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CardManager.getInstance().loadAd("pop_banner", new CardCallback(-1, 250));
        // Clamped so the count never stays negative. Example: two popups open, the first destroy
        // leaves 1 and showing stays true, the second leaves 0 and clears showing.
        if (--openCount <= 0) {
            openCount = 0;
            showing = false;
        }
        LocalBroadcastManager.getInstance(App.getApplication()).unregisterReceiver(dismissReceiver);
        AppUtils.trackEvent("PopDialog_Destroyed");
    }

    /**
     * Sends the local dismiss action; every open instance of this activity and of
     * ShowupDialogActivity, which listens for the same action, finishes. Any exception from
     * sending is ignored.
     */
    public static void dismissAll() {
        try {
            LocalBroadcastManager.getInstance(App.getApplication()).sendBroadcast(new Intent("action_pop_dismiss"));
        } catch (Exception ignored) {}
    }


    public static boolean isShowing() {
        return showing;
    }

    /**
     * Registered once per instance in onCreate and unregistered in onDestroy.
     */
    private void listenForDismiss(Context context) {
        dismissReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_pop_dismiss");
        LocalBroadcastManager.getInstance(context).registerReceiver(dismissReceiver, filter);
    }
}
