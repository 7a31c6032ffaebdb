/*
 * Contract for a loaded ad: its view, showing with or without an activity, invalidation, ad ID,
 * height and teardown.
 */
package ads.mediation;

import android.app.Activity;
import android.view.View;

public interface AdInstance {

    View getAdView();

    void show();

    void show(Activity activity);

    void invalidate();

    boolean isInvalidated();

    String getAdID();

    void destroy();

    void setHeight(int height);
}
