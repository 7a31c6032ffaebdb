/*
 * Shared callback and timeout handling for location providers. startLocation posts timeoutTask on
 * a main-thread handler for 5000 ms. A result or an error cancels it; otherwise onTimeout tells
 * the listener and then calls the subclass's stopLocation. Subclasses must call
 * super.startLocation to get the timeout armed.
 */
package app.junk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class BaseLocationProvider implements LocationProvider {
    protected LocationCallback listener;
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected Context context;

    public BaseLocationProvider(Context context) {
        this.context = context;
    }

    @Override
    public void setCallback(LocationCallback callback) {
        this.listener = callback;
    }

    protected void notifyError() {
        log("notifyLoationError");
        if (this.listener != null) {
            this.listener.onLocationError(this);
        }
        // removeCallbacks drops every pending post of timeoutTask, so one result still cancels the
        // timeouts left by several starts.
        cancelTimeout();
    }

    protected void notifyLocationResult(GeoCoordinate coordinates) {
        log("notifyLocationResult:" + coordinates);
        if (this.listener != null) {
            this.listener.onLocationResult(this, coordinates);
        }
        cancelTimeout();
    }

    protected void onTimeout() {
        if (this.listener != null) {
            this.listener.onLocationTimeout(this);
        }
        // The listener is told first, so a composite listener can start the next provider before
        // this one is stopped.
        stopLocation();
    }

    protected Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    protected void cancelTimeout() {
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    public void startLocation() throws Exception {
        handler.postDelayed(timeoutTask, 5000);
        log("startLocation:" + this.getClass().getName());
    }

    protected void log(String msg) {
        Log.d("Corvin", msg);
    }
}
