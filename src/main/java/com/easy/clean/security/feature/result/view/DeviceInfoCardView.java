/*
 * Card listing six device properties (model, manufacturer, RAM, storage, screen and battery), each
 * copied as text from a DeviceInfo into its own view. The constructor inflates the layout, caches
 * the views and logs a show event. That event fires once per created card, whether or not setInfo
 * is ever called.
 */
package com.easy.clean.security.feature.result.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import ads.mediation.DeviceInfo;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.EventLogger;

public class DeviceInfoCardView extends FrameLayout {
    private TextView modelView;
    private TextView manufacturerView;
    private TextView ramView;
    private TextView storageView;
    private TextView screenView;
    private TextView batteryView;

    public DeviceInfoCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceInfoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.e7, this);
        initViews();
        EventLogger.logEvent("Show_Deviceinfo_Card");
    }

    /**
     * Each call overwrites all six views. There is no null check, so info must be non-null.
     */
    public void setInfo(DeviceInfo info) {
        modelView.setText(info.getModel());
        manufacturerView.setText(info.getManufacturer());
        ramView.setText(info.getRam());
        storageView.setText(info.getStorage());
        screenView.setText(info.getScreen());
        batteryView.setText(info.getBattery());
    }

    private void initViews() {
        modelView = this.findViewById(R.id.hr);
        manufacturerView = this.findViewById(R.id.gy);
        ramView = this.findViewById(R.id.vt);
        storageView = this.findViewById(R.id.a1_);
        screenView = this.findViewById(R.id.z7);
        batteryView = this.findViewById(R.id.c_);
    }
}
