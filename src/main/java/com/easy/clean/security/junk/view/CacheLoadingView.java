/*
 * An image view that shows a spinner until it is told loading has finished, and then falls back to
 * its ordinary image. The spinner is a border bitmap rotating about the view centre, plus an inner
 * bitmap revealed from the top down by a clip that grows with the angle. Each onDraw call advances
 * the angle and calls invalidate, so frames keep coming while loading. setFinishLoading(true)
 * makes onDraw use the ordinary image drawing and stops the loop.
 */
package com.easy.clean.security.junk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import ads.mediation.ScreenUtils;

import com.easy.antivirus.clean.security.R;

public class CacheLoadingView extends AppCompatImageView {

    private Bitmap mBtmBorder = null;

    private Bitmap mBtmInner = null;

    private int mDegree = 0;
    private Paint paint;

    private boolean mFinishLoading = false;

    private int mBorderWidth = 0;

    private int mBorderHeight = 0;

    private int mClipWidth = 0;

    private int mClipHeight = 0;
    private Rect rc1;
    private Rect rc2;


    public CacheLoadingView(Context context) {
        this(context, null);
    }

    public CacheLoadingView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CacheLoadingView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Both bitmaps are decoded once here and reused for every frame.
        this.mBtmBorder = BitmapFactory.decodeResource(context.getResources(), R.drawable.jc);
        this.mBtmInner = BitmapFactory.decodeResource(context.getResources(), R.drawable.jd);
        this.paint = new Paint(1);
        this.rc1 = new Rect();
        this.rc2 = new Rect();
        this.mBorderWidth = ScreenUtils.dpToPx(getContext(), 16);
        this.mBorderHeight = ScreenUtils.dpToPx(getContext(), 16);
        this.mClipWidth = ScreenUtils.dpToPx(getContext(), 5);
        this.mClipHeight = ScreenUtils.dpToPx(getContext(), 7);
    }

    public void setFinishLoading(boolean z) {
        this.mFinishLoading = z;
    }

    public boolean getFinishLoading() {
        return this.mFinishLoading;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning before invalidate is what ends the redraw loop.
        if (this.mFinishLoading) {
            super.onDraw(canvas);
            return;
        }
        // The angle moves five degrees counter-clockwise per frame and resets to 0 at -360, so one
        // turn takes 72 frames.
        this.mDegree -= 5;
        if (this.mDegree <= -360) {
            this.mDegree = 0;
        }
        int measuredWidth = getWidth();
        int measuredHeight = getHeight();
        // Moving the origin to the centre lets both rectangles be centred on (0,0), and makes
        // rotate turn about the view centre.
        canvas.translate((float) (measuredWidth / 2), (float) (measuredHeight / 2));
        this.rc1.set(-(this.mBorderWidth / 2), -(this.mBorderHeight / 2), this.mBorderWidth / 2, this.mBorderHeight / 2);
        canvas.save();
        canvas.rotate((float) this.mDegree);
        canvas.drawBitmap(this.mBtmBorder, null, this.rc1, this.paint);
        canvas.restore();
        canvas.save();
        // The clip bottom moves down as the angle grows. With mClipHeight 21 px at -180 degrees,
        // it is -10 + 10 = 0, so the upper half of the inner bitmap shows.
        this.rc2.set(-(this.mClipWidth / 2), -(this.mClipHeight / 2), this.mClipWidth / 2, (-(this.mClipHeight / 2)) + ((this.mClipHeight * this.mDegree) / -360));
        this.rc1.set(-(this.mClipWidth / 2), -(this.mClipHeight / 2), this.mClipWidth / 2, this.mClipHeight / 2);
        canvas.clipRect(this.rc2);
        canvas.drawBitmap(this.mBtmInner, null, this.rc1, this.paint);
        canvas.restore();
        invalidate();
    }
}
