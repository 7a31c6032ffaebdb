/*
 * Wraps a unified native ad with its display settings and shows it full-screen through
 * AdmobNativeInterAdActivity. Both show paths store this object in SharedRegistry under its ad ID
 * and pass that ID as the "adid" extra. The activity can then retrieve the object, together with
 * the NativeAdConfig values sent as extras. show() prefers the current activity when AdSwitch
 * allows it and otherwise starts from the application context.
 */
package app.junk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.easy.adlibrary.internal.activity.AdmobNativeInterAdActivity;
import ads.mediation.AdManager;

/**
 * 高级广告对象
 */
public class AdmobNativeAd extends BaseAd {

    private NativeAdConfig config;
    private String adId;
    private com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd;
    /**
     * Holds a Google AdListener that is only stored and returned here.
     */
    private com.google.android.gms.ads.AdListener adSize;

    public AdmobNativeAd(String adId, com.google.android.gms.ads.formats.UnifiedNativeAd ad, NativeAdConfig adConfig) {
        this.config = adConfig;
        this.nativeAd = ad;
        this.adId = adId;
    }

    @Override
    public void show() {
        Activity activity = AdManager.getInstance().getCurrentActivity();
        // Both a current activity and the AdSwitch setting are needed for the activity path;
        // otherwise the application-context path is used.
        if (activity != null && AdSwitch.getInstance().isShowInActivityEnabled()) {
            show(activity);
            return;
        }

        shown = true;
        Context context = AdManager.getInstance().getAppContext();
        // The registry keeps this entry until something removes it. Another ad with the same ID
        // overwrites it.
        SharedRegistry.getInstance().put(getAdID(), this);
        Intent intent = new Intent(context, AdmobNativeInterAdActivity.class);
        // NEW_TASK is required when starting an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("adid", getAdID());
        intent.putExtra("clickable_area", config.clickableArea);
        intent.putExtra("closebutton_size", config.closeButtonSize);
        intent.putExtra("min_showtime", config.minShowTime);
        intent.putExtra("action_color", config.actionColor);
        intent.putExtra("top_margin", config.topMargin);
        context.startActivity(intent);
    }

    @Override
    public void show(Activity activity) {
        shown = true;
        SharedRegistry.getInstance().put(getAdID(), this);
        Intent intent = new Intent(activity, AdmobNativeInterAdActivity.class);
        intent.putExtra("adid", getAdID());
        intent.putExtra("clickable_area", config.clickableArea);
        intent.putExtra("closebutton_size", config.closeButtonSize);
        intent.putExtra("min_showtime", config.minShowTime);
        intent.putExtra("action_color", config.actionColor);
        intent.putExtra("top_margin", config.topMargin);
        activity.startActivity(intent);
    }

    public void setAdSize(com.google.android.gms.ads.AdListener adSize) {
        this.adSize = adSize;
    }

    public com.google.android.gms.ads.AdListener getAdSize() {
        return this.adSize;
    }

    @Override
    public void destroy() {
        nativeAd.destroy();
    }

    @Override
    public String getAdID() {
        return adId;
    }

    public com.google.android.gms.ads.formats.UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public String getProvider() {
        return "admob";
    }
}
