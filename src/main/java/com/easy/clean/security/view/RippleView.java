/*
 * Concentric ripple rings that grow and fade behind this layout's content, configured from XML
 * attributes. Initialisation builds rippleCount child circles, each with scale X, scale Y and
 * alpha animators whose start is staggered. All animators are collected into one AnimatorSet. The
 * set starts when the view is attached and ends when it is detached, with a running flag
 * preventing a double start. In edit mode none of this is built, so the attach and detach hooks do
 * nothing.
 */
package com.easy.clean.security.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.easy.antivirus.clean.security.R;

import java.util.ArrayList;

public class RippleView extends RelativeLayout {

    /**
     * Guards against starting the set twice and tells detach whether there is anything to end.
     */
    private boolean running = false;

    private Paint paint;
    private float strokeWidth;
    private float maxRadius;
    private int duration;
    private int delay;
    private int rippleCount;
    private int color;
    private float scaleFactor;
    private int rippleStyle;

    private RelativeLayout.LayoutParams layoutParams;
    private AnimatorSet animatorSet;
    private ArrayList<RippleCircle> circles = new ArrayList<>();
    private ArrayList<Animator> animators;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Only the constructors that take an AttributeSet exist, and outside edit mode a null set
        // is rejected before any attribute is read.
        if (!isInEditMode()) {
            if (attrs == null) {
                throw new IllegalArgumentException("Attributes should be provided to this view,");
            }

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
            // custom attributes
            color = a.getColor(0, getResources().getColor(R.color.hh));
            strokeWidth = a.getDimension(5, getResources().getDimension(R.dimen.jq));
            maxRadius = a.getDimension(2, getResources().getDimension(R.dimen.jp));
            duration = a.getInt(1, 3000);
            rippleCount = a.getInt(3, 3);
            scaleFactor = a.getFloat(4, 1.2f);
            // A style value of 0 selects a filled circle; any other value, including the default
            // 1, selects a stroked ring.
            rippleStyle = a.getInt(6, 1);
            a.recycle();

            // Spreads ring starts evenly over one cycle: duration 3000 and 3 rings give a delay of
            // 1000, so the rings start at 0, 1000 and 2000 ms.
            delay = duration / rippleCount;

            // Set up the paint with which to draw the circle
            paint = new Paint();
            paint.setAntiAlias(true);
            if (rippleStyle == 0) {
                // fill
                strokeWidth = 0;
                paint.setStyle(Paint.Style.FILL);
            } else {
                // stroke
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
            }

            paint.setColor(color);

            // Each circle's box is sized to the outer edge of the stroke; maxRadius 50 and stroke
            // 4 give a 108-pixel square, centred in this layout.
            layoutParams = new RelativeLayout.LayoutParams((int) ((maxRadius + strokeWidth) * 2),
                    (int) ((maxRadius + strokeWidth) * 2));
            layoutParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);

            animatorSet = new AnimatorSet();
            // The set's duration is applied to every child animator, so each ring's scale and fade
            // cycle lasts the full duration.
            animatorSet.setDuration(duration);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animators = new ArrayList<>();

            for (int i = 0; i < rippleCount; i++) {
                RippleCircle rippleCircle = new RippleCircle(getContext());
                addView(rippleCircle, layoutParams);
                circles.add(rippleCircle);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleCircle, "ScaleX", 1.0f, scaleFactor);
                scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
                scaleXAnimator.setStartDelay(i * delay);
                animators.add(scaleXAnimator);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleCircle, "ScaleY", 1.0f, scaleFactor);
                scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
                scaleYAnimator.setStartDelay(i * delay);
                animators.add(scaleYAnimator);
                // Alpha runs from 0.5 to 0 while the scale grows from 1 to scaleFactor, so each
                // ring fades out as it expands, then restarts from the small, half-opaque state.
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleCircle, "Alpha", 0.5f, 0f);
                alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
                alphaAnimator.setStartDelay(i * delay);
                animators.add(alphaAnimator);
            }

            // Playing together still honours each animator's own start delay, which produces the
            // stagger between rings.
            animatorSet.playTogether(animators);
        }
    }

    /**
     * The ripple runs while the view is attached: the circles show and the set starts.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animatorSet != null && !running) {
            for (RippleCircle circle : circles) {
                circle.setVisibility(VISIBLE);
            }
            animatorSet.start();
            running = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ending the set and clearing the flag lets a later attach make the circles visible and
        // start the ripple again.
        if (running) {
            animatorSet.end();
            running = false;
        }
        super.onDetachedFromWindow();
    }

    private class RippleCircle extends View {

        public RippleCircle(Context context) {
            super(context);
            // Circles start invisible and show once the ripple starts.
            setVisibility(View.INVISIBLE);
        }

        @Override
        public void onDraw(Canvas canvas) {
            int radius = Math.min(getWidth(), getHeight()) / 2;
            // The circle is centred in its square box, and its radius is reduced by the stroke
            // width so the stroke stays inside. For a 108 box with stroke 4, the radius is 54 and
            // the circle radius is 50, so the stroke spans 48 to 52.
            canvas.drawCircle(radius, radius, radius - strokeWidth, paint);
        }
    }
}
