/*
 * Draws a layered circular graphic from three bitmap resources over a filled rectangle. On each
 * onDraw the padding and content size are recomputed from the current bounds, and drawing stops if
 * either size is zero. Otherwise it paints the background, a bitmap rotated by the rotation field,
 * a fixed center bitmap and an outer bitmap sized by the scale field, in that order, so later
 * layers cover earlier ones. Bitmaps decoded in init are decoded again on demand if null, and
 * detaching cancels any running animators.
 */
package com.easy.clean.security.feature.powerOptimize.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.easy.antivirus.clean.security.R;

public class SavingPowerCircleView extends View {
  public static String TAG = SavingPowerCircleView.class.getSimpleName();
  private Bitmap centerBitmap;
  private Bitmap outerBitmap;
  private Bitmap rotatingBitmap;
  private int contentWidth;
  private int paddingLeft, paddingRight, paddingTop, paddingBottom;
  private int contentHeight;
  private Matrix matrix;
  /**
   * Angle in degrees, passed to drawRotating on every frame.
   */
  private int rotation = 0;
  /**
   * Size factor for the outer bitmap relative to the content area; 1 fills it.
   */
  private float scale = 1;
  private Paint paint;
  private ValueAnimator spinAnimator;
  private ValueAnimator pulseAnimator;

  public SavingPowerCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    matrix = new Matrix();
    centerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pb);
    outerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pc);
    rotatingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pd);
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(getResources().getColor(R.color.ik));
    paint.setStyle(Paint.Style.FILL);
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (pulseAnimator != null && pulseAnimator.isRunning()) {
      pulseAnimator.cancel();
    }
    if (spinAnimator != null && spinAnimator.isRunning()) {
      spinAnimator.cancel();
    }
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    paddingLeft = getPaddingLeft();
    paddingRight = getPaddingRight();
    paddingTop = getPaddingTop();
    paddingBottom = getPaddingBottom();
    contentWidth = getWidth() - paddingLeft - paddingRight;
    contentHeight = getHeight() - paddingBottom - paddingTop;
    // Keeps a zero size from reaching createScaledBitmap, which rejects zero width or height.
    if (contentWidth == 0 || contentHeight == 0) return;
    drawBackground(canvas);
    drawRotating(canvas, rotation);
    drawCenter(canvas);
    drawScaled(canvas, scale);
  }

  private void drawCenter(Canvas canvas) {
    int saveCount = canvas.save();
    {
      if (centerBitmap == null) {
        centerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pb);
      }
      Bitmap scaledCenter = Bitmap.createScaledBitmap(centerBitmap, (int) (contentWidth * 0.6),
          (int) (contentHeight * 0.6), true);
      // Position uses the full view size, so the bitmap is centered on the view rather than the
      // padded area: view width 300 and scaled width 120 give left 90.
      canvas.drawBitmap(scaledCenter, getWidth() / 2 - scaledCenter.getWidth() / 2,
          getHeight() / 2 - scaledCenter.getHeight() / 2, null);
    }
    canvas.restoreToCount(saveCount);
  }

  private void drawRotating(Canvas canvas, int rotation) {
    int saveCount = canvas.save();
    {
      if (rotatingBitmap == null) {
        rotatingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pd);
      }
      matrix.reset();
      // Pivots on the view center; the concat only affects this layer because restoreToCount
      // undoes it.
      matrix.setRotate(rotation, getWidth() / 2, getHeight() / 2);
      canvas.concat(matrix);
      Bitmap scaledRotating = Bitmap.createScaledBitmap(rotatingBitmap, (int) (contentWidth * 0.8),
          (int) (contentHeight * 0.8), true);
      canvas.drawBitmap(scaledRotating, getWidth() / 2 - scaledRotating.getWidth() / 2,
          getHeight() / 2 - scaledRotating.getHeight() / 2, null);
    }
    canvas.restoreToCount(saveCount);
  }

  private void drawScaled(Canvas canvas, float scale) {
    int saveCount = canvas.save();
    {
      matrix.reset();
      matrix.postScale(scale, scale);
      if (outerBitmap == null) {
        outerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pc);
      }
      // Content 200x100 at scale 0.5 gives a 100x50 bitmap; a scale small enough to round a side
      // to zero makes createScaledBitmap fail.
      Bitmap scaledBitmap = Bitmap.createScaledBitmap(outerBitmap, (int) (contentWidth * scale),
          (int) (contentHeight * scale), true);
      canvas.drawBitmap(scaledBitmap, getWidth() / 2 - scaledBitmap.getWidth() / 2,
          getHeight() / 2 - scaledBitmap.getHeight() / 2, null);
    }
    canvas.restoreToCount(saveCount);
  }

  private void drawBackground(Canvas canvas) {
    // Drawn from canvas origin with the content size, so it is not offset by padding.
    canvas.drawRect(new Rect(0, 0, contentWidth, contentHeight), paint);
  }
}
