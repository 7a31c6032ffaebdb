/*
 * Home-tab fragment that inflates the main layout, wires the feature cards and a one-page inner
 * pager holding ScanCardFragment, sizes the content area to the screen, and inserts an extra card
 * for non-VIP users. onCreateView also registers on the EventBus, schedules a promo-dialog check
 * 1.5 s later and starts ad loading; onDestroy unregisters. onStart requests the main banner when
 * the config allows it, and onResume recolors the status line from the antivirus scan state.
 * bindViews must run before setupToolbar and setupCards, because both read the fields it fills.
 */
package com.easy.clean.security.feature.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ads.mediation.AppContextHolder;
import ads.mediation.AppLogger;
import ads.mediation.AdManager;
import ads.mediation.AdSize2;
import ads.mediation.BannerAdManager;
import app.junk.BaseFragment;
import app.junk.ResultCard;
import ads.mediation.PromoDialog;
import ads.mediation.PushManager;
import ads.mediation.ScreenUtils;
import app.junk.VipBillingManager;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.antivirus.AntivirusDataManager;
import com.easy.clean.security.feature.main.view.FlippableView;
import com.easy.clean.security.feature.main.view.NoScrollViewPager;
import com.easy.clean.security.feature.result.view.FunctionCardView;
import com.easy.clean.security.model.CardType;
import com.easy.clean.security.util.EventLogger;
import com.easy.common.config.ConfigManager;
import com.easy.common.config.ConfigUpdater;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainFragment extends BaseFragment implements ViewPager.OnPageChangeListener, AutoStartPrompt.AutoStartCallback {


    private AutoStartPrompt presenter;

    private FlippableView junkFlippable, phoneBoostFlippable, batteryFlippable, cpuFlippable;
    private TextView statusText;
    private FunctionCardView bigFileCard, appManagerCard, photoCleanerCard;
    private FunctionCardView junkCard, boostCard;
    private boolean initialized = false;
    private LinearLayout cardContainer;
    private CardView extraCard;
    private NoScrollViewPager viewPager;
    private View placeholderView;
    private Toolbar toolbar;

    @Override
    public void onAutoStartActivity(final String who) {
        if (getActivity() == null) {
            return;
        }

        new AlertDialog.Builder(getActivity())
                .setIcon(R.mipmap.a2)
                .setTitle(R.string.kw)
                .setMessage(R.string.cf)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any launch failure is swallowed, and markAutoStartChecked still runs
                        // afterwards, so a failed launch is recorded the same as a successful one.
                        try {
                            Intent intent = new Intent(who);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                        presenter.markAutoStartChecked();
                        EventLogger.logEvent("Click_AutoStart_Dialog");
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancel leaves the presenter untouched; only OK calls markAutoStartChecked.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.aj, container, false);
        presenter = new AutoStartPrompt(false, this);
        // onCreateView can run again for the same fragment instance, and EventBus throws when the
        // same subscriber registers twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindViews(root);
        setupToolbar(root);
        setupCards(root);
        // Posted on the pager, so it runs on the main thread 1500 ms later; the activity may be
        // gone by then, which is why the check comes first.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                if (PushManager.getInstance().shouldShowPrompt()) {
                    new PromoDialog(getActivity()).show();
                    PushManager.getInstance().markShown();
                }
            }
        }, 1500);
        addExtraCard();
        loadNativeAd();
        EventLogger.logEvent("ga_enter_app");
        FirebaseAnalytics.getInstance(getActivity()).logEvent("login", null);
        return root;
    }

    private boolean isActivityGone() {
        return getActivity() == null;
    }

    /**
     * Both the "result_int" interstitial and the "result_native" banner are only loaded here;
     * nothing is shown.
     */
    private void loadNativeAd() {
        preloadInterstitial();
        BannerAdManager.getInstance().loadBanner("result_native", AdSize2.FILL_PARENT);
    }

    private void showMainBanner() {
        if (isActivityGone()) {
            return;
        }
        // The banner loads only when it is enabled and more than show_after_minutes have passed
        // since EventLogger's last show time; for example, 30 minutes gives 30*60*1000 = 1,800,000
        // ms.
        if (ConfigManager.getInstance().getAppConfig().main_banner.enable &&
                (System.currentTimeMillis() - EventLogger.getLastShowTime(getActivity())
                        > ConfigManager.getInstance().getAppConfig().main_banner.show_after_minutes * 60 * 1000)) {
            BannerAdManager.getInstance().loadBanner("main_banner",
                    AdSize2.FLUID);
        } else {
            AppLogger.log("mainbanner condition not matched");
        }
    }

    private void preloadInterstitial() {
        AdManager.getInstance().loadAd("result_int", null);
    }


    private void bindViews(View root) {
        junkFlippable = root.findViewById(R.id.m0);
        phoneBoostFlippable = root.findViewById(R.id.m1);
        batteryFlippable = root.findViewById(R.id.m2);
        cpuFlippable = root.findViewById(R.id.m3);

        bigFileCard = root.findViewById(R.id.f3);
        appManagerCard = root.findViewById(R.id.f4);
        photoCleanerCard = root.findViewById(R.id.f5);
        junkCard = root.findViewById(R.id.f6);
        boostCard = root.findViewById(R.id.f7);
        cardContainer = root.findViewById(R.id.f_);
        placeholderView = root.findViewById(R.id.ng);
        // The card is inflated with cardContainer as parent only for layout params and is not
        // attached yet; addExtraCard adds it later, or never for VIP users.
        extraCard = (CardView) LayoutInflater.from(getActivity()).inflate(R.layout.ds, cardContainer, false);
        // Only the junk, big-file and app-manager cards get the main-UI flag; the photo and boost
        // cards keep their default.
        junkCard.setFromMainUI(1);
        bigFileCard.setFromMainUI(1);
        appManagerCard.setFromMainUI(1);
        viewPager = (NoScrollViewPager) root.findViewById(R.id.a8c);
        statusText = root.findViewById(R.id.zp);
    }

    private void setupToolbar(View root) {
        toolbar = (Toolbar) root.findViewById(R.id.l9);
        // White title by default; a VIP user gets a different color and title text instead.
        toolbar.setTitleTextColor(0xffffffff);
        if (VipBillingManager.getInstance().isVip()) {
            toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.jf));
            toolbar.setTitle(R.string.tf);
        }
        // Takes the toolbar's first child as the title TextView; widening it to match_parent (-1)
        // and centering its text centers the title across the toolbar.
        TextView titleView = (TextView) toolbar.getChildAt(0);
        ViewGroup.LayoutParams params = titleView.getLayoutParams();
        params.width = -1;
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    private void setupCards(View root) {
        junkFlippable.setType(CardType.JUNK);
        phoneBoostFlippable.setType(CardType.PHONE_BOOST);
        batteryFlippable.setType(CardType.BATTERY);
        cpuFlippable.setType(CardType.CPU);
        bigFileCard.setItem(new ResultCard(CardType.BIG_FILE, 0));
        appManagerCard.setItem(new ResultCard(CardType.APP_MANAGER, 0));
        photoCleanerCard.setItem(new ResultCard(CardType.PHOTO_CLEANER, 0));
        junkCard.setItem(new ResultCard(CardType.JUNK, 0));
        boostCard.setItem(new ResultCard(CardType.PHONE_BOOST, 0));
        // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the shown page reaches the
        // resumed state.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), 1) {
            @Override
            public int getCount() {
                // With one page the pager only ever asks for position 0, so the null branch is not
                // reached.
                return 1;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new ScanCardFragment();
                } else {
                    return null;
                }
            }
        });
        viewPager.addOnPageChangeListener(this);
        setViewPagerScrollable(false);
        Point point = new Point();
        ScreenUtils.getScreenSize(getActivity(), point);
        FrameLayout contentContainer = (FrameLayout) root.findViewById(R.id.z9);
        ViewGroup.LayoutParams params = contentContainer.getLayoutParams();
        // Height is the screen height minus the status bar, navigation bar and two dimension
        // resources; for example, 2340 - 63 - 126 - 168 - 147 = 1836 px.
        params.height = point.y - ScreenUtils.getStatusBarHeight(getActivity()) - ScreenUtils.getNavBarHeight(getActivity())
                - getResources().getDimensionPixelSize(R.dimen.br) - getResources().getDimensionPixelSize(R.dimen.bq);
        contentContainer.setLayoutParams(params);
    }


    /**
     * All three page callbacks are empty; registering the fragment as a listener has no visible
     * effect.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onStart() {
        super.onStart();
        showMainBanner();
        presenter.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the guarded register in onCreateView; because it runs in onDestroy
        // rather than onDestroyView, the subscription lasts as long as the fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // States 0 to 3 pick the text and color; any other value leaves the text unchanged and
        // keeps the default color R.color.je, which state 0 also uses.
        int state = AntivirusDataManager.getInstance(AppContextHolder.get()).getState();
        AppLogger.log("MainFragment onResume:" + state);
        int colorRes = R.color.je;
        switch (state) {
            case 0:
                statusText.setText(R.string.main_status_unscanned);
                break;
            case 1:
                statusText.setText(R.string.mh);
                colorRes = R.color.white;
                break;
            case 2:
                statusText.setText(R.string.mf);
                colorRes = R.color.iq;
                break;
            case 3:
                statusText.setText(R.string.md);
                colorRes = R.color.ip;
                break;
        }
        // Any exception here, such as no context after detach, is printed instead of crashing
        // resume.
        try {
            statusText.setTextColor(getContext().getResources().getColor(colorRes));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setViewPagerScrollable(boolean scrollable) {
        viewPager.setScrollable(scrollable);
    }


    // Insert the extra card right after the second visible card
    private void addExtraCard() {
        // VIP users get no extra card at all.
        if (VipBillingManager.getInstance().isVip()) {
            return;
        }
        // If fewer than two children are visible, the card is appended at the end; with children
        // [visible, gone, visible, visible], the second visible one is index 2, so it is inserted
        // at 3.
        int insertPos = cardContainer.getChildCount();
        int visibleCount = 0;
        for (int i = 0; i < insertPos; i++) {
            if (cardContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
                visibleCount++;
                if (visibleCount == 2) {
                    insertPos = i + 1;
                    break;
                }
            }
        }
        cardContainer.addView(extraCard, insertPos);
    }


    @Subscribe
    public void onEventMainThread(ConfigUpdater.ConfigUpdateEvent event) {
        // Only logs the event type; no type is handled.
        AppLogger.logValue("MainTabActivity", "ConfigEvent", event.type);
        switch (event.type) {
        }
    }

}
