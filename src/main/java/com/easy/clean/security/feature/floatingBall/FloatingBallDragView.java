/*
 * A full-screen overlay that tracks a drag of the floating ball. It registers a touch listener on
 * the manager's ball, so it receives the ball's touch events and moves its own copy of the ball
 * image to match. When the ball's tracked top edge passes the top of the bottom bar, the image
 * swaps for a warning icon and a looping vibration starts. Releasing inside that zone hides the
 * ball, plays a shake-then-fly animation, kills background packages that are in neither whitelist,
 * and finally passes the memory gained to the ad view. Releasing anywhere else just hides this
 * view.
 */
package com.easy.clean.security.feature.floatingBall;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import android.animation.AnimatorListenerAdapter;
import app.junk.App;
import app.junk.RxManager;
import app.junk.MemoryUtils;
import app.junk.DimenUtil;
import app.junk.Logger;
import app.junk.AppProcessUtils;
import app.junk.FloatingBallManager;
import app.junk.SystemWhitelist;

import com.easy.antivirus.clean.security.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 悬浮窗拖拽提示界面
 */

public class FloatingBallDragView extends RelativeLayout implements View.OnTouchListener {

    private ImageView ballImage;
    private ImageView warningIcon;
    private ImageView upperIcon;
    private ImageView lowerIcon;
    private RelativeLayout bottomBar;
    private Vibrator vibrator;

    /**
     * Last pointer position, shifted up and left by half the ball size so it addresses the ball
     * image's top-left corner rather than the finger.
     */
    private float lastTouchX = 0;
    private float lastTouchY = 0;

    private float screenWidth;
    private float screenHeight;

    // 底栏顶部位置, 小球越过即进入清理区域
    private float killZoneTop;

    /**
     * Unclamped running ball position built from move deltas. The kill-zone test reads this value,
     * so dragging past the bottom edge still counts even though the drawn image stops at the edge.
     */
    private float ballX;
    private float ballY;

    /**
     * Alternates off and on durations in milliseconds. Passing repeat index 2 to vibrate loops the
     * last pair (100 off, 400 on) until cancel is called.
     */
    private long vibratePattern[] = {100, 400, 100, 400};

    /**
     * Keeps vibrate from restarting the pattern on every move event while the ball stays in the
     * zone.
     */
    private boolean isVibrating = false;

    /**
     * Available memory sampled when the kill animation starts and again after it ends. The
     * difference is handed to the ad view.
     */
    private long memoryBefore;
    private long memoryAfter;

    /**
     * Kept in a field so onDetachedFromWindow can cancel a running animation.
     */
    private AnimatorSet killAnimator;

    public FloatingBallDragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public FloatingBallDragView(Context context) {
        this(context, null);
    }

    public FloatingBallDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.e5, this);
        ballImage = (ImageView) contentView.findViewById(R.id.lz);
        warningIcon = (ImageView) contentView.findViewById(R.id.ly);
        warningIcon.setVisibility(GONE);
        upperIcon = (ImageView) contentView.findViewById(R.id.ke);
        lowerIcon = (ImageView) contentView.findViewById(R.id.kf);
        bottomBar = (RelativeLayout) contentView.findViewById(R.id.sv);

        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        screenWidth = DimenUtil.getScreenWidth(getContext());
        // Heights are zero until layout, so this runs after the first layout pass. Until it runs,
        // killZoneTop stays 0 and the release check below refuses the kill path.
        bottomBar.post(new Runnable() {
            @Override
            public void run() {
                screenHeight = getHeight();
                killZoneTop = screenHeight - bottomBar.getHeight();
            }
        });

        // The ball forwards each of its touch events here before handling them itself, so this
        // view follows the same gesture without receiving touches directly. The manager must
        // already hold a ball when this view is built.
        FloatingBallManager.getInstance()
                .getFloatingBall()
                .setListener(new FloatingBallManager.FloatingBallTouchListener() {
                    @Override
                    public void onTouch(MotionEvent event) {
                        // Half the ball image size, used to centre the image under the finger.
                        float midX = ballImage.getMeasuredWidth() / 2;
                        float midY = ballImage.getMeasuredHeight() / 2;
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Example: raw X 300 with a 100 px wide image gives setX 250, so
                                // the image is centred on the finger.
                                lastTouchX = event.getRawX() - midX;
                                lastTouchY = event.getRawY() - midY;
                                ballX = lastTouchX;
                                ballY = lastTouchY;
                                ballImage.setX(lastTouchX);
                                ballImage.setY(lastTouchY);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                float rawX = event.getRawX() - midX;
                                float rawY = event.getRawY() - midY;
                                // Each move adds only the change since the previous event, so
                                // ballX and ballY start from the DOWN position and accumulate from
                                // there.
                                float offsetX = rawX - lastTouchX;
                                float offsetY = rawY - lastTouchY;
                                float maxX = screenWidth - ballImage.getMeasuredWidth();
                                float maxY = screenHeight - ballImage.getMeasuredHeight();
                                ballX += offsetX;
                                ballY += offsetY;
                                // Only the drawn position is clamped. Example: screen width 1080
                                // and image width 100 give maxX 980, so a ballX of 1000 is drawn
                                // at 980.
                                ballImage.setX(ballX > maxX ? maxX : (ballX < midX ? midX : ballX));
                                ballImage.setY(ballY > maxY ? maxY : (ballY < midY ? midY : ballY));
                                lastTouchX = rawX;
                                lastTouchY = rawY;
                                // Compares the image's top edge, not its centre, against the bar
                                // top.
                                if (ballY > killZoneTop) {
                                    ballImage.setVisibility(GONE);
                                    warningIcon.setVisibility(View.VISIBLE);
                                    if (!isVibrating) {
                                        vibrator.vibrate(vibratePattern, 2);
                                        isVibrating = true;
                                    }
                                } else {
                                    ballImage.setVisibility(View.VISIBLE);
                                    warningIcon.setVisibility(GONE);
                                    // Leaving the zone stops the vibration and clears the flag, so
                                    // re-entering starts the pattern again.
                                    vibrator.cancel();
                                    isVibrating = false;
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                // Vibration stops on every release, whether or not the ball was
                                // dropped in the zone.
                                vibrator.cancel();
                                isVibrating = false;
                                ballImage.setVisibility(View.GONE);
                                // The killZoneTop > 0 test blocks the kill path if the release
                                // happens before the layout callback above has run.
                                if (killZoneTop > 0 && ballY > killZoneTop) {
                                    // The real ball is hidden before the animation starts, so only
                                    // this overlay stays on screen.
                                    FloatingBallManager.getInstance().hideFloatingBall();
                                    // 释放内存
                                    startKillAnimation();
                                    // Listing and killing processes runs on a background task, so
                                    // the animation plays while packages are killed.
                                    RxManager.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            List<String> list = AppProcessUtils.getLaunchableProcessPackages(App.getApplication());
                                            // The user's whitelist defaults to an empty set when
                                            // nothing has been saved, so then only the system
                                            // whitelist protects packages.
                                            Set<String> whiteSet = App.getApplication().getSharedPreferences("white_list", Context.MODE_PRIVATE).getStringSet("selected_app_name_set", new HashSet<String>());
                                            Set<String> systemSet = SystemWhitelist.getWhitelist();
                                            // A package is killed only when it is in neither set.
                                            // Every package is logged as either killed or ignored.
                                            for (String pkg : list) {
                                                if (!whiteSet.contains(pkg) && !systemSet.contains(pkg)) {
                                                    Logger.logInfo("Kill: " + pkg);
                                                    AppProcessUtils.killBackgroundApp(pkg);
                                                } else {
                                                    Logger.logInfo("Ignore: " + pkg);
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // A release outside the zone just closes this overlay and
                                    // leaves the ball as it was.
                                    FloatingBallManager.getInstance().hideDragView();
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Plays a shake and then a fly-off in sequence, then reports the memory change once the
     * fly-off ends. memoryBefore is read here while the kill task runs at the same time.
     */
    private void startKillAnimation() {
        memoryBefore = MemoryUtils.getAvailableMemory(App.getApplication());
        bottomBar.setVisibility(GONE);
        killAnimator = new AnimatorSet();

        // Shakes the warning icon by 1.5 px per frame in a 100 ms cycle. A repeat count of 15
        // gives 16 cycles, about 1.6 s in total.
        ObjectAnimator warningAnimator = ObjectAnimator.ofFloat(warningIcon, "translationX", 0.0f, 1.5f, -1.5f, 0f);
        warningAnimator.setDuration(100);
        warningAnimator.setRepeatCount(15);
        warningAnimator.setRepeatMode(ValueAnimator.RESTART);

        // Over 800 ms the warning icon rises off the top while the two icons rise from below into
        // their resting spots. Example: at value 0.5 with screenHeight 2000, the warning sits at
        // -1000 and the icons at 1000.
        ValueAnimator air = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(800);
        air.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) (animator.getAnimatedValue());
                warningIcon.setTranslationY(-value * screenHeight);
                upperIcon.setTranslationY((1.0f - value) * screenHeight);
                lowerIcon.setTranslationY((1.0f - value) * screenHeight);
            }
        });

        air.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The icons are moved below the screen before they are made visible, so they never
                // flash at their resting position.
                upperIcon.setTranslationY(screenHeight + upperIcon.getHeight());
                lowerIcon.setTranslationY(screenHeight + lowerIcon.getHeight());
                upperIcon.setVisibility(View.VISIBLE);
                lowerIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Waits 500 ms before the second memory reading. The value passed on (after minus
                // before) can be zero or negative.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        memoryAfter = MemoryUtils.getAvailableMemory(App.getApplication());
                        FloatingBallManager.getInstance().hideDragView();
                        FloatingBallManager.getInstance().showAdView(memoryAfter - memoryBefore);
                    }
                }, 500);
            }
        });
        // Total run is about 1.6 s of shaking plus 0.8 s of flying, and the report follows 0.5 s
        // after that.
        killAnimator.playSequentially(warningAnimator, air);
        killAnimator.start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Releasing back or menu closes the overlay, and the key is still passed on to the normal
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
                FloatingBallManager.getInstance().hideDragView();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any vibration and a running animation when the overlay is removed, so neither
        // outlives the view.
        if (vibrator != null) {
            vibrator.cancel();
            isVibrating = false;
        }
        if (killAnimator != null && killAnimator.isStarted()) {
            killAnimator.cancel();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so it never consumes the touch.
        return false;
    }

}
