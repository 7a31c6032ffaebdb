/*
 * Shows a popup activity whose content comes from a static builder and can take one of several
 * layouts: a text message, a caller-supplied custom view, or the default icon group. Remote config
 * decides whether a countdown replaces the close button; when it completes, it runs the same
 * action path as the action button. Each instance remembers the builder it started with in
 * shownBuilder, and the last one destroyed resets pendingBuilder to an empty builder only if no
 * newer show() replaced it. Instances also load a banner card into customViewContainer and finish
 * on stop or on the shared dismiss broadcast.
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
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ads.mediation.AdManager;
import app.junk.CardCallback;
import app.junk.CardManager;
import app.junk.App;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.view.ViewCompat;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.view.CountDownView;
import com.easy.common.config.ConfigUpdater;

public class ShowupDialogActivity extends Activity implements View.OnClickListener {
    private static boolean showing;

    /**
     * Static handoff slot written by show() and read by onCreate; the close and action handlers
     * also read it, so they use the latest shown builder rather than shownBuilder.
     */
    private static ShowupDialogBuilder pendingBuilder = new ShowupDialogBuilder(App.getApplication());
    private ImageView closeButton;
    private TextView actionButton;
    private LinearLayout hiddenContent;

    private FrameLayout customViewContainer;
    private TextView messageView;
    private ImageView iconView;

    private CountDownView countDownView;
    /**
     * Copied from the builder's countDown flag: when true, the action fades the button and reveals
     * hiddenContent instead of finishing.
     */
    private boolean animateDismiss;

    /**
     * Number of instances created but not yet destroyed; showing is derived from it.
     */
    private static int liveCount;
    /**
     * Snapshot of pendingBuilder at creation, compared in onDestroy to decide whether the slot can
     * be reset.
     */
    private ShowupDialogBuilder shownBuilder;
    /**
     * Set by the first action, so a countdown that completes afterwards does not run the action
     * again.
     */
    private boolean actionHandled;

    public static class ShowupDialogBuilder {
        String title;
        String buttonText;
        String messageText;
        ShowupDialogListener listener;
        Drawable icon;
        View customView;
        /**
         * Only controls the dismiss animation; whether the countdown view appears comes from
         * remote config in bindViews.
         */
        boolean countDown;
        Context context;

        public ShowupDialogBuilder (Context context) {
            this.context = context;
        }

        public ShowupDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShowupDialogBuilder setMessageRes(int messageRes) {
            // The string is resolved immediately, so the builder needs its context at this point.
            this.messageText = context.getString(messageRes);
            return this;
        }

        public ShowupDialogBuilder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public ShowupDialogBuilder setListener(ShowupDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public ShowupDialogBuilder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public ShowupDialogBuilder setIconRes(int resId) {
            this.icon = context.getResources().getDrawable(resId);
            return this;
        }

        public ShowupDialogBuilder setCountDown(boolean countDown) {
            this.countDown = countDown;
            return this;
        }

        public ShowupDialogBuilder setButtonTextRes(int buttonTextRes) {
            this.buttonText = context.getString(buttonTextRes);
            return this;
        }

        /**
         * Unlike PopupTipsBuilder, the context is kept after show(), so the resource setters still
         * work afterwards.
         */
        public void show() {
            // The activity reads its content from the most recently shown builder.
            pendingBuilder = this;
            final Intent intent = new Intent(context, ShowupDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(intent);
        }
    }

    public interface ShowupDialogListener {
        void onAction();

        void onClose();
    }

    BroadcastReceiver dismissReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.eu);
        bindViews();
        // Read after bindViews, which sets up views only, and before any tap can reach
        // onActionClicked.
        animateDismiss = pendingBuilder.countDown;
        shownBuilder = pendingBuilder;
        CardManager.getInstance().loadAd(customViewContainer, new CardCallback(-1, 250),"pop_banner");
        liveCount++;
        showing = true;
        listenForDismiss(this);
        // Countdown completion is treated like a tap on the action button, guarded by
        // actionHandled.
        countDownView.setOnCompleteListener(() -> ShowupDialogActivity.this.onCountdownComplete());
        AppUtils.trackEvent("PopDialog_Created");
        AdManager.getInstance().loadAd("result_int", null);
    }

    private void onCountdownComplete() {
        if (!actionHandled) onActionClicked();
    }

    private void bindViews() {
        closeButton = (ImageView) findViewById(R.id.dk);
        countDownView = (CountDownView) findViewById(R.id.fo);
        LinearLayout textGroup = (LinearLayout) findViewById(R.id.n5);
        iconView = (ImageView) findViewById(R.id.iu);
        TextView titleText = (TextView) findViewById(R.id.yb);
        messageView = (TextView) findViewById(R.id.fl);
        LinearLayout iconGroup = (LinearLayout) findViewById(R.id.yh);
        // This local shadows the field of the same name; the builder's icon is applied to this
        // view.
        ImageView iconView = (ImageView) findViewById(R.id.yg);
        TextView titleText2 = (TextView) findViewById(R.id.eo);
        FrameLayout customGroup = (FrameLayout) findViewById(R.id.fu);
        actionButton = (TextView) findViewById(R.id.dl);
        hiddenContent = (LinearLayout) findViewById(R.id.f6);
        customViewContainer = (FrameLayout) findViewById(R.id.b6);

        // In countdown mode the close button is hidden, so the dialog ends only through the
        // action, the countdown, stop, or the dismiss broadcast.
        if (ConfigUpdater.getInstance().getAppConfig().getWindowDialog().countDown) {
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setCountFrom(ConfigUpdater.getInstance().getAppConfig().getWindowDialog().countDownTime);
            closeButton.setVisibility(View.GONE);
        } else {
            countDownView.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }

        actionButton.setVisibility(View.VISIBLE);
        hiddenContent.setVisibility(View.GONE);

        if (pendingBuilder.icon != null) {
            iconView.setImageDrawable(pendingBuilder.icon);
        }

        if (!TextUtils.isEmpty(pendingBuilder.title)) {
            // The title is written to both titleText2 and messageView.
            titleText2.setText(pendingBuilder.title);
            messageView.setText(pendingBuilder.title);
        }

        // A message switches to the text group. A custom view, checked next, overrides it, so when
        // both are set the custom view wins; with neither, the groups keep the layout's
        // visibility.
        if (!TextUtils.isEmpty(pendingBuilder.messageText)) {
            titleText.setText(pendingBuilder.messageText);
            textGroup.setVisibility(View.VISIBLE);
            iconGroup.setVisibility(View.GONE);
            customGroup.setVisibility(View.GONE);
        }

        if (pendingBuilder.customView != null) {
            customGroup.removeAllViews();
            // A view can have only one parent, and addView throws IllegalStateException if it is
            // still attached elsewhere, for example from a previous dialog.
            if (pendingBuilder.customView.getParent() != null) {
                ((ViewGroup) (pendingBuilder.customView.getParent())).removeView(pendingBuilder.customView);
            }
            customGroup.addView(pendingBuilder.customView);
            customGroup.setVisibility(View.VISIBLE);
            iconGroup.setVisibility(View.GONE);
            textGroup.setVisibility(View.GONE);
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
            onActionClicked();
        } else if (v.getId() == closeButton.getId()) {
            // Close tells the listener before finishing; the listener comes from pendingBuilder.
            if (pendingBuilder.listener != null) pendingBuilder.listener.onClose();
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        finish();
    }

    /**
     * Marks the action handled first so the countdown callback cannot repeat it.
     */
    private void onActionClicked() {
        actionHandled = true;
        if (animateDismiss) {
            // Fades the button to transparent, then swaps it for hiddenContent; the activity stays
            // open.
            ViewCompat.animate(actionButton)
                    .alpha(0)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            actionButton.setVisibility(View.GONE);
                            hiddenContent.setVisibility(View.VISIBLE);
                        }
                    })
                    .start();
        } else {
            finish();
        }

        // The listener runs right after the animation starts or finish() is requested, without
        // waiting for either to complete.
        if (pendingBuilder.listener != null) pendingBuilder.listener.onAction();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CardManager.getInstance().loadAd("pop_banner", new CardCallback(-1, 250));
        liveCount--;
        showing = liveCount > 0;
        // Example: show A, then B before A closes, so pendingBuilder is B. Destroying A leaves
        // liveCount 1 and no reset; destroying B leaves 0 with pendingBuilder == shownBuilder, so
        // the slot is replaced and its listener, custom view and context are released.
        if (liveCount == 0 && pendingBuilder == shownBuilder) {
            pendingBuilder = new ShowupDialogBuilder(App.getApplication());
        }
        LocalBroadcastManager.getInstance(App.getApplication()).unregisterReceiver(dismissReceiver);
        AppUtils.trackEvent("PopDialog_Destroyed");
    }

    /**
     * Sends the local dismiss action that both popup activities listen for; exceptions from
     * sending are ignored.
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
     * Registered in onCreate and unregistered in onDestroy.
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
