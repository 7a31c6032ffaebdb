/*
 * Image view that draws a translucent dark circle over itself while pressed and fires performClick
 * itself when the touch is released inside the view. onTouchEvent tracks the pressed flag and
 * requests a redraw on each event, and onDraw paints the circle whenever the flag is set.
 */
package com.easy.clean.security.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.easy.clean.security.util.ViewBounds;

public class ClickImageView extends androidx.appcompat.widget.AppCompatImageView {
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean pressed = false;

    public ClickImageView(Context context) {
        this(context, null);
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(0x4c000000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                // Raw screen coordinates are passed, so ViewBounds.isPointInView decides whether
                // the release landed on this view.
                if (ViewBounds.isPointInView(this, x, y)) {
                    performClick();
                }
                break;
        }
        postInvalidate();
        // Every event is consumed and super.onTouchEvent is never called, so clicks come only from
        // the branch above.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pressed) {
            // Centred circle with radius half the measured width: a 120 px wide view gets radius
            // 60.
            canvas.drawCircle(getMeasuredWidth() >> 1, getMeasuredHeight() >> 1, (getMeasuredWidth() >> 1), circlePaint);
        }
    }
}
