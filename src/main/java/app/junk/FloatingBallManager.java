/*
 * Manages the app's overlay windows: a small floating ball plus full-screen activity, drag and ad
 * views, each added to or removed from the system WindowManager obtained once from the application
 * context. Every show method builds its own WindowManager.LayoutParams, creates its view only when
 * the field is null, and ignores failures from addView. Every hide method detaches the view and
 * clears its field, so the next show builds a fresh one. Only the ball's params are kept, so
 * callers can read them through getBallParams, change them and apply them with updateBallLayout.
 */
package app.junk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.easy.clean.security.feature.floatingBall.FloatingBallActivityView;
import com.easy.clean.security.feature.floatingBall.FloatingBallAdView;
import com.easy.clean.security.feature.floatingBall.FloatingBallDragView;
import com.easy.clean.security.feature.floatingBall.FloatingBallView;
import com.easy.clean.security.util.AppUtils;

public class FloatingBallManager {
	private WindowManager windowManager;
	// 桌面小球
	private FloatingBallView floatingBall;
	private FloatingBallActivityView activityView;
	private FloatingBallDragView dragView;
	private FloatingBallAdView adView;

	private WindowManager.LayoutParams ballParams;
	private WindowManager.LayoutParams activityParams;

	public interface FloatingBallTouchListener {
		void onTouch(MotionEvent ev);
	}

	private static class InstanceHolder {
		/**
		 * The holder idiom creates the single manager on the first getInstance call, and class
		 * initialisation ensures only one is built.
		 */
		private static FloatingBallManager instance = new FloatingBallManager();
	}

	private FloatingBallManager() {
		// The application context is used so the window manager is not tied to any activity's
		// lifetime.
		windowManager = (WindowManager) App.getApplication().getSystemService(Context.WINDOW_SERVICE);
	}

	public static FloatingBallManager getInstance() {
		return InstanceHolder.instance;
	}

	public void showFloatingBall() {
		Logger.logDebug("FloatingBallManager", "addWidgetView");
		ballParams = new WindowManager.LayoutParams();
		ballParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		ballParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// SDK 26 and above use TYPE_APPLICATION_OVERLAY, SDK 19 and above TYPE_TOAST, older
		// releases TYPE_PHONE. The same choice is repeated for every overlay below.
		if (Build.VERSION.SDK_INT >= 26)
			ballParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		else if (Build.VERSION.SDK_INT >= 19)
			ballParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		else
			ballParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		// Not focusable, so key events keep going to the window underneath. Not touch modal, so
		// touches outside the ball's wrap-content bounds pass through to windows behind it.
		ballParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		ballParams.format = PixelFormat.TRANSPARENT;
		// With this gravity, x and y are offsets from the leading edge at vertical centre, so zero
		// puts the ball flush left, half way down.
		ballParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;

		ballParams.x = 0;
		ballParams.y = 0;

		// The view survives between calls, but the params object is new each time, so any earlier
		// position in ballParams is reset to 0,0.
		if (floatingBall == null) {
			floatingBall = new FloatingBallView(App.getApplication());
		}

		// 将小球添加到window中
		try {
			// If addView throws, for example because the overlay is not permitted or the view is
			// already attached, the error is swallowed and the show event is not tracked.
			windowManager.addView(floatingBall, ballParams);
			AppUtils.trackEvent("Show_FloatingWidget");
		} catch (Exception e) {
		}
	}

	public void hideFloatingBall() {
		if (windowManager == null || floatingBall == null)
			return;
		try {
			windowManager.removeView(floatingBall);
		} catch (Exception e) {
		}
		// Cleared even when removeView failed, so the next showFloatingBall always starts with a
		// new view; ballParams is left as it was.
		floatingBall = null;
		AppUtils.trackEvent("User_exit_FloatingWidget");
	}

	public void updateBallLayout(WindowManager.LayoutParams ballParams) {
		if (floatingBall == null)
			return;
		try {
			// Callers usually pass the object from getBallParams after changing x or y; nothing
			// happens while no ball exists.
			windowManager.updateViewLayout(floatingBall, ballParams);
		} catch (Exception e) {
		}
	}

	public WindowManager.LayoutParams getBallParams() {
		// Null until showFloatingBall has run once, and still the last params after the ball is
		// hidden.
		if (ballParams != null)
			return ballParams;
		return null;
	}

	public void setBallVisible(boolean isVisible) {
		if (floatingBall == null)
			return;
		// GONE hides the ball but leaves its window attached, unlike hideFloatingBall, which
		// removes it.
		floatingBall.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示ActivityView
	 */
	public void showActivityView() {
		Logger.logDebug("FloatingBallManager", "addActivityView");
		activityParams = new WindowManager.LayoutParams();
		activityParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		activityParams.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		if (Build.VERSION.SDK_INT >= 26)
			activityParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		else if (Build.VERSION.SDK_INT >= 19)
			activityParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		else
			activityParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		// Full-screen, with the content behind dimmed; without FLAG_NOT_FOCUSABLE this window can
		// take key focus, unlike the ball.
		activityParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		activityParams.format = PixelFormat.TRANSPARENT;
		activityParams.gravity = Gravity.CENTER;
		// Dim strength runs from 0 (none) to 1 (black); 0.6 darkens what lies behind by that
		// fraction.
		activityParams.dimAmount = 0.6f;

		activityParams.x = 0;
		activityParams.y = 0;

		if (activityView == null) {
			activityView = new FloatingBallActivityView(App.getApplication());
		}
		try {
			windowManager.addView(activityView, activityParams);
		} catch (Exception e) {
		}
	}

	/**
	 * 隐藏ActivityView
	 */
	public void dismissActivityView() {
		if (windowManager == null || activityView == null)
			return;
		// Drives a value from 0 to 1 over 500 ms; the view is removed only when the animation
		// ends.
		ValueAnimator anim = ValueAnimator.ofFloat(0, 1.0f).setDuration(500);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (activityView == null)
					return;
				float value = (float) animation.getAnimatedValue();
				// The view slides down by value times its height while fading: for a 1000 px tall
				// view at value 0.5 it sits 500 px lower at half opacity.
				activityView.setTranslationY(activityView.getHeight() * value);
				activityView.setAlpha(1 - value);
			}
		});
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Runs after the slide-out. Clearing the field here means the next
				// showActivityView creates a new view.
				if (activityView != null) {
					activityView.setVisibility(View.GONE);
                    try {
    					windowManager.removeView(activityView);
                    } catch (Exception e) {}
				}
				activityView = null;
			}
		});
		anim.start();
	}

	/**
	 * 显示拖动view
	 */
	public void showDragView() {
		Logger.logDebug("FloatingBallManager", "addDragView");
		// These params are local, so the drag view's layout cannot be changed later through this
		// manager.
		WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
		mParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		mParams.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		if (Build.VERSION.SDK_INT >= 26)
			mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		else if (Build.VERSION.SDK_INT >= 19)
			mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		else
			mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		mParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		mParams.format = PixelFormat.TRANSPARENT;
		mParams.gravity = Gravity.CENTER;
		mParams.dimAmount = 0.6f;

		mParams.x = 0;
		mParams.y = 0;

		if (dragView == null) {
			dragView = new FloatingBallDragView(App.getApplication());
		}
		try {
			windowManager.addView(dragView, mParams);
		} catch (Exception e) {
		}
	}

	public void hideDragView() {
		if (windowManager != null && dragView != null) {
			try {
				windowManager.removeView(dragView);
			} catch (Exception e) {
			}
		}
		// Cleared even if removal failed or nothing was attached.
		dragView = null;
	}

	public FloatingBallView getFloatingBall() {
		// When no ball exists this returns a new, unattached view that is not stored, so changes
		// to it never reach the screen.
		return floatingBall != null ? floatingBall : new FloatingBallView(App.getApplication());
	}

	/**
	 * 显示AdView
	 */
	public void showAdView(long cleanSize) {
		Logger.logDebug("FloatingBallManager", "addAdView");
		WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
		mParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		mParams.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		if (Build.VERSION.SDK_INT >= 26)
			mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		else if (Build.VERSION.SDK_INT >= 19)
			mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		else
			mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		mParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		mParams.format = PixelFormat.TRANSPARENT;
		mParams.gravity = Gravity.CENTER;
		// Zero dim strength, so even with FLAG_DIM_BEHIND the content behind stays at full
		// brightness.
		mParams.dimAmount = 0f;

		mParams.x = 0;
		mParams.y = 0;

		if (adView == null) {
			adView = new FloatingBallAdView(App.getApplication());
			// The size text is set only when the view is created; a call while an ad view already
			// exists keeps the earlier text.
			adView.setCleanText(cleanSize);
		}
		try {
			windowManager.addView(adView, mParams);
		} catch (Exception e) {
		}
	}

	public void hideAdView() {
		if (windowManager != null && adView != null) {
			try {
				windowManager.removeView(adView);
			} catch (Exception e) {
			}
		}
		// Cleared unconditionally, so the next showAdView builds a view with the new size.
		adView = null;
	}
}
