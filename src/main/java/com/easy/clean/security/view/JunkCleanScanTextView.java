/*
 * Draws one line of text centred in the view and erases part of it on an offscreen layer according
 * to a progress value from 0 to 1. The constructors read the text, colour and size from attributes
 * into a paint. onMeasure sizes the view around the measured text. onDraw draws the text, then
 * clears a rectangle whose left edge moves with progress. createProgressAnimator builds the
 * animator that sets progress and redraws on each frame; the caller starts it, and detaching from
 * the window cancels it.
 */
package com.easy.clean.security.view;

import com.easy.antivirus.clean.security.R;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;


public class JunkCleanScanTextView extends View {
    private String text;
    private int textColor;
    private Paint textPaint;
    private Paint maskPaint;

    private Rect textBounds;
    private float textWidth;
    private Rect clipRect;

    /**
     * Share of the width that onDraw clears: 0 leaves all the text visible, and 1 clears from the
     * left padding to the right edge.
     */
    private float progress;
    private PorterDuffXfermode xfermode;
    private ValueAnimator animator;


    public JunkCleanScanTextView(Context context) {
        this(context, null);
    }

    public JunkCleanScanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JunkCleanScanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        textPaint = new Paint();
        maskPaint = new Paint();

        // Attributes are read by index: 0 is the text, 1 the colour and 2 the size. A missing text
        // becomes empty, and a missing size falls back to 18 pixels because getDimension works in
        // pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JunkCleanTextView);
        text = typedArray.getString(0);
        if (text == null) {
            text = "";
        }
        textColor = typedArray.getInt(1, Color.BLACK);
        float defaultTextSize = 18f;
        float textSize = typedArray.getDimension(2, defaultTextSize);
        typedArray.recycle();

        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        textBounds = new Rect();
        clipRect = new Rect();
        // CLEAR mode makes anything drawn with maskPaint erase the pixels under it instead of
        // painting them.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Bounds are refreshed only for non-empty text, and setText refuses empty text. So an
        // empty text can only come from the attributes, and it keeps zero bounds, which makes the
        // wrapped height padding only.
        if (!TextUtils.isEmpty(text)) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        }
        textWidth = textPaint.measureText(text, 0, text.length());

        // When the parent does not fix the size, the width is padding plus text width plus 5
        // pixels of slack, and the height is padding plus the text's ink height.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = (int) (getPaddingLeft() + textWidth + getPaddingRight() + 5);
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = (int) (getPaddingTop() + textBounds.height() + getPaddingBottom());
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The text is drawn into an offscreen layer, so the CLEAR rectangle erases only this text
        // and not whatever lies behind the view. restoreToCount later composites the layer back.
        int layer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // A baseline at (height + ink height) / 2 roughly centres the ink vertically. For example,
        // height 60 and ink height 20 give baseline 40, with the ink spanning about 20 to 40.
        canvas.drawText(text, (getMeasuredWidth() - textWidth) / 2f, (getMeasuredHeight() + textBounds.height()) / 2, textPaint);
        // Clears the part of the text that the progress has not revealed yet
        maskPaint.setXfermode(xfermode);
        // The left edge is paddingLeft + width × (1 − progress). With width 200, no padding and
        // progress 0.25 it is 150, so text from x 150 rightwards is erased. At progress 0 the
        // rectangle starts at the right edge and nothing is erased.
        clipRect.set((int) (getPaddingLeft() + getWidth() - getWidth() * progress), getPaddingTop(), getRight(), getPaddingTop() + getHeight());
        canvas.drawRect(this.clipRect, maskPaint);
        // Resets the shared mask paint so it carries no transfer mode into later draws.
        maskPaint.setXfermode(null);

        canvas.restoreToCount(layer);
    }


    /**
     * Mode 1 runs progress from 0 to 1, erasing the text from the right. Mode 2 runs from 1 to 0,
     * bringing it back. The animator is kept in the field so onDetachedFromWindow can cancel it,
     * and it is returned without being started.
     */
    public ValueAnimator createProgressAnimator(long duration, int mode) {
        if (mode == 1) {
            animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        } else if (mode == 2) {
            animator = ValueAnimator.ofFloat(1, 0).setDuration(duration);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return animator;
    }

    public void setText(String newText) {
        // Null or empty text is ignored. A real change triggers a remeasure because the wrapped
        // width depends on the text.
        if (!TextUtils.isEmpty(newText)) {
            text = newText;
            requestLayout();
            invalidate();
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (textPaint != null) {
            textPaint.setColor(this.textColor);
            requestLayout();
            invalidate();
        }
    }

}
