/*
 * Pairs a custom tabs callback with a component name and exposes the callback's binder and the
 * name to classes in the same package.
 */
package app.junk;

import android.content.ComponentName;
import android.os.IBinder;
import android.support.customtabs.ICustomTabsCallback;

public final class CustomTabsConnectionInfo {
    private ICustomTabsCallback callback;

    private ComponentName componentName;

    /**
     * @return IBinder of the callback.
     */
   IBinder getBinder() {
        // Unwraps the AIDL callback to its underlying IBinder.
        return callback.asBinder();
    }

    /**
     * @return the stored ComponentName.
     */
    ComponentName getComponentName() {
        return componentName;
    }

}
