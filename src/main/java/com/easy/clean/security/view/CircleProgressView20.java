/*
 * Draws a stroked arc whose length follows a 0 to 1 progress value. The arc runs around a box
 * sized from a bitmap resource and widened by a fixed padding. The constructor decodes the bitmap
 * only to learn its dimensions; onMeasure centers that box in the view, and onDraw sweeps the
 * progress fraction of the startAngle to endAngle span.
 */
package com.easy.clean.security.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.easy.antivirus.clean.security.R;

public class CircleProgressView20 extends View {
    private final int startAngle;
    private final int endAngle;
    private final float padding;
    private Bitmap bitmap;
    private RectF bounds;
    private Paint paint;
    private float progress;
    private int offsetX;
    private int offsetY;

    public CircleProgressView20(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView20(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bounds = new RectF();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView20);
        int resId = ta.getResourceId(0, 0);
        startAngle = ta.getInteger(2, 0);
        endAngle = ta.getInteger(1, 0);
        ta.recycle();
        // The distance the arc's box extends past the bitmap on each side.
        padding = getResources().getDimension(R.dimen.di);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.gc));
        paint.setStrokeWidth(getResources().getDimension(R.dimen.dn));
        paint.setAntiAlias(true);
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inMutable = true;
        bitmap = BitmapFactory.decodeResource(getResources(), resId, bfo);
        // Editor preview fallback, so measuring does not fail on a missing resource.
        if (isInEditMode() && bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jq, bfo);
        }
        bounds = new RectF(0, 0, 0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        offsetX = (getMeasuredWidth() - bitmap.getWidth()) / 2;
        offsetY = (getMeasuredHeight() - bitmap.getHeight()) / 2;
        // Example: a view 300 wide, a bitmap 200 wide and padding 10 give offsetX 50, box left 40
        // and box right 260.
        bounds.left = offsetX - padding;
        bounds.top = offsetY - padding;
        bounds.right = offsetX + bitmap.getWidth() + padding;
        bounds.bottom = offsetY + bitmap.getHeight() + padding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A fraction from 0 to 1 of the span, truncated to whole degrees. At progress 0 the arc
        // has zero sweep, so nothing visible is drawn.
        int sweepAngle = (int) ((endAngle - startAngle) * (progress));
        canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
