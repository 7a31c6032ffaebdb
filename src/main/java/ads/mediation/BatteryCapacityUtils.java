package ads.mediation;

import android.content.Context;

/**
 * The battery's design capacity in mAh, read from the framework's power profile
 * (com.android.internal.os.PowerProfile, "battery.capacity"). Returns 0 when it cannot be read.
 */
public class BatteryCapacityUtils {

    public static double getCapacity(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            Class<?> profileClass = Class.forName("com.android.internal.os.PowerProfile");
            Object profile = profileClass.getConstructor(Context.class).newInstance(context);
            Object capacity = profileClass.getMethod("getBatteryCapacity").invoke(profile);
            return capacity instanceof Double ? (Double) capacity : 0;
        } catch (Throwable e) {
            return 0;
        }
    }
}
