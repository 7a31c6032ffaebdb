/*
 * Reports true when either the keyguard is locked or the device is not interactive, so a lit lock
 * screen and a dark screen count alike.
 */
package ads.mediation;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * Whether the screen is off or behind the lock screen.
 */
public class ScreenStatus {

    public static boolean isLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing system service counts as neither locked nor off, so with both absent the
        // result is false.
        boolean keyguardLocked = keyguardManager != null && keyguardManager.isKeyguardLocked();
        boolean screenOff = powerManager != null && !powerManager.isInteractive();
        return keyguardLocked || screenOff;
    }
}
