/*
 * Sizes a GIF-capable image view to the width it is given, with a height that matches its
 * drawable's aspect ratio. Without a drawable it measures as the parent class does.
 */
package com.easy.clean.security.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import pl.droidsonroids.gif.GifImageView;

public class FitWidthImageView extends GifImageView {
    public FitWidthImageView(Context context) {
        this(context, null);
    }

    public FitWidthImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitWidthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Drawable d = getDrawable();
        if (d != null) {
            // height follows the drawable's aspect ratio at the given width, rounded up
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 300 and a drawable 400 by 200 give height 150. A result with a
            // fraction rounds up to the next pixel.
            int height = (int) Math.ceil((float) width
                    * (float) d.getIntrinsicHeight() / d.getIntrinsicWidth());
            // The height from the measure spec is ignored entirely.
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
