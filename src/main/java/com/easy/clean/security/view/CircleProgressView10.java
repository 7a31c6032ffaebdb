/*
 * Draws a bitmap from a styled resource, centered in the view, and erases the part beyond the
 * progress angle as a pie wedge. Only the slice from startAngle up to the progress point stays
 * visible. onMeasure centers the bitmap and its wedge box. onDraw composes inside an offscreen
 * layer, so the erase affects only the bitmap and not what lies behind the view.
 */
package com.easy.clean.security.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.easy.antivirus.clean.security.R;

public class CircleProgressView10 extends View {
    private final int startAngle;
    private final int endAngle;
    private final Paint paint;
    private final PorterDuffXfermode xfermode;
    private Bitmap bitmap;
    private RectF bounds;
    private ValueAnimator animator;
    private float progress;
    private int offsetX;
    private int offsetY;

    public CircleProgressView10(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView10(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bounds = new RectF();
        progress = 0;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView10);
        int resId = ta.getResourceId(0, 0);
        startAngle = ta.getInteger(2, 0);
        endAngle = ta.getInteger(1, 0);
        ta.recycle();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inMutable = true;
        // In the layout editor, a missing resource falls back to a built-in drawable so the
        // preview can render.
        bitmap = BitmapFactory.decodeResource(getResources(), resId, bfo);
        if (isInEditMode() && bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.oz, bfo);
        }
        bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Centers the bitmap. A view smaller than the bitmap gives negative offsets, and the
        // bitmap is clipped.
        offsetX = (getMeasuredWidth() - bitmap.getWidth()) / 2;
        offsetY = (getMeasuredHeight() - bitmap.getHeight()) / 2;
        bounds.left = offsetX;
        bounds.top = offsetY;
        bounds.right = offsetX + bitmap.getWidth();
        bounds.bottom = offsetY + bitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer covers exactly the bitmap, so the DST_OUT wedge below clears pixels only in
        // this layer before it is merged back.
        int sc = canvas.saveLayer(offsetX, offsetY,
                offsetX + bitmap.getWidth(), offsetY + bitmap.getHeight(), null,
                Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
        paint.setXfermode(xfermode);
        // The wedge covers the remaining, unfinished span and ends at endAngle. Example: start 0,
        // end 360 and progress 0.25 give a sweep of 270 drawn from 90 to 360, which leaves the 0
        // to 90 quarter visible.
        int sweepAngle = (int) ((endAngle - startAngle) * (1 - progress));
        canvas.drawArc(bounds, endAngle - sweepAngle, sweepAngle, true, paint);
        // Clearing the mode again stops the next frame's bitmap draw from acting as an erase.
        paint.setXfermode(null);
        canvas.restoreToCount(sc);
    }
}
