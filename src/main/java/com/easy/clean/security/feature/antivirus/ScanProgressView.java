/*
 * Draws a circular progress ring whose colour reflects a scan status, and forwards each progress
 * update to an optional listener. onProcessChange takes a value on a 0–100 scale, stores it as a
 * fraction and requests a redraw. onDraw strokes the part of the ring not yet reached in the
 * status colour and the reached part transparent. setStatus and setOverrideColor only store
 * values, which take effect at the next draw.
 */
package com.easy.clean.security.feature.antivirus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.easy.antivirus.clean.security.R;
import com.easy.security.Iface.IProcessChange;

public class ScanProgressView extends View implements IProcessChange {
    private int width;
    private int height;
    private Paint paint;
    private RectF arcBounds;
    /**
     * Progress as a fraction of a full turn: 25 becomes 0.25, which is a 90-degree reached arc.
     */
    float fraction;
    private int progress;
    /**
     * 1 and 3 pick their own colours in updatePaint, and any other value picks a third colour.
     */
    private int status = 1;
    private int inset = 0;
    /**
     * Zero means no override, so a colour whose int value is 0 (fully transparent) cannot be used
     * as an override.
     */
    private int overrideColor = 0;

    IProcessChange processChangeListener;

    public ScanProgressView(Context context) {
        super(context);
        init(context);
    }

    public ScanProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScanProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ScanProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        // A stroke is centred on its path, so the arc is inset by half the stroke width plus an
        // extra margin to keep it inside the view; a 10px stroke with a 4px margin gives an inset
        // of 9.
        inset = (int) getResources().getDimension(R.dimen.jj) / 2 + (int) getResources().getDimension(R.dimen.ji);
        arcBounds = new RectF();
    }


    public void setiProcessChange(IProcessChange iProcessChange) {
        processChangeListener = iProcessChange;
    }

    @Override
    public void onProcessChange(float currentProcessValue) {
        // The listener gets the progress truncated to an int, while fraction keeps the fractional
        // part for drawing.
        progress = (int) currentProcessValue;
        fraction = 1.0f * currentProcessValue / 100;
        invalidate();
        if (processChangeListener != null) {
            processChangeListener.onProcessChange(progress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updatePaint();
        arcBounds.set(
                inset,
                inset,
                width - inset,
                height - inset
        );
        // Remaining part of the ring in the status color, elapsed part transparent
        canvas.drawArc(
                arcBounds,
                270f + fraction * 360f,
                360 - fraction * 360f,
                false,
                paint
        );
        // Angle 270 is the top of the circle. At fraction 0.25 the coloured arc above starts at
        // 360 and sweeps 270 degrees, and this transparent arc covers the first 90 degrees from
        // the top.
        paint.setColor(Color.TRANSPARENT);
        canvas.drawArc(
                arcBounds,
                270f,
                fraction * 360f,
                false,
                paint
        );
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOverrideColor(int overrideColor) {
        this.overrideColor = overrideColor;
    }

    private void updatePaint() {
        paint.setAntiAlias(true);
        paint.setStrokeWidth((int) getResources().getDimension(R.dimen.jj));
        paint.setStyle(Paint.Style.STROKE);
        // An override colour wins over the status colour.
        if (overrideColor != 0) {
            paint.setColor(overrideColor);
            return;
        }
        switch (status) {
            case 1:
                paint.setColor(getResources().getColor(R.color.ht));
                break;
            case 3:
                paint.setColor(getResources().getColor(R.color.hv));
                break;
            default:
                paint.setColor(getResources().getColor(R.color.hx));
        }
    }

    private int dp(int dp) {
        // Rounds half away from zero: 15dp at density 1.5 gives 22.5 + 0.5, which is 23 pixels.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f * (dp >= 0 ? 1 : -1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the offered width for exact and at-most specs; an unspecified width becomes 0.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            width = widthSize;
        } else {
            width = 0;
        }
        // Only an exact height is kept; wrap-content or unspecified heights become 15dp.
        if (heightMode != MeasureSpec.AT_MOST && heightMode != MeasureSpec.UNSPECIFIED) {
            height = heightSize;
        } else {
            height = dp(15);
        }
        setMeasuredDimension(width, height);
    }
}
