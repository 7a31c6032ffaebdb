/*
 * A circular RAM-usage button built from the inflated layout, with a ring, a percentage label and
 * a used/total label. After inflation it shows "--" placeholders and posts a one-shot load of the
 * memory info that fills both labels and picks colours from the usage percentage. While attached,
 * a two-second interval keeps refreshing only the percentage. The subscription is disposed on
 * detach. Clicking the ring opens the phone-optimise screen and logs an event.
 */
package com.easy.clean.security.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.junk.BoostInfoProvider;
import app.junk.FileSizeUtils;
import app.junk.MemoryUsage;
import app.junk.RxManager;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.phoneBoost.PhoneOptimizeActivity;
import com.easy.clean.security.util.AppUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class RamFloatingButton extends FrameLayout implements View.OnClickListener {
	
	/**
	 * Bound in bindViews; it receives clicks and carries the usage-dependent colour.
	 */
	private ShadowCircleView circleView;
	private PercentTextView percentText;
	private ProportionTextView proportionText;

	public RamFloatingButton (Context context) {
		this(context, null);
	}

	public RamFloatingButton (Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RamFloatingButton (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Created in onAttachedToWindow and disposed in onDetachedFromWindow; null in edit mode, where
	 * no interval is started.
	 */
	private Disposable refreshSubscription;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child layout is inflated into this frame here, so bindViews must run after this line
		// or the lookups find nothing.
		inflate(getContext(), R.layout.gc, this);
		bindViews();
		circleView.setOnClickListener(this);
		circleView.setColor(0xfff0790b);
		percentText.setText("--");
		proportionText.setText("--/--");
		
		//init ram use data
		post(new Runnable() {
			@Override
			public void run() {
				RxManager.create(new Callable<MemoryUsage>() {
					@Override
					public MemoryUsage call() throws Exception {
						return BoostInfoProvider.getMemoryInfo();
					}
				}).subscribe(new Consumer<MemoryUsage>() {
					@Override
					public void accept(MemoryUsage memoryUsage) throws Exception {
						// set unit
						String unit = FileSizeUtils.getUnit(memoryUsage.total);
						// convert size
						float used = FileSizeUtils.convertSize(memoryUsage.used, unit);
						float total = FileSizeUtils.convertSize(memoryUsage.total, unit);
						proportionText.setUnits(unit,unit);
						proportionText.animateTo(used,total ,1500);
						percentText.animateToValue(memoryUsage.getPercent(),1500,false);
						// Three bands by percentage: under 50, 50 up to 80, and 80 or more; for
						// example 65 takes the middle branch and both the label and ring colours
						// change.
						if(memoryUsage.getPercent() < 50){
							setFloatButtonColor(getResources().getColor(R.color.gd));
							circleView.setColor(0xff75adff);
						}else if(50 <= memoryUsage.getPercent() && memoryUsage.getPercent() < 80){
							setFloatButtonColor(getResources().getColor(R.color.ge));
							circleView.setColor(0xfff0790b);
						}else if(memoryUsage.getPercent() >= 80){
							setFloatButtonColor(getResources().getColor(R.color.gf));
							circleView.setColor(0xfffb446a);
						}
					}
				});
			}
		});
	}

	private void bindViews() {
		circleView = (ShadowCircleView) findViewById(R.id.ht);
		percentText = (PercentTextView) findViewById(R.id.hu);
		proportionText = (ProportionTextView) findViewById(R.id.xq);
	}

	@Override
	public void onClick(View v) {
		getContext().startActivity(new Intent(getContext(), PhoneOptimizeActivity.class).putExtra("source", "Main"));
		AppUtils.trackEvent("Click_PhoneBoost_Circle");
	}

	private void setFloatButtonColor(int c){
		proportionText.setTextColor(c);
	}

	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (refreshSubscription != null) {
			refreshSubscription.dispose();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!isInEditMode()) {
			// Ticks start after 2 seconds and repeat every 2 seconds. The memory read runs in the
			// consumer after observeOn, so it runs on the main thread. Proportion text and colours
			// stay at their initial values.
			refreshSubscription = Observable.interval(2L, TimeUnit.SECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<Long>() {
						@Override
						public void accept(Long aLong) throws Exception {
							percentText.animateToValue(BoostInfoProvider.getMemoryInfo().getPercent(),1500,false);
						}
					});
		}
	}
}
