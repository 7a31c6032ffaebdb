package com.easy.clean.security.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import ads.mediation.InterstitialAdHelper;

import com.easy.clean.security.junk.EasySecurityService;
import com.easy.clean.security.util.DebugLog;

/**
 * MainApp registers two instances: one for package changes (plus the "com.pulse.test" and
 * "com.pulse.test2" test actions), which are forwarded to EasySecurityService with the package
 * name in the "packageName" extra, and one for screen off and unlock, which drive the out-of-app
 * interstitial: it is preloaded when the screen goes off and shown on unlock.
 */
public class HiBroadCastReceiver extends BroadcastReceiver {
    private Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED:
                // An update of an installed app also sends PACKAGE_ADDED; only new installs count.
                if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    forwardToService(Intent.ACTION_PACKAGE_ADDED, getPackageName(intent));
                }
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
                if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    forwardToService(Intent.ACTION_PACKAGE_REMOVED, getPackageName(intent));
                }
                break;
            case "com.pulse.test":
                // Test hook: handled by the service like a removed package.
                forwardToService("com.pulse.test", getPackageName(intent));
                break;
            case "com.pulse.test2":
                // Test hook: handled by the service like an added package.
                forwardToService(Intent.ACTION_PACKAGE_ADDED, getPackageName(intent));
                break;
            case Intent.ACTION_SCREEN_OFF:
                if (InterstitialAdHelper.canLoadAd(this.context)) {
                    InterstitialAdHelper.loadAd(this.context, true);
                }
                break;
            case Intent.ACTION_USER_PRESENT:
                if (InterstitialAdHelper.shouldShowAd(this.context)) {
                    DebugLog.log("hlg: user present, show interstitial ad");
                    InterstitialAdHelper.loadAd(this.context, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The system puts the package into the data URI ("package:com.example"); the test actions
     * carry it in the "packageName" extra.
     */
    private String getPackageName(Intent intent) {
        Uri data = intent.getData();
        if (data != null && !TextUtils.isEmpty(data.getSchemeSpecificPart())) {
            return data.getSchemeSpecificPart();
        }
        return intent.getStringExtra("packageName");
    }

    private void forwardToService(String action, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent service = new Intent(context, EasySecurityService.class);
        service.setAction(action);
        service.putExtra("packageName", packageName);
        try {
            context.startService(service);
        } catch (Exception e) {
            // Starting a service from the background can throw on Android O and later.
            e.printStackTrace();
        }
    }
}
