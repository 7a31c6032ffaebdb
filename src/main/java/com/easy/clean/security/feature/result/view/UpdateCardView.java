/*
 * Shows a clickable update card whose title and button text come from UpdateManager and whose
 * icon, description and picture come from the update config in ConfigUpdater. The three-argument
 * constructor fills everything once; the other two constructors reach it by passing null attrs and
 * a zero style. Tapping the card opens the update page and records a click event.
 */
package com.easy.clean.security.feature.result.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import app.junk.LocaleUtils;
import app.junk.UpdateManager;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.AppUtils;
import com.easy.common.config.ConfigUpdater;

public class UpdateCardView extends FrameLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private ImageView picView;

    public UpdateCardView(Context context) {
        this(context, null);
    }

    public UpdateCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout into this frame before initViews, because findViewById finds nothing
        // until the children exist.
        inflate(context, R.layout.er, this);
        initViews();
        setOnClickListener(this);

        titleView.setText(UpdateManager.getInstance().getTitle());
        subtitleView.setText(UpdateManager.getInstance().getButtonText());

        String url = ConfigUpdater.getInstance().getUpdateConfig().getUpdateInfo().getIconUrl();
        // Glide is asked to load only when the URL is non-empty; otherwise the icon keeps whatever
        // the layout gave it.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).into(iconView);
        }
        String description = ConfigUpdater.getInstance().getUpdateConfig().getAppType().getDescription(LocaleUtils.getCurrentLocale());
        // Falls back to the app's own string when the config gives no description for the current
        // locale.
        if (TextUtils.isEmpty(description)) {
            description = getContext().getString(R.string.f_);
        }
        descriptionView.setText(description);
        url = ConfigUpdater.getInstance().getUpdateConfig().getAppType().getPicUrl();
        // The picture follows the same rule as the icon: an empty URL leaves the layout's image in
        // place.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).into(picView);
        }
    }

    private void initViews() {
        iconView = (ImageView) findViewById(R.id.c1);
        titleView = (TextView) findViewById(R.id.c4);
        descriptionView = (TextView) findViewById(R.id.c2);
        picView = (ImageView) findViewById(R.id.j7);
        subtitleView = (TextView) findViewById(R.id.h1);
    }

    @Override
    public void onClick(View v) {
        UpdateManager.getInstance().openUpdatePage(getContext());
        AppUtils.trackEvent("Click_Resultpage");
    }
}
