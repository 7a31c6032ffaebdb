/*
 * Runs an antivirus scan screen and hands off to a result screen when the scan ends. onCreate
 * reads the intent, binds views and picks a starting colour level from stored scan history, then
 * posts startScan, whose entry fade registers stageListener with AntivirusDataManager and starts
 * the scan. The manager's callbacks drive the percentage, the progress view, the per-category
 * icons and counts, and a ScanReport; updateStatus and applyLevel recolour the header, progress
 * view and status bar as results arrive. onFindGarbage ends the scan by saving the scan time and
 * duration, then fadeOutAndOpenResult stops AvlScanMgr and opens DetectResultActivity only when
 * the app is in the foreground, finishing this activity in both cases.
 */
package com.easy.clean.security.feature.antivirus;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ads.mediation.AdListener;
import ads.mediation.AdManager;
import app.junk.AntivirusSwitch;
import app.junk.BaseActivity;
import app.junk.Logger;
import core.base.common.AnimUtil;
import core.base.common.AppManager;

import app.junk.AntivirusResultType;

import com.easy.adlibrary.internal.bean.AdConfig;
import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.EventLogger;
import com.easy.clean.security.util.ForegroundMonitor;
import com.easy.security.AvlScanMgr;
import com.easy.security.Iface.IProcessChange;
import com.easy.security.Iface.IStageChange;
import com.easy.security.entity.info.AvlAppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class SecurityDetectActivity extends BaseActivity {
    private RelativeLayout headerLayout;
    private RelativeLayout scanLayout;
    private RelativeLayout progressLayout;
    private ScanProgressView progressView;
    private RelativeLayout contentContainer;
    private RelativeLayout backLayout;
    private RelativeLayout leftPanel;
    private RelativeLayout rightPanel;
    private RelativeLayout virusCard;
    private RelativeLayout privacyCard;
    private TextView titleText;
    private TextView subtitleText;
    private TextView statusText;
    private TextView percentText;
    private TextView virusCountText;
    private TextView privacyCountText;
    private TextView scanningPathText;
    private ImageView scanIcon;
    private ImageView virusIcon;
    private ImageView privacyIcon;
    private ImageView scanRadar;

    /**
     * Current colour level, 1, 2 or 3. applyLevel reads it to pick the colour to animate from and
     * then overwrites it with the new level.
     */
    public int securityLevel = 2;
    /**
     * Status bar colour of the level being left; applyLevel recomputes it on every call as the
     * start of the status bar animation.
     */
    private int statusBarColor;
    /**
     * True until the first applyLevel call, which sets the colours directly instead of animating
     * them.
     */
    private boolean firstRun = true;
    /**
     * The looping radar pulse. startPulse cancels the existing set before building a new one, so
     * only one pulse runs at a time.
     */
    public AnimatorSet pulseAnimator;
    /**
     * Created only when the entry fade in startScan ends, so it is null before then; onFindGarbage
     * cancels it.
     */
    private ObjectAnimator rotationAnimator;
    /**
     * Built together with virusIconAnimator in initAnimators; the stage callbacks that start and
     * cancel them rely on initAnimators having run first.
     */
    private ObjectAnimator privacyIconAnimator;
    private ObjectAnimator virusIconAnimator;
    private String sourceTag;
    private int statusBarTargetColor;
    /**
     * Passed to progressView in bindViews; its callback does nothing here.
     */
    IProcessChange processListener = new IProcessChange() {
        @Override
        public void onProcessChange(float process) {
        }
    };
    /**
     * Created on the thread that constructs the activity, the main thread, so runnables posted to
     * it touch views on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Registered with AnimatorDataManager-style singleton AntivirusDataManager once the entry fade
     * in startScan ends, and removed in onDestroy. Of these callbacks only the START_VIRUSES case
     * posts through handler; the others change views directly.
     */
    private IStageChange stageListener = new IStageChange() {
        @Override
        public void onStageChange(StageType stageType) {
            // START_VIRUSES starts the virus icon wobble and sets the subtitle; SCAN_SDCARD clears
            // the path line; every other stage is ignored.
            switch (stageType) {
                case START_VIRUSES:
                    SecurityDetectActivity.this.handler.post(new Runnable() {
                        public void run() {
                            SecurityDetectActivity.this.virusIconAnimator.start();
                            SecurityDetectActivity.this.subtitleText.setText(SecurityDetectActivity.this.getResources().getText(R.string.mc));
                        }
                    });
                    return;
                case SCAN_SDCARD:
                    SecurityDetectActivity.this.scanningPathText.setText("");
                    return;
                default:
                    return;
            }
        }

        public void onProcessing(float progress) {
            // The fraction is dropped, so 94.7 shows as 94; the same whole number goes to the text
            // and the progress view.
            int count = (int) progress;
            SecurityDetectActivity.this.percentText.setText("" + count);
            // The rotating scan icon fades out only when the value equals 94 exactly; a jump from
            // 93 to 95 skips this step.
            if (count == 94) {
                SecurityDetectActivity.this.hideScanIcon();
            }
            SecurityDetectActivity.this.progressView.onProcessChange(count);
        }

        // Stops both icon wobbles, then animateResult shrinks the privacy icon and fades in its
        // count text in its place.
        public void onFindPrivacy(final int infoLeakCount) {
            SecurityDetectActivity.this.scanningPathText.setText("");
            SecurityDetectActivity.this.privacyIconAnimator.cancel();
            SecurityDetectActivity.this.virusIconAnimator.cancel();
            SecurityDetectActivity.this.animateResult(SecurityDetectActivity.this.privacyIcon, SecurityDetectActivity.this.privacyCountText, new AnimatorListener() {
                public void onAnimationStart(Animator animation) {
                    // Runs when the count text starts to fade in, after the icon has shrunk;
                    // updateStatus with PRIVATE then chooses the final colour level.
                    SecurityDetectActivity.this.privacyCountText.setText("" + infoLeakCount);
                    SecurityDetectActivity.this.updateStatus(ScanType.PRIVATE, true);
                    SecurityDetectActivity.this.privacyIcon.setVisibility(View.GONE);
                    SecurityDetectActivity.this.privacyCountText.setVisibility(View.VISIBLE);
                    SecurityDetectActivity.this.leftPanel.setAlpha(1.0f);
                    SecurityDetectActivity.this.rightPanel.setAlpha(1.0f);
                    SecurityDetectActivity.this.privacyCard.setBackgroundResource(R.drawable.c8);
                }

                // On end or cancel the icon scale is restored, so the hidden icon is back at
                // normal size if it is shown again.
                public void onAnimationEnd(Animator animation) {
                    SecurityDetectActivity.this.resetIconScale(SecurityDetectActivity.this.privacyIcon);
                }

                public void onAnimationCancel(Animator animation) {
                    SecurityDetectActivity.this.resetIconScale(SecurityDetectActivity.this.privacyIcon);
                }

                public void onAnimationRepeat(Animator animation) {
                }
            });
            // The report takes the sizes of the manager's lists as they are at this moment.
            SecurityDetectActivity.this.report.setPrivacyCount(AntivirusDataManager.getInstance(SecurityDetectActivity.this).getPrivateApps()
                    .size());
            SecurityDetectActivity.this.report.setBrowserCount(AntivirusDataManager.getInstance(SecurityDetectActivity.this).getBrowserApps().size());
            SecurityDetectActivity.this.report.setClipboardCount(AntivirusDataManager.getInstance(SecurityDetectActivity.this).getClipboardCount());
        }

        public void onCheckRealTimeProtection() {
            // Reuses the VIRUS rule, so the level rises to 3 only if viruses are already known and
            // is left alone otherwise.
            SecurityDetectActivity.this.updateStatus(ScanType.VIRUS, true);
        }

        // The count shown on screen is the map size plus the manager's getVirusCount, while the
        // report stores only the map size: with 2 map entries and a manager count of 1, the screen
        // shows 3 and the report 2.
        public void onFindVirus(final Map<String, AvlAppInfo> map, Map<String, AvlAppInfo> suspMap, long scanTime) {
            SecurityDetectActivity.this.subtitleText.setText(SecurityDetectActivity.this.getResources().getText(R.string.mb));
            SecurityDetectActivity.this.virusIconAnimator.cancel();
            SecurityDetectActivity.this.animateResult(SecurityDetectActivity.this.virusIcon, SecurityDetectActivity.this.virusCountText, new AnimatorListener() {
                public void onAnimationStart(Animator animation) {
                    SecurityDetectActivity.this.virusCountText.setText("" + (map.size() + AntivirusDataManager.getInstance(SecurityDetectActivity.this)
                            .getVirusCount()));
                    SecurityDetectActivity.this.updateStatus(ScanType.VIRUS, true);
                    SecurityDetectActivity.this.virusIcon.setVisibility(View.GONE);
                    SecurityDetectActivity.this.virusCountText.setVisibility(View.VISIBLE);
                    SecurityDetectActivity.this.virusCard.setBackgroundResource(R.drawable.c8);
                    SecurityDetectActivity.this.leftPanel.setAlpha(1.0f);
                    SecurityDetectActivity.this.rightPanel.setAlpha(1.0f);
                }

                public void onAnimationEnd(Animator animation) {
                    // The privacy icon wobble starts only after the virus result animation ends or
                    // is cancelled, so the two categories are shown one after the other.
                    SecurityDetectActivity.this.privacyIconAnimator.start();
                    SecurityDetectActivity.this.resetIconScale(SecurityDetectActivity.this.virusIcon);
                }

                public void onAnimationCancel(Animator animation) {
                    SecurityDetectActivity.this.privacyIconAnimator.start();
                    SecurityDetectActivity.this.resetIconScale(SecurityDetectActivity.this.virusIcon);
                }

                public void onAnimationRepeat(Animator animation) {
                }
            });
            SecurityDetectActivity.this.report.setVirusCount(map.size());
            SecurityDetectActivity.this.report.setSuspiciousCount(suspMap.size());
            // Builds parallel lists in map iteration order: virus keys with their package names,
            // and suspicious package names with their app names, so index i in each pair belongs
            // to the same entry.
            List<String> virusPkgs = new ArrayList();
            List<String> virusID = new ArrayList();
            List<String> suspPkgs = new ArrayList();
            List<String> suspName = new ArrayList();
            Iterator<Entry<String, AvlAppInfo>> virusIterator = map.entrySet().iterator();
            while (virusIterator.hasNext()) {
                Entry<String, AvlAppInfo> entry = virusIterator.next();
                virusID.add(entry.getKey());
                virusPkgs.add(entry.getValue().getPackageName());
            }
            Iterator<Entry<String, AvlAppInfo>> suspIterator = suspMap.entrySet().iterator();
            while (suspIterator.hasNext()) {
                Entry<String, AvlAppInfo> entry2 = suspIterator.next();
                suspPkgs.add(entry2.getValue().getPackageName());
                suspName.add(entry2.getValue().getAppName());
            }
            SecurityDetectActivity.this.report.setSuspiciousNames(suspName);
            SecurityDetectActivity.this.report.setSuspiciousPackages(suspPkgs);
            SecurityDetectActivity.this.report.setVirusIds(virusID);
            SecurityDetectActivity.this.report.setVirusPackages(virusPkgs);
        }

        public void onFindGarbage(long size) {
            // This callback marks the end of the scan: all scan animators stop, the icon is hidden
            // and the screen fades out toward the result screen.
            SecurityDetectActivity.this.rotationAnimator.cancel();
            SecurityDetectActivity.this.privacyIconAnimator.cancel();
            SecurityDetectActivity.this.virusIconAnimator.cancel();
            SecurityDetectActivity.this.scanIcon.setAlpha(0.0f);
            SecurityDetectActivity.this.fadeOutAndOpenResult();
            AntivirusSwitch.getInstance().setScanning(false);
            // chooseInitialLevel reads this LAST_SCAN_TIME value on later runs to decide the
            // starting level.
            AntivirusSwitch.getInstance().putLong("LAST_SCAN_TIME", System.currentTimeMillis());
            // Duration in milliseconds since scanStartTime, which startScan set, stored as a
            // string.
            SecurityDetectActivity.this.report.setScanDuration("" + (System.currentTimeMillis() - SecurityDetectActivity.this.scanStartTime));
            // Protection state is stored as "2" when protection is active and "1" otherwise.
            if (AntivirusDataManager.getInstance(SecurityDetectActivity.this).isProtectionActive()) {
                SecurityDetectActivity.this.report.setProtectionState("2");
            } else {
                SecurityDetectActivity.this.report.setProtectionState("1");
            }
        }

        public void onFindClipboard(String text) {
        }

        public void scanSingleIng(String packageName, String softName, String md5) {
            // Shows the package being scanned; SCAN_SDCARD and onFindPrivacy clear this line.
            SecurityDetectActivity.this.scanningPathText.setText(packageName);
        }

        public void onSecurityLevelChange(int level, int lastLevel) {
        }
    };
    /**
     * Created anew by each startScan. The listener is registered only after that, so callbacks
     * always find a report to write to.
     */
    private ScanReport report;
    private long scanStartTime;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent runs before the views are bound, so sourceTag is set by the time a result
        // screen can open.
        setContentView(R.layout.aw);
        handleIntent(getIntent());
        EventLogger.logEvent("Enter_Security_Scan_Page");
        bindViews();
        // Must follow bindViews, since applyLevel writes to headerLayout, titleText and
        // progressView.
        chooseInitialLevel();
        // Posted to the same view after the runnable queued in bindViews, so startPulse and
        // initAnimators run first and the icon animators exist before the scan can call back.
        getScanRadar().post(new Runnable() {
            public void run() {
                SecurityDetectActivity.this.startScan();
            }
        });
        // Requests the result ad while the scan is still running.
        loadResultAd();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent only refreshes sourceTag and the log; no new scan is started.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A null intent is ignored; a missing "source" extra leaves sourceTag null, and that value
        // is passed on to the result screen.
        if (intent != null) {
            this.sourceTag = intent.getStringExtra("source");
            if (intent.getBooleanExtra("Notification", false)) {
                EventLogger.logEvent("Click_Notification——All");
            }
        }
    }

    private void bindViews() {
        this.headerLayout = (RelativeLayout) findViewById(R.id.xc);
        this.scanLayout = (RelativeLayout) findViewById(R.id.xy);
        this.scanRadar = (ImageView) findViewById(R.id.lo);
        this.rightPanel = (RelativeLayout) findViewById(R.id.xf);
        this.titleText = (TextView) findViewById(R.id.a6x);
        this.progressLayout = (RelativeLayout) findViewById(R.id.xl);
        this.progressView = (ScanProgressView) findViewById(R.id.t3);
        this.progressView.setiProcessChange(this.processListener);
        this.scanIcon = (ImageView) findViewById(R.id.lm);
        this.contentContainer = (RelativeLayout) findViewById(R.id.xx);
        this.percentText = (TextView) findViewById(R.id.a6o);
        this.subtitleText = (TextView) findViewById(R.id.a6z);
        this.leftPanel = (RelativeLayout) findViewById(R.id.xh);
        this.virusCard = (RelativeLayout) findViewById(R.id.y5);
        this.virusIcon = (ImageView) findViewById(R.id.lp);
        this.virusCountText = (TextView) findViewById(R.id.a7n);
        this.privacyCard = (RelativeLayout) findViewById(R.id.xk);
        this.privacyIcon = (ImageView) findViewById(R.id.ll);
        this.privacyCountText = (TextView) findViewById(R.id.a6n);
        this.backLayout = (RelativeLayout) findViewById(R.id.ws);
        this.backLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SecurityDetectActivity.this.onBackPressed();
            }
        });
        this.statusText = (TextView) findViewById(R.id.a7e);
        this.statusText.setText(getResources().getText(R.string.mg));
        // Both panels stay dimmed to 20% until startScan brightens the left one.
        this.leftPanel.setAlpha(0.2f);
        this.rightPanel.setAlpha(0.2f);
        this.scanningPathText = (TextView) findViewById(R.id.yy);
        // Deferred until the view is attached, so the animations start on a laid-out view.
        getScanRadar().post(new Runnable() {
            public void run() {
                SecurityDetectActivity.this.startPulse(1200, 1.0f);
                SecurityDetectActivity.this.initAnimators();
            }
        });
    }

    /**
     * The wobble arguments are passed through unchanged; the animators are created here but
     * started only by stage callbacks.
     */
    public void initAnimators() {
        this.virusIconAnimator = AnimUtil.wobble(this.virusIcon, 100, 0.0f, 1, -1, 0.0f);
        this.privacyIconAnimator = AnimUtil.wobble(this.privacyIcon, 100, 0.0f, 1, -1, 0.0f);
    }

    public void hideScanIcon() {
        // Always fades from fully opaque to transparent over 800 ms, whatever the icon's current
        // alpha.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.scanIcon, "alpha", new float[]{1.0f, 0.0f});
        fadeOut.setDuration(800);
        fadeOut.start();
    }

    /**
     * Scales the radar from the given scale up to 1.5 while fading it from opaque to clear, each
     * cycle lasting period ms and restarting forever (repeat count -1, restart mode). With 1200
     * and 1.0, the radar grows to 1.5x and vanishes every 1.2 s.
     */
    public void startPulse(int period, float scale) {
        if (this.pulseAnimator != null) {
            this.pulseAnimator.cancel();
            this.pulseAnimator = null;
        }
        ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(getScanRadar(), "scaleX", new float[]{scale, 1.5f});
        ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(getScanRadar(), "scaleY", new float[]{scale, 1.5f});
        ObjectAnimator radiusOut = ObjectAnimator.ofFloat(getScanRadar(), "alpha", new float[]{1.0f, 0.0f});
        scaleXOut.setDuration((long) period);
        scaleYOut.setDuration((long) period);
        radiusOut.setDuration((long) period);
        scaleYOut.setRepeatCount(-1);
        scaleYOut.setRepeatMode(1);
        scaleXOut.setRepeatCount(-1);
        scaleXOut.setRepeatMode(1);
        radiusOut.setRepeatCount(-1);
        radiusOut.setRepeatMode(1);
        this.pulseAnimator = new AnimatorSet();
        this.pulseAnimator.play(scaleXOut).with(scaleYOut).with(radiusOut);
        this.pulseAnimator.start();
    }

    /**
     * Looks the view up on demand, so it works even before bindViews has set the field.
     */
    public View getScanRadar() {
        if (this.scanRadar == null) {
            this.scanRadar = (ImageView) findViewById(R.id.lo);
        }
        return this.scanRadar;
    }

    /**
     * Animates the scale back to 1 from whatever value it has, over the default duration, while
     * alpha is restored at once.
     */
    public void resetIconScale(ImageView view) {
        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f});
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f});
        view.setAlpha(1.0f);
        scaleOutX.start();
        scaleOutY.start();
    }

    public void startScan() {
        // A fresh report and start time for each scan; the first-launch flag is stored as "1" or
        // "0".
        this.report = new ScanReport();
        if (AntivirusSwitch.getInstance().isFirstLaunch()) {
            this.report.setFirstLaunchFlag("1");
        } else {
            this.report.setFirstLaunchFlag("0");
        }
        this.scanStartTime = System.currentTimeMillis();
        this.subtitleText.setText(getResources().getText(R.string.mc));
        this.leftPanel.setAlpha(1.0f);
        this.rightPanel.setAlpha(0.2f);
        this.scanIcon.setAlpha(0.0f);
        this.virusCard.setBackgroundResource(R.drawable.c7);
        this.privacyCard.setBackgroundResource(R.drawable.c7);
        // The progress layout fades from 0.6 to 1 in 200 ms together with the content from 0 to 1
        // in 400 ms; the set ends after the longer of the two.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this.progressLayout, "alpha", new float[]{0.6f, 1.0f});
        fadeIn.setDuration(200);
        ObjectAnimator fadeIn2 = ObjectAnimator.ofFloat(this.contentContainer, "alpha", new float[]{0.0f, 1.0f});
        fadeIn2.setDuration(400);
        AnimatorSet set = new AnimatorSet();
        set.play(fadeIn).with(fadeIn2);
        set.addListener(new AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                // Registering the listener and starting the scan only after the entry fade ensures
                // the report, start time and views are ready before any callback arrives.
                AntivirusDataManager.getInstance(SecurityDetectActivity.this).addListener(SecurityDetectActivity.this.stageListener);
                AntivirusDataManager.getInstance(SecurityDetectActivity.this).startScan();
                AnimatorSet set2 = new AnimatorSet();
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(SecurityDetectActivity.this.scanIcon, "alpha", new float[]{0.0f, 1.0f});
                fadeIn.setDuration(1600);
                // The scan icon fades in over 1.6 s while rotating a full turn every second at
                // constant speed, repeating until onFindGarbage or onDestroy cancels it.
                SecurityDetectActivity.this.rotationAnimator = ObjectAnimator.ofFloat(SecurityDetectActivity.this.scanIcon, "rotation", new float[]{0.0f, 360.0f});
                SecurityDetectActivity.this.rotationAnimator.setDuration(1000);
                SecurityDetectActivity.this.rotationAnimator.setRepeatCount(-1);
                SecurityDetectActivity.this.rotationAnimator.setRepeatMode(1);
                SecurityDetectActivity.this.rotationAnimator.setInterpolator(new LinearInterpolator());
                set2.playTogether(new Animator[]{fadeIn, SecurityDetectActivity.this.rotationAnimator});
                set2.start();
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
        set.start();
    }

    // Shrinks and fades the icon, then fades in the text that replaces it.
    public void animateResult(ImageView imageView, TextView textView, AnimatorListener listener) {
        // Icon scale goes 1 to 1.3 to 0.5 and alpha 1 to 0.2, all over 400 ms.
        ObjectAnimator scaleOut = ObjectAnimator.ofFloat(imageView, "scaleX", new float[]{1.0f, 1.3f, 0.5f});
        ObjectAnimator scaleOut2 = ObjectAnimator.ofFloat(imageView, "scaleY", new float[]{1.0f, 1.3f, 0.5f});
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(imageView, "alpha", new float[]{1.0f, 0.2f});
        scaleOut.setDuration(400);
        scaleOut2.setDuration(400);
        alphaOut.setDuration(400);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleOut).with(scaleOut2).with(alphaOut);
        // The text fade from 0.2 to 1 has no duration of its own and uses the animator default.
        ObjectAnimator textIn = ObjectAnimator.ofFloat(textView, "alpha", new float[]{0.2f, 1.0f});
        alphaOut.setDuration(400);
        AnimatorSet set3 = new AnimatorSet();
        set3.play(textIn);
        // The caller's listener is attached to the text fade, so its onAnimationStart fires only
        // when the icon animation has finished, about 400 ms after this call.
        set3.addListener(listener);
        final AnimatorSet animatorSet = set3;
        set.addListener(new AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                // The text fade starts only on a normal end; if the icon animation is cancelled,
                // the caller's listener never runs.
                animatorSet.start();
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * updateStatus acts on VIRUS, PRIVATE and GARBAGE only; the other values reach its default
     * branch and change nothing.
     */
    public enum ScanType {
        VIRUS,
        PRIVATE,
        BROWSER,
        CLIPBOARD,
        SDCARD,
        GARBAGE
    }

    private void updateStatus(ScanType type, boolean updateScanTime) {
        // Virus total is the size of the virus app list plus the manager's virus count: with no
        // apps and a count of 2, the total is 2 and the level becomes 3.
        int count = AntivirusDataManager.getInstance(this).getVirusApps().size() + AntivirusDataManager.getInstance(this).getVirusCount();
        Logger.logDebug(this.tag, Integer.valueOf(count));
        switch (type) {
            // VIRUS can only raise the level to 3; with no viruses the level and status text stay
            // as they are.
            case VIRUS:
                if (count > 0) {
                    this.statusText.setText(getResources().getText(R.string.md));
                    setLevel(3);
                    return;
                }
                return;
            case PRIVATE:
                // PRIVATE checks in order: any virus gives level 3, else a positive garbage count
                // gives 2, else 1.
                if (count > 0) {
                    this.statusText.setText(getResources().getText(R.string.md));
                    setLevel(3);
                    return;
                } else if (AntivirusDataManager.getInstance(this).getGarbageCount() > 0) {
                    this.statusText.setText(getResources().getText(R.string.mf));
                    setLevel(2);
                    return;
                } else {
                    this.statusText.setText(getResources().getText(R.string.me));
                    setLevel(1);
                    return;
                }
            case GARBAGE:
                if (count > 0) {
                    this.statusText.setText(getResources().getText(R.string.md));
                    setLevel(3);
                } else if (AntivirusDataManager.getInstance(this).getGarbageCount() > 0) {
                    this.statusText.setText(getResources().getText(R.string.mf));
                    setLevel(2);
                } else if (AntivirusDataManager.getInstance(this).getGarbageSize() >= 0) {
                    this.statusText.setText(getResources().getText(R.string.me));
                    setLevel(1);
                } else {
                    this.statusText.setText(getResources().getText(R.string.mh));
                    setLevel(1);
                }
                // The flag is read only in the GARBAGE branch, where it stores the current time as
                // LAST_SCAN_TIME.
                if (updateScanTime) {
                    AntivirusSwitch.getInstance().putLong("LAST_SCAN_TIME", System.currentTimeMillis());
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Fades the scan layout out over 300 ms; only at the end are the visuals reset, the engine
     * scan stopped and the next screen chosen.
     */
    public void fadeOutAndOpenResult() {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.scanLayout, "alpha", new float[]{1.0f, 0.0f});
        fadeOut.setDuration(300);
        fadeOut.addListener(new AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                SecurityDetectActivity.this.resetScanning();
                AvlScanMgr.getInstance().stopScan();
                // When the app is in the background no result screen is opened and the activity
                // just finishes.
                if (ForegroundMonitor.getInstance().isInForeground()) {
                    Intent intent = new Intent(SecurityDetectActivity.this, DetectResultActivity.class);
                    intent.putExtra(IntentKeys.ProcessType.processTypeKey, AntivirusResultType.ScanType.SECURITY_SCAN);
                    intent.putExtra("source", SecurityDetectActivity.this.sourceTag);
                    SecurityDetectActivity.this.startActivity(intent);
                    // Disables the transition animation, so the faded-out screen is replaced
                    // without a second animation.
                    SecurityDetectActivity.this.overridePendingTransition(0, 0);
                    SecurityDetectActivity.this.finish();
                    return;
                }
                SecurityDetectActivity.this.finish();
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
        fadeOut.start();
    }

    /**
     * Restarts the idle pulse, stops the wobbles and recomputes the level from stored history,
     * which now includes the LAST_SCAN_TIME just written by onFindGarbage.
     */
    private void resetScanning() {
        startPulse(1200, 1.0f);
        // initAnimators assigns both wobble animators together, so checking one for null covers
        // both.
        if (this.virusIconAnimator != null) {
            this.virusIconAnimator.cancel();
            this.privacyIconAnimator.cancel();
        }
        chooseInitialLevel();
    }

    private void setLevel(int level) {
        applyLevel(level);
    }

    // Moves header, progress view and status bar from the current level's colours to those of the given level.
    public void applyLevel(int level) {
        // The start colour comes from the old securityLevel (3, 2, or anything else as 1) and the
        // target from the new level; a level outside 1 to 3 leaves the target header colour 0 and
        // keeps the previous status bar target.
        Integer to = Integer.valueOf(0);
        int colorPrimaryBase = 0;
        int colorPrimaryTgt = 0;
        if (this.securityLevel == 3) {
            colorPrimaryBase = ContextCompat.getColor(this, R.color.io);
            this.statusBarColor = ContextCompat.getColor(this, R.color.ip);
        } else if (this.securityLevel == 2) {
            colorPrimaryBase = ContextCompat.getColor(this, R.color.iq);
            this.statusBarColor = ContextCompat.getColor(this, R.color.ir);
        } else {
            colorPrimaryBase = ContextCompat.getColor(this, R.color.im);
            this.statusBarColor = ContextCompat.getColor(this, R.color.in);
        }
        switch (level) {
            case 1:
                this.headerLayout.setBackgroundResource(R.color.im);
                this.titleText.setTextColor(ContextCompat.getColor(this, R.color.im));
                colorPrimaryTgt = ContextCompat.getColor(this, R.color.im);
                this.statusBarTargetColor = ContextCompat.getColor(this, R.color.in);
                break;
            case 2:
                this.headerLayout.setBackgroundResource(R.color.iq);
                this.titleText.setTextColor(getResources().getColor(R.color.iq));
                colorPrimaryTgt = ContextCompat.getColor(this, R.color.iq);
                this.statusBarTargetColor = ContextCompat.getColor(this, R.color.ir);
                break;
            case 3:
                this.headerLayout.setBackgroundResource(R.color.io);
                this.titleText.setTextColor(ContextCompat.getColor(this, R.color.io));
                colorPrimaryTgt = ContextCompat.getColor(this, R.color.io);
                this.statusBarTargetColor = ContextCompat.getColor(this, R.color.ip);
                break;
        }
        // The status bar jumps to the target colour here, and the animation below then runs it
        // from the old colour to the target again.
        setStatusBarColor(this.statusBarTargetColor);
        this.securityLevel = level;
        this.progressView.setStatus(this.securityLevel);
        // The first call sets the header colour directly, with no animation, and clears the flag.
        if (this.firstRun) {
            this.headerLayout.setBackgroundColor(colorPrimaryTgt);
            setStatusBarColor(this.statusBarTargetColor);
            this.firstRun = false;
            return;
        }
        to = Integer.valueOf(colorPrimaryTgt);
        // ArgbEvaluator blends each colour channel, so over 500 ms the header and the progress
        // view's override colour move from the old level's colour to the new one.
        ValueAnimator colorUpdate = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[]{Integer.valueOf(colorPrimaryBase), to});
        colorUpdate.addUpdateListener(new AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                SecurityDetectActivity.this.headerLayout.setBackgroundColor(((Integer) animator.getAnimatedValue()).intValue());
                SecurityDetectActivity.this.progressView.setOverrideColor(((Integer) animator.getAnimatedValue()).intValue());
                SecurityDetectActivity.this.progressView.invalidate();
            }
        });
        colorUpdate.setDuration(500);
        ValueAnimator colorStatusUpdate = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[]{Integer.valueOf(this.statusBarColor), Integer.valueOf(this.statusBarTargetColor)});
        colorStatusUpdate.addUpdateListener(new AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                SecurityDetectActivity.this.setStatusBarColor(((Integer) animator.getAnimatedValue()).intValue());
            }
        });
        colorStatusUpdate.setDuration(500);
        // Both colour animations run only when the start and target header colours differ, so
        // moving from level 2 to level 2 animates nothing.
        if (-colorPrimaryBase != -to.intValue()) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(new Animator[]{colorUpdate, colorStatusUpdate});
            animatorSet.start();
        }
    }

    /**
     * Hides the progress, pauses the manager's scan, returns the radar to its idle pulse and stops
     * the wobbles; the listener stays registered until onDestroy.
     */
    public void cancelScan() {
        EventLogger.logEvent("Back_Security_Scan_Page");
        this.progressLayout.setVisibility(View.GONE);
        AntivirusDataManager.getInstance(this).setScanPaused(true);
        startPulse(1200, 1.0f);
        if (this.virusIconAnimator != null) {
            this.virusIconAnimator.cancel();
            this.privacyIconAnimator.cancel();
        }
    }

    /**
     * Order of rules: first launch gives 2; scan mode 3 gives 3; no stored scan time gives 2; a
     * scan 12 hours or more ago gives 2; otherwise scan mode 2 gives 2 and anything else 1.
     * Example: a last scan 5 hours ago in mode 1 gives 1, while 13 hours ago gives 2.
     */
    public void chooseInitialLevel() {
        if (AntivirusSwitch.getInstance().isFirstLaunch()) {
            setLevel(2);
            return;
        }
        long lastScanTime = AntivirusSwitch.getInstance().getLong("LAST_SCAN_TIME", Long.valueOf(0));
        if (AntivirusDataManager.getInstance(this).getScanMode() == 3) {
            if (AntivirusDataManager.getInstance(this).getScanCount() > 1) {
                setLevel(3);
            } else {
                setLevel(3);
            }
        } else if (lastScanTime == 0) {
            setLevel(2);
        } else {
            long timeElapsed = System.currentTimeMillis() - lastScanTime;
            // 86400000 ms is 24 hours and 43200000 ms is 12 hours; both branches give the same
            // level.
            if (timeElapsed >= 86400000) {
                setLevel(2);
            } else if (timeElapsed >= 43200000) {
                setLevel(2);
            } else if (AntivirusDataManager.getInstance(this).getScanMode() == 2) {
                if (AntivirusDataManager.getInstance(this).getScanCount() > 1) {
                    setLevel(2);
                } else {
                    setLevel(2);
                }
            } else {
                setLevel(1);
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button follows the same path as back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Pauses the scan, closes every activity tracked by AppManager, logs the exit and finishes
     * this one, without calling the superclass handler.
     */
    public void onBackPressed() {
        cancelScan();
        AppManager.getInstance().finishAllActivities();
        EventLogger.logExit(this);
        finish();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the manager from calling back into a destroyed activity; the
        // looping animators are cancelled because they would otherwise repeat indefinitely.
        AntivirusDataManager.getInstance(this).removeListener(this.stageListener);
        if (this.pulseAnimator != null && this.pulseAnimator.isStarted()) {
            this.pulseAnimator.cancel();
        }
        if (this.rotationAnimator != null && this.rotationAnimator.isStarted()) {
            this.rotationAnimator.cancel();
        }
        if (this.virusIconAnimator != null) {
            this.virusIconAnimator.cancel();
        }
        if (this.privacyIconAnimator != null) {
            this.privacyIconAnimator.cancel();
        }
    }

    private void setStatusBarColor(int color) {
        // Setting the status bar colour needs API 21; on older versions this does nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(color);
        }
    }

    private void loadResultAd() {
        // Requests the "result_int" unit; when that ad starts, another load of the same unit is
        // issued with no listener.
        AdManager.getInstance().loadAd("result_int", new AdListener() {
            public void onAdStart(AdConfig.AdUnit unit) {
                AdManager.getInstance().loadAd("result_int", null);
            }
        });
    }
}
