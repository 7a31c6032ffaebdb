/*
 * Shows the result screen of the power optimization, then fades and scales its icons and texts in,
 * and 1.5 seconds after the first layout it notifies the FinishListener. The result is either a
 * fixed message or the gained time as hours and minutes. Values come in through newInstance and
 * are kept in fields. onCreateView inflates the layout and binds the four views, and onViewCreated
 * then calls showResult, which needs both the bound views and a non-null getView(). The listener
 * is optional and may be null.
 */
package com.easy.clean.security.feature.powerOptimize.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.junk.BaseFragment;
import ads.mediation.DisplayUtil;
import ads.mediation.AppLogger;
import androidx.core.view.ViewCompat;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.FontProvider;

public class ConsumingFinishFragment extends BaseFragment {
    View rootView;
    private FinishListener listener;
    private ImageView batteryIcon;
    private ImageView checkIcon;
    private TextView hoursText;
    private TextView timeText;
    /**
     * Hours and minutes of gained time, shown by showResult only when simpleMode is false; both
     * default to 0.
     */
    private int hours = 0;
    private int minutes = 0;
    /**
     * When true, the hours text is hidden and a fixed string resource replaces the time.
     */
    private boolean simpleMode;

    public ConsumingFinishFragment() {
    }
    /**
     * Configures the fragment through plain fields rather than a Bundle; setTitle is inherited
     * from BaseFragment.
     */
    public static ConsumingFinishFragment newInstance(boolean simple, int hours,int minutes, FinishListener listener) {
        ConsumingFinishFragment inst = new ConsumingFinishFragment();
        inst.listener = listener;
        inst.hours = hours;
        inst.minutes = minutes;
        inst.setTitle("ConsumingFinishFragment");
        inst.simpleMode = simple;
        return inst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cn, container, false);
        bindViews(rootView);
        AppLogger.log("myfragment", "ConsumingFinishFragment onCreateView");
        return rootView;
    }

    /**
     * Casts the four child views by id; showResult and its animation read these fields, so this
     * must run first.
     */
    private void bindViews(View rootView) {
        batteryIcon = (ImageView) rootView.findViewById(R.id.a3q);
        checkIcon = (ImageView) rootView.findViewById(R.id.a3r);
        hoursText = (TextView) rootView.findViewById(R.id.dv);
        timeText = (TextView) rootView.findViewById(R.id.ur);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showResult();
        AppLogger.log("myfragment", "ConsumingFinishFragment onViewCreated");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.log("myfragment", "ConsumingFinishFragment onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.log("myfragment", "ConsumingFinishFragment onDestroy");
    }
    /**
     * Builds the time text, then schedules the one-shot entrance animation; it relies on
     * getView(), so it is only valid once the view exists.
     */
    public void showResult() {
        timeText.setTypeface(FontProvider.getTypeface());
        if (simpleMode) {
            hoursText.setVisibility(View.GONE);
            timeText.setText(R.string.d_);
        } else {
            SpannableString ss;
            // With no whole hours the text is minutes only; e.g. minutes 7 gives "7 MIN",
            // indexOf("MIN") is 2, so characters 2 to 5 ("MIN") get the size 15 converted by
            // DisplayUtil.toPx, while the number keeps the TextView's own size.
            if (hours == 0) {
                String sa = minutes + " MIN";
                int end = sa.indexOf("MIN");
                ss = new SpannableString(sa);
                ss.setSpan(new AbsoluteSizeSpan(DisplayUtil.toPx(getContext(), 15)), end, sa.length(), 0);
            } else {
                // E.g. hours 2 and minutes 30 give "2 H 30 MIN ": "H" at index 2 gets a
                // one-character span, and "MIN" at index 7 is spanned to length 11, so the
                // trailing space shrinks too; the digits keep the default size.
                String sa = hours + " H " + minutes + " MIN ";
                int start = sa.indexOf("H");
                int end = sa.indexOf("MIN");
                ss = new SpannableString(sa);
                ss.setSpan(new AbsoluteSizeSpan(DisplayUtil.toPx(getContext(), 15)), start, start + 1, 0);
                ss.setSpan(new AbsoluteSizeSpan(DisplayUtil.toPx(getContext(), 15)), end, sa.length(), 0);
            }

            timeText.setText(ss);
        }
        // Waiting for a global layout pass means the views are measured before they are reset to
        // invisible and animated.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed first so the reset and the animation run once, not on every later layout
                // pass.
                getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                batteryIcon.setAlpha(0);
                batteryIcon.setScaleX(0);
                batteryIcon.setScaleY(0);
                checkIcon.setAlpha(0);
                checkIcon.setScaleX(0);
                checkIcon.setScaleY(0);
                hoursText.setAlpha(0);
                timeText.setAlpha(0);

                // All four animations last 500 ms and start together; only the battery icon
                // overshoots past full scale before settling.
                ViewCompat.animate(batteryIcon).alpha(1.0F).scaleX(1.0F).scaleY(1.0F).setDuration(500L)
                        .setInterpolator(new OvershootInterpolator(1.2f)).start();
                ViewCompat.animate(checkIcon).alpha(1.0F).scaleX(1.0F).scaleY(1.0F).setDuration(500L).start();
                ViewCompat.animate(hoursText).alpha(1.0F).setDuration(500L).start();
                ViewCompat.animate(timeText).alpha(1.0F).setDuration(500L).start();

                // The listener fires 1500 ms after the layout pass, about a second after the 500
                // ms animations end.
                getView().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }
                }, 1500L);
            }
        });
    }

    public interface FinishListener {
        void onFinished();
    }
}
