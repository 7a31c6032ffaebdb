/*
 * Scans storage for large files through the shared BigFileScanner singleton, lists them largest
 * first, and lets the user ignore or delete the selected ones. The menu must be inflated before
 * the scan starts, because onCreateOptionsMenu registers this screen as the scan listener and
 * startScan toggles the menu items. The scanner then calls onFound once per file to build the
 * running totals, and onFinished to end the scan. Ignored files go to the ignore table and deleted
 * files are removed on a background Completable. An event from the ignore-list screen puts a file
 * back. Back press shows a loaded interstitial, or else stops the scanner and leaves.
 */
package com.easy.cleaner.bigfilemanager.ui;

import com.easy.antivirus.clean.security.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import ads.mediation.ToastHelper;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.mediation.AdError2;
import ads.mediation.AdInstance;
import ads.mediation.AdListener;
import ads.mediation.AdManager;
import app.junk.Analytics;
import app.junk.App;
import app.junk.AppEnv;
import app.junk.BaseActivity;
import app.junk.BigFile;
import app.junk.BigFileDb;
import app.junk.BigFileScanner;
import app.junk.CardCallback;
import app.junk.FileSizeUtils;
import app.junk.FileUtils;
import app.junk.Logger;
import app.junk.PrefUtils;
import app.junk.RxManager;

import com.easy.adlibrary.internal.bean.AdConfig;
import com.easy.common.config.ConfigUpdater;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BigFileActivity extends BaseActivity implements View.OnClickListener, BigFileScanner.ScanListener {

    private Toolbar toolbar;
    private ImageView scanningIcon;
    private TextView totalSizeText;
    private TextView unitText;
    private TextView findFilesText;
    private RecyclerView recyclerView;
    private TextView ignoreText;
    private TextView deleteText;
    private TextView backText;
    private BigFileAdapter adapter;

    private RotateAnimation rotateAnimation;
    private ObjectAnimator rotateAnimator;
    private MenuItem refreshMenuItem;
    private MenuItem whiteListMenuItem;
    private RelativeLayout mainLayout;
    private RelativeLayout emptyLayout;
    /**
     * Running total of bytes reported through onFound; startScan sets it back to zero.
     */
    private long scannedSize = 0;
    /**
     * Count of files reported in the current scan; onFinished shows the empty state when it is
     * still zero.
     */
    private int fileCount = 0;
    /**
     * Holds the deletion subscription so onDestroy can dispose it if the background work is still
     * pending.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private AdInstance bannerAd;
    private AdInstance interstitialAd;

    public BigFileActivity() {
        rotateAnimation = new RotateAnimation(0f, 360f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_files);

        initViews();
        initToolbar();

        // Counts visits to this screen, so the stored value goes 0 → 1 on the first open, and
        // records the time of the latest visit.
        int enterTimes = PrefUtils.getIntWithDefault("enter_times", 0);
        PrefUtils.putInt("enter_times", ++enterTimes);
        PrefUtils.putLong("last_enter_time", System.currentTimeMillis());
        // Receives IgnoreListEmptyEvent.ItemWrapper posts from the ignore list; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        PrefUtils.putLong("rec_big_file_show_time", System.currentTimeMillis());

        loadInterstitialAd();

        // A case-insensitive "list" position skips the top banner; sortAndFilter then puts a
        // hidden entry into the list instead.
        if (!ConfigUpdater.getInstance().getAppConfig().app_banner.bigfile_position.equalsIgnoreCase("list"))
            loadBannerAd();

        requestStoragePermission();

    }


    private void initToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Places a loaded banner into ad_container, and on failure destroys any banner kept from an
     * earlier load.
     */
    private void loadBannerAd() {
        AdManager.getInstance().loadBanner("app_banner", CardCallback.BANNER.cardSlot, new AdListener() {

            @Override
            public void onAdLoaded(AdInstance loadedAd, boolean b) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                View view = loadedAd.getAdView();
                bannerAd = loadedAd;
                // Android refuses to add a view that already has a parent, so the ad view is first
                // detached from any previous container.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view.setLayoutParams(params);
                ViewGroup container = (ViewGroup) findViewById(R.id.ad_container);
                container.addView(view);
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailed(AdError2 error, AdConfig.AdUnit adUnit) {
                if (bannerAd != null) {
                    bannerAd.destroy();
                    bannerAd = null;
                }
            }
        });
    }


    /**
     * The scan starts here rather than in onCreate because startScan enables and disables
     * refreshMenuItem and whiteListMenuItem, which exist only after inflation.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_big_file, menu);
        refreshMenuItem = menu.findItem(R.id.iv_refresh);
        whiteListMenuItem = menu.findItem(R.id.iv_whiteList);
        BigFileScanner.getInstance().setListener(this);
        startScan(false);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh passes force = true, so the scan reads storage even when the cached result is
        // less than a day old.
        if (id == R.id.iv_refresh) {
            startScan(true);
            return true;
        }

        if (id == R.id.iv_whiteList) {
            Intent intent = new Intent(this, BigFileIgnoreListActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A denied permission still runs a forced storage scan rather than reading the cached result.
     */
    @Override
    protected void onPermissionDenied() {
        startScan(true);
    }

    private void initViews() {
        toolbar = findViewById(R.id.id_toolbar);
        scanningIcon = findViewById(R.id.iv_scanning);
        totalSizeText = findViewById(R.id.tv_total_size);
        unitText = findViewById(R.id.tv_unit);
        findFilesText = findViewById(R.id.tv_find_files);
        recyclerView = findViewById(R.id.rv_files);
        ignoreText = findViewById(R.id.tv_ignore);
        deleteText = findViewById(R.id.tv_delete);
        backText = findViewById(R.id.tv_back);
        mainLayout = findViewById(R.id.rl_main);
        emptyLayout = findViewById(R.id.rl_empty);

        // SafeLayoutManager keeps index errors during layout or scrolling from crashing the list.
        adapter = new BigFileAdapter(this);
        SafeLayoutManager layoutManager = new SafeLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        ignoreText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        backText.setOnClickListener(this);

        // These settings apply only to rotateAnimation; the visible spin comes from the
        // ObjectAnimator built in startScanAnimation.
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_ignore) {
            if (adapter.getSelectedCount() == 0) {
                return;
            }
            Logger.logDebug("BigFileActivity", adapter.getSelectedItems().size());
            // Selected files are written to the ignore table and removed from the cache table, so
            // a later cached scan will not show them again.
            BigFileDb.getInstance().getIgnoreTable().replaceAll(adapter.getSelectedItems());
            BigFileDb.getInstance().getCacheTable().removeAll(adapter.getSelectedItems());
            adapter.removeItems(adapter.getSelectedItems());
            adapter.clearSelected();
            updateSummary();
            updateEmptyState();
        }

        if (view.getId() == R.id.tv_delete) {
            Logger.logDebug("BigFileActivity", adapter.getSelectedItems().size());
            if (adapter.getSelectedCount() == 0) {
                return;
            }

            DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog(this, new DeleteConfirmDialog.Listener() {
                @Override
                public void onConfirm() {
                    // The size in the toast is taken from the selection before any item is
                    // removed.
                    String size = FileSizeUtils.formatSize(adapter.getSelectedSize());
                    ToastHelper.makeText(App.getApplication(), getString(R.string.delete_toast, size), Toast.LENGTH_LONG).show();
                    adapter.removeItems(adapter.getSelectedItems());

                    BigFileDb.getInstance().getCacheTable().removeAll(adapter.getSelectedItems());
                    updateSummary();
                    updateEmptyState();
                    maybeShowHlgAd();
                    // The background deletion works on a fixed copy of the selection, so clearing
                    // the selection later does not change what gets deleted.
                    final List<BigFile> toDelete = new ArrayList<>(adapter.getSelectedItems());
                    // The deletion runs inside the Completable that RxManager builds; the
                    // subscription is kept in disposables so onDestroy can drop it.
                    disposables.add(RxManager.createCompletable(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.deleteFiles(toDelete);
                        }
                    }).subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                            // The selection is cleared only after deletion completes.
                            if(adapter!=null){
                                adapter.clearSelected();
                            }
                        }
                    }));
                }

                @Override
                public void onCancel() {

                }
            });

            deleteDialog.show();
        }

        if (view.getId() == R.id.tv_back) {
            onBackPressed();
        }
    }

    /**
     * Adds up only visible items and skips the hidden entry. For example, files of 300 MB and 200
     * MB plus the hidden entry give count 2 and a 500 MB total, which is then split into number
     * and unit.
     */
    private void updateSummary() {
        long size = 0;
        int count = 0;
        for (BigFile f : adapter.getItems()) {
            if (f.isHidden()) {continue;}
            ++count;
            size += f.getSize();
        }
        updateStatsText(FileSizeUtils.formatSizeParts(size), count);
    }

    /**
     * A valid interstitial is shown, and its onAdClose handler finishes the screen. Without one,
     * the scan is stopped and the rotation cancelled before leaving.
     */
    @Override
    public void onBackPressed() {
        Analytics.recordEvent(this, "ga_showchance_bigfileint");

        if(interstitialAd != null && !interstitialAd.isInvalidated()){
            interstitialAd.show();
        }else {
            BigFileScanner.getInstance().setStopped(true);
            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }
            super.onBackPressed();
        }
    }

    /**
     * Clears the totals and the list and disables the actions; onScanFinished or onFinished turns
     * them back on.
     */
    private void startScan(boolean force) {

        scannedSize = 0;
        fileCount = 0;
        refreshMenuItem.setEnabled(false);
        whiteListMenuItem.setEnabled(false);

        adapter.clearItems();

        long lastTime = PrefUtils.getLongWithDefault("last_scan_time", 0L);
        totalSizeText.setText("0");
        unitText.setText("MB");
        startScanAnimation();
        deleteText.setEnabled(false);
        ignoreText.setEnabled(false);

        mainLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        whiteListMenuItem.setEnabled(false);

        // a scan younger than one day is served from the database
        if (System.currentTimeMillis() - lastTime < 86400000L && !force) {
            Logger.logDebug("BigFile:scan from db");
            BigFileScanner.getInstance().notifyCached();

        } else {
            Logger.logDebug("BigFile:scan from storage");
            // The subscribe call passes no handlers, so emissions are ignored here; the screen is
            // updated only through the onFound and onFinished callbacks.
            BigFileScanner.getInstance().startScan().subscribe();
        }

    }

    /**
     * sortAndFilter reorders the adapter's list, so notifyDataSetChanged must follow it to redraw
     * every row.
     */
    private void onScanFinished() {

        playFinishAnimation();

        ignoreText.setEnabled(true);
        deleteText.setEnabled(true);
        whiteListMenuItem.setEnabled(true);
        refreshMenuItem.setEnabled(true);

        sortAndFilter();
        adapter.notifyDataSetChanged();

    }


    /**
     * Sorts descending by size, then in "list" mode moves the hidden entry to a fixed slot.
     */
    private void sortAndFilter() {

        if (adapter != null) {

            List<BigFile> files = adapter.getItems();

            Collections.sort(files, new Comparator<BigFile>() {
                @Override
                public int compare(BigFile lhs, BigFile rhs) {
                    return compareBySize(lhs, rhs);
                }

                public int compareBySize(BigFile lhs, BigFile rhs) {
                    // Negating the ascending comparison puts larger files first: for 500 MB
                    // against 200 MB, compareTo returns 1, the negation gives -1, and the 500 MB
                    // file comes first.
                    return -Long.valueOf(lhs.getSize()).compareTo(rhs.getSize());
                }
            });

            if (ConfigUpdater.getInstance().getAppConfig().app_banner.bigfile_position.equalsIgnoreCase("list")) {

                // Only the first hidden entry is removed, and the break stops the for-each right
                // after the list changes, before the iterator is advanced again.
                for (BigFile f : files) {
                    if (f.isHidden()) {
                        files.remove(f);
                        break;
                    }
                }

                // An empty list gets no hidden entry. Otherwise the size is at least 1, so
                // position is always 1, which places the entry just after the largest file.
                if (files.size() > 0) {
                    int position = files.size() < 1 ? files.size() : 1;
                    files.add(position, BigFile.createHidden());
                }
            }


        }
    }

    /**
     * Counts a list holding only the hidden entry as empty. This method only switches to the empty
     * view; startScan and onEventMainThread bring the main layout back.
     */
    private void updateEmptyState() {
        List<BigFile> files = adapter.getItems();
        if (adapter.getItemCount() == 0 ||
                (adapter.getItemCount() == 1 && files.get(0).isHidden())) {
            mainLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            whiteListMenuItem.setEnabled(true);
        }
    }

    /**
     * sizeParts must have the number at index 0 and the unit at index 1, as formatSizeParts
     * produces.
     */
    private void updateStatsText(String[] sizeParts, int fileCount) {
        totalSizeText.setText(sizeParts[0]);
        unitText.setText(sizeParts[1]);
        findFilesText.setText(getString(R.string.files_have_been_found, fileCount));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IgnoreListEmptyEvent.ItemWrapper ignoreEvent) {
        if (ignoreEvent != null && adapter != null) {
            mainLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            BigFileDb.getInstance().getCacheTable().replaceAll(Collections.singletonList(ignoreEvent.getItem()));

            adapter.addItem(ignoreEvent.getItem());

            onScanFinished();

            long size = 0;
            int count = 0;
            for (BigFile f : adapter.getItems()) {
                if (f.isHidden()) {continue;}
                ++count;
                size += f.getSize();
                // The labels are rewritten on every visible item, so the text left after the loop
                // shows the full count and size.
                updateStatsText(FileSizeUtils.formatSizeParts(size), count);
            }

        }
    }

    @Override
    public void onFound(BigFile bigFile) {

        Logger.logDebug("BigFile Found");

        fileCount += 1;
        scannedSize += bigFile.getSize();

        String[] sizeParts = FileSizeUtils.formatSizeParts(scannedSize);

        adapter.addItem(bigFile);


        updateStatsText(sizeParts, fileCount);

    }

    @Override
    public void onFinished() {
        // Only the refresh item is re-enabled here; when fileCount is 0 the other controls stay
        // disabled and only the empty view is shown.
        refreshMenuItem.setEnabled(true);
        if (fileCount == 0) {
            updateEmptyState();
        } else {
            onScanFinished();
        }

    }

    private void startScanAnimation() {
        scanningIcon.setImageResource(R.drawable.ic_bf_scan_scanning);
        // A new animator is created for each scan and kept in rotateAnimator, so
        // playFinishAnimation and onBackPressed can cancel it. It turns the icon once per second
        // without end.
        rotateAnimator = ObjectAnimator.ofFloat(scanningIcon, "rotation", 0, 360);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    /**
     * Chains three animators: pulse, then shrink, then restore. Each one is started from the end
     * callback of the one before.
     */
    private void playFinishAnimation() {

        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
        //1-0
        final ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(500);
        //1-1.2
        final ValueAnimator pulseAnimator = ValueAnimator.ofFloat(1f, 1.2f).setDuration(100);
        //0-1
        final ValueAnimator restoreAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);

        // pulseAnimator has no update listener, so it changes nothing on screen and only delays
        // the shrink by 100 ms.
        pulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shrinkAnimator.start();
            }
        });

        // Starting the pulse before the other listeners are attached is fine, because the shrink
        // starts only from the pulse's end callback after this method has returned.
        pulseAnimator.start();

        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float floatParam = (Float) animation.getAnimatedValue();
                scanningIcon.setScaleX(floatParam);
                scanningIcon.setScaleY(floatParam);
            }
        });

        // The icon is swapped and its rotation reset while it is scaled to 0, so the change is
        // hidden before it grows back.
        shrinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                restoreAnimator.start();
                scanningIcon.setRotation(0);
                scanningIcon.setImageResource(R.drawable.ic_bf_scan_fnished);
            }
        });

        restoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float floatParam = (Float) animation.getAnimatedValue();
                scanningIcon.setScaleY(floatParam);
                scanningIcon.setScaleX(floatParam);
            }
        });

        // The overshoot makes the icon grow slightly past full size before it settles at scale 1.
        restoreAnimator.setInterpolator(new OvershootInterpolator(1.2f));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing the listener stops the singleton scanner from calling back into this destroyed
        // screen.
        BigFileScanner.getInstance().setListener(null);
        // Disposing also drops the pending callback that would clear the selection.
        disposables.dispose();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadInterstitialAd() {
        // Closing the interstitial loads a new one and finishes the screen, which completes the
        // exit that onBackPressed started.
        AdManager.getInstance().loadAd("result_int", new AdListener() {
            @Override
            public void onAdLoaded(AdInstance loadedAd, boolean b) {
                BigFileActivity.this.interstitialAd = loadedAd;
            }

            @Override
            public void onAdClose(AdConfig.AdUnit adUnit) {
                loadInterstitialAd();
                finish();
            }
        });
    }

    private void maybeShowHlgAd() {

        if (App.isDebugBuild()) {return;}

        // The daily counter is reset before it is read, so a count from an earlier day is not used
        // today.
        resetDailyHlgCount();

        int times = PrefUtils.getIntWithDefault("SHOW_HLG_TIMES_TODAY", 1);
        int reward = AppEnv.getIconRes();
        if (times > reward) {
        }
    }

    /**
     * A stored time of 0 means nothing was recorded, so the counter is left as it is.
     */
    private void resetDailyHlgCount() {
        long last = PrefUtils.getLongWithDefault("SHOW_HLG_LAST_TIME", 0L);
        if (last == 0) return;

        Calendar now = Calendar.getInstance();
        Calendar before = Calendar.getInstance();
        before.setTimeInMillis(last);

        // The counter is reset to 0 when the stored time falls on a different calendar day than
        // now.
        if (now.get(Calendar.YEAR) != before.get(Calendar.YEAR)
                || now.get(Calendar.DAY_OF_YEAR) != before.get(Calendar.DAY_OF_YEAR)) {
            PrefUtils.putInt("SHOW_HLG_TIMES_TODAY", 0);
        }
    }

    /**
     * Catches IndexOutOfBoundsException during layout and vertical scrolling, prints it, and
     * carries on instead of crashing.
     */
    private static class SafeLayoutManager extends LinearLayoutManager {

        public SafeLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                return super.scrollVerticallyBy(dy, recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            // Returning 0 after a caught exception tells RecyclerView that no distance was
            // scrolled.
            return 0;
        }
    }
}
