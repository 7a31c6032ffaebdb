/*
 * One toggle row (a checkbox plus a label) in the floating ball's panel, chosen by an integer type
 * from 1 to 5 passed to setInfo. configure sets the label and the checkbox drawable, syncs the
 * checked state through updateState, and then installs a click handler for that type. A click
 * either broadcasts an action (Wi-Fi, torch), switches Bluetooth through BluetoothController and
 * reverts the box on failure, or saves the new checked state to SettingsStore. Any other type
 * leaves the label, drawable and state alone, and its click handler does nothing.
 */
package com.easy.clean.security.feature.floatingBall;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.junk.App;
import app.junk.Logger;
import ads.mediation.ToastHelper;
import app.junk.core.BluetoothController;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.notificationBar.FlashlightController;
import com.easy.clean.security.feature.notificationBar.TorchController;
import com.easy.clean.security.feature.notificationBar.WifiController;
import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.util.SettingsStore;

public class FloatingBallSettingView extends LinearLayout {

    private CheckBox checkBox;
    private TextView titleText;
    private long lastClickTime = 0;

    public FloatingBallSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public FloatingBallSettingView(Context context) {
        this(context, null);
    }

    public FloatingBallSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.e6, this, true);
        checkBox = (CheckBox) contentView.findViewById(R.id.em);
        titleText = (TextView) contentView.findViewById(R.id.a25);
    }

    /**
     * Calling this again with a new type replaces the click listener, because each call sets a
     * fresh one on the checkbox.
     */
    public void setInfo(int type) {
        configure(type);
    }

    /**
     * The order is label, then state, then listener. For type 4, updateState rewrites the label
     * again from the same stored flag.
     */
    private void configure(int type) {
        switch (type) {
            case 1: // Wi-Fi
                setText("Wi-Fi");
                setButtonDrawable(R.drawable.ds);
                break;
            case 2:
                setText(R.string.i0);
                setButtonDrawable(R.drawable.dp);
                break;
            case 3: // 手电筒
                setText(R.string.c5);
                setButtonDrawable(R.drawable.dr);
                break;
            case 4:
                // The label text follows the stored function-key flag.
                if (SettingsStore.isFunctionKeyEnabled(App.getApplication())) {
                    setText(R.string.i1);
                } else {
                    setText(R.string.i2);
                }
                setButtonDrawable(R.drawable.dq);
                break;
            case 5:
                setText(R.string.hz);
                setButtonDrawable(R.drawable.dn);
                break;
        }
        updateState(type);
        bindClickListener(type);
    }

    private void setText(String text) {
        titleText.setText(text);
    }

    private void setText(int resId) {
        titleText.setText(resId);
    }

    private void setButtonDrawable(int resId) {
        checkBox.setButtonDrawable(resId);
    }

    /**
     * Public, so callers can resync the box after an outside change without rebinding the
     * listener.
     */
    public void updateState(int type) {
        switch (type) {
            case 1:
                // The box is checked only when the reported state equals WIFI_STATE_ENABLED.
                // Enabling, disabling and unknown states all show as unchecked.
                checkBox.setChecked(WifiController.getInstance(getContext()).getWifiState() == WifiManager.WIFI_STATE_ENABLED ||
                        WifiController.getInstance(getContext()).getWifiState() == WifiManager.WIFI_STATE_ENABLED);
                break;
            case 2:
                // Without Bluetooth support the box always shows unchecked.
                if (!BluetoothController.getInstance().isSupported()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(BluetoothController.getInstance().isEnabled());
                }
                break;
            case 3:
                // API 23 and later read the torch through TorchController. Older versions use
                // FlashlightController.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkBox.setChecked(TorchController.getInstance(getContext()).isOn());
                } else {
                    checkBox.setChecked(FlashlightController.getInstance().isOn());
                }
                break;
            case 4:
                // The box and the label both follow the same stored flag.
                checkBox.setChecked(SettingsStore.isFunctionKeyEnabled(App.getApplication()));
                if (SettingsStore.isFunctionKeyEnabled(App.getApplication())) {
                    setText(R.string.i1);
                } else {
                    setText(R.string.i2);
                }
                break;
            case 5:
                Logger.logDebug("FloatingBallSettingView", "TYPE_BLUETOOTH" + SettingsStore.getBluetoothStatus() + SettingsStore.isBluetoothChecked());
                // Type 5 shows the flag saved in SettingsStore, not a live adapter state.
                checkBox.setChecked(SettingsStore.isBluetoothChecked());
                break;
            default:
                break;
        }
    }

    private void bindClickListener(final int type) {
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckBox toggles itself before onClick runs, so isChecked is the new state the
                // user asked for.
                final boolean isChecked = checkBox.isChecked();
                switch (type) {
                    case 1:
                        AppUtils.trackEvent(" Click_FunctionKey_FloatingWidget", "1");
                        // Wi-Fi and torch are changed through a broadcast. The box keeps its
                        // toggled state and nothing here checks the outcome.
                        Intent intent = new Intent("com.easy.cleaner.action.wifi");
                        getContext().sendBroadcast(intent);
                        break;
                    case 2:
                        AppUtils.trackEvent(" Click_FunctionKey_FloatingWidget", "2");
                        if (!BluetoothController.getInstance().isSupported()) {
                            ToastHelper.makeText(getContext(), R.string.qk, Toast.LENGTH_SHORT).show();
                            // Without Bluetooth support a toast is shown and the box goes back to
                            // its state before the click.
                            checkBox.setChecked(!isChecked);
                        } else {
                            // If setEnabled returns false, the box is reverted so it does not show
                            // a change that did not happen.
                            if (!BluetoothController.getInstance().setEnabled(getContext(), isChecked)) {
                                checkBox.setChecked(!isChecked);
                            }
                        }
                        break;
                    case 3:
                        AppUtils.trackEvent(" Click_FunctionKey_FloatingWidget", "3");
                        Intent intent1 = new Intent("com.easy.cleaner.action.torch");
                        getContext().sendBroadcast(intent1);
                        break;
                    case 4:
                        AppUtils.trackEvent(" Click_FunctionKey_FloatingWidget", "4");
                        // Saves the new flag and switches the label to match right away.
                        SettingsStore.setFunctionKeyEnabled(App.getApplication(), isChecked);
                        if (isChecked) {
                            setText(R.string.i1);
                        } else {
                            setText(R.string.i2);
                        }
                        break;
                    case 5:
                        AppUtils.trackEvent(" Click_FunctionKey_FloatingWidget", "5");
                        // Only the stored flag changes here, and no radio is touched.
                        SettingsStore.setBluetoothChecked(isChecked);
                        break;
                }
            }
        });
    }
}
