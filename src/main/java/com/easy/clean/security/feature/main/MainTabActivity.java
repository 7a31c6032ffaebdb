/*
 * Host activity with two tabs: a ViewPager holding MainFragment and MainFragment2, and a
 * BottomSwitchView kept in sync with it in both directions. Page changes reselect the bar's tab,
 * and bar taps jump to the page without animation. onCreate also pushes the pager below the
 * transparent status bar, shows either a prompt dialog or the splash ad, and processes the launch
 * intent, while onNewIntent handles later intents. The static instance field points at the live
 * activity and is cleared on destroy only if it still refers to this one.
 */
package com.easy.clean.security.feature.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import ads.mediation.BaseActivity;
import ads.mediation.SplashAdManager;
import ads.mediation.ToastHelper;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.result.weather.service.WeatherService;
import com.easy.clean.security.feature.storage.JunkScanActivity;
import com.easy.clean.security.junk.EasySecurityService;
import com.easy.clean.security.util.EventLogger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTabActivity extends BaseActivity {


    public static Activity instance;
    private Fragment[] fragments = new Fragment[0];

    @BindView(R.id.a8c)
    ViewPager mViewPager;


    @BindView(R.id.e1)
    BottomSwitchView bottomSwitchView;



    private boolean fromNotificationBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it already points here while BaseActivity's onCreate runs.
        instance = this;
        super.onCreate(savedInstanceState);
        // Content draws under the status bar, and updateViewPagerMargin then offsets the pager by
        // the bar's height so the pages start below it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.ak);
        ButterKnife.bind(this);

        updateViewPagerMargin();

        // Array order defines the page positions, 0 and 1, which match the values BottomSwitchView
        // reports.
        fragments = new Fragment[] { new MainFragment(), new MainFragment2() };
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), 1) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                if (position < fragments.length) {
                    return fragments[position];
                }
                return null;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Clearing everything first is required because setSelected(int) only marks, never
                // unmarks.
                bottomSwitchView.resetSelection();
                bottomSwitchView.setSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int pixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }


        });
        // Taps switch pages without smooth scrolling; the resulting onPageSelected then re-marks
        // both the tab and its label.
        bottomSwitchView.setOnBottomClickListener((position) -> selectPage(position));
        // A limit of 4 exceeds the two pages, so both fragments stay alive once they are created.
        mViewPager.setOffscreenPageLimit(4);
        // The listener removes itself on the first layout pass and does nothing else.
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        if (shouldShowPromptDialog(this)) {
            showAlertDialog();
        } else {
            SplashAdManager.getInstance().showSplashAd();
        }
        handleIntent(getIntent());
    }


    private void selectPage(int position) {
        mViewPager.setCurrentItem(position, false);
    }

    /**
     * There is no negative button: OK leads to onHelperAccepted, and back or an outside touch
     * cancels to onHelperDismissed; a positive click dismisses without cancelling, so only one of
     * the two runs.
     */
    private void showAlertDialog() {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.a2)
                .setTitle(R.string.kw)
                .setMessage(R.string.op)
                .setPositiveButton(R.string.jq, (dialog, which) -> onDialogPositive(dialog, which))
                .setOnCancelListener(dialog -> onDialogCancel(dialog))
                .create()
                .show();
    }

    private void onDialogPositive(DialogInterface di, int p) {
        onHelperAccepted();
    }

    private void onDialogCancel(DialogInterface dialog) {
        onHelperDismissed();
}

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // Listeners and the adapter are dropped before the base teardown, and the fragment array
        // is cleared afterwards.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.setAdapter(null);
        super.onDestroy();
        fragments = null;
        if (instance == this) {
            instance = null;
        }
    }

    private void updateViewPagerMargin() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
        params.topMargin = getStatusBarHeight();
        mViewPager.setLayoutParams(params);
    }

    private int getStatusBarHeight() {
        Resources resources = getApplication().getResources();
        // Reads the platform's "status_bar_height" dimension by name from the "android" package.
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private void handleIntent(Intent intent) {
        // Checks run in order and only the first match applies: a "home" NotificationBar extra
        // logs a click, an int extra "action" equal to 4097 opens JunkScanActivity, and otherwise
        // the "back" flag is stored.
        String notification = intent.getStringExtra("NotificationBar");
        if ("home".equals(notification)) {
            EventLogger.logEvent("Click_Home");
        } else if (intent.getIntExtra("action", 0) == 4097) {
            startActivity(new Intent(this, JunkScanActivity.class));
        } else {
            fromNotificationBack = intent.getBooleanExtra("back", false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent == null)
        {
            return;
        }
        // A "language" intent is started as a fresh launch and this instance finishes; any other
        // intent becomes the current intent and is handled in place.
        if (intent.getBooleanExtra("language", false)) {
            startActivity(intent);
            finish();
        } else {
            setIntent(intent);
            handleIntent(intent);
        }
    }

    private long lastBackPressTime;

    @Override
    public void onBackPressed() {
        // Exiting takes two presses within 2000 ms: presses at 0 and 1500 ms exit, while presses
        // at 0 and 2500 ms show the toast twice; since lastBackPressTime starts at 0, the first
        // press always shows the toast.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastHelper.makeText(this, R.string.tg, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
            return;
        }
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message msg) {
    }

    @Override
    protected void onReady() {
        EasySecurityService.start();
        // The weather the notification bar and the result card show; the service itself skips a
        // new fix within 15 minutes of the last one.
        startService(new Intent(this, WeatherService.class).setAction("action_auto_get_weather"));
    }


}
