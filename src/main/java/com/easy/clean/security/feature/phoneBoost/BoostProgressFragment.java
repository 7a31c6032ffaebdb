/*
 * Shows an animated progress screen. setPercent is meant to run before the view exists, since the
 * percent text is filled once when the view is created. After the first layout, the ring and icon
 * pop in from zero scale while both texts fade in. 1.5 s later the callback passed to setCallback
 * is told the step is done.
 */
package com.easy.clean.security.feature.phoneBoost;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.junk.BaseFragment;
import androidx.core.view.ViewCompat;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.FontUtil;

import java.util.Random;

public class BoostProgressFragment extends BaseFragment {

	private ImageView ringView;
	private ImageView iconView;
	private TextView titleText;
	private TextView percentText;

	private int percent;

	private PhoneOptimizeActivity.Callback callback;

	private void bindViews(View view) {
		ringView = view.findViewById(R.id.yw);
		iconView = view.findViewById(R.id.yx);
		titleText = view.findViewById(R.id.d6);
		percentText = view.findViewById(R.id.r2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.cl, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		bindViews(view);
		playEntranceAnimation();
	}

	void setCallback(PhoneOptimizeActivity.Callback callback) {
		this.callback = callback;
	}

	/**
	 * The text is filled right away, but the animations wait for a global layout callback so the
	 * views have been measured. The listener removes itself on its first call, so the animations
	 * and the completion post run only once.
	 */
	private void playEntranceAnimation() {
		// skip when the view is gone
		if (getView() == null) {
			return;
		}
		percentText.setTypeface(FontUtil.getPrimaryTypeface());
		if (percent > 0) {
			percentText.setText(percent + "%");
		} else {
			percentText.setText("");
		}

		getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getView().getViewTreeObserver()
				   .removeGlobalOnLayoutListener(this);
				ringView.setAlpha(0f);
				ringView.setScaleX(0f);
				ringView.setScaleY(0f);
				iconView.setAlpha(0f);
				iconView.setScaleX(0f);
				iconView.setScaleY(0f);
				titleText.setAlpha(0f);
				percentText.setAlpha(0f);
				// Only the ring gets an overshoot of 1.2, so it briefly grows past full size
				// before settling at 1. The other three views reach full value over the same 500
				// ms without overshoot.
				ViewCompat.animate(ringView)
				             .alpha(1.f)
				             .scaleX(1.f)
				             .scaleY(1.f)
				             .setDuration(500L)
				             .setInterpolator(new OvershootInterpolator(1.2f))
				             .start();
				ViewCompat.animate(iconView)
				             .alpha(1.f)
				             .scaleX(1.f)
				             .scaleY(1.f)
				             .setDuration(500L)
				             .start();
				ViewCompat.animate(titleText)
				              .alpha(1.f)
				              .setDuration(500L)
				              .start();
				ViewCompat.animate(percentText)
				              .alpha(1.f)
				              .setDuration(500L)
				              .start();
				// notify the activity once the animation has finished
				getView().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Runs 1500 ms after the layout callback, which is 1000 ms after the 500
						// ms entrance animations have ended.
						callback.onComplete();
					}
				}, 1500);
			}
		});
	}

	/**
	 * Values outside 1..99 are replaced by a random value from 0 to 49. For example, 120 becomes
	 * something in 0..49, and a draw of 0 makes playEntranceAnimation leave the percent text
	 * empty.
	 */
	public void setPercent(int percent) {
		this.percent = percent;
		if (this.percent <= 0 || this.percent >= 100) {
			this.percent = new Random().nextInt(50);
		}
	}
}
