/*
 * Custom RelativeLayout that plays the result screen in stages after showResult. First the status
 * text fades in. Then its text cycles through one to three trailing dots while, at the same time,
 * the description and time views fade in one after the other. The hours and minutes passed to
 * showResult are stored in fields and handed to the time view only when its fade starts.
 * cancelAnimations stops whichever animators have been created so far.
 */
package com.easy.clean.security.feature.powerOptimize.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.antivirus.clean.security.R;

public class LayoutCheckResultAnim extends RelativeLayout {

    private TextView statusText;
    private TextView descriptionText;
    private TimeIncreaseView timeView;
    private int startHours;
    private int startMinutes;
    private ValueAnimator fadeInAnimator;
    private AnimatorSet fadeSet;
    private ValueAnimator dotsAnimator;
    private int hours;
    private int minutes;

    public LayoutCheckResultAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot false and then added, so the layout's root becomes this
        // view's child.
        View view = LayoutInflater.from(context).inflate(R.layout.e1, this, false);
        addView(view);
        bindViews(view);
    }

    private void bindViews(View view) {
        statusText = (TextView) view.findViewById(R.id.a4z);
        descriptionText = (TextView) view.findViewById(R.id.a4k);
        timeView = (TimeIncreaseView) view.findViewById(R.id.a2u);
    }

    /**
     * May run before showResult; each animator field is still null then and is skipped.
     */
    public void cancelAnimations() {
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
        }
        if (fadeSet != null) {
            fadeSet.cancel();
        }
        if (dotsAnimator != null) {
            dotsAnimator.cancel();
        }
    }

    public void showResult(int hours, int mins) {
        this.startHours = hours;
        this.hours = hours;
        this.startMinutes = mins;
        this.minutes = mins;
        // ViewAnimatorFactory builds the status text's fade-in. Starting the dots and the other
        // fades from its onAnimationEnd keeps them from overlapping it.
        fadeInAnimator = ViewAnimatorFactory.getInstance().createShowAnimator(statusText);
        fadeInAnimator.setDuration(250);
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible only as the fade begins, so the view can stay hidden in the layout
                // until then.
                statusText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs once over 1000 ms through the values 0, 1 and 2. value % 3 maps them to
                // one, two and three dots, so the text ends with three.
                dotsAnimator = ValueAnimator.ofInt(0, 2);
                dotsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (Integer) valueAnimator.getAnimatedValue();
                        // The base text is fetched on every frame and the dots are appended to it
                        // rather than to the current text, so dots never pile up.
                        String rawText = getContext().getString(R.string.t7);
                        switch (value % 3) {
                            case 0:
                                statusText.setText(rawText + ".");
                                break;
                            case 1:
                                statusText.setText(rawText + "..");
                                break;
                            case 2:
                                statusText.setText(rawText + "...");
                                break;
                        }
                    }
                });
                dotsAnimator.setDuration(1000L);
                dotsAnimator.start();

                fadeSet = new AnimatorSet();
                ObjectAnimator descriptionTextFadeIn = ObjectAnimator.ofFloat(descriptionText, "alpha", 0, 1);
                ObjectAnimator timeViewFadeIn = ObjectAnimator.ofFloat(timeView, "alpha", 0, 1);
                descriptionTextFadeIn.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        descriptionText.setVisibility(View.VISIBLE);
                    }
                });
                timeViewFadeIn.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        timeView.setVisibility(View.VISIBLE);
                        // Reads the fields rather than the showResult parameters, because this
                        // listener runs 250 ms or more after showResult returns; a later
                        // showResult call changes what is shown.
                        timeView.setHours(LayoutCheckResultAnim.this.hours);
                        timeView.setMin(minutes);

                    }
                });
                // The set's 250 ms applies to each child, so the description fades over the first
                // 250 ms and the time view over the next 250 ms.
                fadeSet.playSequentially(descriptionTextFadeIn, timeViewFadeIn);
                fadeSet.setDuration(250);
                fadeSet.start();
                fadeSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
            }
        });

        fadeInAnimator.start();

    }


}
