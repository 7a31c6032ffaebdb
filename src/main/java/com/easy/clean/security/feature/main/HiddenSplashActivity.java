/*
 * Entry activity that routes push taps and records the first launch before handing off to
 * SplashActivity. An "action_update" intent goes to PushManager, and the activity finishes without
 * opening the splash. Otherwise, while the "first_open" preference is true, a sign-up event is
 * sent to EventLogger, Facebook, Firebase and AnalyticsSdk, and the flag is then stored as false.
 * Both paths call finish, so this activity never stays on the back stack.
 */
package com.easy.clean.security.feature.main;

import app.junk.PrefUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ads.mediation.AnalyticsSdk;
import ads.mediation.PushManager;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.EventLogger;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

public class HiddenSplashActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ah);
        Intent intent = getIntent();
        if ("action_update".equals(intent.getAction())) {
            PushManager.getInstance().handlePush(this);
            EventLogger.logEvent("Click_Noti_Push");
            finish();
            return;
        }
        // The default of true means an install with no stored value counts as a first open.
        if (PrefUtils.getPrefs(this).getBoolean( "first_open", true)) {
            EventLogger.logEvent("ga_event_first_open");

            // Facebook analytics
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            logger.logEvent("sign_up");

            // Firebase analytics
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle params = new Bundle();
            params.putString("method", "agree");
            firebaseAnalytics.logEvent("sign_up", params);
            PrefUtils.putBoolean("first_open",false);
            AnalyticsSdk.trackEvent(this, "sign_up");
        }
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }
}
