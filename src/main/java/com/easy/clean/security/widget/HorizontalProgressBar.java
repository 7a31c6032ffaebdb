/*
 * setProgress stores a clamped value and asks for a redraw. onDraw then paints the full-width
 * track and, over it, a second rounded rect whose right edge is scaled by that value. The height
 * defaults to 4dp unless the layout fixes it, and the width follows the layout.
 */
package com.easy.clean.security.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin rounded progress bar of the splash screen: a light track with the done part drawn over it,
 * progress 0 to 100.
 */
public class HorizontalProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both colours are fixed here and not read from attrs; the track is white at alpha 0x33,
        // about 20% opacity.
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setColor(0xFFFFFFFF);
    }

    public int getProgress() {
        return progress;
    }

    /** Clamped to 0..100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 4dp in pixels: on a 420dpi screen, 4 * 2.625 = 10.5 rounds to 11. resolveSize lets an
        // exact height, or a smaller at-most height, from the layout win.
        int defaultHeight = Math.round(4 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height gives fully round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // Reuses rect with only the right edge moved; at a width of 300 and progress 40 it becomes
        // 120.
        rect.right = getWidth() * progress / 100f;
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }
}
