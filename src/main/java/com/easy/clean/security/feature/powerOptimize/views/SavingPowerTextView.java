/*
 * Text view that draws exactly like AppCompatTextView and cancels its fade animator, if running,
 * when detached from the window.
 */
package com.easy.clean.security.feature.powerOptimize.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SavingPowerTextView extends AppCompatTextView {
  private ValueAnimator fadeAnimator;
  /**
   * Static, so one value is shared by every instance.
   */
  private static int sharedValue;

  public SavingPowerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttrs(context, attrs, defStyleAttr);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (fadeAnimator != null && fadeAnimator.isRunning()) {
      fadeAnimator.cancel();
    }
  }

  /**
   * Called after super so the view is built first; its body is empty, so attributes have no extra
   * effect.
   */
  private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
  }
}
