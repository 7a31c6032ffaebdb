/*
 * Runs the boost screen. It shows the total size of the selected MemoryJunkItem entries, waits 500
 * ms, then kills each selected package on a background task while a particle effect, an icon shake
 * and a count-down play. Each stage starts from the end callback of the previous one: the shake
 * set ends, stops the particles and slides the icon out, which pops in three result icons, which
 * fade with the whole view before the Callback's onComplete runs. setProcessInfos must be called
 * before onViewCreated, since the size is read there. The callback must be set before the final
 * fade ends, because it is called without a null check.
 */
package com.easy.clean.security.feature.phoneBoost;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.animation.AnimatorListenerAdapter;
import app.junk.App;
import app.junk.AppProcessUtils;
import app.junk.BaseFragment;
import app.junk.CleanRecord;
import app.junk.CleanRecordStore;
import app.junk.DimenUtil;
import app.junk.FileSizeUtils;
import app.junk.Logger;
import app.junk.MemoryJunkItem;
import app.junk.RxManager;
import androidx.core.view.ViewCompat;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.util.FontUtil;
import com.easy.clean.security.util.SystemInfo;
import com.easy.clean.security.view.ProportionTextView;

import java.util.ArrayList;
import java.util.List;

public class BoostingFragment extends BaseFragment {
    private LinearLayout contentLayout;
    private TextView sizeText;
    private TextView unitText;
    private TextView labelText;
    private ProportionTextView proportionText;
    private TextView processText;
    private ParticleAnimView particleView;
    private ImageView boostIcon;
    private ImageView resultIcon1;
    private ImageView resultIcon2;
    private ImageView resultIcon3;
    private PhoneOptimizeActivity.Callback callback;
    private AnimatorSet animatorSet;
    /**
     * Starts as an empty list, so the size total and the kill loop see no items if setProcessInfos
     * is never called; setProcessInfos replaces this reference with the caller's list.
     */
    private List<MemoryJunkItem> processInfos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ci, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);
        initResult();

        AppUtils.trackEvent("Enter_PhoneBoost_Boosting");
    }

    /**
     * Only a started set is torn down. Listeners are removed before cancel because cancelling
     * still delivers onAnimationEnd, which would otherwise run slideOutIcon after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animatorSet != null && animatorSet.isStarted()) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet.setTarget(null);
        }
    }

    void setFinishListener(PhoneOptimizeActivity.Callback callback) {
        this.callback = callback;
    }

    private void bindViews(View view) {
        contentLayout = (LinearLayout) view.findViewById(R.id.yp);
        sizeText = (TextView) view.findViewById(R.id.rv);
        unitText = (TextView) view.findViewById(R.id.rw);
        labelText = (TextView) view.findViewById(R.id.i1);
        processText = (TextView) view.findViewById(R.id.uo);
        proportionText = (ProportionTextView) view.findViewById(R.id.a37);
        particleView = (ParticleAnimView) view.findViewById(R.id.by);
        boostIcon = (ImageView) view.findViewById(R.id.u6);
        resultIcon1 = (ImageView) view.findViewById(R.id.d3);
        resultIcon2 = (ImageView) view.findViewById(R.id.d4);
        resultIcon3 = (ImageView) view.findViewById(R.id.d5);
    }

    public void setProcessInfos(List<MemoryJunkItem> processInfos) {
        this.processInfos = processInfos;
    }

    /**
     * The size labels are filled at once from getSelectedSize, as a number part and a unit part.
     * The 500 ms delay lets the views be laid out, which the icon and particle-view coordinates
     * read inside the runnable depend on.
     */
    private void initResult() {
        sizeText.setTypeface(FontUtil.getNumberTypeface());
        processText.setTypeface(FontUtil.getTextTypeface());
        labelText.setTypeface(FontUtil.getTextTypeface());
        long selectedSize = getSelectedSize();
        String[] result = FileSizeUtils.formatSizeParts(selectedSize);
        sizeText.setText(result[0]);
        unitText.setText(result[1]);
        particleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached during the delay; in that case neither killing nor
                // any animation starts.
                if (getActivity() == null) {
                    return;
                }
                // The particle source spans from 75 dp left of the icon to the icon's horizontal
                // centre, and from 75 dp above to 75 dp below its bottom edge. Only the vertical
                // values subtract particleView.getTop() to move them into the particle view's
                // coordinates.
                RectF iconRect = new RectF(boostIcon.getLeft() - DimenUtil.dpToPx(App.getApplication(), 75),
                        boostIcon.getBottom() - DimenUtil.dpToPx(App.getApplication(), 75) - particleView.getTop(),
                        boostIcon.getLeft() + (boostIcon.getRight() - boostIcon.getLeft()) / 2,
                        boostIcon.getBottom() + DimenUtil.dpToPx(App.getApplication(), 75) - particleView.getTop());

                PointF destPoint = new PointF(particleView.getWidth() / 2, particleView.getHeight() / 2);
                particleView.setBoundsAndTarget(iconRect, destPoint);
                // Killing runs on another thread and is not awaited, so the count-down and the
                // kills proceed independently of each other.
                killProcesses();
                shakeAndCountDown();
                particleView.start();
            }
        }, 500);
    }

    /**
     * Truncated percentage of total memory held by the selected items; for example, 300 MB
     * selected out of 3000 MB gives 10.
     */
    public int getProgress() {
        long totalMemory = SystemInfo.getTotalMemory();
        return (int) (getSelectedSize() * 100f / totalMemory);
    }

    /**
     * Only selected items count; an empty list gives 0.
     */
    public long getSelectedSize() {
        long size = 0;
        for (int i = 0; i < processInfos.size(); i++) {
            if (processInfos.get(i).isSelected()) {
                size += processInfos.get(i).getSize();
            }
        }
        return size;
    }

    /**
     * Each selected package is killed and gets a CleanRecord. That record's size adds any stored
     * record's size, so totals build up across boosts: 40 MB stored plus 25 MB now is saved as 65
     * MB. All records are written in one saveRecords call after the loop.
     */
    private void killProcesses() {
        RxManager.execute(new Runnable() {
            @Override
            public void run() {
                List<CleanRecord> cleanRecords = new ArrayList<>();
                for (int i = 0; i < processInfos.size(); i++) {
                    final MemoryJunkItem process = processInfos.get(i);
                    if (!process.isSelected()) {
                        Logger.logInfo("Ignore: " + process);
                    } else {
                        Logger.logInfo("Kill: " + process);
                        AppProcessUtils.killBackgroundApp(process.packageName);
                        CleanRecord boostRecord = new CleanRecord();
                        boostRecord.setPackageName(process.packageName);
                        CleanRecord oldRecord = CleanRecordStore.getInstance().getDao().getRecord(process.packageName);
                        if (oldRecord != null) {
                            boostRecord.setSize(process.getSize() + oldRecord.getSize());
                        } else {
                            boostRecord.setSize(process.getSize());
                        }
                        cleanRecords.add(boostRecord);
                        // Label updates are posted to the main thread. isAdded skips them if the
                        // fragment has left while the background loop is still running.
                        particleView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    processText.setText(getString(R.string.nl,
                                            process.packageName));
                                }
                            }
                        });
                    }
                    // The pause applies to every item, selected or not, spacing out the posted
                    // label changes; for example, 50 items take at least 800 ms.
                    SystemClock.sleep(16);
                }
                CleanRecordStore.getInstance().getDao().saveRecords(cleanRecords);
                processText.post(new Runnable() {
                    @Override
                    public void run() {
                        processText.setText("");
                    }
                });
            }
        });
    }

    /**
     * The X and Y keyframes are offset, so the icon jitters diagonally. Each shake lasts 500 ms
     * and repeats 4 more times, for 2500 ms, which outlasts the 2000 ms count-down. The set
     * therefore ends after about 2.5 s. The count-down starts from the integer part of the shown
     * number, so "523.4" counts from 523 to 0 while the unit label stays unchanged.
     */
    private void shakeAndCountDown() {
        ObjectAnimator shakeX = ObjectAnimator.ofFloat(boostIcon, "translationX", 0, 0, 5, -5, 0, 0, 0, 0, 0, 5, -5, 0).setDuration(500);
        ObjectAnimator shakeY = ObjectAnimator.ofFloat(boostIcon, "translationY", 0, 5, -5, 0, 0, 0, 0, 0, 5, -5, 0, 0).setDuration(500);
        final ValueAnimator countDown = ValueAnimator.ofInt((int)Double.parseDouble(sizeText.getText().toString()), 0).setDuration(2000);

        countDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sizeText.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });

        shakeX.setRepeatCount(4);
        shakeY.setRepeatCount(4);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(shakeX, shakeY, countDown);
        // Setting the interpolator on the set applies it to all three children, so both the shake
        // and the count-down move at a constant rate.
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                particleView.stop();
                slideOutIcon();
            }
        });
        animatorSet.start();
    }

    private void slideOutIcon() {
        // The icon moves right and up by half of (particle view width + icon width), using integer
        // division. For example, 1000 px and 200 px give 600 px each way over 500 ms.
        ViewCompat.animate(boostIcon).translationX((particleView.getWidth() + boostIcon.getWidth()) / 2).translationY(-(particleView.getWidth() + boostIcon.getWidth()) / 2).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                showResultIcons();
            }
        }).start();
    }

    /**
     * The icons are made visible but start transparent at zero scale. They pop in 400 ms apart
     * with an overshoot, and only the third one's end action, at about 1100 ms, continues the
     * chain.
     */
    private void showResultIcons() {
        resultIcon1.setVisibility(View.VISIBLE);
        resultIcon2.setVisibility(View.VISIBLE);
        resultIcon3.setVisibility(View.VISIBLE);

        resultIcon1.setAlpha(0.0f);
        resultIcon2.setAlpha(0.0f);
        resultIcon3.setAlpha(0.0f);
        resultIcon1.setScaleX(0f);
        resultIcon1.setScaleY(0f);
        resultIcon2.setScaleX(0f);
        resultIcon2.setScaleY(0f);
        resultIcon3.setScaleX(0f);
        resultIcon3.setScaleY(0f);

        ViewCompat.animate(resultIcon1).alpha(1f).scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(new OvershootInterpolator(1.5f)).start();
        ViewCompat.animate(resultIcon2).alpha(1f).scaleX(1f).scaleY(1f).setDuration(300).setStartDelay(400).setInterpolator(new OvershootInterpolator(1.5f)).start();
        ViewCompat.animate(resultIcon3).alpha(1f).scaleX(1f).scaleY(1f).setDuration(300).setStartDelay(800).setInterpolator(new OvershootInterpolator(1.5f)).withEndAction(new Runnable() {
            @Override
            public void run() {
                fadeOutAndFinish();
            }
        }).start();
    }

    private void fadeOutAndFinish() {
        // The chain may finish after the view is destroyed. The icons fade at staggered delays of
        // 200, 400 and 600 ms, the root view fades last from 800 ms, and onComplete fires when
        // that fade ends, at about 1100 ms.
        if (getView() == null) {
            return;
        }
        ViewCompat.animate(resultIcon1).alpha(0f).setDuration(300).setStartDelay(200).start();
        ViewCompat.animate(resultIcon2).alpha(0f).setDuration(300).setStartDelay(400).start();
        ViewCompat.animate(resultIcon3).alpha(0f).setDuration(300).setStartDelay(600).start();
        ViewCompat.animate(getView()).alpha(0f).setDuration(300).setStartDelay(800).withEndAction(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        }).start();
    }
}
