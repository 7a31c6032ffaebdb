/*
 * Shows the result of an antivirus or security scan as a list of cards and drives the cleanup of
 * each card. onCreate reads the scan type from the intent and picks a page state. For security
 * scans that state comes from the data manager's saved level; for other scans it comes from its
 * virus and risk maps (3, 2, otherwise 1). It then fills one results list that the adapter, the
 * header counters and the clean chain all read and shrink. The one-tap clean walks that list by
 * currentIndex: cleanNext acts on the card at that index, removeCurrentItem drops it and queues
 * handler message 100 back to cleanNext, until the list is empty. showCleanFinished then plays the
 * exit animation and the dialog that lead to CleanerResultActivity. Single-card actions and
 * results from child screens remove cards by position or by type, then recompute the header from
 * whatever types remain.
 */
package com.easy.clean.security.feature.antivirus;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.junk.AntivirusResultType;
import app.junk.BaseActivity;
import app.junk.AntivirusSwitch;
import app.junk.CardCallback;
import app.junk.CardManager;
import app.junk.CleanEvent;
import ads.mediation.AdInstance;
import ads.mediation.AdManager;
import app.junk.Analytics;
import app.junk.ConfirmDialog;
import app.junk.FileHelper;
import app.junk.FileSizeUtils;
import app.junk.ResultDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.result.CleanerResultActivity;
import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.util.PackageHelper;
import com.easy.security.entity.info.AvlAppInfo;
import com.easy.security.entity.info.ScanResultInfo;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the back, ignore and clean views, and as the app bar offset
 * listener. The offset listener is attached in onResume and detached in onPause, so header fading
 * only runs while the screen is in front.
 */
public class DetectResultActivity extends BaseActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {
    private ViewGroup rootLayout;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private ImageView iconView;
    private TextView titleText;
    private TextView summaryText;
    private TextView countText;
    private Button cleanButton;
    private LinearLayout contentLayout;
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout backLayout;
    private RelativeLayout ignoreLayout;
    private RelativeLayout bottomLayout;
    private ScanResultAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Time of the last accepted card click, used to drop card clicks that arrive less than 1000 ms
     * after it.
     */
    private long lastClickTime;
    /**
     * Holds the ResultDialog shown last, either the safe dialog from onFinished or the finish
     * dialog from showCleanFinished, so onDestroy can release it.
     */
    private ResultDialog dialog;
    /**
     * Passed through unchanged to CleanerResultActivity.
     */
    private String source;
    /**
     * Read from the launching intent. It picks whether cards are app entries or file entries, and
     * whether levels and the switch count are saved.
     */
    private AntivirusResultType.ScanType scanType;
    /**
     * Sent as the handler message that starts the entry slide-in.
     */
    private final int resultCodeNone = 0;
    private final int resultCodeEleven = 11;
    /**
     * Given to ConfirmDialog as its message code for the clipboard prompt.
     */
    private final int requestClipboard = 22;
    /**
     * Each of these request codes also serves as the result code the child screen must return
     * before its cards are removed.
     */
    private final int requestBrowsing = 33;
    private final int requestSearch = 44;
    private final int requestPrivacy = 55;
    /**
     * Request code for the system uninstall screen. onActivityResult checks afterwards whether the
     * package is still installed instead of reading the result code.
     */
    private final int requestUninstall = 66;
    private final int delayLong = 100;
    /**
     * Handler message for one progress tick on the card at currentIndex.
     */
    private final int messageLoadProgress = 200;
    private final int resultCodeSeventySeven = 77;
    /**
     * Ordered card list. Each removal from it is paired with adapter.removeItem at the same index,
     * so list positions and adapter positions stay aligned.
     */
    private List<ScanResultInfo> results = new ArrayList<>();
    /**
     * True when an uninstall was started from a card's own button, false when it came from the
     * one-tap clean chain. onActivityResult uses it to decide whether to continue the chain.
     */
    private boolean trojanClicked = false;
    /**
     * Index of the card that the clean chain or a card action is working on.
     */
    private int currentIndex = 0;
    /**
     * Decides whether header counts use the full list size or one less.
     */
    private boolean showSafeItem = true;
    /**
     * Junk size shown on the garbage card, shrunk on each progress tick.
     */
    private long garbageSize;
    /**
     * Progress bar value for the current card, stepped by 10 from 0 until it passes 100.
     */
    private int progress;
    /**
     * Holds a color resource id, not a resolved color, marking the current background; it is the
     * starting point for the next color animation.
     */
    private int statusColor;
    private int lastStatusColor;
    /**
     * Page state chosen once in onFinished. States recomputed later are kept separately and never
     * overwrite it.
     */
    private int pageType;
    /**
     * Set in setupHeader and later shown in the finish dialog.
     */
    private int problemCount;
    private AntivirusDataManager scanManager;
    /**
     * Bound to the thread that creates the activity, which is the main thread. Message 0 starts
     * the entry slide, 100 continues the clean chain and 200 advances the progress animation.
     * Posted runnables share the same queue, and onDestroy clears all of it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Type 1 is Animation.RELATIVE_TO_SELF, so the list moves from 1.5 times its
                    // own height below its place up into place, over 700 ms.
                    TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 1.5f, 1, 0.0f);
                    // The app bar starts 1.4 of its height lower and arrives after 500 ms, before
                    // the list's slide ends.
                    TranslateAnimation translateAnimation2 = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 1.4f, 1, 0.0f);
                    TranslateAnimation translateAnimation3 = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 1.4f, 1, 0.0f);
                    translateAnimation2.setDuration(500);
                    translateAnimation.setDuration(700);
                    translateAnimation3.setDuration(100);
                    translateAnimation2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The toolbar, hidden by startScanAnimation, is shown only once the
                            // app bar has finished sliding in; 0 is View.VISIBLE.
                            toolbar.setVisibility(0);
                        }
                    });
                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }
                    });
                    appBarLayout.startAnimation(translateAnimation2);
                    recyclerView.startAnimation(translateAnimation);
                    break;
                case 100:
                    // Queued 250 ms after each removeCurrentItem, which keeps the chain moving.
                    cleanNext();
                    break;
                case 200:
                    // Only a bound ScanItemHolder at currentIndex is animated. For any other
                    // holder the message ends without queuing another tick.
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(currentIndex);
                    if (viewHolder instanceof ScanResultAdapter.ScanItemHolder) {
                        ScanResultAdapter.ScanItemHolder currentHolder = (ScanResultAdapter.ScanItemHolder) viewHolder;
                        currentHolder.progressBar.setProgress(progress);
                        if (results.get(currentIndex).getType().equals("GARBAGE")) {
                            // Each tick scales the remaining size by what is left of the bar. With
                            // 1000 bytes, progress 10 leaves 900, progress 20 then leaves 720, and
                            // progress 100 leaves 0.
                            garbageSize = (long) (garbageSize * (1.0f - progress / 100f));
                            currentHolder.countText.setText(FileSizeUtils.formatSize(garbageSize));
                        }
                        // Ticks run at progress 0, 10, up to 100, eleven in all, 50 ms apart. The
                        // step past 100 resets progress for the next card and removes this one.
                        progress += 10;
                        if (progress > 100) {
                            progress = 0;
                            removeCurrentItem();
                        } else {
                            handler.sendEmptyMessageDelayed(messageLoadProgress, 50);
                        }
                        return true;
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * Initializes the UI, tracks analytics, and prepares the scan result cards.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cq);
        AppUtils.trackEvent("Enter_Security_Scanresult_Page");
        // Views must be bound before onFinished, because its safe branch recolors and hides them.
        bindViews();
        // Fills results and pageType. setupHeader below counts the results, so this call must come
        // first.
        onFinished();
        // State 1 skips the header, list, animation and listeners; its screen is only the safe
        // dialog.
        if (pageType != 1) {
            setupHeader();
            setupRecycler();
            startScanAnimation();
            setupListeners();
        }

        // The interstitial is shown only when at least one card exists and the ad manager returns
        // an ad that has not been invalidated.
        if (results.size() > 0) {
            AdInstance interstitial = AdManager.getInstance().getAd("result_int");
            if (interstitial != null && !interstitial.isInvalidated()) {
                interstitial.show(this);
            }
        }
    }

    /**
     * Registers the app bar listener when the screen becomes active.
     */
    @Override
    protected void onResume() {
        super.onResume();
        appBarLayout.addOnOffsetChangedListener(this);
    }

    /**
     * Unregisters the app bar listener when the screen is not visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    /**
     * Opens the final result screen with the current problem count and scan state.
     */
    private void openResultPage(boolean isSafe) {
        Intent intent = new Intent(this, CleanerResultActivity.class).
                putExtra("source", source);
        // scanState is added only on the safe path; the problem count is added on both paths.
        intent.putExtra("resultType", 9);
        intent.putExtra("securityProblems", problemCount);
        if (isSafe) {
            intent.putExtra("scanState", "safe");
        }
        intent.putExtra(IntentKeys.ProcessType.processTypeKey, scanType);
        startActivity(intent);
        // Zero animation ids turn off the transition, and finish takes this screen off the back
        // stack.
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Prepares the screen data and shows either the safe dialog, virus cards, or risk cards.
     */
    private void onFinished() {
        source = getIntent().getStringExtra("source");
        // The intent must carry a scan type under this key, because it is dereferenced on the next
        // lines.
        scanType = (AntivirusResultType.ScanType) getIntent().getSerializableExtra(IntentKeys.ProcessType.processTypeKey);
        scanManager = AntivirusDataManager.getInstance(this);
        if (scanType.equals(AntivirusResultType.ScanType.SECURITY_SCAN)) {
            pageType = scanManager.getSecurityLevel();
        } else {
            pageType = determinePageType();
        }
        // A level other than 1, 2 or 3 adds no cards here.
        switch (pageType) {
            case 2:
                addRiskyCards();
                break;
            case 1:
                // Starts loading the native ad for the result screen before this screen hands over
                // to it.
                CardManager.getInstance().loadAd("result_native", CardCallback.DEFAULT);
                rootLayout.setBackgroundColor(getResources().getColor(R.color.ht));
                coordinatorLayout.setVisibility(8);
                bottomLayout.setVisibility(8);
                dialog = new ResultDialog(this, AntivirusResultType.ScanType.SECURITY_SCAN, "");
                // The dialog is shown 100 ms after it is built. Dismissing it by any means opens
                // the result page in the safe state and ends this screen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.show();
                    }
                }, 100);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        openResultPage(true);
                    }
                });
                break;
            case 3:
                addVirusCards();
                break;
        }
        // The starting level is recorded for security scans only. checkAndShowNext and
        // refreshStatus overwrite it as cards are removed, and showCleanFinished sets it to 1.
        if (this.scanType == AntivirusResultType.ScanType.SECURITY_SCAN) {
            this.scanManager.saveLastLevel(this.pageType);
        }
    }
    /**
     * Converts detected risky or viral apps into cards to display on the result screen.
     */
    private void addVirusCards() {
        // Virus apps become TROJAN cards for security and real-time scans, where the fix is
        // uninstalling the package. For other scans they become TROJAN_FILE cards, where the fix
        // deletes the file path.
        if (scanManager.hasVirus()) {
            AppUtils.trackEvent("Show_Virus_Crad");
            Map<String, AvlAppInfo> virusApps = scanManager.getVirusApps();
            for (String pkg : virusApps.keySet()) {
                AvlAppInfo appInfo = virusApps.get(pkg);
                if (scanType.equals(AntivirusResultType.ScanType.SECURITY_SCAN) ||
                        scanType.equals(AntivirusResultType.ScanType.REALTIME_SCAN)) {
                    addResult("TROJAN", appInfo);
                } else {
                    addResult("TROJAN_FILE", appInfo);
                }
            }
        }
        // The protection card appears only on security scans while the real-time switch is off,
        // and it follows all virus cards.
        if (!AntivirusSwitch.getInstance().isEnabled() &&
                scanType.equals(AntivirusResultType.ScanType.SECURITY_SCAN)) {
            AppUtils.trackEvent("Show_Realtime_Card");
            addResult("PROTECTION", null);
        }
        // A virus page also lists every risky item, so its list covers both kinds.
        addRiskyCards();
    }

    /**
     * Adds cards for scan results that need user attention.
     */
    private void addRiskyCards() {
        if (scanManager.hasRisk()) {
            AppUtils.trackEvent("Show_Riskyapps_Card");
            Map<String, AvlAppInfo> permApps = scanManager.getRiskApps();
            // Risky apps get the same card types as virus apps, so once added, the cards no longer
            // show which map an app came from.
            for (String pkg : permApps.keySet()) {
                AvlAppInfo appInfo = permApps.get(pkg);
                if (scanType.equals(AntivirusResultType.ScanType.SECURITY_SCAN) ||
                        scanType.equals(AntivirusResultType.ScanType.REALTIME_SCAN)) {
                    addResult("TROJAN", appInfo);
                } else {
                    addResult("TROJAN_FILE", appInfo);
                }
            }
        }
        // History, clipboard and junk cards exist only for security scans, always in the order
        // browsing, search, clipboard, garbage.
        if (scanType.equals(AntivirusResultType.ScanType.SECURITY_SCAN)) {
            if (scanManager.hasBrowsHistory()) {
                AppUtils.trackEvent("Show_Browsingrecords_Card");
                addResult("BROWSING", scanManager.getBrowsHistory());
            }
            if (scanManager.hasSearchHistory()) {
                AppUtils.trackEvent("Show_Searchingrecords_Card");
                addResult("SEARCH", scanManager.getSearchHistory());
            }
            if (scanManager.hasClipboardText()) {
                AppUtils.trackEvent("Show_Clipboardrecords_Card");
                addResult("CLIPBOARD", scanManager.readClipboard());
            }
            addGarbageCard();
        }
    }

    /**
     * Adds the junk-file card when garbage was detected.
     */
    private void addGarbageCard() {
        if (scanManager.hasGarbage()) {
            // The same size is kept in garbageSize so the progress animation can count it down.
            addResult("GARBAGE", scanManager.getGarbageSize());
            garbageSize = scanManager.getGarbageSize();
        }
    }

    /**
     * Stores one result item with a card type and optional scan data.
     */
    private void addResult(String type, Object object) {
        // A card is a type string plus an object whose class depends on the type. It is AvlAppInfo
        // for TROJAN and TROJAN_FILE, null for PROTECTION, and whatever the data manager returns
        // for the other types.
        ScanResultInfo result = new ScanResultInfo();
        result.setType(type);
        result.setObject(object);
        results.add(result);
    }

    /**
     * Connects the layout views to their Java references.
     */
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.ye);
        rootLayout = (ViewGroup) findViewById(R.id.u7);
        appBarLayout = (AppBarLayout) findViewById(R.id.ca);
        titleText = (TextView) findViewById(R.id.yd);
        backLayout = (RelativeLayout) findViewById(R.id.sq);
        ignoreLayout = (RelativeLayout) findViewById(R.id.u4);
        summaryText = (TextView) findViewById(R.id.a1y);
        countText = (TextView) findViewById(R.id.a1x);
        iconView = (ImageView) findViewById(R.id.j5);
        contentLayout = (LinearLayout) findViewById(R.id.o7);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.fn);
        bottomLayout = (RelativeLayout) findViewById(R.id.sw);
        recyclerView = (RecyclerView) findViewById(R.id.ue);
        cleanButton = (Button) findViewById(R.id.dz);
        // Must run after summaryText is bound, since it reads that view's paint.
        applyTitleGradient();
    }

    /**
     * Applies the gradient style to the summary title text.
     */
    private void applyTitleGradient() {
        // The vertical gradient spans one text size in height, and MIRROR reflects it beyond that
        // span.
        LinearGradient shader = new LinearGradient(0.0f, 0.0f, 0.0f, this.summaryText.getPaint().getTextSize(), getResources().getColor(R.color.hg), getResources().getColor(R.color.hf), Shader.TileMode.MIRROR);
        this.summaryText.getPaint().setShader(shader);
    }

    /**
     * Chooses the header text and background color for risk or virus results.
     */
    private void setupHeader() {
        // Only states 2 and 3 are handled here; state 1 never reaches this method from onCreate.
        int i = this.pageType;
        if (i == 2) {
            // A risky page never holds the protection card, so a risky page with 4 cards reports
            // 4 problems. A virus page with 4 cards reports 4.
            if (this.showSafeItem) {
                this.problemCount = this.results.size();
            } else {
                this.problemCount = this.results.size() - 1;
            }
            updateHeader(getStringRes(R.string.ol), getStringRes(R.string.ol), this.problemCount, false);
            // The resource id is stored as the color animations' starting point, then root and app
            // bar are painted with it. The status bar uses a separate color and is set only on API
            // 21 and up, where setStatusBarColor exists.
            setStatusColorRes(R.color.hx);
            this.rootLayout.setBackgroundColor(getResources().getColor(R.color.hx));
            this.appBarLayout.setBackgroundColor(getResources().getColor(R.color.hx));
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.hy));
            }
        } else if (i == 3) {
            // Same count rule as the risky branch, but with the virus strings and colors.
            if (this.showSafeItem) {
                this.problemCount = this.results.size();
            } else {
                this.problemCount = this.results.size() - 1;
            }
            updateHeader(getStringRes(R.string.oj), getStringRes(R.string.oj), this.problemCount, false);
            setStatusColorRes(R.color.hv);
            this.rootLayout.setBackgroundColor(getResources().getColor(R.color.hv));
            this.appBarLayout.setBackgroundColor(getResources().getColor(R.color.hv));
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.hw));
            }
        }
    }

    /**
     * Updates the title, summary text, and issue count shown at the top of the screen.
     */
    private void updateHeader(String headerText, String statusText, int number, boolean isSafe) {
        titleText.setText(headerText);
        summaryText.setText(statusText);

        // A count of zero is treated like the safe case, and the counter text is hidden.
        if (isSafe || (number == 0)) {

            countText.setVisibility(View.GONE);
            if (scanType == AntivirusResultType.ScanType.SECURITY_SCAN) {
                // On security scans the real-time switch stores the number of open problems, reset
                // to 0 when none remain.
                AntivirusSwitch.getInstance().setCount(0);
            }
        } else {
            // For 3 problems this shows "3 " followed by the label string.
            countText.setText(number + " " + getStringRes(R.string.on));
            if (scanType == AntivirusResultType.ScanType.SECURITY_SCAN) {
                AntivirusSwitch.getInstance().setCount(number);
            }
        }
    }

    /**
     * Stores the current status color so later animations can use it.
     */
    private void setStatusColorRes(int number) {
        // Both fields get the same id; only statusColor moves forward as colors animate.
        this.statusColor = number;
        this.lastStatusColor = number;
    }

    /**
     * Sets up the result list with the adapter that creates and binds each card.
     */
    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The adapter gets the results list and the scan type, and each later removal is reported
        // to it by index through removeItem.
        adapter = new ScanResultAdapter(this, results, scanType);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Attaches click listeners for card actions, ignore, back, and clean buttons.
     */
    private void setupListeners() {
        // Register back button and card action callbacks.
        backLayout.setOnClickListener(this);
        ignoreLayout.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        adapter.setClickListener(new ScanResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String result) {
                // Card clicks within one second of the last accepted click are dropped. Clicks at
                // 0 ms and 600 ms open one screen; a third click at 1100 ms opens another.
                if (System.currentTimeMillis() - lastClickTime >= 1000) {
                    lastClickTime = System.currentTimeMillis();
                    if (result.equals("PRIVACY")) {
                        Intent intent = new Intent(DetectResultActivity.this, UninstallAppActivity.class);
                        intent.putExtra(IntentKeys.ProcessType.processTypeKey, scanType);
                        // Comes back through onActivityResult with request 55.
                        startActivityForResult(intent, requestPrivacy);
                        AppUtils.trackEvent("Click_Riskyapps_Card");
                    } else if (result.equals("BROWSING")) {
                        Intent intent = new Intent(DetectResultActivity.this, BrowsingHistoryActivity.class);
                        startActivityForResult(intent, requestBrowsing);
                        AppUtils.trackEvent("Click_Browsingrecords_Card");
                    } else if (result.equals("SEARCH")) {
                        Intent intent = new Intent(DetectResultActivity.this, SearchHistoryActivity.class);
                        startActivityForResult(intent, requestSearch);
                        AppUtils.trackEvent("Click_Searchingrecords_Card");
                    } else if (result.equals("CLIPBOARD")) {
                        // The clipboard is marked as ignored as soon as the prompt opens, before
                        // the user confirms. The card itself is removed only on confirm.
                        showConfirmDialog(requestClipboard, result);
                        scanManager.ignoreClipboard();
                        AppUtils.trackEvent("Click_Clipboardrecords_Card");
                    }
                }

            }
        });
        adapter.setActionListener(new ScanResultAdapter.OnItemActionListener() {
            @Override
            public void onIgnore(String type, int position) {
                // PROTECTION is removed by type, since that card holds no app info.
                if (type.equals("PROTECTION")) {
                    AntivirusDataManager.getInstance(DetectResultActivity.this).enableRealTimeProtection();
                    removeCardsDelayed(type);
                    AppUtils.trackEvent("Click_Realtime_Card");
                } else if (type.equals("TROJAN")) {
                    // Marks this uninstall as a single-card action. onActivityResult then removes
                    // just this card and resets currentIndex instead of continuing the chain.
                    trojanClicked = true;
                    if (position < results.size()) {
                        currentIndex = position;
                        AvlAppInfo info = (AvlAppInfo) results.get(position).getObject();
                        // The uninstall screen opens only if the package is still installed;
                        // otherwise nothing changes for this card.
                        if (PackageHelper.isPackageInstalled(DetectResultActivity.this, info.getPackageName())) {
                            uninstallApp(info.getPackageName());
                            Analytics.recordEventWithLabel(DetectResultActivity.this, "Click_Uninstall_Virus_Crad", "installed_App");
                        }
                    }
                } else if (type.equals("TROJAN_FILE")) {
                    trojanClicked = true;

                    if (position < results.size()) {
                        currentIndex = position;
                        AvlAppInfo info = (AvlAppInfo) results.get(position).getObject();
                        scanManager.removeApp(info);
                    }
                    // The card is removed right after the data manager drops the app, so position
                    // must point into results here.
                    removeItemAt(position);
                }
            }

            @Override
            public void onRemove(String result, int whichPosition) {
                if (result.equals("TROJAN")) {
                    // Ignoring keeps the app installed and records it through ignoreApp, and the
                    // card is removed at once.
                    AvlAppInfo info = (AvlAppInfo) results.get(whichPosition).getObject();
                    scanManager.ignoreApp(info);
                    AppUtils.trackEvent("Click_Ignore_Virus_Card");
                    removeItemAt(whichPosition);
                }
            }
        });
    }

    /**
     * Opens Android's uninstall screen for the selected risky application.
     */
    private void uninstallApp(String packageName) {
        // ACTION_DELETE with a package: URI opens the system uninstall prompt. The user may still
        // cancel, which onActivityResult detects by checking the package again.
        Uri packageUri = Uri.parse("package:" + packageName);
        Intent uninstallIntent =
                new Intent(Intent.ACTION_DELETE, packageUri);
        startActivityForResult(uninstallIntent, requestUninstall);
    }

    /**
     * Opens a confirmation dialog before removing sensitive item data.
     */
    private void showConfirmDialog(int messageCode, final String type) {
        // messageCode picks the dialog's text, and only the confirm callback removes cards of the
        // given type.
        ConfirmDialog dialog = new ConfirmDialog(DetectResultActivity.this, messageCode);
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                removeCardsDelayed(type);
            }
        });
        dialog.show();
    }

    /**
     * Hides the toolbar and starts the entry animation for the header and list.
     */
    private void startScanAnimation() {
        // Hidden here and shown again when the app bar's slide-in ends.
        toolbar.setVisibility(View.INVISIBLE);
        if (pageType != 1) {
            // Message 0 starts the slide-in animations.
            handler.sendEmptyMessage(resultCodeNone);
        }
    }

    /**
     * Handles clicks for Back, Ignore, and Clean actions on the screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dz:
                // The one-tap clean always starts from the first card.
                currentIndex = 0;
                cleanNext();
                AppUtils.trackEvent("Click_Clean_1Tap");
                break;
            case R.id.sq:
                AppUtils.trackEvent("Back_Security_Scanresult_Page");
                CleanEvent.CleanEventBuilder backBuilder = new CleanEvent.CleanEventBuilder();
                // Posts a CleanEvent builder on the default EventBus, as every card change in this
                // screen also does, before finishing.
                org.greenrobot.eventbus.EventBus.getDefault().post(backBuilder);
                finish();
                break;
            case R.id.u4:
                startActivity(new Intent(this, SecurityIgnoreListActivity.class));
                break;
        }
    }

    /**
     * Moves to the next item and removes it when clean or fix is completed.
     */
    private void cleanNext() {
        // Start the next removal or fix action from the result list.
        if (results.size() == 0) {
            // An empty list ends the chain: the native ad starts loading and the finish sequence
            // runs.
            CardManager.getInstance().loadAd("result_native", CardCallback.DEFAULT);
            showCleanFinished();
        } else if (results.size() > currentIndex) {
            // Scrolls first so the card being handled is laid out, which the progress ticks of
            // message 200 need to find its holder.
            recyclerView.scrollToPosition(currentIndex);
            String type = results.get(currentIndex).getType();
            if (type.equals("PROTECTION")) {
                scanManager.enableRealTimeProtection();
                removeCurrentItem();
            } else if (type.equals("TROJAN")) {
                // Marks the uninstall as part of the chain. onActivityResult then removes the
                // card, or moves to the next index if the app is still installed.
                trojanClicked = false;
                String packageName = ((AvlAppInfo) results.get(currentIndex).getObject()).getPackageName();
                uninstallApp(packageName);
            } else if (type.equals("TROJAN_FILE")) {
                trojanClicked = false;
                String filePath = ((AvlAppInfo) results.get(currentIndex).getObject()).getFilePath();
                // The file is deleted only if it exists, but the card is removed either way.
                if (FileHelper.exists(filePath)) {
                    FileHelper.delete(filePath);
                }
                removeCurrentItem();
            } else if (type.equals("PRIVACY")) {
                // Security scans clear risks through removeAllRisks, other scans through
                // deleteAllRisks.
                if (scanType.equals(AntivirusResultType.ScanType.SECURITY_SCAN)) {
                    scanManager.removeAllRisks();
                } else {
                    scanManager.deleteAllRisks();
                }
                removeCurrentItem();
            } else if (type.equals("BROWSING")) {
                scanManager.clearBrowsHistory();
                // History and junk cards are not removed here. Message 200 runs the progress
                // animation and removes the card once progress passes 100.
                handler.sendEmptyMessageDelayed(200, 20);
            } else if (type.equals("SEARCH")) {
                scanManager.clearSearchHistory();
                handler.sendEmptyMessageDelayed(200, 20);
            } else if (type.equals("GARBAGE")) {
                handler.sendEmptyMessageDelayed(200, 20);
            } else if (type.equals("CLIPBOARD")) {
                scanManager.clearClipboard();
                removeCurrentItem();
            } else if (type.equals("VIRUS") || type.equals("PERMISSION")) {
                removeCurrentItem();
            }
        }
        // Posted on every call, including the finishing path and the path where nothing acts.
        CleanEvent.CleanEventBuilder event = new CleanEvent.CleanEventBuilder();
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    /**
     * Shows the complete state after all issues have been fixed.
     */
    private void showCleanFinished() {
        // Show the success screen after all issue cards are cleared.
        if (titleText.getVisibility() == View.VISIBLE) {
            backLayout.setVisibility(View.INVISIBLE);
            ignoreLayout.setVisibility(View.INVISIBLE);
        } else {
            toolbar.setVisibility(View.INVISIBLE);
        }
        // Level 1 is stored here for every scan type, unlike the saves guarded by SECURITY_SCAN
        // elsewhere.
        scanManager.saveLastLevel(1);
        recyclerView.setVisibility(View.INVISIBLE);
        rootLayout.setBackgroundResource(R.color.ht);
        appBarLayout.setBackgroundResource(R.color.ht);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.hu));
        }
        // Slides the app bar down by five of its own heights in 300 ms. setFillAfter keeps it at
        // the end position instead of snapping back.
        TranslateAnimation animation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 5.0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // problemCount still holds the count set in setupHeader, so a page that opened
                // with 4 cards shows 4 plus the label.
                dialog = new ResultDialog(DetectResultActivity.this, AntivirusResultType.ScanType.SECURITY_SCAN, problemCount + " " + getResources().getString(R.string.oo));
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        openResultPage(false);
                    }
                });
            }
        });
        animation.setFillAfter(true);
        appBarLayout.startAnimation(animation);
        currentIndex = 0;
    }

    /**
     * Animates the background color from old state to new state.
     */
    private void animateBackground(final View view, int duration, int from, int to) {
        // from and to are color resource ids. Equal ids mean no change, so nothing animates.
        if (from != to) {
            ValueAnimator valueAnimator = ObjectAnimator.ofInt(view, "backgroundColor", getResources().getColor(from), getResources().getColor(to));
            valueAnimator.setDuration(duration);
            // ArgbEvaluator blends each color channel separately. Plain int interpolation of
            // packed colors would pass through unrelated colors.
            valueAnimator.setEvaluator(new ArgbEvaluator());
            valueAnimator.start();
        }
    }

    /**
     * Removes the current item from memory, refreshes the list, and updates header.
     */
    private void removeCurrentItem() {
        // The bounds check lets this run with an out-of-range index and still refresh and
        // continue.
        if (currentIndex >= 0 && currentIndex < results.size()) {
            results.remove(currentIndex);
            adapter.removeItem(currentIndex);
        }

        adapter.refreshData();
        // Message 100 calls cleanNext after 250 ms. The next card has shifted into currentIndex,
        // so the chain moves on without changing the index.
        handler.sendEmptyMessageDelayed(100, 250);
        // The header follows the remaining types, using 250 ms for any color change.
        checkAndShowNext(250);
    }

    /**
     * Calculates the screen state from the types of the remaining scan results.
     */
    private int computeResultState() {
        // The first card that matches either group decides. [BROWSING, TROJAN] gives 2 because
        // browsing comes first; [TROJAN, BROWSING] gives 3. GARBAGE, VIRUS and PERMISSION match
        // neither group, so a list of only those gives 1.
        for (ScanResultInfo result : results) {

            if (!result.getType().equals("PROTECTION") && !result.getType().equals("TROJAN_FILE") && !result.getType().equals("TROJAN")
                    && !result.getType().equals("USEAGE")) {
                if (result.getType().equals("PRIVACY") || result.getType().equals("BROWSING") || result.getType().equals("SEARCH") || result.getType().equals("CLIPBOARD")) {
                    return 2;
                }
            } else {
                return 3;
            }
        }
        return 1;
    }

    /**
     * Saves the current screen state and updates the header after an item is removed.
     */
    private void checkAndShowNext(int delay) {
        // Unlike refreshStatus, this never animates colors and does nothing for state 1.
        int state = computeResultState();
        if (scanType == AntivirusResultType.ScanType.SECURITY_SCAN) {
            scanManager.saveLastLevel(state);
        }
        // On a virus page, a drop to state 2 switches to the risky strings through
        // showResultHeader but keeps the virus background.
        if (pageType == 3) {
            if (state == 3) {
                showResultHeader(true);
            } else if (state == 2) {
                showResultHeader(false);
            }
        } else if (pageType == 2 || pageType == 0) {
            if (state == 2) {
                updateHeaderState(delay, false, false);
            }
        }
    }

    /**
     * Moves between safe, warning, and virus screen states after data changes.
     */
    private void refreshStatus(int delay) {
        int state = computeResultState();
        if (scanType == AntivirusResultType.ScanType.SECURITY_SCAN) {
            scanManager.saveLastLevel(state);
        }
        // A virus page that falls to state 2 animates to the risky color. Pages 2 and 3 that reach
        // state 1 animate to the safe color and header.
        if (pageType == 3) {
            if (state == 3) {
                showResultHeader(true);
            } else if (state == 2) {
                updateHeaderState(delay, true, true);
            } else if (state == 1) {
                showSafeHeader(delay);
            }
        } else if (pageType == 2) {
            if (state == 2) {
                updateHeaderState(delay, false, false);
            } else if (state == 1) {
                showSafeHeader(delay);
            }
        }
    }

    /**
     * Shows the virus or risk header with the remaining problem count.
     */
    private void showResultHeader(boolean isVirus) {
        int stringId;
        if (isVirus) {
            stringId = R.string.oj;
        } else {
            stringId = R.string.ol;
        }
        int count;
        if (showSafeItem) {
            count = results.size();
        } else {
            count = results.size() - 1;
        }
        updateHeader(getStringRes(stringId), getStringRes(stringId), count, false);
    }

    /**
     * Switches the header to the risk state, animating the color when needed.
     */
    private void updateHeaderState(int delay, boolean animateColor, boolean isVirus) {
        if (animateColor) {
            // Both views animate from the stored color id, then statusColor moves to the new id so
            // the next animation starts from there.
            animateBackground(rootLayout, delay, statusColor, R.color.hx);
            animateBackground(appBarLayout, delay, statusColor, R.color.hx);
            statusColor = R.color.hx;
        }
        int count;
        if (isVirus) {
            if (showSafeItem) {
                count = results.size();
            } else {
                count = results.size() - 1;
            }
        } else if (!showSafeItem) {
            count = results.size() - 1;
        } else {
            // A risky page never holds the protection card, so with 5 cards left the header
            // shows 5.
            count = results.size();
        }
        updateHeader(getStringRes(R.string.ol), getStringRes(R.string.ol), count, false);
    }

    /**
     * Applies the safe header state after all results have been handled.
     */
    private void showSafeHeader(int delay) {
        // Count 0 with isSafe true hides the counter and, on security scans, resets the switch
        // count.
        animateBackground(rootLayout, delay, statusColor, R.color.ht);
        animateBackground(appBarLayout, delay, statusColor, R.color.ht);
        statusColor = R.color.ht;
        updateHeader(getStringRes(R.string.ok), getStringRes(R.string.ok), 0, true);
    }

    /**
     * Receives results from browsing, search, privacy, and uninstall screens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handle updates returned from privacy and history screens.
        super.onActivityResult(requestCode, resultCode, data);
        // Cases 33, 44 and 55 remove their cards only when the child screen returns the same code
        // as its request.
        switch (requestCode) {
            case 33:
                if (resultCode == requestBrowsing) {
                    removeCardsDelayed("BROWSING");
                }
                break;
            case 44:
                if (resultCode == requestSearch) {
                    removeCardsDelayed("SEARCH");
                }
                break;
            case 55:
                if (resultCode == requestPrivacy) {
                    removeCardsDelayed("PRIVACY");
                }
                // Runs whether or not cards were removed, so a privacy card still present is
                // rebound with the data manager's current risk apps.
                refreshPrivacyCard();
                break;
            case 66:
                // Handles both uninstall paths. The card at currentIndex is checked again because
                // the user may have cancelled the prompt.
                if (results.size() > currentIndex) {
                    ScanResultInfo headerInfo = results.get(currentIndex);
                    if (headerInfo.getType().equalsIgnoreCase("TROJAN")) {
                        AvlAppInfo info = (AvlAppInfo) headerInfo.getObject();
                        if (PackageHelper.isPackageInstalled(DetectResultActivity.this, info.getPackageName())) {
                            // Still installed after a chain uninstall: skip to the next card and
                            // continue. After a single-card uninstall, only the index is reset.
                            if (!trojanClicked) {
                                currentIndex++;
                                cleanNext();
                            } else {
                                currentIndex = 0;
                            }
                        } else {
                            // If the app is gone, the data manager drops it. After 500 ms the card
                            // is removed by position for single-card actions, or through
                            // removeCurrentItem, which keeps the chain going.
                            scanManager.removeApp(info);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (trojanClicked) {
                                        removeItemAt(currentIndex);
                                        currentIndex = 0;
                                    } else {
                                        removeCurrentItem();
                                    }
                                }
                            }, 500);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Refreshes privacy card data after removing selected privacy-risk apps.
     */
    private void refreshPrivacyCard() {

        int position = findPrivacyIndex();
        if (position != -1) {
            // Rebinds only when the row at that index is laid out as a PrivacyHolder.
            if (recyclerView.findViewHolderForAdapterPosition(findPrivacyIndex()) instanceof ScanResultAdapter.PrivacyHolder) {
                adapter.bindPrivacyItem(scanManager.getRiskApps(), findPrivacyIndex());
            }
        }
    }

    /**
     * Finds the position of the privacy-risk card in the result list.
     */
    private int findPrivacyIndex() {
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).getType().equals("PRIVACY")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Queues card removal with a short delay for a smooth visual update.
     */
    private void removeCardsDelayed(final String type) {
        // App and history cards wait 350 ms before removal; other types wait 200 ms.
        int delay = 200;
        if (type.equals("PRIVACY") || type.equals("SEARCH") || type.equals("BROWSING") || type.equals("TROJAN") || type.equals("TROJAN_FILE")) {
            delay = 350;
        }
        handler.postDelayed(new Runnable() {

            public void run() {
                removeCardsOfType(type);
                CleanEvent.CleanEventBuilder event = new CleanEvent.CleanEventBuilder();
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                // When only VIRUS or PERMISSION cards remain, or none at all, cleanNext is called
                // to finish or to continue.
                if (countRemaining() == 0) {
                    cleanNext();
                }
            }
        }, delay);
    }

    /**
     * Counts cards that still need user interaction.
     */
    private int countRemaining() {
        // Counts every card other than PERMISSION and VIRUS, so [VIRUS, SEARCH, PERMISSION] gives
        // 1.
        int remaining = results.size();
        for (ScanResultInfo info : results) {
            if (info.getType().equals("PERMISSION") || info.getType().equals("VIRUS")) {
                --remaining;
            }
        }
        if (remaining < 0) {
            return 0;
        }
        return remaining;
    }

    /**
     * Removes all result cards that match the selected card type.
     */
    private void removeCardsOfType(String type) {
        for (int i = 0; i < results.size(); i++) {
            // Each match is removed from the list and from the adapter at the same index, and the
            // header is recomputed after each removal.
            if (results.get(i).getType().equals(type)) {
                results.remove(i);
                adapter.removeItem(i);
                refreshStatus(250);
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Queued once per call, after the loop, however many cards matched.
                adapter.refreshData();
            }
        }, 250L);
    }

    /**
     * Removes one card by index and updates the screen status.
     */
    private void removeItemAt(int position) {
        // position must be a valid index; no bounds check is made here.
        results.remove(position);
        adapter.removeItem(position);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.refreshData();
            }
        }, 250);
        refreshStatus(250);
        CleanEvent.CleanEventBuilder event = new CleanEvent.CleanEventBuilder();
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
        // cleanNext is queued with the same 250 ms delay as the refresh above, after it, so it
        // runs once the refresh is done.
        if (countRemaining() == 0) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    cleanNext();
                }
            }, 250);
        }
    }

    /**
     * Reads a string from resources.
     */
    private String getStringRes(int id) {
        return getResources().getString(id);
    }

    /**
     * Fades the header content and toggles the collapsed title based on app bar scroll offset.
     */
    private void updateFadeByOffset(float ratio) {

        // Ratio 0 is fully expanded (alpha 1), and 0.4 gives alpha 0.6. At 1 the bar is fully
        // collapsed: the content is hidden and the toolbar title is shown.
        if (ratio >= 0 && ratio < 1) {
            // Fade the header content as the app bar collapses.
            this.contentLayout.setAlpha(1 - ratio);
            titleText.setVisibility(View.INVISIBLE);
        } else {
            this.contentLayout.setAlpha(0);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Releases the result dialog when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        // Drops every pending message and runnable, so no delayed cleanNext, removal or dialog
        // show runs after destruction.
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.release();
        }

        super.onDestroy();
    }

    /**
     * Tracks the back press before passing the key event to the parent screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. The tracking and event match the back view's click, and
        // super then handles the key as usual.
        if (keyCode == 4) {
            AppUtils.trackEvent("Back_Security_Scanresult_Page");
            CleanEvent.CleanEventBuilder builder = new CleanEvent.CleanEventBuilder();
            org.greenrobot.eventbus.EventBus.getDefault().post(builder);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the screen state: safe, risky, or virus-detected.
     */
    public int determinePageType() {
        // Viruses take precedence over risks: any virus app gives 3 even when risk apps also
        // exist.
        if (scanManager.getVirusApps().size() > 0) {
            return 3;
        } else if (scanManager.getRiskApps().size() > 0) {
            return 2;
        }

        return 1;
    }

    /**
     * Fades the collapsed title while the app bar is scrolling.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // offset is 0 when fully expanded and reaches minus the total scroll range when collapsed.
        // With a range of 300, an offset of -150 gives a ratio of 0.5.
        int scrollRange = appBarLayout.getTotalScrollRange();
        float fade = offset;
        float ratio = fade / scrollRange;
        updateFadeByOffset(Math.abs(ratio));
    }
}
