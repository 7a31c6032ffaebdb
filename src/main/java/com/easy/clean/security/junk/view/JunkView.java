/*
 * A view that paints a filled circle in one of three fixed colours chosen at random when it is
 * built. It can slide itself vertically with an accelerating animation.
 */
package com.easy.clean.security.junk.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import java.util.Random;

public class JunkView extends View {

    /**
     * view宽度
     */
    private int viewWidth = 0;

    /**
     * view高度
     */
    private int viewHeight = 0;

    /**
     * 画笔
     */
    private Paint paint = new Paint();

    int[] colors = {0xFF5A77B5, 0xFF7F9CDA, 0xFFA4C1FF};
    int color;

    public JunkView(Context context) {
        this(context, null);
    }

    public JunkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JunkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Random r = new Random();
        color = colors[r.nextInt(3)];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The sizes offered by the parent's specs are stored, rather than the final measured size,
        // and onDraw sizes the circle from them.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // The radius comes from the width alone, one pixel short of half: a view 100 px wide gets
        // centre (50, height/2) and radius 49.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - 1, paint);
    }

    /**
     * Animates from the current translationY to y, after startDelay milliseconds and over duration
     * milliseconds; each call starts a new animator from wherever the view is now.
     */
    public void animateTranslationY(int y, int startDelay, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY",
                getTranslationY(), y);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.start();
    }

}
