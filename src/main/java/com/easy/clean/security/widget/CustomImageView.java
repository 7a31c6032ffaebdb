/*
 * Image view that skips drawing a bitmap drawable whose bitmap is null or recycled. It also
 * catches and logs any Throwable thrown while drawing, so a failed frame leaves the view blank
 * instead of crashing.
 */
package com.easy.clean.security.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class CustomImageView extends ImageView {
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (getDrawable() instanceof BitmapDrawable) {
				if (((BitmapDrawable)getDrawable()).getBitmap() != null 
						&& !((BitmapDrawable)getDrawable()).getBitmap().isRecycled()) {
					super.onDraw(canvas);
				}
			} else {
				super.onDraw(canvas);
			}
		} catch (Throwable e) {
			Log.e("CustomImageView", "error");
		}
	}

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}
