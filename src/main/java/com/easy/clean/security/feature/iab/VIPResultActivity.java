/*
 * Shows the outcome of a VIP purchase. On each resume it reads the current purchase from
 * VipBillingManager and fills in the plan name and purchase date. When opened right after a
 * purchase, it makes back lead to a fresh main screen instead of the purchase pages.
 */
package com.easy.clean.security.feature.iab;

import app.junk.PrefUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.junk.BaseActivity;
import app.junk.VipBillingManager;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.iab.util.Purchase;
import com.easy.clean.security.feature.main.MainTabActivity;
import com.easy.clean.security.util.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VIPResultActivity extends BaseActivity {

    private Toolbar toolbar;

    private ImageView iconView;
    private TextView dateView;
    private TextView planView;

    private TextView benefitView1;
    private TextView benefitView2;
    private TextView benefitView3;
    private TextView benefitView4;

    private boolean purchased;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b1);

        // Only VIPActivity's success path sets this to true. Otherwise the extra is absent and it
        // defaults to false.
        purchased = getIntent().getBooleanExtra("purchased", false);

        initViews();
        initToolbar();

        AppUtils.trackEvent("Show__BuyVIP_ResultPage");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Labels are refreshed on every resume, so they follow whatever purchase VipBillingManager
        // holds at that moment.
        onFinished();
    }

    private void onFinished() {
        Purchase info = VipBillingManager.getInstance().getPurchase();
        // With no purchase (VIP state restored from the stored flag only) the labels stay as laid out.
        if (info == null) return;
        long purchaseTime = info.getPurchaseTime();

        // Any SKU other than the monthly one gets the annual title. Both titles come from
        // preferences, with built-in defaults when unset.
        String plan = "com.easy.cleaner.monthly_vip".equals(info.getSku()) ?
                PrefUtils.getStringWithDefault("key_month_title", "Monthly Premium") :
                PrefUtils.getStringWithDefault("key_annual_title", "Annual Premium 30% off");

        // Date format of the default locale, in its default style.
        DateFormat format = SimpleDateFormat.getDateInstance();
        Date date = new Date(purchaseTime);

        // The formatted date and the plan name fill placeholders in the string resources.
        dateView.setText(getString(R.string.nb, format.format(date)));
        planView.setText(getString(R.string.q3, plan));
    }

    private void initToolbar() {
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(R.string.qo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.j2);
        iconView = (ImageView) findViewById(R.id.a3p);

        planView = (TextView) findViewById(R.id.vs);
        dateView = (TextView) findViewById(R.id.ri);

        benefitView1 = (TextView) findViewById(R.id.h_);
        benefitView2 = (TextView) findViewById(R.id.h7);
        benefitView3 = (TextView) findViewById(R.id.h8);
        benefitView4 = (TextView) findViewById(R.id.h9);
    }

    @Override
    public void onBackPressed() {
        if (purchased) {
            Intent intent = new Intent(this, MainTabActivity.class);
            // CLEAR_TASK only works together with NEW_TASK. Together they empty the task, so back
            // from the main screen does not return to the purchase screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
