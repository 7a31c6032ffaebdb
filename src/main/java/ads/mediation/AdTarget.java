/*
 * Callbacks a load target gets for a resource of type R (start, ready, failed, cleared) plus
 * request and size hooks; extending Glide's LifecycleListener adds lifecycle events.
 */
package ads.mediation;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.LifecycleListener;

public interface AdTarget<R> extends LifecycleListener {
    void setRequest(Request request);

    void getSize(SizeReadyCallback cb);

    void onLoadFailed(Exception e, Drawable errorDrawable);

    void onResourceReady(R resource, Transition<? super R> transition);

    void onLoadStarted(Drawable placeholder);

    Request getRequest();

    void onLoadCleared(Drawable placeholder);
}
