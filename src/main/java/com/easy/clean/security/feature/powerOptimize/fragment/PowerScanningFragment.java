/*
 * Drives the scanning screen. It shows a battery icon that matches the current charge and an
 * estimated extra-time label, then a sliding view while apps load, a check over the loaded apps,
 * and finally a result view. As a PowerFragmentCallback, onAppsLoaded stops the sliding view and
 * runs the check. Once the check view hides, it starts a cycling icon animation and shows the
 * estimate from the BatteryInfo given to setBatteryInfo. setBatteryInfo uses the bound views, so
 * it must be called after onCreateView.
 */
package com.easy.clean.security.feature.powerOptimize.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.junk.BaseFragment;
import ads.mediation.ScreenUtils;
import app.junk.LocaleUtils;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.MainApp;
import com.easy.clean.security.feature.powerOptimize.data.AppEntry;
import com.easy.clean.security.feature.powerOptimize.data.BatteryInfo;
import com.easy.clean.security.feature.powerOptimize.views.LayoutCheckResultAnim;
import com.easy.clean.security.feature.powerOptimize.views.LayoutCheckRunningAnim1;
import com.easy.clean.security.feature.powerOptimize.views.LayoutCheckRunningAnim2;

import java.util.List;

public class PowerScanningFragment extends BaseFragment implements PowerFragmentCallback{

    private LayoutCheckRunningAnim2 secondRunningAnim;
    private LayoutCheckRunningAnim1 firstRunningAnim;
    private LayoutCheckResultAnim resultAnim;
    private ImageView batteryIcon;
    /**
     * One icon per 20-percent charge band, in band order. startIconAnimation cycles through them
     * by index modulo 5.
     */
    private int[] levelIcons = {
            R.drawable.lg, R.drawable.lh, R.drawable.li, R.drawable.lj, R.drawable.lk
    };
    /**
     * Set only by setBatteryInfo. While it is null, the result view is never shown.
     */
    private BatteryInfo batteryInfo;
    /**
     * Created once and kept for the life of the fragment instance.
     */
    private ValueAnimator animator;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cw, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateBatteryView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        firstRunningAnim.cancelAnimations();
        resultAnim.cancelAnimations();
        if (animator != null){
            animator.cancel();
        }
    }

    private void updateBatteryView() {
        // Reads the app-wide snapshot from MainApp, not the batteryInfo field, so it works before
        // setBatteryInfo is called.
        int level = MainApp.getBatteryInfo().getPercent();
        // 1–20 picks the first icon and 21–40 the second, up to 61–80 for the fourth. Above 80,
        // and also 0 or below, falls through to the last icon.
        if (level > 0 && level <= 20) {
            batteryIcon.setImageResource(levelIcons[0]);
        } else if (level > 20 && level <= 40) {
            batteryIcon.setImageResource(levelIcons[1]);
        } else if (level > 40 && level <= 60) {
            batteryIcon.setImageResource(levelIcons[2]);
        } else if (level > 60 && level <= 80) {
            batteryIcon.setImageResource(levelIcons[3]);
        } else {
            batteryIcon.setImageResource(levelIcons[4]);
        }
        List<Integer> result = MainApp.getBatteryInfo().getExtraTimeParts();
        // With zero hours only minutes are shown. getExtraTimeParts gives at least 5 minutes, so
        // the label is never empty of a number.
        if (result.get(0) == 0) {
            SpannableString ss;
            if (LocaleUtils.isRtl(getContext())) {
                // The minute count and the R.string.cc text are formatted into R.string.t5. The
                // span sets the first occurrence of the R.string.cc text to 8 dp.
                String ar = getString(R.string.t5, result.get(1) + getString(R.string.cc)) ;
                int start = ar.indexOf(getString(R.string.cc));
                ss = new SpannableString(ar);
                ss.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPx(getContext(), 8)), start, start + getString(R.string.cc).length(), 0);
            } else {
                // indexOf marks the first MIN in the formatted text, and the three characters from
                // there get the 8 dp size.
                String en = getString(R.string.t5, result.get(1) + "MIN");
                ss = new SpannableString(en);
                int unitIndex = en.indexOf("MIN");
                ss.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPx(getContext(), 8)), unitIndex, unitIndex + 3, 0);
            }
            firstRunningAnim.setEstimated(ss);
        } else {
            SpannableString ss;
            if (LocaleUtils.isRtl(getContext())) {
                // Hours and minutes are joined by fixed characters. The size spans target the
                // first places where the R.string.cc and R.string.cb texts occur.
                String ar = getString(R.string.t5, result.get(0) + "س" +  result.get(1) + "د") ;
                ss = new SpannableString(ar);
                int hourUnitIndex = ar.indexOf(getString(R.string.cc));
                ss.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPx(getContext(), 8)), hourUnitIndex, hourUnitIndex + getString(R.string.cc).length(), 0);
                int minUnitIndex = ar.indexOf(getString(R.string.cb));
                ss.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPx(getContext(), 8)), minUnitIndex, minUnitIndex + getString(R.string.cb).length(), 0);
            } else {
                String en = getString(R.string.t5, result.get(0) + "H" +  result.get(1) + "MIN");
                ss = new SpannableString(en);
                // Example: 1 hour 48 minutes formats as 1H48MIN, and the first H and the first MIN
                // in the text each get the 8 dp size.
                int hourUnitIndex = en.indexOf("H");
                int minUnitIndex = en.indexOf("MIN");
                ss.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPx(getContext(), 8)), hourUnitIndex, hourUnitIndex + 1, 0);
                ss.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPx(getContext(), 8)), minUnitIndex, minUnitIndex + 3, 0);
            }
            firstRunningAnim.setEstimated(ss);
        }
    }
    private int estimatedMinutes;
    public void setBatteryInfo(BatteryInfo batteryInfo) {
        this.batteryInfo = batteryInfo;
        if (this.batteryInfo != null) {
            // post queues startSlide on the view's message queue instead of running it inside this
            // call.
            secondRunningAnim.post(new Runnable() {
                @Override
                public void run() {
                    secondRunningAnim.startSlide();
                }
            });
            estimatedMinutes = this.batteryInfo.getExtraMinutes();
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper());
    private void bindViews(View rootView) {
        batteryIcon = rootView.findViewById(R.id.oo);
        firstRunningAnim = rootView.findViewById(R.id.pe);
        secondRunningAnim = rootView.findViewById(R.id.pi);
        resultAnim = rootView.findViewById(R.id.pd);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onFinished() {

    }

    @Override
    public void onAppsLoaded(List<AppEntry> appList) {
        // The sliding view stops as soon as any list arrives, including the empty one
        // PowerConsumingFragment sends after a load failure.
        secondRunningAnim.stop();
        // The list and 800 go to startChecking. Completion then hides the check view before the
        // result is shown.
        firstRunningAnim.startChecking(appList, 800, new LayoutCheckRunningAnim1.CompleteCallback() {
                @Override
                public void onComplete() {
                    firstRunningAnim.hide(new LayoutCheckRunningAnim1.HideCallback() {
                        @Override
                        public void onHidden() {
                            //执行电池icon动画
                            startIconAnimation();

                            //电池状态view执行动画显示
                            if (null != batteryInfo) {
                                // Hours and minutes come from two separate calls, and each one
                                // recomputes from the current memory usage ratio.
                                resultAnim.showResult(
                                        batteryInfo.getEstimatedTimeParts().get(0),
                                        batteryInfo.getEstimatedTimeParts().get(1)
                                );
                            }
                        }
                    });
                }
            });
    }

    private void startIconAnimation() {
        // The null check starts the animation only once per fragment instance, because the
        // animator is never cleared.
        if (animator == null) {
            // Over 10 seconds the value runs linearly from 0 to 40, so index modulo 5 cycles
            // through the five icons eight times.
            animator = ValueAnimator.ofInt(0, 40);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    int index = (int) animation.getAnimatedValue();
                    batteryIcon.setImageResource(levelIcons[index % 5]);
                }
            });
            animator.setDuration(10000);
            animator.start();
        }
    }
}
