/*
 * Animates an app-checking screen. Two rows of app labels scroll upward one app at a time, a
 * status text cycles through dots, two icons spin, and a callback fires when the check time runs
 * out. The constructor starts the icon rotation and hides the row container. startChecking shows
 * the container, records the rows' starting Y positions and plays an opening slide; after that,
 * scrollNext calls itself from each step's onAnimationEnd until the list ends or cancelAnimations
 * sets stopped. The dots animator, not the scroll chain, decides when onComplete runs, and hide
 * fades the content out and then removes the view from layout.
 */
package com.easy.clean.security.feature.powerOptimize.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.powerOptimize.data.AppEntry;

import java.util.ArrayList;
import java.util.List;

public class LayoutCheckRunningAnim1 extends RelativeLayout {

    private LinearLayout topItemContainer;
    private TextView topAppName;
    private LinearLayout bottomItemContainer;
    private TextView bottomAppName;
    private TextView statusText;
    private ImageView iconLeft;
    private ImageView iconRight;
    private TextView estimatedText;
    private AnimatorSet scrollAnimator;
    private AnimatorSet hideAnimator;
    private ValueAnimator dotsAnimator;
    /**
     * Index of the app that scrollNext will next place in the top row.
     */
    private int index = 0;
    private List<AppEntry> apps = new ArrayList<AppEntry>();
    /**
     * Set by cancelAnimations and checked by scrollNext, so the chain ends even though cancelling
     * an AnimatorSet still delivers onAnimationEnd.
     */
    private boolean stopped = false;
    private ViewGroup container;
    private int duration;
    private Animation rotateAnimation;
    /**
     * Row positions captured in startChecking; resetPositions moves both rows back to them before
     * every scroll step.
     */
    private float topInitialY;
    private float bottomInitialY;
    private ValueAnimator fadeOutAnimator;

    public LayoutCheckRunningAnim1(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.e2,
                this, false);
        addView(view);
        bindViews(view);
        startRotation();

    }

    public void setEstimated(SpannableString str) {
        estimatedText.setText(str);
    }

    public void setEstimated(String str) {
        estimatedText.setText(str);
    }


    private void startRotation() {
        // One Animation object drives both icons, so cancelling it in cancelAnimations stops both
        // spins.
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ac);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        iconLeft.startAnimation(rotateAnimation);
        iconRight.startAnimation(rotateAnimation);
        // The rows stay hidden from construction until startChecking makes the container visible.
        container.setVisibility(View.INVISIBLE);
    }

    private void bindViews(View view) {
        topItemContainer = (LinearLayout) view.findViewById(R.id.pb);
        topAppName = (TextView) view.findViewById(R.id.a4x);
        bottomItemContainer = (LinearLayout) view.findViewById(R.id.pc);
        iconLeft = (ImageView) view.findViewById(R.id.o4);
        iconRight = (ImageView) view.findViewById(R.id.o5);
        bottomAppName = (TextView) view.findViewById(R.id.a4y);
        statusText = (TextView) view.findViewById(R.id.a4z);
        estimatedText = (TextView) view.findViewById(R.id.a5p);
        container = (ViewGroup) view.findViewById(R.id.pa);
    }

    private void scrollNext() {
        // A step needs a next app for the bottom row. With 3 apps, steps run for index 0 and 1 and
        // stop at 2.
        if (index + 1 < apps.size() && !stopped) {
            topItemContainer.setVisibility(VISIBLE);
            topAppName.setText(apps.get(index).getLabel());
            bottomAppName.setText(apps.get(index + 1).getLabel());
            index++;
            resetPositions();
            // The top row slides up to the negative of the bottom row's Y and fades, while the
            // bottom row rises to where the top row was. resetPositions puts both back, with new
            // labels, before the next step.
            ObjectAnimator translateTopItem = ObjectAnimator.ofFloat(topItemContainer, "y", topItemContainer.getY(), -bottomItemContainer.getY());
            ObjectAnimator translateTopTextItem = ObjectAnimator.ofFloat(topAppName, "alpha", 1, 0);

            ObjectAnimator translateBottomItem = ObjectAnimator.ofFloat(bottomItemContainer, "y", bottomItemContainer.getY(), topItemContainer.getY());

            scrollAnimator = new AnimatorSet();
            scrollAnimator.playTogether(translateTopItem, translateTopTextItem, translateBottomItem);

            scrollAnimator.setDuration(getRepeatCheckDuration());
            scrollAnimator.start();
            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    scrollNext();
                }
            });
        }
    }

    private long getRepeatCheckDuration() {
        // Splits the total time evenly per app with integer division, with a floor of 32 ms. For
        // example, 3000 ms over 10 apps gives 300, and over 200 apps gives 15, which becomes 32.
        // It is reached only after startChecking has confirmed at least two apps, so the divisor
        // is never zero.
        long repeat = duration / apps.size();
        if (repeat < 32) {
            return 32;
        }
        return repeat;
    }

    public void hide(final HideCallback callback) {
        // The status text and the rows fade separately, both over 250 ms; only the end of the
        // rows' set finishes the hide.
        fadeOutAnimator = ViewAnimatorFactory.getInstance().createHideAnimator(statusText);
        fadeOutAnimator.setDuration(250);
        fadeOutAnimator.start();
        hideAnimator = new AnimatorSet();
        ObjectAnimator topItemFadeOut = ObjectAnimator.ofFloat(topItemContainer, "alpha", 1, 0);
        ObjectAnimator bottomItemFadeOut = ObjectAnimator.ofFloat(bottomItemContainer, "alpha", 1, 0);
        ObjectAnimator textFadeOut = ObjectAnimator.ofFloat(estimatedText, "alpha", 1, 0);
        hideAnimator.playTogether(topItemFadeOut, bottomItemFadeOut, textFadeOut);
        hideAnimator.setDuration(250);
        hideAnimator.start();
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view is removed from layout before the callback, so the caller can show the
                // next stage in its place.
                setVisibility(View.GONE);
                if (callback != null) {
                    callback.onHidden();
                }
            }
        });
    }

    public void startChecking(List<AppEntry> appList, final int duration, final CompleteCallback callback) {
        container.setVisibility(View.VISIBLE);
        // Must run after layout so that getY returns real positions; resetPositions relies on
        // these values.
        topInitialY = topItemContainer.getY();
        bottomInitialY = bottomItemContainer.getY();
        this.duration = duration;
        this.apps = appList;
        index = 0;
        stopped = false;
        // With fewer than two apps nothing is animated, the dots do not start and the callback
        // never runs.
        if (index + 1 >= apps.size()) {
            return;
        }
        bottomAppName.setText(apps.get(index).getLabel());
        // The first step only slides the bottom row, showing the first app, into the top row's
        // place; scrollNext then shows that app in the top row.
        ObjectAnimator translateBottomItem = ObjectAnimator.ofFloat(bottomItemContainer, "y", bottomItemContainer.getY(), topItemContainer.getY());
        scrollAnimator = new AnimatorSet();
        scrollAnimator.playTogether(translateBottomItem);

        scrollAnimator.setDuration(getRepeatCheckDuration());
        scrollAnimator.start();
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scrollNext();
            }
        });

        // Steps linearly from 0 to 10 over the whole duration, so the dot count changes about
        // every tenth of it; value % 3 maps each step to one, two or three dots.
        dotsAnimator = ValueAnimator.ofInt(0, 10);
        dotsAnimator.setInterpolator(new LinearInterpolator());
        dotsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                String rawText = getContext().getString(R.string.t4);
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
        // onComplete is tied to the dots animator. Cancelling that animator also delivers
        // onAnimationEnd, so calling cancelAnimations after startChecking triggers the callback as
        // well.
        dotsAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        dotsAnimator.setDuration(duration);
        dotsAnimator.start();

    }

    private void resetPositions() {
        topItemContainer.setY(topInitialY);
        bottomItemContainer.setY(bottomInitialY);

    }

    public void cancelAnimations() {
        // The flag is set first so that scrollNext, called from the cancelled set's
        // onAnimationEnd, does not start another step.
        stopped = true;
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        if (dotsAnimator != null) {
            dotsAnimator.cancel();
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
    }


    public interface HideCallback {
        void onHidden();
    }

    public interface CompleteCallback {
        void onComplete();
    }
}
