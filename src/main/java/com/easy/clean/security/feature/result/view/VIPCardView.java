/*
 * Shows a fixed VIP card that starts VIPActivity and records a click event on any tap; it keeps no
 * state beyond its inflated children.
 */
package com.easy.clean.security.feature.result.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.iab.VIPActivity;
import com.easy.clean.security.util.AppUtils;

/*
    VIP卡片
 */
public class VIPCardView extends FrameLayout implements View.OnClickListener {

    public VIPCardView(Context context) {
        this(context, null);
    }

    public VIPCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VIPCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.es, this);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Uses the view's context, so the activity is started from whatever context the card was
        // built with.
        getContext().startActivity(new Intent(getContext(), VIPActivity.class));
        AppUtils.trackEvent("Click_VIPCard_ResultPage");
    }
}
