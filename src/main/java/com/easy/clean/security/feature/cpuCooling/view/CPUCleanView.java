/*
 * Draws a CPU cooling screen: particle images that fall through one layer, thin white stripes that
 * stretch and slide in another, and a temperature readout that counts down by a random configured
 * amount. startCoolAnimation builds the particles and stripes with setupParticles from the current
 * sizes of the two layers and then starts their animations, so the view must already be laid out.
 * setHintTextStringByCpuTemp stores the reading that startTempDropAnimation later counts down
 * from, so it has to be called first. setResultVisible sets the flag that decides whether the
 * number and unit get written, and it picks which of the two layers is shown.
 */
package com.easy.clean.security.feature.cpuCooling.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.junk.DimenUtil;
import app.junk.Logger;
import app.junk.PrefUtils;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.BitmapBlur;
import com.easy.clean.security.util.BitmapUtil;
import com.easy.clean.security.util.FontUtil;
import com.easy.clean.security.util.TemperatureUtil;
import com.easy.common.config.ConfigUpdater;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CPUCleanView extends android.widget.LinearLayout {
  ValueAnimator tempDigitAnimator;
  ValueAnimator tempTextAnimator;
  private int containerHeight;
  private Context context;
  private TextView tempHintText;
  private TextView tempNumberText;
  private TextView tempUnitText;
  /**
   * Degrees picked in startTempDropAnimation; when the configured range is missing it keeps the
   * value from the previous run, 0 at first.
   */
  private int tempDrop;
  private boolean showResult;
  private RelativeLayout particleLayer;
  private RelativeLayout stripeLayer;
  private RelativeLayout coolingResultLayer;
  private RelativeLayout coolingIdleLayer;
  /**
   * Size of the drop after both ends pass through TemperatureUtil.convertTemp; the hint text
   * counts up to this number.
   */
  private int dropResultTemp;
  private int currentTemp;
  /**
   * Particle images keyed row * 4 + column, so keys 12 to 15 hold the lowest of the four rows.
   */
  private SparseArray<ImageView> ballViews = new SparseArray<ImageView>();
  /**
   * Each setupParticles call appends six more views here, and startCoolAnimation animates every
   * entry in the list.
   */
  private List<View> stripeViews = new ArrayList<View>();
  Random random = new Random();

  public CPUCleanView(Context context) {
    this(context, null);
  }

  public CPUCleanView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CPUCleanView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    LayoutInflater
        .from(this.context).inflate(R.layout.dv, this);
    this.particleLayer = ((RelativeLayout) findViewById(R.id.w8));
    this.stripeLayer = ((RelativeLayout) findViewById(R.id.n_));
    this.coolingResultLayer = ((RelativeLayout) findViewById(R.id.t2));
    this.coolingIdleLayer = ((RelativeLayout) findViewById(R.id.sz));
    this.tempNumberText = ((TextView) findViewById(R.id.a0g));
    this.tempUnitText = ((TextView) findViewById(R.id.a0h));
    this.tempHintText = ((TextView) findViewById(R.id.a0e));
    this.tempNumberText.setTypeface(FontUtil.getTypeface());
    this.tempUnitText.setTypeface(FontUtil.getTypeface());
  }

  public void startCoolAnimation() {
    setupParticles();
    // Read after setupParticles, so each particle falls by the full layer height from where it was
    // placed.
    this.containerHeight = this.particleLayer.getHeight();
    int i = 0;

    // j counts rows from the bottom: j = 0 picks keys 12 to 15, so the lowest row falls first and
    // the top row falls last.
    for (int j = 0; j < 4; j++) {
      Integer[] indices = shuffledIndices(4);

      for (int index = 0; index < 4; index++) {
        int k = indices != null ? indices[index] : 0;
        ImageView particleView = ballViews.get((3 - j) * 4 + k);
        ObjectAnimator animator = ObjectAnimator.ofFloat(particleView, "translationY",
            particleView.getTranslationY(), containerHeight);
        animator.setInterpolator(new AccelerateInterpolator());
        // Each row starts 160 ms after the row below it, and within a row the shuffled particles
        // follow 80 ms apart; for example j = 2, index = 3 starts at 320 + 240 = 560 ms.
        animator.setDuration(800).setStartDelay(160 * j + 80 * index);
        animator.start();
      }
    }

    // One height is shared by every stripe: a fifth of the layer plus a random part below three
    // fifths, so a 500 px layer gives 100 + 0..299, which is 100 to 399 px.
    int stripeHeight = stripeLayer.getHeight() / 5;
    // When the layer reports height 0, the random part is skipped, because nextInt needs a
    // positive bound.
    if (stripeLayer.getHeight() != 0) {
      stripeHeight += random
          .nextInt(stripeHeight * 4 - stripeHeight);
    }

    // Stripes start 100 ms apart in shuffled order, so neighbouring stripes do not move in
    // sequence.
    Integer[] indices = shuffledIndices(stripeViews.size());
    for (; i < stripeViews.size(); i++) {
      View stripeView;
      if (indices == null) stripeView = stripeViews.get(i);
      else stripeView = stripeViews.get(indices[i]);

      animateStripe(stripeView, stripeHeight, i * 100);
    }
  }

  // Returns the numbers 0..size-1 in random order, or null for a non-positive size.
  private Integer[] shuffledIndices(int size) {
    if (size <= 0) return null;
    Integer[] arr = new Integer[size];
    List<Integer> values = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      values.add(i);
    }

    Random random = new Random();
    // Each pass moves a randomly chosen remaining value into arr, so every ordering can occur; the
    // last slot takes the one value left without a draw, as in size 3: two draws, then the
    // leftover.
    for (int i = 0; i < size; i++) {
      if (i == size - 1) {
        arr[i] = values.get(0);
        break;
      }

      int index = random.nextInt(size - i);
      arr[i] = values.get(index);
      values.remove(index);
    }
    return arr;
  }

  private int randomOffset(int range) {
    // Random.nextInt throws on a bound of zero or less, so an empty range, such as a step clamped
    // to 0, gives offset 0.
    if (range <= 0) return 0;
    return random.nextInt(range);
  }

  private void setupParticles() {
    int viewSizeVariance = DimenUtil.dpToPx(context, 10);
    int viewMinSize = DimenUtil.dpToPx(context, 20);
    int particleMargin = DimenUtil.dpToPx(context, 30);

    // The grid is four by four over the width less both margins and over the upper half of the
    // height less both margins; a 1080 px wide layer at 3 px per dp gives (1080 - 180) / 4 = 225
    // px per column.
    int xStep = (particleLayer.getWidth() - 2 * particleMargin) / 4;
    int yStep = (particleLayer.getHeight() / 2 - 2 * particleMargin) / 4;
    // A layer smaller than its margins would give negative steps; with the steps clamped to 0, the
    // particles sit at their fixed inset.
    if (xStep < 0) xStep = 0;
    if (yStep < 0) yStep = 0;
    Random random = new Random();
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        int size = random.nextInt(viewSizeVariance) + viewMinSize;
        ImageView imageView = new ImageView(context);

        // The value runs from -6 to 5 and only 1 to 5 get applied, so 7 of the 12 possible values
        // leave the particle sharp.
        int blurRadius = random.nextInt(12) - 6;
        Bitmap source = BitmapUtil.toBitmap(getResources().getDrawable(R.drawable.pi));
        Bitmap useBitmap = source;
        if (blurRadius > 0) {
          useBitmap = BitmapBlur.blurBitmap(context, source, blurRadius);
        }
        imageView.setImageBitmap(useBitmap);
        RelativeLayout.LayoutParams particleParams = new RelativeLayout.LayoutParams(size, size);
        // Each particle lands inside its cell: the cell start, plus the 10 dp variance as a fixed
        // inset, plus a random part of the step.
        particleParams.topMargin = i * yStep + viewSizeVariance + randomOffset(yStep);
        particleParams.leftMargin = j * xStep + viewSizeVariance + randomOffset(xStep);
        imageView.setLayoutParams(particleParams);
        particleLayer.addView(imageView);
        ballViews.put(i * 4 + j, imageView);
      }
    }

    // Six stripes, 1 px wide and 0 high until animateStripe grows them; cases 0 to 2 sit 10, 20
    // and 30 dp from the left edge, cases 3 to 5 sit 30, 20 and 10 dp from the right, each at a
    // random top within one row step.
    for (int i = 0; i < 6; i++) {
      View view = new View(context);
      view.setBackgroundColor(Color.WHITE);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
          1, 0);
      switch (i) {
        case 0:
          params.topMargin = randomOffset(yStep);
          params.leftMargin = viewSizeVariance;
          break;
        case 1:
          params.topMargin = randomOffset(yStep);
          params.leftMargin = viewMinSize;
          break;
        case 2:
          params.topMargin = randomOffset(yStep);
          params.leftMargin = particleMargin;
          break;
        case 3:
          params.topMargin = randomOffset(yStep);
          params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          params.rightMargin = particleMargin;
          break;
        case 4:
          params.topMargin = randomOffset(yStep);
          params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          params.rightMargin = viewMinSize;
          break;
        case 5:
          params.topMargin = randomOffset(yStep);
          params.rightMargin = viewSizeVariance;
          params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          break;
      }
      view.setLayoutParams(params);
      stripeLayer.addView(view);
      stripeViews.add(view);
    }
  }

  private void animateStripe(final View stripe, int height, long startDelay) {
    // Grows the stripe from 1 px to the target height over 800 ms by rewriting its layout height
    // on every frame.
    ValueAnimator increase = ValueAnimator.ofInt(1, height);
    increase.setDuration(800);
    increase.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = stripe.getLayoutParams();
        params.height = value;
        stripe.setLayoutParams(params);
      }
    });

    // Starts 100 ms after the growth and lasts 600 ms, so the stripe reaches half the layer height
    // before it stops growing.
    ObjectAnimator translationAnimation = ObjectAnimator.ofFloat(stripe, "translationY",
        stripe.getTranslationY(), stripeLayer.getHeight() / 2);
    translationAnimation.setStartDelay(100);
    translationAnimation.setDuration(600);

    // Runs after the growth and shrinks the height to 0 while pushing the stripe down: translation
    // is half the layer height plus the full height minus the current height, so a 500 px layer
    // and a 200 px stripe go from 550 to 750 px.
    ValueAnimator reverseAnimation = ValueAnimator.ofInt(height, 0);
    reverseAnimation.setDuration(600);
    reverseAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = stripe.getLayoutParams();
        params.height = value;
        stripe.setLayoutParams(params);
        stripe.setTranslationY(
            stripeLayer.getHeight() / 2 + stripeLayer.getHeight() - value);
      }
    });
    AnimatorSet animatorSet = new AnimatorSet();

    // Both play calls refer to the same growth animator, so the slide runs alongside it and the
    // shrink waits until it ends.
    animatorSet.play(increase).with(translationAnimation);
    animatorSet.play(increase).before(reverseAnimation);
    animatorSet.setStartDelay(startDelay);
    animatorSet.start();
  }

  public void startTempDropAnimation() {
    Random random = new Random();
    float[] cpuTempRange = ConfigUpdater.getInstance().getAppConfig().getInterval()
        .getCpuCondition().getCPUCool_temp_random();

    int duration = 0;
    if (cpuTempRange != null && cpuTempRange.length == 2) {
      // Inclusive pick: with {3, 8}, nextInt(6) gives 0 to 5, so the drop is 3 to 8 degrees, and a
      // drop of 5 runs for 750 ms.
      tempDrop =
          random
              .nextInt((int) (cpuTempRange[1] - cpuTempRange[0] + 1)) + (int) cpuTempRange[0];
      duration = tempDrop * 150;
    }

    PrefUtils.putInt("cpu_cool_drop_temp", tempDrop);

    // Uses the reading stored by setHintTextStringByCpuTemp; both ends are converted before
    // subtracting, so the drop is counted in the displayed unit.
    int currentCpuTemp = TemperatureUtil.convertTemp(currentTemp);
    int endCpuTemp = TemperatureUtil.convertTemp(currentTemp - tempDrop);

    dropResultTemp = currentCpuTemp - endCpuTemp;
    Logger.logDebug("SYJ_CPU dropResultTemp = " + dropResultTemp);
    // Over the same duration and curve, the hint counts up from 0 to the drop while the number
    // counts down from start to end, so the two stay in step.
    tempTextAnimator = ValueAnimator.ofInt(0, dropResultTemp).setDuration(duration);
    tempTextAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();

        tempHintText.setText(context.getString(R.string.f4) + value + " " + TemperatureUtil.getUnit());
      }
    });
    tempTextAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

    tempDigitAnimator = ValueAnimator.ofInt(currentCpuTemp, endCpuTemp).setDuration(duration);
    tempDigitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();

        tempNumberText.setText(String.valueOf(value));
      }
    });

    tempDigitAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(tempTextAnimator, tempDigitAnimator);
    animatorSet.start();
  }

  public void setHintTextStringByCpuTemp(int cpuTemp) {
    currentTemp = cpuTemp;
    // The low check runs first, so a reading that meets both thresholds gets the low hint.
    int cpuMaxTemp = ConfigUpdater.getInstance().getAppConfig().getInterval().getCpuCondition()
        .getCPUCool_temp_Max();
    if (cpuTemp <= ConfigUpdater.getInstance().getAppConfig().getInterval().getCpuCondition()
        .getCPUCool_temp_Min()) {
      tempHintText.setText(context.getString(R.string.c));
    } else if (cpuTemp >= cpuMaxTemp) {
      tempHintText.setText(context.getString(R.string.b));
    } else {
      tempHintText.setText(context.getString(R.string.a));
    }

    // Number and unit are written only in result mode; otherwise only the hint changes.
    if (showResult) {
      tempNumberText.setText(String.valueOf(TemperatureUtil.convertTemp(currentTemp)));
      tempUnitText.setText(TemperatureUtil.getUnit());
    }
  }

  /**
   * Showing the result layer hides the idle layer, and the reverse; showResult also gates the
   * number update in setHintTextStringByCpuTemp.
   */
  public void setResultVisible(boolean show) {
    this.showResult = show;
    if (show) {
      this.coolingResultLayer.setVisibility(View.VISIBLE);
      this.coolingIdleLayer.setVisibility(View.GONE);
    } else {
      this.coolingResultLayer.setVisibility(View.GONE);
      this.coolingIdleLayer.setVisibility(View.VISIBLE);
    }
  }
}
