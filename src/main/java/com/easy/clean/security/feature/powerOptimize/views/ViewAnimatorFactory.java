package com.easy.clean.security.feature.powerOptimize.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Builds the fade animators the battery saver's check views use: a show animator takes a view's
 * alpha from 0 to 1 and a hide animator from 1 to 0. Callers set the duration and start them.
 */
public class ViewAnimatorFactory {
    private static ViewAnimatorFactory instance;

    private ViewAnimatorFactory() {
    }

    public static synchronized ViewAnimatorFactory getInstance() {
        if (instance == null) {
            instance = new ViewAnimatorFactory();
        }
        return instance;
    }

    public ValueAnimator createShowAnimator(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
    }

    public ValueAnimator createHideAnimator(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
    }
}
