/*
 * Draws a stroked arc whose length follows a 0 to 100 progress value, optionally animated. The
 * start angle, end angle, color and stroke width come from styled attributes in the constructor,
 * and onMeasure fits the arc box inside the padding. setProgress either sets the value directly or
 * runs a ValueAnimator whose updates write the progress field and invalidate, so onDraw always
 * draws from the latest value.
 */
package com.easy.clean.security.view;

import com.easy.antivirus.clean.security.R;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import android.animation.AnimatorListenerAdapter;


public class CircleProgressViesForFloating extends View {
    private int paddingLeft;
    private int paddingTop;
    private int startAngle;
    private int sweepAngle;
    private int color;
    private int strokeWidth;
    private Paint progressPaint;
    private Paint borderPaint;
    private ValueAnimator animator;
    private float progress;
    private RectF arcBounds;

    public CircleProgressViesForFloating(Context context) {
        this(context, null);
    }

    public CircleProgressViesForFloating(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressViesForFloating(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index within the styleable array, so the indices must match that
        // array's order.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FloatingBallProgressView);
        startAngle = ta.getInteger(3, 0);
        // Although the field is named sweepAngle, onDraw uses this value as the end angle and
        // sweeps the difference from startAngle.
        sweepAngle = ta.getInteger(2, 0);
        color = ta.getColor(1, 0);
        strokeWidth = (int) ta.getDimension(4, 0);
        ta.recycle();
        progressPaint = new Paint();
        progressPaint.setColor(color);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        arcBounds = new RectF();
        arcBounds.set(0, 0, 0, 0);
        borderPaint = new Paint();
        borderPaint.setColor(0xff000000);
        borderPaint.setStrokeWidth(2);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        // The stroke is centered on the arc path, so insetting by half the stroke keeps it inside
        // the padding. Example: width 100, no padding and stroke 10 give left 5 and right 95.
        // Integer division drops the half pixel for odd strokes.
        arcBounds.left = paddingLeft + strokeWidth / 2;
        arcBounds.top = paddingTop + strokeWidth / 2;
        arcBounds.bottom = getMeasuredHeight() - getPaddingBottom() - strokeWidth / 2;
        arcBounds.right = getMeasuredWidth() - getPaddingRight() - strokeWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The sweep is the full span scaled by the progress percent and truncated to whole
        // degrees. Example: startAngle 90, end 450 and progress 50 give a 180 degree arc starting
        // at 90.
        canvas.drawArc(arcBounds, startAngle, (int) ((sweepAngle - startAngle) * (progress / 100f)), false, progressPaint);
    }

    public synchronized float getProgress() {
        return progress;
    }


    /**
     * Negative progress throws, and values above 100 are clamped to 100. Any running animation is
     * cancelled first, so two animators never write progress at once. With animate false, or a
     * duration of zero or less, the value is applied immediately.
     */
    public synchronized void setProgress(int progress, long duration, boolean animate) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > 100) {
            progress = 100;
        }
        if (progress <= 100) {
            if (animator != null) {
                animator.cancel();
            }
            if (animate && duration > 0) {
                // Animates from the value currently shown, so a call made mid-animation continues
                // from where the arc is instead of jumping.
                animator = ValueAnimator.ofFloat(this.progress, progress).setDuration(duration);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        CircleProgressViesForFloating.this.progress = (float) CircleProgressViesForFloating.this.animator.getAnimatedValue();
                        invalidate();
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }
                });
                animator.start();
            } else {
                this.progress = progress;
                invalidate();
            }
        }
    }
}
