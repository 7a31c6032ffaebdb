/*
 * Card that inflates its layout in the constructor and shows one line, the total text from a
 * BatteryTotalInfo. setData writes that text with no null check, so the argument must be non-null.
 */
package com.easy.clean.security.feature.result.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import ads.mediation.BatteryTotalInfo;

import com.easy.antivirus.clean.security.R;

public class BatteryCardTotalView extends FrameLayout {
    private TextView titleView;

    public BatteryCardTotalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryCardTotalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setData(BatteryTotalInfo data) {
        titleView.setText(data.getTotalText());
    }

    private void initViews() {
        inflate(getContext(), R.layout.dx, this);
        titleView = (TextView) findViewById(R.id.a7f);
    }
}
