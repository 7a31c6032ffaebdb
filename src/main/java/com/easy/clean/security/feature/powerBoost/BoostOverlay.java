package com.easy.clean.security.feature.powerBoost;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.junk.AppIconCache;
import app.junk.AppProcessUtils;
import app.junk.CardEvents;
import app.junk.Logger;

import com.easy.antivirus.clean.security.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Full-screen cover of the power boost screen while the chosen apps are stopped one by one. Each
 * step takes the next selected app off the adapter, shows its icon and the running count, and
 * opens its app-details screen (request 1024) where it can be force-stopped. When the boost screen
 * comes back to the front, the step is reported as a CardEvents.AccessibilityEvent, which makes
 * DeepBoostActivity start the next step or, with none left, finish the boost.
 *
 * The state is the number of apps chosen when the boost started; it is the size the result page
 * shows.
 */
public class BoostOverlay {

    public interface OnFinishListener {
        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private AppListAdapter adapter;
    private OnFinishListener onFinishListener;
    private View overlayView;
    private ImageView iconView;
    private TextView labelView;
    private TextView countView;
    private int state;
    private int stoppedCount;
    private boolean waitingForReturn;

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity resumed) {
            // Back from the app-details screen: the step is done.
            if (resumed == activity && waitingForReturn) {
                waitingForReturn = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new CardEvents.AccessibilityEvent(true));
                    }
                });
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
        }
    };

    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }

    public void attach(Activity activity) {
        this.activity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void detach() {
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        handler.removeCallbacksAndMessages(null);
        hideOverlay();
        activity = null;
    }

    public void setupViews(AppListAdapter adapter) {
        this.adapter = adapter;
        overlayView = LayoutInflater.from(activity).inflate(R.layout.boost_overlay, null);
        iconView = overlayView.findViewById(R.id.boost_overlay_icon);
        labelView = overlayView.findViewById(R.id.boost_overlay_label);
        countView = overlayView.findViewById(R.id.boost_overlay_count);
    }

    /**
     * A new scan starts over: nothing has been stopped yet.
     */
    public void refreshAdapter() {
        stoppedCount = 0;
        waitingForReturn = false;
        updateCount();
    }

    public void showOverlay() {
        if (activity == null || overlayView == null || overlayView.getParent() != null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(overlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hideOverlay() {
        if (overlayView != null && overlayView.getParent() != null) {
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        }
    }

    /**
     * Shows "stopped/chosen", e.g. "1/3" while the first of three apps is being stopped.
     */
    public void updateCount() {
        if (countView != null) {
            countView.setText(stoppedCount + "/" + state);
        }
    }

    /**
     * The first step starts once the overlay has been laid out.
     */
    public void addLayoutListener() {
        if (overlayView == null) {
            return;
        }
        overlayView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                overlayView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startForceStopAnimation();
            }
        });
    }

    /**
     * One step: the next selected app is taken off the selection, its icon pops in and its
     * app-details screen opens. With no app left selected nothing happens.
     */
    public void startForceStopAnimation() {
        if (activity == null || activity.isFinishing() || adapter == null || adapter.getSelectedCount() <= 0) {
            return;
        }
        final ApplicationInfo app = adapter.removeSelectedApp(0);
        stoppedCount++;
        updateCount();
        iconView.setImageBitmap(AppIconCache.getInstance().getIcon(app));
        labelView.setText(app.loadLabel(activity.getPackageManager()));
        iconView.setScaleX(0f);
        iconView.setScaleY(0f);
        ViewCompat.animate(iconView).scaleX(1f).scaleY(1f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                Logger.logDebug("BoostOverlay", "force stop " + app.packageName);
                waitingForReturn = true;
                AppProcessUtils.openAppSettings(activity, app.packageName, true);
                if (onFinishListener != null) {
                    onFinishListener.onFinish();
                }
            }
        }).start();
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
