/*
 * Draws a full background arc from startAngle to endAngle in a dark stroke and, over it, a white
 * arc covering the progress fraction of that span, both with round caps. onSizeChanged builds the
 * square arc box from the view width, so onDraw needs a size pass to have run first.
 */
package com.easy.clean.security.view;

import com.easy.antivirus.clean.security.R;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;


public class CircleProgressView extends View {
    private final int startAngle;
    private final int endAngle;
    private final float strokeWidth;
    private final Paint bgPaint;
    private final Paint progressPaint;
    private RectF arcBounds;
    private ValueAnimator animator;
    /**
     * A fraction of the span from 0 to 1, not a percentage.
     */
    private float progress = 0;

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        startAngle = ta.getInteger(1, 0);
        endAngle = ta.getInteger(0, 0);
        strokeWidth = ta.getDimension(2, 0);
        ta.recycle();

        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#234c8d"));
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setColor(Color.WHITE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a running animation so it stops updating after the view leaves the window.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The integer division happens before the float conversion, so an odd difference loses
        // half a pixel.
        float top = (getMeasuredHeight() - getMeasuredWidth()) / 2;
        // The box's width and height are both the view width minus twice the stroke, which makes
        // it square. Example: width 200, height 300 and stroke 10 give top 50 and box (10, 50,
        // 190, 230), 180 by 180.
        arcBounds = new RectF(strokeWidth,
                top + 0,
                getMeasuredWidth() - strokeWidth,
                top + getMeasuredWidth() - strokeWidth * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: startAngle 135, endAngle 405 and progress 0.5 give 135 degrees of white arc,
        // truncated to whole degrees.
        int sweepAngleProgress = (int) ((endAngle - startAngle) * (progress));
        canvas.drawArc(arcBounds, startAngle, endAngle - startAngle, false, bgPaint);
        canvas.drawArc(arcBounds, startAngle, sweepAngleProgress, false, progressPaint);
    }
}
