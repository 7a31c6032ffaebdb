/*
 * A clickable filled circle drawn with a soft glow in its own colour, darkened while pressed.
 * Setting the colour also derives the pressed and shadow colours and requests a redraw. When no
 * radius has been set, the drawing uses a size based on the measured width.
 */
package com.easy.clean.security.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ShadowCircleView extends View {

	private int color;
	private int pressedColor;
	private int shadowColor;
	private float radius;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ShadowCircleView(Context context) {
		this(context, null);
	}

	public ShadowCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShadowCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setStyle(Paint.Style.FILL);
		setColor(0xffff0000);
		// Shadow layers drawn on shapes need software rendering, hence this view's software layer.
		setLayerType(LAYER_TYPE_SOFTWARE, paint);
		setClickable(true);
	}

	public void setColor(int color) {
		this.color = color;
		updatePressedColor();
		updateShadowColor();
		postInvalidate();
	}

	@Override protected void drawableStateChanged() {
		super.drawableStateChanged();
		// The pressed state is only read in onDraw, so a state change must trigger a redraw to
		// swap in the darker colour.
		invalidate();
	}

	private void updateShadowColor() {
		// Keeps the RGB channels and replaces alpha with 0x5f, so the glow is a translucent copy
		// of the fill.
		shadowColor = (color & 0x00FFFFFF) | 0x5f000000;
	}

	private void updatePressedColor() {
		int red = (color >> 16) & 0xFF;
		// Each channel is scaled by 0.8 and truncated; for example, a red of 117 becomes 93.
		red *= 0.8;
		int green = (color >> 8) & 0xFF;
		green *= 0.8;
		int blue = color & 0xFF;
		blue *= 0.8;
		int alpha = color >> 24;
		// The arithmetic shift gives a negative alpha for opaque colours, but shifting it back
		// left by 24 restores the same top byte.
		pressedColor = (alpha << 24) | (red << 16) | (green << 8) | blue;
	}
	
	public void setCircleRadius(float radius) {
		// No redraw is requested; the new radius shows on the next draw.
		this.radius = radius;
	}

	@Override protected void onDraw(Canvas canvas) {
		if (radius == 0) {
			// The default is 65% of half the width, which leaves room for the shadow blur of
			// radius/2 around the circle.
			radius = getMeasuredWidth() / 2f * 0.65f;
		}

		paint.setColor(isPressed() ? pressedColor : color);
		if (!isInEditMode()) {
			paint.setShadowLayer(radius / 2, 0, 0, shadowColor);
		}
		canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, radius, paint);
	}
}
