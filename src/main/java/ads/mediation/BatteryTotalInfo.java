package ads.mediation;

import android.content.Context;
import android.text.TextUtils;

import com.easy.antivirus.clean.security.R;

/**
 * The battery result card's summary: how much battery time the optimization gained.
 */
public class BatteryTotalInfo {
    private final String totalText;

    /**
     * @param extendedTime the time gained, as the battery optimizer formatted it; empty when the
     *                     optimization found nothing to gain.
     */
    public BatteryTotalInfo(Context context, String extendedTime) {
        totalText = TextUtils.isEmpty(extendedTime)
                ? context.getString(R.string.battery_total_optimized)
                : context.getString(R.string.battery_total_extended, extendedTime);
    }

    public String getTotalText() {
        return totalText;
    }
}
