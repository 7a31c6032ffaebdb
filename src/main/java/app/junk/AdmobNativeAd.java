package app.junk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.easy.adlibrary.internal.activity.AdmobNativeInterAdActivity;

/**
 * 高级广告对象
 */
public class AdmobNativeAd extends BaseAd {

    private NativeAdConfig config;
    private String adId;
    private com.google.android.gms.ads.formats.h nativeAd;
    private com.google.android.gms.ads.c adSize;

    public AdmobNativeAd(String adId, com.google.android.gms.ads.formats.h ad, NativeAdConfig adConfig) {
        this.config = adConfig;
        this.nativeAd = ad;
        this.adId = adId;
    }

    @Override
    public void show() {
        // When enabled, the ad opens from the current activity. Otherwise it starts from the
        // application context.
        Activity activity = AdManager.getInstance().getCurrentActivity();
        if (activity != null && AdSwitch.getInstance().isShowInActivityEnabled()) {
            showInActivity(activity);
            return;
        }

        shown = true;
        Context context = AdManager.getInstance().getContext();
        // Stored under the unit id so the started activity can find it through the "adid" extra. A
        // later ad with the same id replaces it.
        SharedRegistry.getInstance().put(getUnitId(), this);
        Intent intent = new Intent(context, AdmobNativeInterAdActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("adid", getUnitId());
        intent.putExtra("clickable_area", config.clickableArea);
        intent.putExtra("closebutton_size", config.closeButtonSize);
        intent.putExtra("min_showtime", config.minShowTime);
        intent.putExtra("action_color", config.actionColor);
        intent.putExtra("top_margin", config.topMargin);
        context.startActivity(intent);
    }

    @Override
    public void showInActivity(Activity activity) {
        shown = true;
        SharedRegistry.getInstance().put(getUnitId(), this);
        // No task flags here, because an activity context starts the activity.
        Intent intent = new Intent(activity, AdmobNativeInterAdActivity.class);
        intent.putExtra("adid", getUnitId());
        intent.putExtra("clickable_area", config.clickableArea);
        intent.putExtra("closebutton_size", config.closeButtonSize);
        intent.putExtra("min_showtime", config.minShowTime);
        intent.putExtra("action_color", config.actionColor);
        intent.putExtra("top_margin", config.topMargin);
        activity.startActivity(intent);
    }

    public void setAdSize(com.google.android.gms.ads.c adSize) {
        this.adSize = adSize;
    }

    public com.google.android.gms.ads.c getAdSize() {
        return this.adSize;
    }

    @Override
    public void destroy() {
        nativeAd.k();
    }

    @Override
    public String getUnitId() {
        return adId;
    }

    public com.google.android.gms.ads.formats.h getNativeAd() {
        return nativeAd;
    }

    @Override
    public String getPlatform() {
        return "admob";
    }
}
