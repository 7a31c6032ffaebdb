/*
 * Reveals a bitmap from left to right as progress goes from 0 to 1. onDraw draws the bitmap into
 * an offscreen layer and clears everything to the right of the progress point, so only the left
 * part shows. createAnimator builds an 800 ms animator that drives progress and redraws. The
 * caller must start it, and detaching cancels it if it is running.
 */
package com.easy.clean.security.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.easy.antivirus.clean.security.R;

public class FloatingTickView extends View {
    private Paint bitmapPaint;
    private Paint clearPaint;
    private Paint borderPaint;
    private PorterDuffXfermode xfermode;
    private float startX;
    private float startY;
    private Bitmap bitmap;
    private ValueAnimator animator;
    private float progress;
    private RectF clipRect;

    public FloatingTickView(Context context) {
        this(context, null);
    }

    public FloatingTickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingTickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FloatingTickView);
        int src = ta.getResourceId(0, 0);
        ta.recycle();
        clearPaint = new Paint();
        // Its color has no effect on the result, because the CLEAR mode zeroes the covered pixels
        // regardless of the source.
        clearPaint.setColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dp));
        bitmapPaint = new Paint();

        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inMutable = true;
        bitmap = BitmapFactory.decodeResource(getResources(), src, bfo);
        // Editor preview fallback, so a missing resource does not break rendering.
        if (isInEditMode() && bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.oz, bfo);
        }
        // These initial values are replaced on each draw.
        clipRect = new RectF(0, 0, bitmap.getHeight(), bitmap.getWidth());

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xff000000);
        borderPaint.setStrokeWidth(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        startX = getPaddingLeft();
        startY = getPaddingTop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layer matches the bitmap's area at the padding origin, so the clearing rectangle
        // erases only the bitmap and not the view's background.
        int sc = canvas.saveLayer(startX, startY,
                startX + bitmap.getWidth(), startY + bitmap.getHeight(), null,
                Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(bitmap, startX, startY, bitmapPaint);
        clearPaint.setXfermode(xfermode);
        // Clearing starts at paddingLeft plus progress times the view width. Example: width 100,
        // no padding and progress 0.3 clear from x 30, which leaves the left 30 pixels visible.
        clipRect.set((int) (getPaddingLeft() + progress * getWidth()), getPaddingTop(),
                getRight(), getPaddingTop() + getHeight());
        canvas.drawRect(clipRect, clearPaint);
        // Reset so the mode does not stay set on the paint after this draw.
        clearPaint.setXfermode(null);
        canvas.restoreToCount(sc);
    }

    /**
     * Each call replaces the stored animator, and only the latest one is cancelled on detach.
     */
    public ValueAnimator createAnimator() {
        animator = ValueAnimator.ofFloat(0, 1).setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return animator;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }
}
