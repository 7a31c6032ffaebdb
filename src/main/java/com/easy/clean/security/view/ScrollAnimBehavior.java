/*
 * A CoordinatorLayout behaviour that adds stretch and rebound effects to a scrolling screen. When
 * a NestedScrollView or DrawerLayout sibling changes, it looks up a header, a content view and the
 * RAM button inside it and records the header height. Overscroll at the top makes the header
 * taller, and overscroll at the bottom shifts the content up, each with damping. When the scroll
 * stops, both spring back over 200 ms. A scroll listener shrinks the RAM button as the page
 * scrolls.
 */
package com.easy.clean.security.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.core.view.ViewCompat;

import com.easy.antivirus.clean.security.R;

public class ScrollAnimBehavior extends CoordinatorLayout.Behavior<View> {
	
	/**
	 * All three views are found in onDependentViewChanged and stay null until a matching
	 * dependency reports a change; every later method checks for null before using them.
	 */
	private View header, content;
	private RamFloatingButton floatButton;

	private int initialHeight;
	//view滑动的范围，即子视图的高度-可见父视图的高度
	private float scrollRange;

	public ScrollAnimBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ScrollAnimBehavior() {

	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
		// Every sibling counts as a dependency; the filtering happens in onDependentViewChanged.
		return true;
	}

	@Override 
	public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
		if (dependency instanceof NestedScrollView || dependency instanceof DrawerLayout) {
			header = dependency.findViewById(R.id.v4);
			content = dependency.findViewById(R.id.og);
			// The header height recorded here is the resting height that the stretch damping
			// measures from and that onStopNestedScroll animates back to.
			initialHeight = header != null ? header.getHeight() : 0;
			floatButton = (RamFloatingButton) dependency.findViewById(R.id.ru);
			return header != null || content != null;
		}
		return false;
	}

	@Override public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
		if (content != null) {
			//目标视图高度，即可见父视图高度
			scrollRange = content.getMeasuredHeight() - target.getHeight();
			if (floatButton != null && target instanceof NestedScrollView) {
				((NestedScrollView) target).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
					@Override
					public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
						// The scale falls linearly from 1 at the top to 0 at scrollRange and is
						// clamped to that range. For example, scrollRange 600 and scrollY 150 give
						// 0.75.
						float scale = 1 - (v.getScrollY() / scrollRange);
						if (scale < 0) {
							scale = 0;
						} else if (scale > 1) {
							scale = 1;
						}

						floatButton.setScaleX(scale);
						floatButton.setScaleY(scale);
					}
				});
			}
		}
		// Every nested scroll is accepted, even when no content view has been found, so the scroll
		// and stop callbacks always arrive.
		return true;
	}

	@Override 
	public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
		if (dyUnconsumed < 0 && header != null) {
			ViewGroup.LayoutParams lp = header.getLayoutParams();
			// Negative unconsumed dy is a pull past the top. Growth is damped by how far the
			// header is already stretched: with a resting height of 300, a current height of 400
			// and dy -20, the factor is 0.8 and the height becomes 416. Near 500 pixels of
			// stretch, growth nearly stops.
			lp.height -= dyUnconsumed * (1 - (float) (lp.height - initialHeight) / 500);
			header.setLayoutParams(lp);
		} else if (dyUnconsumed > 0 && content != null) {
			// Positive unconsumed dy is a push past the bottom. The content moves up, with damping
			// as its translation grows more negative: at -100 with dy 20, the factor is 0.8 and
			// the translation becomes -116.
			content.setTranslationY(content.getTranslationY() - dyUnconsumed * (1 + content.getTranslationY() / 500));
		}
	}

	@Override public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
		if (header != null) {
			ViewGroup.LayoutParams lp = header.getLayoutParams();
			// Whatever height the stretch reached is animated back to the recorded resting height,
			// writing each frame into the same LayoutParams object.
			ValueAnimator animator = ValueAnimator.ofInt(lp.height, initialHeight).setDuration(200);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override 
				public void onAnimationUpdate(ValueAnimator animation) {
					lp.height = (Integer) animation.getAnimatedValue();
					header.setLayoutParams(lp);
				}
			});
			animator.setInterpolator(new DecelerateInterpolator());
			animator.start();
		}

		if (content != null) {
			ViewCompat.animate(content).translationY(0)
					.setDuration(200).setInterpolator(new DecelerateInterpolator())
					.start();
		}
	}
}
