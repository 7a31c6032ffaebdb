/*
 * Runs the memory scan screen. After a post it shows the free-memory percentage, starts an
 * endlessly repeating spin-and-pulse animation, and launches ScanTask. The task either reuses
 * PhoneOptimizeActivity.pendingItems from a recent scan, or measures candidate packages in the
 * background and builds a sorted scannedItems list. It reports through publishProgress triples of
 * package name, progress 0 to 100 and selected byte total, which onProgressUpdate maps onto the
 * progress bar and labels. At each repeat the spin checks the task and cancels itself once it is
 * finished; its end slides the panels away and calls the Callback, after which callers read
 * getScannedItems.
 */
package com.easy.clean.security.feature.phoneBoost;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import android.animation.AnimatorListenerAdapter;
import app.junk.App;
import app.junk.AppInfo3;
import app.junk.AppProcessUtils;
import app.junk.AppSizeLoader;
import app.junk.BaseFragment;
import app.junk.FileSizeUtils;
import app.junk.Logger;
import app.junk.MemoryJunkItem;
import app.junk.SystemWhitelist;
import app.junk.RunningProcessInfo;
import app.junk.RxTask;
import androidx.core.view.ViewCompat;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.util.FontUtil;
import com.easy.clean.security.util.SystemInfo;
import com.easy.common.config.ConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ScanFragment extends BaseFragment {
    private ImageView rotateImage;
    private ImageView progressBar;
    private TextView progressText;
    private TextView sizeText;
    private TextView unitText;
    private TextView processText;
    private TextView labelText;
    private View topPanel;
    private View bottomPanel;
    private ImageView pulseImage;
    private PhoneOptimizeActivity.Callback callback;
    private ScanTask scanTask;
    private ValueAnimator valueAnimator;
    /**
     * Reassigned on the background thread in doInBackground and read from outside through
     * getScannedItems; initially an empty list.
     */
    private List<MemoryJunkItem> scannedItems = Collections.synchronizedList(new ArrayList<MemoryJunkItem>());
    /**
     * When true, ScanTask takes the quick path whatever the timing. It must be set before the
     * task's onPreExecute runs.
     */
    private boolean forceScan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cj, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);
        startScan();

        AppUtils.trackEvent("Enter_PhoneBoost_Scan");
    }

    private void bindViews(View view) {
        sizeText = (TextView) view.findViewById(R.id.rv);
        unitText = (TextView) view.findViewById(R.id.rw);
        processText = (TextView) view.findViewById(R.id.uo);
        labelText = (TextView) view.findViewById(R.id.i1);
        pulseImage = (ImageView) view.findViewById(R.id.uk);
        rotateImage = (ImageView) view.findViewById(R.id.um);
        progressBar = (ImageView) view.findViewById(R.id.r_);
        progressText = (TextView) view.findViewById(R.id.r2);
        topPanel = view.findViewById(R.id.ul);
        bottomPanel = view.findViewById(R.id.un);

        sizeText.setTypeface(FontUtil.getNumberTypeface());
        processText.setTypeface(FontUtil.getTextTypeface());
        labelText.setTypeface(FontUtil.getTextTypeface());
    }

    void setFinishListener(PhoneOptimizeActivity.Callback callback) {
        this.callback = callback;
    }

    private void startScan() {
        // Posting defers the work until the view is attached, which updateProgress needs for the
        // root width.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }

                pulseImage.setScaleX(0.7f);
                pulseImage.setScaleY(0.7f);

                long availMemory = SystemInfo.getAvailMemory(App.getApplication());
                long totalMemory = SystemInfo.getTotalMemory();
                // Shows free memory as a truncated percentage; for example, 1.5 GB free of 6 GB
                // shows "25%" with an empty unit label.
                sizeText.setText((int) (availMemory * 100f / totalMemory) + "%");
                unitText.setText("");
                labelText.setText(R.string.rf);

                valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);

                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Over each 1 s cycle, rotation goes from 0 to 360 and scale from 0.7 to
                        // 1.0. Alpha holds at 1 until 0.8 and then falls linearly to 0; at 0.9 it
                        // is 1 - 0.1*5 = 0.5.
                        float value = (Float) animation.getAnimatedValue();
                        rotateImage.setRotation(360 * value);
                        pulseImage.setScaleX(0.3f * value + 0.7f);
                        pulseImage.setScaleY(0.3f * value + 0.7f);

                        if (value >= 0.8) {
                            pulseImage.setAlpha(1 - (value - 0.8f) * 5);
                        } else {
                            pulseImage.setAlpha(1.0f);
                        }
                    }
                });
                valueAnimator.setDuration(1000);
                valueAnimator.setStartDelay(500);
                valueAnimator.setInterpolator(new LinearInterpolator());
                valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                // The task is only checked at cycle boundaries, so the screen always ends on a
                // whole cycle: at least 1.5 s after start, counting the 500 ms delay. Cancelling
                // triggers onAnimationEnd, which hides the panels.
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // Keep spinning until the scan task is done
                        if (scanTask == null || scanTask.isFinished()) {
                            animation.cancel();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hideAndFinish();
                    }
                });
                valueAnimator.start();

                // The task is created after the animator starts. A null task counts as finished,
                // but the first repeat check comes at least 1.5 s later.
                scanTask = new ScanTask();
                scanTask.execute();
            }
        });
    }

    /**
     * Sets the bar width to p percent of the fragment root width; for example, 1080 px at 40 gives
     * 432 px. Nothing happens once the activity is finishing or the view is gone.
     */
    private void updateProgress(final int p) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (getView() == null) {
            return;
        }

        progressText.setText(getActivity().getString(R.string.p7, p));
        ViewGroup.LayoutParams params = progressBar.getLayoutParams();
        params.width = getView().getWidth() * p / 100;
        progressBar.setLayoutParams(params);
        progressBar.invalidate();
    }

    /**
     * Reads the bar width back as a percentage of the root width, and returns 0 before layout so
     * nothing divides by zero.
     */
    private int getProgress() {
        if (getView() == null || getView().getWidth() == 0) {
            return 0;
        }

        return progressBar.getLayoutParams().width * 100 / getView().getWidth();
    }

    /**
     * Progress values are String triples: package name or null, progress 0 to 100, and selected
     * bytes or null.
     */
    private class ScanTask extends RxTask<Void, String, Void> {
        private boolean quickScan = false;
        private ValueAnimator progressAnimator;
        private int initProgress = 0;

        /**
         * The quick path is taken when forceScan is set, or when pendingItems is non-empty and the
         * time since cleanedBytes is below the configured boost_scan_time. doInBackground stores a
         * millisecond timestamp in cleanedBytes after each full scan. The 0-to-80 animator moves
         * the bar for 1 s (quick path) or 8 s (full scan) until the first onProgressUpdate cancels
         * it.
         */
        @Override
        protected void onPreExecute() {
            long now = System.currentTimeMillis();
            quickScan = forceScan || (now - PhoneOptimizeActivity.cleanedBytes < ConfigManager.getInstance().getAppConfig().getInterval().getPhoneBoost().getBoost_scan_time() && PhoneOptimizeActivity.pendingItems.size() > 0);
            progressAnimator = ValueAnimator.ofInt(0, 80);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int p = (Integer) animation.getAnimatedValue();
                    updateProgress(p);
                }
            });
            progressAnimator.setDuration(quickScan? 1000 : 8000);
            progressAnimator.start();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The quick path wraps pendingItems as scannedItems and publishes their selected
            // total. It then steps progress 5 to 100 in 20 steps with 50 ms sleeps, about 1 s in
            // all. With an empty pendingItems, only the steps run and scannedItems stays as it
            // was.
            if (quickScan) {
                if (PhoneOptimizeActivity.pendingItems.size() > 0) {
                    scannedItems = Collections.synchronizedList(PhoneOptimizeActivity.pendingItems);

                    long total = 0;
                    for (int i = 0; i < scannedItems.size(); i++) {
                        if (scannedItems.get(i).isSelected()) {
                            total += scannedItems.get(i).getSize();
                        }
                    }
                    publishProgress(null, String.valueOf(0), String.valueOf(total));
                }

                for (int i = 1; i <= 20; i++) {
                    publishProgress(null, String.valueOf(i * 5), null);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                }
                return null;
            }

            Map<String, MemoryJunkItem> processInfoMap = new HashMap<>();
            ActivityManager am = (ActivityManager) App.getApplication().getSystemService(Context.ACTIVITY_SERVICE);

            SparseArray<String> processMap = new SparseArray<>();
            // Before Android O, running processes with real pids are used. From O on, installed
            // apps are listed instead and keyed myPid(), myPid()+1 and so on, one per kept app.
            // getProcessMemoryInfo below is queried with these keys.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                List<RunningProcessInfo> runningProcesses =
                        AppProcessUtils.getRunningProcesses(App.getApplication());

                for (RunningProcessInfo runningProcess : runningProcesses) {
                    int killPriority = getKillPriority(runningProcess.getProcessName());
                    // Only priority 1 is kept, so this app, user-whitelisted, ignored and
                    // low-priority packages are all left out.
                    if (killPriority <= 0) continue;
                    processMap.put(runningProcess.getPid(), runningProcess.getProcessName());
                }
            } else {
                List<AppInfo3> appInfoList = AppSizeLoader.loadApps(App.getApplication());
                int index = 0;
                for (AppInfo3 appInfo3 : appInfoList) {
                    int killPriority = getKillPriority(appInfo3.getPackageName());
                    if (killPriority <= 0) {
                        continue;
                    }
                    // Real process ids are not available here, so keys are derived from our own pid
                    processMap.put(android.os.Process.myPid() + index++, appInfo3.getPackageName());
                }
            }

            for (int i = 0; i < processMap.size(); i++) {
                Debug.MemoryInfo[] meminfo = am.getProcessMemoryInfo(new int[] {processMap.keyAt(i)});
                final int totalProgress = 100;
                // Integer progress before handling this entry; for example, entry 3 of 12 gives 25
                // and the last of 12 gives 91. The final publish supplies 100.
                int curProgress = (i * totalProgress) / processMap.size();

                // An entry whose label can't be resolved is skipped, but still advances the
                // progress.
                String processName = getAppLabel(processMap.valueAt(i));
                if (TextUtils.isEmpty(processName)) {
                    publishProgress(null, String.valueOf(curProgress), null);
                    continue;
                }

                MemoryJunkItem processInfo = processInfoMap.get(processMap.valueAt(i));
                if (processMap.valueAt(i) == null) {
                    publishProgress(null, String.valueOf(curProgress), null);
                    continue;
                }

                // getTotalPss is in kilobytes, so multiplying by 1024 gives bytes, held in an int.
                int bytes = meminfo[0].getTotalPss() * 1024;

                // A zero reading becomes a random whole number of megabytes from 0 to 19. A
                // reading above 100 MB becomes a random byte count below 100 MB.
                if (bytes == 0) {
                    bytes = new Random().nextInt(20) * 1024 * 1024;
                } else if (bytes > 100 * 1024 * 1024) {
                    bytes = new Random().nextInt(100 * 1024 * 1024);
                }

                // Items are keyed by package name, so several entries with the same package add
                // into one item's size2.
                if (processInfo == null) {
                    processInfo = new MemoryJunkItem(App.getApplication(), processName, processMap.valueAt(i));
                    processInfo.size2 += bytes;
                    processInfoMap.put(processMap.valueAt(i), processInfo);
                } else {
                    processInfo.size2 += bytes;
                }

                // The selected total is recomputed over all items so far, so each publish carries
                // the running cumulative size.
                long selectedSize = 0;
                for (MemoryJunkItem value : processInfoMap.values()) {
                    if (value.isSelected()) {
                        selectedSize += value.getSize();
                    }
                }
                publishProgress(processInfo.packageName, String.valueOf(curProgress), String.valueOf(selectedSize));
            }

            long totalSize = 0;
            for (MemoryJunkItem value : processInfoMap.values()) {
                if (value.isSelected()) {
                    totalSize += value.getSize();
                }
            }

            // 根据已分配内存情况修改系数，不能超过物理总内存。
            float factor = 1.0f;
            // The multiplier shrinks as the raw total grows; for example, a 40 MB total gets 2.0.
            // If the scaled total would reach physical memory, the multiplier falls back to 1.0.
            if (totalSize <= 10 * 1024 * 1024) {
                factor = 3.0f;
            } else if (totalSize <= 50 * 1024 * 1024) {
                factor = 2.0f;
            } else if (totalSize <= 200 * 1024 * 1024) {
                factor = 1.5f;
            } else {
                factor = 1.2f;
            }

            if (totalSize * factor >= SystemInfo.getTotalMemory()) {
                factor = 1.0f;
            }

            Logger.logDebug("phoneboost: total:" + totalSize + " factor:" + factor);

            // The total is recomputed after setScale, so the final publish matches what getSize
            // returns after scaling.
            totalSize = 0;
            for (MemoryJunkItem value : processInfoMap.values()) {
                value.setScale(factor);
                if (value.isSelected()) {
                    totalSize += value.getSize();
                }
            }
            scannedItems = Collections.synchronizedList(new ArrayList<>(processInfoMap.values()));
            // Selected items come first, then items are sorted by descending size; equal sizes
            // compare as 0.
            Collections.sort(scannedItems, new Comparator<MemoryJunkItem> () {
                @Override
                public int compare(MemoryJunkItem lhs, MemoryJunkItem rhs) {
                    if (lhs.isSelected() && !rhs.isSelected()) {
                        return -1;
                    } else if (!lhs.isSelected() && rhs.isSelected()) {
                        return 1;
                    }

                    return rhs.getSize() >= lhs.getSize() ? (rhs.getSize() == lhs.getSize() ? 0 : 1) : -1;
                }
            });

            publishProgress(null, String.valueOf(100), String.valueOf(totalSize));
            // This timestamp is what the next onPreExecute compares against to choose the quick
            // path.
            PhoneOptimizeActivity.cleanedBytes = System.currentTimeMillis();
            return null;
        }

        /**
         * The first update cancels the opening animator and records the bar's position plus 5 as
         * the base. Reported progress then fills the remaining range: with the bar at 30, the base
         * is 35, and 50 maps to 35 + 50*65/100 = 67, while 100 maps to 100. Because of the +5, the
         * base is never 0 again, so it is captured only once.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            if (progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }

            if (initProgress == 0) {
                int curProgress = getProgress();
                initProgress = curProgress + 5;
            }

            int totalProgress = 100;
            int curProgress = initProgress + Integer.valueOf(values[1]) * (totalProgress - initProgress) / totalProgress;
            updateProgress(curProgress);

            if (values[0] != null) {
                processText.setText(App.getApplication().getString(R.string.p5, values[0]));
            }

            if (values[2] != null) {
                String[] result = FileSizeUtils.formatSizeParts(Long.parseLong(values[2]));
                sizeText.setText(result[0]);
                unitText.setText(result[1]);
                labelText.setText(R.string.ia);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            processText.setText("");
        }
        /**
         * Returns -1 for this app, user-whitelisted packages and system-ignored packages, 0 for
         * low-priority packages, and 1 for all others.
         */
        private int getKillPriority(String processName) {
            if (processName.equals(App.getApplication().getPackageName())) {
                return -1;
            }

            if (isWhitelisted(processName)) {
                return -1;
            }

            if (SystemWhitelist.getIgnoredPackages().contains(processName)) {
                return -1;
            }

            if (SystemWhitelist.getLowPriorityPackages().contains(processName)) {
                return 0;
            }
            return 1;
        }
        /**
         * The preference set is read on every call; a missing set means no package is whitelisted.
         */
        private boolean isWhitelisted(String processName) {
            SharedPreferences sharedPreferences = App.getApplication().getSharedPreferences("white_list",
                    Context.MODE_PRIVATE);
            Set<String> whitelist = sharedPreferences.getStringSet("selected_app_name_set", null);
            return whitelist != null && whitelist.contains(processName);
        }
    }

    /**
     * Returns null when the package can't be found or its label can't be read, because the
     * exception is swallowed; the scan treats null as a skip.
     */
    private String getAppLabel(String pkg) {
        String result = null;
        try {
            final PackageManager pm = App.getApplication().getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            result = pm.getApplicationLabel(info).toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Holds the previous or initial list until a scan assigns a new one, so it should be read
     * after the scan completes.
     */
    public List<MemoryJunkItem> getScannedItems() {
        return scannedItems;
    }

    public void setForceScan(boolean forceScan) {
        this.forceScan = forceScan;
    }

    public boolean isForceScan() {
        return forceScan;
    }

    /**
     * The top panel fades while the bottom panel slides down by the distance from its top to the
     * view's bottom, moving it out of view. onComplete runs when the 500 ms slide ends.
     */
    private void hideAndFinish() {
        if (getView() == null) {
            return;
        }

        ViewCompat.animate(topPanel).alpha(0f).setDuration(500).start();
        ViewCompat.animate(bottomPanel).translationY(getView().getBottom() - bottomPanel.getTop()).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        }).start();
    }

    /**
     * Only update listeners are removed, so cancel still calls onAnimationEnd and hideAndFinish.
     * That method returns early because the fragment's view has already been destroyed by the time
     * onDestroy runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (scanTask != null) {
            scanTask.cancel();
            scanTask = null;
        }

        if (valueAnimator != null) {
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.cancel();
            valueAnimator.setTarget(null);
        }
    }
}
