/*
 * A floating ball that shows the memory usage percentage, placed as a window through
 * WindowManager.LayoutParams obtained from FloatingBallManager. While attached, it re-animates the
 * percentage every 2 seconds. Each touch event first goes to the listener set through setListener,
 * and then this view handles it. A move hides the ball, adds the deltas to the layout params and
 * asks the manager to show the drag view. A release shows the ball again, snaps it to the left or
 * right edge and passes the params back to the manager. A release beyond the touch slop consumes
 * the event, so only a tap reaches onClick and opens the activity view.
 */
package com.easy.clean.security.feature.floatingBall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.junk.App;
import app.junk.DimenUtil;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import app.junk.BoostInfoProvider;
import app.junk.FloatingBallManager;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.util.FontUtil;
import com.easy.clean.security.view.PercentTextView;

import java.util.concurrent.TimeUnit;

public class FloatingBallView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

    private PercentTextView percentText;
    private ImageView iconView;
    private RelativeLayout contentLayout;
    private Disposable refreshSubscription;
    /**
     * Receives every touch event before this view acts on it.
     */
    private FloatingBallManager.FloatingBallTouchListener touchListener;

    /**
     * lastX and lastY give per-event move deltas. downX and downY stay fixed at the press point
     * for the tap-versus-drag test on release.
     */
    private float lastX = 0;
    private float lastY = 0;
    private float downX = 0;
    private float downY = 0;
    private float screenWidth;
    private float contentHeight;

    /**
     * The manager's params object, changed in place during a drag and then passed back through
     * updateBallLayout.
     */
    private WindowManager.LayoutParams layoutParams;

    public FloatingBallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public FloatingBallView(Context context) {
        this(context, null);
    }

    public FloatingBallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.e8, this, true);
        percentText = (PercentTextView) contentView.findViewById(R.id.a11);
        iconView = (ImageView) contentView.findViewById(R.id.l2);
        percentText.setTypeface(FontUtil.getTypeface());

        // Animates to the current usage over 1500 ms, shorter than the 2 s refresh, so each
        // animation can finish before the next one starts.
        percentText.animateToValue(BoostInfoProvider.getMemoryInfo().getUsagePercent(), 1500, true);
        contentLayout = (RelativeLayout) contentView.findViewById(R.id.tm);
        setOnTouchListener(this);
        setOnClickListener(this);
        layoutParams = FloatingBallManager.getInstance().getBallParams();
        screenWidth = DimenUtil.getScreenWidth(getContext());
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself on the first callback, so the content height is read only once,
                // after the first layout.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                contentHeight = contentLayout.getHeight();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new subscription is made on each attach and disposed on detach. Ticks are moved to the
        // main thread because they update the view.
        refreshSubscription = Observable.interval(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long o) throws Exception {
                percentText.animateToValue(BoostInfoProvider.getMemoryInfo().getUsagePercent(), 1500, true);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both the delta origin and the fixed press point start at the same raw position.
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The ball hides while being dragged, and the drag view's copy is shown moving
                // instead.
                setVisibility(View.INVISIBLE);
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                float offsetX = rawX - lastX;
                float offsetY = rawY - lastY;
                // Moves the window by the finger's change since the last event, so the ball keeps
                // its offset from the finger.
                layoutParams.x += offsetX;
                layoutParams.y += offsetY;
                lastX = rawX;
                lastY = rawY;
                FloatingBallManager.getInstance().showDragView();
                break;
            case MotionEvent.ACTION_UP:
                setVisibility(View.VISIBLE);
                float stopX = event.getRawX();
                float stopY = event.getRawY();
                // 松手后贴到屏幕左边或右边
                if (stopX > screenWidth / 2) {
                    // Example: screen width 1080 and release X 700 is past 540, so the window's X
                    // becomes 1080 minus the view's measured height. A release at 400 gives 0.
                    layoutParams.x = (int) (screenWidth - getMeasuredHeight());
                } else {
                    layoutParams.x = 0;
                }
                FloatingBallManager.getInstance().updateBallLayout(layoutParams);
                // Returns true when the finger moved farther than the touch slop on either axis,
                // which stops the click. Example: slop 24 and a move of 10 by 5 returns false, so
                // the tap opens the activity view.
                return Math.abs(stopX - downX) > ViewConfiguration.get(App.getApplication()).getScaledTouchSlop() ||
                        Math.abs(stopY - downY) > ViewConfiguration.get(App.getApplication()).getScaledTouchSlop();
        }
        // Down and move return false so the view's own touch handling still runs and can turn a
        // press into a click.
        return false;
    }

    @Override
    public void onClick(View v) {
        FloatingBallManager.getInstance().showActivityView();
        AppUtils.trackEvent("Click_FloatingWidget");
    }

    public void setListener(FloatingBallManager.FloatingBallTouchListener listener) {
        touchListener = listener;
    }

    public void setViewVisible(int flag) {
        // Any flag other than VISIBLE, including GONE, becomes INVISIBLE, so the view keeps its
        // layout space.
        if (flag == View.VISIBLE) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }

}
