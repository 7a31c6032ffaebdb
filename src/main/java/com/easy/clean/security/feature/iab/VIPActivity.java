/*
 * Runs the subscription screen: a five-page pager with dot indicators, a monthly/yearly radio
 * choice whose labels show stored prices, and a buy button. onCreate builds the views, then asks
 * VipBillingManager to start billing setup. The setup callback records the outcome in setupState
 * and, if the user already tapped buy, starts the purchase then. startPurchase launches the flow
 * with the selected SKU and, for a monthly subscriber, the owned SKU. Its callback either opens
 * VIPResultActivity or shows PurchaseFailureDialog and stores failure details, while
 * onActivityResult routes results to the helper and onDestroy disposes it.
 */
package com.easy.clean.security.feature.iab;

import app.junk.PrefUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.junk.App;
import app.junk.BaseActivity;
import app.junk.VipBillingManager;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.iab.util.BillingHelper;
import com.easy.clean.security.feature.iab.util.BillingResult;
import com.easy.clean.security.feature.iab.util.Purchase;
import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.util.PackageHelper;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VIPActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

    private static final int RC_REQUEST = 10001; // request code for the purchase flow

    Toolbar toolbar;

    private ViewPager pager;
    private View footerView;

    private RadioButton monthlyButton;
    private RadioButton yearlyButton;

    private TextView buyButton;
    /**
     * Its length, 5, sets the pager page count. Each slot holds the indicator for the page with
     * the same index.
     */
    private ImageView[] dots = new ImageView[5];

    // selected sku
    private String selectedSku = "";
    /**
     * Set only when the user already has the monthly plan. Empty or null means a plain purchase
     * rather than an upgrade.
     */
    private String ownedSku;

    // The helper object
    private BillingHelper billingHelper;

    /**
     * Purchase is free to do only after the setup has been successfully completed.
     * 0: not finished, 1: succeed, -1: failed.
     */
    private int setupState = 0;
    /**
     * Pending purchase request. This value is used with {@link #setupState}. Normally,
     * we start setup when Activity creating, but the user may perform the buying action
     * when the setup hasn't been finished. For this case, we store the pending action
     * using this variable, and if the setup is finished successfully, we perform it
     * as soon as possible.
     */
    private boolean pendingPurchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b0);
        // Views are built before setup starts because the setup callback may call startPurchase,
        // which reads selectedSku and ownedSku set in initViews.
        onFinished();
        initViews();

        try {
            //setup the vip billing manager
            billingHelper = VipBillingManager.getInstance().startSetup(new BillingHelper
                    .OnSetupFinishedListener() {
                @Override
                public void onSetupFinished(BillingResult result) {
                    Log.d("VIP", "Setup finished.");
                    // The outcome is kept so onClick can choose between queuing, buying and
                    // logging a setup error.
                    setupState = result.isSuccess() ? 1 : -1;
                    // A tap made while setupState was 0 is carried out here. A failed setup drops
                    // it.
                    if (pendingPurchase && result.isSuccess()) {
                        startPurchase();
                    }
                }
            });
        } catch (Exception e) {
            // If setup throws, billingHelper stays null and setupState stays 0, so later taps only
            // set pendingPurchase.
            e.printStackTrace();
        }
    }

    /**
     * Makes the toolbar the action bar, with a white title and an up arrow.
     */
    private void onFinished(){
        toolbar = (Toolbar) findViewById(R.id.j2);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(R.string.qo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        buyButton = (TextView) findViewById(R.id.e4);

        dots[0] =  findViewById(R.id.gk);
        dots[1] =  findViewById(R.id.gl);
        dots[2] =  findViewById(R.id.gm);
        dots[3] =  findViewById(R.id.gn);
        dots[4] =  findViewById(R.id.go);

        monthlyButton = (RadioButton) findViewById(R.id.p5);
        yearlyButton = (RadioButton) findViewById(R.id.bz);

        pager = (ViewPager) findViewById(R.id.a3o);

        footerView = findViewById(R.id.yh);

        buyButton.setOnClickListener(this);

        // Page 0 is the intro. Pages 1 to 4 pass their position as the benefit index, which
        // VipBenefitFragment turns into an icon and text.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return VipIntroFragment.newInstance();
                }
                return VipBenefitFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return dots.length;
            }
        });
        pager.addOnPageChangeListener(this);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.a3r);
        // Any id other than the monthly button counts as yearly.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.p5 == checkedId) {
                    selectedSku = "com.easy.cleaner.monthly_vip";
                } else {
                    selectedSku = "com.easy.cleaner.yearly_vip";
                }
            }
        });

        // Reads the checked state directly, because the listener only fires on later changes.
        if (R.id.p5 == radioGroup.getCheckedRadioButtonId()) {
            selectedSku = "com.easy.cleaner.monthly_vip";
        } else {
            selectedSku = "com.easy.cleaner.yearly_vip";
        }

        // Price strings come from preferences. When one is empty, its button shows only the plan
        // label.
        String monthPrice = PrefUtils.getString("key_month_price");
        String annualPrice = PrefUtils.getString("key_annual_price");

        CharSequence monthButtonText = getString(R.string.kc);
        if (!TextUtils.isEmpty(monthPrice)) {
            // Example: a stored "$3.49" becomes "$3.49 $4.99" with the second price struck
            // through. A price with no usable number returns null here, and the plain text is
            // appended instead.
            Spanned discountPrice = buildStrikePrice(monthPrice);
            if (discountPrice != null) {
                monthButtonText = TextUtils.concat(monthButtonText, "\n", discountPrice);
            } else {
                monthButtonText = TextUtils.concat(monthButtonText, "\n", monthPrice);
            }
        }
        CharSequence yearlyButtonText = getString(R.string.bj);
        if (!TextUtils.isEmpty(annualPrice)) {
            Spanned discountPrice = buildStrikePrice(annualPrice);
            if (discountPrice != null) {
                yearlyButtonText = TextUtils.concat(yearlyButtonText, "\n", discountPrice);
            } else {
                yearlyButtonText = TextUtils.concat(yearlyButtonText, "\n", annualPrice);
            }
        }
        monthlyButton.setText(monthButtonText);
        yearlyButton.setText(yearlyButtonText);

        // Checking the yearly button fires the listener, so the yearly SKU is the default
        // selection whatever the layout had checked.
        radioGroup.check(R.id.bz);

        // A current monthly subscriber can only move to yearly. The monthly option is disabled,
        // the buy text changes, and ownedSku is later handed to the purchase flow.
        if (VipBillingManager.getInstance().isMonthlyVip()) {
            ownedSku = "com.easy.cleaner.monthly_vip";
            monthlyButton.setEnabled(false);
            buyButton.setText(R.string.rd);

            AppUtils.trackEvent("Show_Upgrade_Page");
        } else {
            AppUtils.trackEvent("Enter_BuyVIP_Page");
        }
    }

    /**
     * Appends the price divided by 0.7 to the given price, smaller and struck through.
     * Returns null if the price holds no number.
     */
    private Spanned buildStrikePrice(String price) {
        try {
            // Takes the first run of digits and dots. parseDouble rejects runs such as "..", and
            // the NumberFormatException leads to a null result.
            Pattern pattern = Pattern.compile("([\\d.])+");
            Matcher matcher = pattern.matcher(price);
            if (matcher.find()) {
                String temp = matcher.group();
                double originPrice = Double.parseDouble(temp);
                // Removing the number keeps the price's other characters, and the divided value is
                // formatted to two places. Example: for "$3.49", temp is "3.49" and 3.49/0.7 is
                // about 4.986, giving "$4.99".
                String discountPrice = String.format("%s%.2f", price.replace(temp, ""), originPrice/0.7f);
                SpannableString sb = new SpannableString(price + " " + discountPrice);
                // All three spans run from the end of the original price to the end, covering the
                // space and the higher price and leaving the original untouched.
                sb.setSpan(new StrikethroughSpan(), price.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new RelativeSizeSpan(0.7f), price.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.ds)), price.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return sb;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.e4) {
            // The event name tells a first purchase apart from an upgrade.
            if (TextUtils.isEmpty(ownedSku)) {
                AppUtils.trackEvent("Click_GetItNow_button");
            } else {
                AppUtils.trackEvent("Click_Upgrade");
            }

            // In setupState, 0 defers the purchase to the setup callback, 1 buys now, and -1 only
            // logs a setup error.
            switch (setupState) {
                case 0:
                    // The setup has not been completed yet, put the pending
                    // purchase request after setup finished.
                    pendingPurchase = true;
                    break;
                case 1:
                    startPurchase();
                    break;
                case -1:
                    // The setup failed.
                    AppUtils.trackEvent("Buy_VIP_Except", "IabSetupError");
                    break;
            }
        }
    }

    /**
     * launch billing flow
     */
    private void startPurchase() {
        // A fresh nonce is taken for each attempt and passed as the flow's last argument.
        String nonce = VipBillingManager.getInstance().refreshNonce();
        // null when nothing is owned. Otherwise a one-item list holding the owned monthly SKU.
        List<String> sku = TextUtils.isEmpty(ownedSku) ? null :
                Collections.singletonList(ownedSku);
        try {
            billingHelper.launchPurchaseFlow(this, selectedSku, "subs",
                    sku, RC_REQUEST, new BillingHelper.OnPurchaseFinishedListener() {
                        @Override
                        public void onPurchaseFinished(BillingResult result, Purchase info) {
                            // The activity may be destroyed before the result arrives. onDestroy
                            // nulls the helper, so the callback then does nothing.
                            if (billingHelper == null) return;

                            // VipBillingManager judges the result and purchase, and true leads to
                            // the result screen.
                            if (VipBillingManager.getInstance().onPurchaseFinished(result, info)) {
                                //when purchase successful, start VIPResultActivity
                                AppUtils.trackEvent("Buy_VIP_Success",
                                        String.valueOf((System.currentTimeMillis() - PackageHelper.getInstance
                                                (App.getApplication()).getFirstInstallTime()) / (1000 * 60 * 60 * 24)));

                                // Clears the record of any earlier failed attempt.
                                PrefUtils.putString("paid_failure_service", null);
                                PrefUtils.putLong("paid_failure_time", -1L);

                                Intent intent = new Intent(VIPActivity.this, VIPResultActivity.class);
                                // Tells VIPResultActivity that back should lead to the main
                                // screen.
                                intent.putExtra("purchased", true);

                                startActivity(intent);
                                finish();
                            } else {
                                // On failure, shows the reason survey and remembers which plan
                                // label failed and when.
                                new PurchaseFailureDialog(VIPActivity.this).show();

                                if ("com.easy.cleaner.monthly_vip".equals(selectedSku)) {
                                    PrefUtils.putString("paid_failure_service", getString(R.string.kc));
                                } else if ("com.easy.cleaner.yearly_vip".equals(selectedSku)) {
                                    PrefUtils.putString("paid_failure_service", getString(R.string.bj));
                                }

                                PrefUtils.putLong("paid_failure_time", System.currentTimeMillis());
                            }
                        }
                    }, nonce);
        } catch (Exception e) {
            // Launch errors are only reported as an event carrying the exception message.
            AppUtils.trackEvent("Buy_VIP_Except", e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("VIP", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        try {
            // Results go to the helper first. If it is null or does not claim the request, the
            // base activity handles them.
            if (billingHelper == null || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled by the billing helper, so pass it on
                super.onActivityResult(requestCode, resultCode, data);
            }
            else {
                Log.d("VIP", "onActivityResult handled by IABUtil.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("VIP", "Destroying helper.");

        try {
            if (billingHelper != null) {
                // After dispose, nulling the helper makes late purchase callbacks stop at their
                // null check.
                billingHelper.dispose();
                billingHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    /**
     * Highlights the dot of the selected page.
     */
    @Override
    public void onPageSelected(int i) {
        // Example: selecting page 2 gives dot 2 the selected image and dots 0, 1, 3 and 4 the
        // other one.
        for (int j = 0; j < dots.length; ++j) {
            if (j != i) {
                dots[j].setImageResource(R.drawable.dg);
            } else {
                dots[j].setImageResource(R.drawable.di);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
