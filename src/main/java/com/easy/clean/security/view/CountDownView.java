/*
 * Shows a countdown from countFrom seconds as a ring that shrinks clockwise from the top, with the
 * remaining whole seconds as centered text. Attaching to a window resets the state and starts an
 * RxJava interval that ticks every 20 ms on the main thread. Each tick advances the elapsed time,
 * lowers the seconds at each full second and redraws. When the interval finishes, the completion
 * listener fires if the view is visible. Detaching disposes the subscription, so no ticks or
 * completion arrive afterwards.
 */
package com.easy.clean.security.view;

import com.easy.antivirus.clean.security.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.junk.DimenUtil;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;


import java.util.concurrent.TimeUnit;

public class CountDownView extends View {
    private float strokeWidth;
    private Paint progressPaint;
    private Paint textPaint;
    private RectF arcBounds;
    /**
     * Time counted so far, always a multiple of 20 ms; it drives the ring angle.
     */
    private long elapsedMillis;
    private int countFrom;
    /**
     * The number drawn in the center, lowered once per full second.
     */
    private int remainingSeconds;
    private Disposable disposable;
    private OnCompleteListener listener;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CountDownView);
        countFrom = ta.getInteger(0, 3);
        int progressColor = ta.getColor(1, Color.WHITE);
        strokeWidth = ta.getDimension(2, 3);
        int textColor = ta.getColor(3, Color.WHITE);
        // When the attribute is absent, the default text size is 12sp converted to pixels.
        int textSize = ta.getDimensionPixelSize(4, DimenUtil.spToPx(context, 12));
        ta.recycle();
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        arcBounds = new RectF();
        // Shows the start value before the view is attached.
        remainingSeconds = countFrom;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reset on every attach, so a view that is detached and added again restarts the full
        // countdown.
        remainingSeconds = countFrom;
        elapsedMillis = 0;
        // Posting defers the start to the message queue. The window token check skips the start if
        // the view was detached before the runnable ran.
        post(new Runnable() {
            @Override
            public void run() {
                if (getWindowToken() == null) {
                    return;
                }
                final int progressIntervalMillis = 20;
                // tick every 20 ms on the main thread until countFrom seconds have passed
                disposable = Observable.intervalRange(0, countFrom * 1000 / progressIntervalMillis,
                        0, progressIntervalMillis, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long value) throws Exception {
                                CountDownView.this.elapsedMillis += progressIntervalMillis;
                                // This fires every 50 ticks. With countFrom 3 the count reaches 2
                                // at 1000 ms, 1 at 2000 ms and 0 at the final tick, 3000 ms.
                                if (elapsedMillis % 1000 == 0) {
                                    remainingSeconds--;
                                }
                                invalidate();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                // Completion is reported only while the view is visible; a hidden
                                // view finishes silently.
                                if (listener != null && CountDownView.this.getVisibility() == VISIBLE) {
                                    listener.onComplete();
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean wrapWidth = false;
        boolean wrapHeight = false;
        int specModeW = MeasureSpec.getMode(widthMeasureSpec);
        int specModeH = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeW = MeasureSpec.getSize(widthMeasureSpec);
        int specSizeH = MeasureSpec.getSize(heightMeasureSpec);
        // Any non-exact mode is treated as wrap content and gets 32dp in that dimension.
        if (specModeW != MeasureSpec.EXACTLY) {
            wrapWidth = true;
        }
        if (specModeH != MeasureSpec.EXACTLY) {
            wrapHeight = true;
        }
        if (wrapWidth || wrapHeight) {
            int dw = DimenUtil.dpToPx(getContext(), 32);
            int dh = DimenUtil.dpToPx(getContext(), 32);
            int contentW = wrapWidth ? dw : specSizeW;
            int contentH = wrapHeight ? dh : specSizeH;
            setMeasuredDimension(contentW, contentH);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        // Insets by the full stroke width plus padding on each side. The half-stroke that extends
        // outside the path therefore stays well within the view.
        float l = getPaddingLeft() + strokeWidth;
        float t = getPaddingTop() + strokeWidth;
        float r = getMeasuredWidth() - getPaddingRight() - strokeWidth;
        float b = getMeasuredHeight() - getPaddingBottom() - strokeWidth;
        arcBounds.set(l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fraction of time left, times 360, drawn from -90, which is the top. Example:
        // countFrom 3 with 1500 ms elapsed gives 180 degrees, a half ring from top to bottom.
        float angle = (countFrom * 1000 - elapsedMillis) * 1f / (countFrom * 1000) * 360;
        canvas.drawArc(arcBounds, -90, angle, false, progressPaint);
        int tX = canvas.getWidth() / 2;
        // Shifts the baseline by half of ascent plus descent so the text is vertically centered.
        int tY = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));
        canvas.drawText(String.valueOf(remainingSeconds), tX, tY, textPaint);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public void setCountFrom(int countFrom) {
        // The tick count and starting seconds are taken from this value at the next attach, but
        // onDraw reads it on every frame for the ring.
        this.countFrom = countFrom;
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
