/*
 * Shows the result screen for one finished task, chosen by the "resultType" intent extra, and then
 * offers up to three other feature cards, native ads and an optional rating prompt. onCreate runs
 * in a fixed order: bind views, read extras, build the toolbar menu, fill the header for the type,
 * then animate the header. That animation's posted runnable triggers loadFunctionCards, which
 * picks cards on a worker thread and fills the card views on the UI thread. For CPU result types,
 * CpuCoolingManager receives cpuCallback, which rewrites the header text as readings arrive;
 * onDestroy releases it. Back presses go through an interstitial that finishes the activity when
 * the ad closes.
 */
package com.easy.clean.security.feature.result;

import app.junk.PrefUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.widget.NestedScrollView;

import ads.mediation.AdInstance;
import ads.mediation.AdListener;
import ads.mediation.AdManager;
import ads.mediation.AdSize2;
import ads.mediation.AppContext;
import ads.mediation.AppLogger;
import ads.mediation.BatteryTotalInfo;
import ads.mediation.ScoreDialogHelper;
import ads.mediation.ScreenUtils;
import ads.mediation.ToastHelper;
import app.core.common.GpScoreDialog;
import app.core.common.InterstitialManager;
import app.core.common.NativeAdHolder;
import app.core.common.NativeAdManager;
import app.junk.BaseActivity;
import app.junk.CpuTemperatureReader;
import app.junk.ResultCard;
import app.junk.VipBillingManager;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.easy.adlibrary.internal.bean.AdConfig;
import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.antivirus.SecurityIgnoreListActivity;
import com.easy.clean.security.feature.cpuCooling.CpuCoolingManager;
import com.easy.clean.security.feature.phoneBoost.PhoneOptimizeActivity;
import com.easy.clean.security.feature.powerBoost.DeepBoostActivity;
import com.easy.clean.security.feature.powerOptimize.activities.PowerOptimizeActivity;
import com.easy.clean.security.feature.result.view.BatteryCardInfoView;
import com.easy.clean.security.feature.result.view.BatteryCardTotalView;
import com.easy.clean.security.feature.result.view.FunctionCardView;
import com.easy.clean.security.model.CardType;
import com.easy.clean.security.util.EventLogger;
import com.easy.clean.security.util.FontProvider;
import com.easy.clean.security.util.PackageUtil;
import com.easy.clean.security.util.ShortcutUtil;
import com.easy.clean.security.util.TemperatureUtil;
import com.easy.common.config.ConfigManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Fields hold views found once in bindViews plus values from the launching intent; most methods
 * branch on resultType and resultCategory instead of taking parameters.
 */
public class CleanerResultActivity extends BaseActivity {

    private ImageView headerIcon;
    private ImageView titleIcon;
    private ImageView backButton;
    private TextView mainText;
    private TextView descText;
    private LinearLayout headerLayout;
    private TextView titleText;
    private ActionMenuView toolbarMenu;
    private NestedScrollView scrollView;
    private View toolbarBackground;
    /**
     * Read from the intent with default 0; setupResultByType maps 1, 2, 3, 4 to 7, 9 and 10 to
     * card categories, any other value leaves the layout as inflated, and cpuCallback can later
     * overwrite it with 8.
     */
    private int resultType;
    private RelativeLayout tempCard;
    private TextView tempDropText;
    /**
     * Raw string extra: shown as header text for types 1, 2 and 3, passed to BatteryTotalInfo for
     * type 10, and parsed into resultSizeValue when the current temperature extra is also present.
     */
    private String resultSize;
    private int securityProblemCount;
    /**
     * Stays 0 unless both "resultCurrentTemp" and "resultSize" are non-empty and
     * "resultCurrentTemp" parses as an int.
     */
    private int currentTemp;
    /**
     * For type 4, currentTemp minus this value is stored and shown as the temperature after
     * cooling.
     */
    private int resultSizeValue;
    /**
     * Scroll distance over which the header overlay fades; set in setupMenu as header height minus
     * action bar height.
     */
    private int scrollRange;
    private int headerHeight;
    private View headerOverlay;
    private LinearLayout contentLayout;
    private FrameLayout adContainer;
    private NativeAdHolder nativeAdHolder;

    private AdInstance interstitialAd;
    /**
     * Stays JUNK for unmatched result types; pickFunctionCards leaves out this category so the
     * finished task is not offered again.
     */
    private CardType resultCategory = CardType.JUNK;

    private FunctionCardView firstFunctionCard;
    private FunctionCardView secondFunctionCard;
    private FunctionCardView thirdFunctionCard;
    private BatteryCardInfoView batteryInfoCard;
    private BatteryCardTotalView batteryTotalCard;
    private String source;

    /**
     * CPU 温度变化回调
     */
    private CpuCoolingManager.Callback cpuCallback = new CpuCoolingManager.Callback() {
        @Override
        public void onTemperatureChanged(final int temp) {
            // Every branch touches views, so the work is posted to the UI thread whatever thread
            // invokes the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A positive value goes into the R.string.fy text. Any other value starts a
                    // fresh temperature read and switches the screen to type 8.
                    if (temp > 0) {
                        descText.setText(Html.fromHtml(getString(R.string.fy, temp)));
                    } else {
                        Single.fromCallable(new Callable<Integer>() {
                            @Override
                            public Integer call() throws Exception {
                                // The read runs on the RxJava io scheduler, and the result is
                                // delivered on the Android main thread.
                                return CpuTemperatureReader.getTemperature();
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                AppLogger.debug("CPU_Result temp 60s integer=" + integer);
                                // A reading of zero or less hides the main number. The stored
                                // value is left as it is, but the manager is still reset below.
                                if (integer <= 0) {
                                    mainText.setVisibility(View.GONE);
                                } else {
                                    mainText.setVisibility(View.VISIBLE);
                                    // "cpu_cool_temp" falls back to 35 when unset. A negative
                                    // stored value means there is no usable last result, so the
                                    // new reading is stored and counted up from convert(0.0).
                                    int resultCpuTemp = PrefUtils.getIntWithDefault("cpu_cool_temp", 35);
                                    AppLogger.debug("CPU_Result temp 60s resultCpuTemp=" + resultCpuTemp);
                                    if (resultCpuTemp < 0) {
                                        PrefUtils.putInt("cpu_cool_temp", integer);
                                        ValueAnimator valueAnimator = ValueAnimator
                                                .ofInt(TemperatureUtil.convert(0.0), TemperatureUtil.convert(integer))
                                                .setDuration(600);
                                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                int animatedValue = (int) animation.getAnimatedValue();
                                                mainText.setText(animatedValue + TemperatureUtil.getUnit());
                                            }
                                        });
                                        valueAnimator.start();
                                    } else if (resultCpuTemp > integer) { // 温度下降
                                        // The reading is lower than the stored value, so the
                                        // display counts down. For example, stored 45 and reading
                                        // 40 animates from convert(45) to convert(40) over 600 ms.
                                        // A reading equal to or above a non-negative stored value
                                        // changes neither the preference nor the text.
                                        PrefUtils.putInt("cpu_cool_temp", integer);
                                        ValueAnimator valueAnimator = ValueAnimator
                                                .ofInt(TemperatureUtil.convert(resultCpuTemp), TemperatureUtil.convert(integer))
                                                .setDuration(600);
                                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                int animatedValue = (int) animation.getAnimatedValue();
                                                mainText.setText(animatedValue + TemperatureUtil.getUnit());
                                            }
                                        });
                                        valueAnimator.start();
                                    }
                                }
                                // Runs after every branch, including a hidden number, so the
                                // manager starts over once a reading has been handled.
                                CpuCoolingManager.getInstance().reset();
                            }
                        });
                        // 切换为 B 类型结果页
                        resultType = 8;
                        // This text and the event are applied at once, before the asynchronous
                        // read completes. setupMenu is not run again, so the toolbar menu still
                        // reflects the type the screen opened with.
                        descText.setText(Html.fromHtml(getString(R.string.fz)));
                        EventLogger.logEvent("Enter_CPUCool_Result_B");
                    }
                }
            });
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume schedules a new check 1.5 s later. The isFinishing guard stops the dialog
        // from appearing on a screen that is closing, for example after the interstitial closed
        // it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                maybeShowRating();
                loadNativeGrid();
            }
        }, 1500L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl);
        // Order matters: the view fields must exist before anything else uses them, and
        // readIntentExtras must run before setupMenu and setupResultByType because both switch on
        // resultType.
        bindViews();
        readIntentExtras();
        setupMenu();
        setupResultByType();
        animateHeaderHeight();
        // For VIP users interstitialAd stays null, so onBackPressed always finishes directly.
        if (!VipBillingManager.getInstance().isVip()) {
            loadInterstitialAd();
        }
        // 进入结果页
        EventLogger.logEvent("Enter_Result_Page", source);
        // 广告展示
        EventLogger.logEvent("ga_showchance_resultnative");
        FirebaseAnalytics.getInstance(this).logEvent("Enter_Result_Page", null);

        // This per-visit counter is compared against the configured threshold in showGpScoreDialog
        // and reset to 0 when the dialog is shown.
        int enterTimes = ScoreDialogHelper.getEnterTimes(this);
        enterTimes++;
        ScoreDialogHelper.setEnterTimes(this, enterTimes);
    }

    /**
     * Requests the "result_int" interstitial early so that a back press can show it. Closing that
     * ad is what ends this activity.
     */
    private void loadInterstitialAd() {
        AdManager.getInstance().loadAd("result_int", new AdListener() {
            @Override
            public void onAdLoaded(AdInstance ad, boolean immediate) {
                // Kept for onBackPressed. A "fill" event is logged only when the immediate flag is
                // false.
                interstitialAd = ad;
                if (!immediate) {
                    EventLogger.logEvent("ad_event_" + "result_int", "fill");
                }
            }

            // The back press returned without finishing while the ad was shown, so finishing
            // happens here once the ad closes.
            @Override
            public void onAdClose(AdConfig.AdUnit adUnit) {
                EventLogger.logEvent("ad_event_" + "result_int", "close");
                EventLogger.logExit(CleanerResultActivity.this);
                finish();
            }
        });
    }

    private void maybeShowRating() {
        // The rating prompt is considered only when PackageUtil reports the com.android.vending
        // package installed.
        if (PackageUtil.isInstalled(AppContext.get(), "com.android.vending")) {
            showGpScoreDialog();
        }
    }

    private void showGpScoreDialog() {
        GpScoreDialog newScoreDialog = new GpScoreDialog(this);
        // 打开app达到一定的次数就显示gp评分弹窗，已评分则不再显示
        int enterTimes = ScoreDialogHelper.getEnterTimes(this);
        AppLogger.log("NewScoreDialog", "enterTimes" + enterTimes);
        // 读取设置的配置
        int[] openTimes = ConfigManager.getInstance().getAppConfig().getGpScore().getIndex_gpScore_interval();
        boolean showGpScore = ConfigManager.getInstance().getAppConfig().getGpScore().isShowGpScore();
        // 不需要number++了，直接用当前的index做对比
        int index = ScoreDialogHelper.getGpScoreIndex(this);
        // Past the end of the config array, the last threshold is reused. For example, with {3, 5,
        // 10} and a stored index of 4, index becomes 2 and the threshold is 10.
        index = index >= openTimes.length ? openTimes.length - 1 : index;
        int result = openTimes[index];

        boolean isRated = ScoreDialogHelper.isRated(this);
        // All three conditions are needed: enough visits, the config flag on, and not yet rated.
        // Showing the dialog resets the visit count and advances the index, so the next threshold
        // in the array applies to the next prompt.
        if (enterTimes >= result && showGpScore && !isRated) {
            // 大于等于result后弹出评分弹窗后清零
            enterTimes = 0;
            ScoreDialogHelper.setEnterTimes(this, enterTimes);
            newScoreDialog.show();

            // 弹出评分弹窗后记录已经弹出的次数
            index++;
            ScoreDialogHelper.setGpScoreIndex(this, index);
            EventLogger.logEvent("Show_GP_Score");
        }
    }

    /**
     * 高度变换动画
     */
    private void animateHeaderHeight() {
        // Posted so it runs after headerLayout has been laid out and its layout params exist.
        headerLayout.post(new Runnable() {
            @Override
            public void run() {
                // When skipped, the header keeps its layout height and no animation runs, but the
                // cards are still loaded below.
                if (!EventLogger.shouldSkipAnimation()) {
                    ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
                    // The header first stretches to this height, then animates down to R.dimen.ly
                    // over 500 ms with an overshoot of 1.2, so it briefly dips below the final
                    // height before settling.
                    layoutParams.height = ScreenUtils.dpToPx(CleanerResultActivity.this, ScreenUtils.getScreenSize().y);
                    headerLayout.setLayoutParams(layoutParams);
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(headerLayout.getLayoutParams().height, getResources().getDimensionPixelSize(R.dimen.ly));
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int animatedValue = (int) animation.getAnimatedValue();
                            ViewGroup.LayoutParams p = headerLayout.getLayoutParams();
                            p.height = animatedValue;
                            headerLayout.setLayoutParams(p);
                        }
                    });
                    valueAnimator.setInterpolator(new OvershootInterpolator(1.2f));
                    valueAnimator.setDuration(500).start();
                }
                // Card and ad loading is tied to this posted runnable, so it always starts after
                // the first layout pass.
                loadFunctionCards();
            }
        });
    }

    private void bindViews() {
        // Each cast must match the view type in layout R.layout.bl. Later methods assume every
        // field set here is non-null.
        headerIcon = (ImageView) findViewById(R.id.w3);
        mainText = (TextView) findViewById(R.id.a3k);
        headerLayout = (LinearLayout) findViewById(R.id.z9);
        descText = (TextView) findViewById(R.id.h0);
        mainText.setTypeface(FontProvider.getTypeface());
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        titleText = (TextView) findViewById(R.id.title);
        titleIcon = (ImageView) findViewById(R.id.qu);
        backButton = (ImageView) findViewById(R.id.d9);
        tempCard = (RelativeLayout) findViewById(R.id.x2);
        tempDropText = (TextView) findViewById(R.id.a58);
        contentLayout = (LinearLayout) findViewById(R.id.f8);
        toolbarMenu = (ActionMenuView) findViewById(R.id.rt);
        headerOverlay = findViewById(R.id.ki);
        adContainer = (FrameLayout) findViewById(R.id.ba);
        firstFunctionCard = (FunctionCardView) findViewById(R.id.jy);
        secondFunctionCard = (FunctionCardView) findViewById(R.id.jz);
        thirdFunctionCard = (FunctionCardView) findViewById(R.id.k0);
        batteryInfoCard = (BatteryCardInfoView) findViewById(R.id.dh);
        batteryTotalCard = (BatteryCardTotalView) findViewById(R.id.di);

        // Routing the arrow through onBackPressed keeps the interstitial logic for both the
        // on-screen and the system back action.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupMenu() {
        toolbarBackground = findViewById(R.id.a39);

        // For example, a 240 px header with a 56 px action bar gives scrollRange 184 and
        // headerHeight 240.
        int headerSize = getResources().getDimensionPixelSize(R.dimen.ly);

        TypedArray actionbarSizeTypedArray =
                getTheme().obtainStyledAttributes(
                        new int[]{
                                android.R.attr.actionBarSize
                        }
                );

        scrollRange = headerSize - actionbarSizeTypedArray.getDimensionPixelSize(0, 0);
        headerHeight = headerSize;

        // The TypedArray must be recycled after its one value has been read.
        actionbarSizeTypedArray.recycle();
        // Type 10 hides the header in setupResultByType, so the toolbar background is fully opaque
        // and no scroll fading is attached.
        if (resultType == 10) {
            toolbarBackground.setAlpha(1);
        } else {
            toolbarBackground.setAlpha(0);
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Toolbar alpha grows with scrollY / headerHeight, while the overlay fades 1.2
                    // times faster over scrollRange. With the numbers above, scrollY 92 gives
                    // toolbar 0.38 and overlay 1 − 0.5 × 1.2 = 0.4, and the overlay reaches 0 at
                    // scrollY ≈ 153.
                    toolbarBackground.setAlpha(scrollView.getScrollY() * 1.0f / headerHeight);
                    headerOverlay.setAlpha(1 - scrollView.getScrollY() * 1.0f / scrollRange * 1.2f);
                }
            });
        }

        MenuBuilder menu = (MenuBuilder) toolbarMenu.getMenu();

        // ActionMenuView is a standalone view, so its clicks are forwarded by hand to the
        // activity's onOptionsItemSelected.
        toolbarMenu.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean result = onOptionsItemSelected(item);
                return result;
            }
        });

        // Types 1 and 3 share one menu, while 9 and 10 each have their own. Any other type gets no
        // menu, and the menu view is hidden.
        int menuId = -1;
        switch (resultType) {
            case 1:
            case 3:
                menuId = R.menu.d;
                break;
            case 9:
                menuId = R.menu.e;
                break;
            case 10:
                menuId = R.menu.f;
                break;
        }
        if (menuId != -1) {
            getMenuInflater().inflate(menuId, menu);
        } else {
            toolbarMenu.setVisibility(View.GONE);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Missing extras become 0 or null. Every field here is read once and not re-read on later
        // intents.
        resultType = intent.getIntExtra("resultType", 0);
        resultSize = intent.getStringExtra("resultSize");
        AppLogger.log("mSizeToClean " + resultSize);
        securityProblemCount = intent.getIntExtra("securityProblems", 0);

        source = intent.getStringExtra("source");

        AppLogger.log(tag, source);

        String resultCurrentTemp = intent.getStringExtra("resultCurrentTemp");

        // If the temperature parses but resultSize does not, currentTemp keeps its parsed value
        // and resultSizeValue stays 0, because the assignments run in order before the exception.
        if (!TextUtils.isEmpty(resultCurrentTemp) && !TextUtils.isEmpty(resultSize)) {
            try {
                currentTemp = Integer.valueOf(resultCurrentTemp);
                resultSizeValue = Integer.valueOf(resultSize);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void setupResultByType() {
        long currentTimeMillis = System.currentTimeMillis();

        // Each case sets the header icons, texts and analytics events, and records resultCategory
        // for card picking. Timestamps in PrefUtils are stored only on paths that have an actual
        // result.
        switch (resultType) {
            case 2:
                titleIcon.setImageResource(R.drawable.m1);
                titleText.setText(getString(R.string.ke));
                headerIcon.setImageResource(R.drawable.ni);

                // An empty resultSize means nothing was cleaned: an alternate icon and text are
                // shown and the "_B" event is logged. Otherwise the time is stored and the size is
                // appended after two spaces.
                if (TextUtils.isEmpty(resultSize)) {
                    headerIcon.setImageResource(R.drawable.pa);
                    mainText.setText(R.string.em);
                    EventLogger.logEvent("Enter_CleanRubbish_Result_B");
                } else {
                    PrefUtils.putLong("junk_time", currentTimeMillis);
                    String string = getResources().getString(R.string.qe);
                    mainText.setText(string + "  " + resultSize);
                    EventLogger.logEvent("Enter_CleanRubbish_Result_A");
                }
                resultCategory = CardType.JUNK;
                EventLogger.logEvent("Enter_CleanRubbish_Result_Page", source);

                break;
            case 4:
            case 5:
            case 6:
            case 7:
                AppLogger.debug("CPUResult===" + String.format("%s,%s", currentTemp, resultSizeValue));
                titleIcon.setImageResource(R.drawable.kw);
                titleText.setText(R.string.g1);
                headerIcon.setImageResource(R.drawable.nh);
                descText.setVisibility(View.VISIBLE);
                // 判断进入类型,ABCDE结果页面
                if (CpuCoolingManager.getInstance().getCount() <= 0) {
                    // When the manager's count is not positive, it is reset before any CPU
                    // sub-type runs.
                    CpuCoolingManager.getInstance().reset();
                }
                // Type 4 shows the measured drop. For example, currentTemp 50 and resultSizeValue
                // 8 stores 42 as "cpu_cool_temp" and sets the card label to "-" followed by
                // convert(50) − convert(42) and the unit.
                if (resultType == 4) {
                    mainText.setText(TemperatureUtil.format(currentTemp));
                    PrefUtils.putInt("cpu_cool_temp", currentTemp - resultSizeValue);
                    PrefUtils.putLong("cpu_time", currentTimeMillis);
                    tempCard.setVisibility(View.VISIBLE);
                    // The delta is computed after conversion, so the label uses the same unit as
                    // the animated main number.
                    int to = TemperatureUtil.convert(currentTemp - resultSizeValue);
                    int from = TemperatureUtil.convert(currentTemp);
                    int delta = from - to;
                    tempDropText.setText("-" + delta + TemperatureUtil.getUnit());

                    animateTempCard();
                    EventLogger.logEvent("Enter_CPUCool_Result_A");
                } else if (resultType == 5) {
                    // Type 5 only displays the stored temperature, with 35 as the fallback, and
                    // writes nothing.
                    int resultCpuTemp = PrefUtils.getIntWithDefault("cpu_cool_temp", 35);
                    mainText.setText(TemperatureUtil.format(resultCpuTemp));
                    EventLogger.logEvent("Enter_CPUCool_Result_D");
                } else if (resultType == 6) {
                    // Types 6 and 7 display the stored temperature and zero the manager's last
                    // temperature when that value is not positive. Only type 6 stamps "cpu_time".
                    PrefUtils.putLong("cpu_time", currentTimeMillis);
                    int resultCpuTemp = PrefUtils.getIntWithDefault("cpu_cool_temp", 35);
                    if (resultCpuTemp <= 0) {
                        // 如果结果页温度不大于0则存储为0
                        CpuCoolingManager.getInstance().setLastTemp(0);
                    }
                    mainText.setText(TemperatureUtil.format(resultCpuTemp));
                    EventLogger.logEvent("Enter_CPUCool_Result_C");
                } else if (resultType == 7) {
                    int resultCpuTemp = PrefUtils.getIntWithDefault("cpu_cool_temp", 35);
                    if (resultCpuTemp <= 0) {
                        // 如果结果页温度不大于0则存储为0
                        CpuCoolingManager.getInstance().setLastTemp(0);
                    }
                    mainText.setText(TemperatureUtil.format(resultCpuTemp));
                    EventLogger.logEvent("Enter_CPUCool_Result_E");
                }
                // A positive count from the manager replaces the description text. Later callbacks
                // through cpuCallback can overwrite it again.
                int count = CpuCoolingManager.getInstance().getCount();
                if (count > 0) {
                    descText.setText(Html.fromHtml(getString(R.string.fy, count)));
                }
                // The callback must be registered before start so that no update is missed.
                // onDestroy drops both the callback and the manager's resources.
                CpuCoolingManager.getInstance().setCallback(cpuCallback);
                CpuCoolingManager.getInstance().start();
                resultCategory = CardType.CPU;
                EventLogger.logEvent("Enter_CPUCooler_Result_Page", source);

                break;
            case 3:
                titleIcon.setImageResource(R.drawable.m0);
                titleText.setText(getString(R.string.ot));
                headerIcon.setImageResource(R.drawable.nj);

                if (TextUtils.isEmpty(resultSize)) {
                    headerIcon.setImageResource(R.drawable.pa);
                    mainText.setText(R.string.du);
                    EventLogger.logEvent("Enter_PhoneBoost_Result_B");
                } else {
                    PrefUtils.putLong("phone_boost_time", currentTimeMillis);
                    mainText.setText(resultSize);
                    EventLogger.logEvent("Enter_PhoneBoost_Result_A");
                }
                resultCategory = CardType.PHONE_BOOST;
                EventLogger.logEvent("Enter_PhoneBoost_Result_Page", source);

                break;
            case 1:
                titleIcon.setImageResource(R.drawable.m0);
                titleText.setText(getString(R.string.kf));
                headerIcon.setImageResource(R.drawable.nk);

                // With no size, the fallback string is shown on one line by removing its newlines.
                if (TextUtils.isEmpty(resultSize)) {
                    mainText.setText(getString(R.string.dv).replace("\n", ""));
                } else {
                    PrefUtils.putLong("super_boost_time", currentTimeMillis);
                    // "<br/>" is replaced before HTML parsing so the formatted text renders on one
                    // line.
                    String content =
                            getString(R.string.result_hibernated, resultSize).replace("<br/>", " ");
                    SpannableString sTemp = new SpannableString(Html.fromHtml(content));
                    // The span is applied only where the size text appears unchanged in the
                    // rendered string. If HTML rendering alters it, indexOf returns −1 and no
                    // enlargement is applied.
                    int startIndex = sTemp.toString().indexOf(resultSize);
                    if (startIndex >= 0 && startIndex < sTemp.length()) {
                        sTemp.setSpan(new RelativeSizeSpan(1.2f),
                                startIndex,
                                startIndex + resultSize.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    mainText.setText(sTemp);
                }
                resultCategory = CardType.POWER_BOOST;
                EventLogger.logEvent("Enter_SuperBoost_Result_Page", source);

                break;
            case 10:
                headerLayout.setVisibility(View.GONE);
                // Runs after layout because toolbarBackground has no measured height until then.
                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // With the header gone, the content is pushed below the toolbar by its
                        // height plus 10 dp.
                        layoutParams.setMargins(0, toolbarBackground.getHeight() + ScreenUtils.dpToPx(AppContext.get(), 10), 0, 0);
                        contentLayout.setLayoutParams(layoutParams);
                    }
                });
                EventLogger.logEvent("Enter_PowerOptimization_Result_Page", source);
                resultCategory = CardType.BATTERY;
                break;
            case 9:
                resultCategory = CardType.SECURITY;
                titleText.setText(R.string.ry);
                AppLogger.log("security", securityProblemCount);

                // Zero problems shows a fixed message with R.drawable.pa. Otherwise the count is
                // prefixed to the R.string.r7 text.
                if (securityProblemCount == 0) {
                    headerIcon.setVisibility(View.VISIBLE);
                    headerIcon.setImageResource(R.drawable.pa);
                    mainText.setText(R.string.mh);
                } else {
                    headerIcon.setImageResource(R.drawable.pc);
                    mainText.setText(securityProblemCount + " " + getResources().getString(
                            R.string.r7));
                }

                EventLogger.logEvent("Enter_Security_Result_Page", source);

                break;
            // Unmatched types keep the inflated views and the default JUNK category.
            default:
                break;
        }
    }

    private void loadFunctionCards() {
        // The native ad placement "result_native" is shown at once. onDestroy releases it by the
        // same placement.
        nativeAdHolder = new NativeAdHolder("result_native");
        nativeAdHolder.show(adContainer, AdSize2.FILL_PARENT);

        // Only the battery category swaps the info card for the total card, built from resultSize.
        if (resultCategory == CardType.BATTERY) {
            BatteryTotalInfo batteryInfoData = new BatteryTotalInfo(this, resultSize);
            batteryTotalCard.setData(batteryInfoData);
            batteryTotalCard.setVisibility(View.VISIBLE);
            batteryInfoCard.setVisibility(View.GONE);
        }

        // The cards are revealed no sooner than 500 ms after this point. For example, picking in
        // 120 ms sleeps 380 ms, while picking in 600 ms does not sleep at all.
        final long startTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ResultCard> list = pickFunctionCards(resultCategory);

                long delta = System.currentTimeMillis() - startTime;
                long offset = 500 - delta;

                if (offset > 0) {
                    SystemClock.sleep(offset);
                }

                // The worker thread only computes the list, and every view update happens back on
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The picked cards fill the three card views in order; an empty list leaves
                        // all three card views as they are.
                        if (list.size() > 0) {
                            firstFunctionCard.setItem(list.get(0));
                            firstFunctionCard.setVisibility(View.VISIBLE);

                            // Only the first card is checked. An APP_MANAGER or BIG_FILE card
                            // triggers a banner load for "app_banner" with no listener.
                            if (list.get(0).getType() == CardType.APP_MANAGER || list.get(0).getType() == CardType.BIG_FILE) {
                                AdManager.getInstance().loadBanner("app_banner",
                                        AdSize2.FLUID,
                                        null);
                            }
                        }
                        // Only the first card view is made visible here. The second and third keep
                        // whatever visibility the layout gives them.
                        if (list.size() > 1) {
                            secondFunctionCard.setItem(list.get(1));
                        }
                        if (list.size() > 2) {
                            thirdFunctionCard.setItem(list.get(2));
                        }
                    }
                });
            }
        }).start();
    }

    private List<ResultCard> pickFunctionCards(CardType homeCardType) {
        // result holds the picked cards. buff collects every candidate for the fallback pass.
        List<ResultCard> result = new ArrayList<>();
        List<ResultCard> buff = new ArrayList<>();
        int count = CardType.values().length;
        AppLogger.debug("functionCardNum = " + count);
        int currentType = homeCardType.ordinal();

        // Walks CardType in ordinal order and skips the current category, so count − 1 candidates
        // are built. Each is a new ResultCard(cardType, 1) that reports its own visibility and
        // level.
        for (int type = 0; type < count; type++) {
            if (type == currentType) {
                continue;
            }

            CardType cardType = CardType.fromOrdinal(type);
            ResultCard item = new ResultCard(cardType, 1);
            buff.add(item);

            // Up to two visible RED cards are taken in ordinal order.
            if (item.isVisible() &&
                    item.getLevel() == FunctionCardView.CardColor.RED && result.size() < 2) {
                result.add(item);
            }
        }

        // If two RED cards were found, the result is exactly those two. Otherwise the candidates
        // are shuffled and visible non-RED cards are added until three are picked, giving 0 to 3
        // cards with no repeats, since RED items are excluded from this pass.
        if (result.size() < 2) {
            Collections.shuffle(buff);

            for (ResultCard item : buff) {
                if (item.isVisible() &&
                        item.getLevel() != FunctionCardView.CardColor.RED && result.size() < 3) {
                    result.add(item);
                }
            }
        }

        // The final order is random, so a RED card is not always in the first slot.
        Collections.shuffle(result);

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Returns early, unlike the other items, which all fall through to super.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.aw:
                try {
                    // Looks up this app's own package name for the shortcut bundle. A
                    // NameNotFoundException skips the shortcut and the toast.
                    ApplicationInfo applicationInfo = AppContext.get().getPackageManager().getApplicationInfo(AppContext.get().getPackageName(), 0);
                    Bundle bundle = new Bundle();
                    bundle.putString("packageName", applicationInfo.packageName);
                    bundle.putBoolean("from_shortcut", true);
                    String shortcutName = "";
                    Bitmap icon = null;
                    Class cls = null;
                    // Types 1, 3 and 10 each create a shortcut to their own activity. The bundle
                    // carries packageName, from_shortcut and that activity's class name.
                    switch (resultType) {
                        case 1:
                            shortcutName = AppContext.get().getString(R.string.ga);
                            icon = BitmapFactory.decodeResource(AppContext.get().getResources(),
                                    R.drawable.pg);
                            cls = DeepBoostActivity.class;
                            bundle.putString("className", cls.getName());
                            ShortcutUtil.createShortcut(AppContext.get(), shortcutName, icon, cls, bundle);
                            EventLogger.logEvent("Create_Hibernate");
                            break;
                        case 3:
                            shortcutName = AppContext.get().getString(R.string.ot);
                            icon = BitmapFactory.decodeResource(AppContext.get().getResources(),
                                    R.drawable.pf);
                            cls = PhoneOptimizeActivity.class;
                            bundle.putString("className", cls.getName());
                            ShortcutUtil.createShortcut(AppContext.get(), shortcutName, icon, cls, bundle);
                            EventLogger.logEvent("Create_Boost");
                            break;
                        case 10:
                            shortcutName = AppContext.get().getString(R.string.gb);
                            icon = BitmapFactory.decodeResource(AppContext.get().getResources(),
                                    R.drawable.ph);
                            cls = PowerOptimizeActivity.class;
                            bundle.putString("className", cls.getName());
                            ShortcutUtil.createShortcut(AppContext.get(), shortcutName, icon, cls, bundle);
                            EventLogger.logEvent("Click_Optimize");
                            break;
                        default:
                            break;
                    }
                    ToastHelper.makeText(AppContext.get(), R.string.result_shortcut_added, Toast.LENGTH_SHORT).show();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            // Opens the ignore list, which only the type 9 menu is set up to reach.
            case R.id.zq:
                startActivity(new Intent(this, SecurityIgnoreListActivity.class));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        EventLogger.logEvent("ga_showchance_resultint");

        // The ad is shown only when InterstitialManager allows it and the stored ad exists and is
        // not invalidated. consume() runs before show(), and the activity stays open until
        // onAdClose finishes it.
        if (InterstitialManager.getInstance().isShowable() && interstitialAd != null && !interstitialAd.isInvalidated()) {
            InterstitialManager.getInstance().consume();

            interstitialAd.show();

            return;
        }

        // This path is used for VIP users, unloaded or invalidated ads, and when the manager does
        // not allow a show.
        EventLogger.logExit(this);
        finish();
    }

    /**
     * 降温卡片上移淡出，同时温度数字递减
     */
    private void animateTempCard() {
        // Waits for a layout pass so that getTop is known before the slide distance is computed.
        tempCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback so the animation is set up only once, although
                // global layout fires repeatedly.
                tempCard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Sliding by −getTop moves the card up to its parent's top edge while it fades
                // over 1000 ms, and it is set to GONE when the fade ends.
                ObjectAnimator tempCardAnimator = ObjectAnimator.ofFloat(tempCard, "translationY", -tempCard.getTop()).setDuration(1000);
                ObjectAnimator tempCardAlphaAnimator = ObjectAnimator.ofFloat(tempCard, "alpha", 1f, 0f).setDuration(1000);
                tempCardAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        tempCard.setVisibility(View.GONE);
                    }
                });
                int to = TemperatureUtil.convert(currentTemp - resultSizeValue);
                int from = TemperatureUtil.convert(currentTemp);
                ValueAnimator mainTextAnimator = ValueAnimator.
                        ofInt(from, to).setDuration(1000);
                mainTextAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatedValue = (int) animation.getAnimatedValue();
                        mainText.setText(animatedValue + TemperatureUtil.getUnit());
                    }
                });
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(tempCardAnimator, tempCardAlphaAnimator);
                // The number count starts when the slide ends. With the 600 ms start delay, it
                // runs from about 1600 ms to 2600 ms after start.
                animatorSet.play(mainTextAnimator).after(tempCardAnimator);
                animatorSet.setStartDelay(600);
                animatorSet.start();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where loadFunctionCards never ran because the screen was
        // destroyed before its posted runnable.
        if (nativeAdHolder != null) {
            NativeAdManager.getInstance().release(nativeAdHolder.getPlacement());
            adContainer.removeAllViews();
            adContainer = null;
        }
        // 释放cpu降温相关资源
        cpuCallback = null;
        // Clearing the callback and releasing the manager stops temperature updates from reaching
        // the views of a destroyed activity.
        CpuCoolingManager.getInstance().release();
    }

    private void loadNativeGrid() {}
}
