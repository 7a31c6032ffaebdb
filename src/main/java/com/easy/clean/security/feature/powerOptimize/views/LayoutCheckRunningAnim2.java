/*
 * Slides two icons across the view in turns until stopped. The left icon travels right by the
 * screen width, then the right icon travels left by the same distance, 400 ms each. Each icon is
 * visible only during its own slide, and the end of the right icon's slide starts the next round
 * through startSlide.
 */
package com.easy.clean.security.feature.powerOptimize.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ads.mediation.ScreenUtils;

import com.easy.antivirus.clean.security.R;

public class LayoutCheckRunningAnim2 extends RelativeLayout {

    private ImageView leftIcon;
    private ImageView rightIcon;
    private int slideDistance;
    private boolean stopped = false;
    private AnimatorSet slideAnimator;

    public LayoutCheckRunningAnim2(
            Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.e3,
                this, false);
        addView(view);
        bindViews(view);
        // Horizontal size reported by ScreenUtils, read once at construction.
        slideDistance = ScreenUtils.getScreenSize().x;
    }

    public void startSlide() {
        // A new AnimatorSet is built each round, and the field always points at the latest one.
        slideAnimator = new AnimatorSet();
        ObjectAnimator slideL = ObjectAnimator.ofFloat(leftIcon, "translationX", 0, slideDistance);
        ObjectAnimator slideR = ObjectAnimator.ofFloat(rightIcon, "translationX", 0, -slideDistance);
        slideL.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                leftIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                leftIcon.setVisibility(View.INVISIBLE);
            }
        });
        slideR.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                rightIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rightIcon.setVisibility(View.INVISIBLE);
                // The restart happens only here, so stop lets the current round finish and blocks
                // only the next one.
                if (!stopped) {
                    startSlide();
                }
            }
        });
        slideAnimator.playSequentially(slideL, slideR);
        slideAnimator.setDuration(400);
        slideAnimator.start();
    }

    public void stop() {
        // Only sets the flag; running animations are not cancelled, and the right icon ends
        // invisible after its slide.
        stopped = true;
    }

    private void bindViews(View view) {
        leftIcon = (ImageView) view.findViewById(R.id.oc);
        rightIcon = (ImageView) view.findViewById(R.id.od);
        rightIcon.setVisibility(View.INVISIBLE);
    }

}
