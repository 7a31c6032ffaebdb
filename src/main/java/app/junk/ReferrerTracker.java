/*
 * Fetches the install referrer once through ReferrerClient, takes its utm_medium value, stores
 * whether the install is organic, and reports the referrer and that flag as TCAgent events through
 * Analytics. start connects unless refer_done is already stored; the listener fetches and closes
 * the connection on success and reconnects on disconnect. refer_done is set only after a non-empty
 * referrer is saved, so failed attempts are retried on the next start call.
 */
package app.junk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

public class ReferrerTracker {
    /**
     * Created lazily in start and set to null after a successful fetch.
     */
    private ReferrerClient installReferrerClient;
    /**
     * Set by start; saveReferrer reads it, so start must run first.
     */
    private Context appContext;

    private static class SingletonHolder {
        /**
         * The holder class is initialised on the first getInstance call, and the JVM's class
         * initialisation makes that creation thread-safe.
         */
        private static ReferrerTracker INSTANCE = new ReferrerTracker();
    }

    public static ReferrerTracker getInstance() {
        return ReferrerTracker.SingletonHolder.INSTANCE;
    }

    public void start(Context context) {
        appContext = context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        boolean hasGotReferrer = sharedPreferences.getBoolean("refer_done", false);
        if (!hasGotReferrer) {
            // An existing client is reused when start runs again before a successful fetch.
            if (installReferrerClient == null) {
                installReferrerClient = ReferrerClient.newBuilder(context).build();
            }
            installReferrerClient.startConnection(referrerListener);
        }
    }

    private void reconnect() {
        // After a successful fetch the client is null, so a later disconnect starts nothing.
        if (installReferrerClient != null) {
            installReferrerClient.startConnection(referrerListener);
        }
    }

    private void fetchReferrerDetails() {
        try {
            if (installReferrerClient != null && installReferrerClient.isReady()) {
                ReferrerInfo response = installReferrerClient.getReferrerInfo();
                String referrerLink = response.getReferrer();
                long referrerClickTime = response.getClickTimestampSeconds();
                long appInstallTime = response.getInstallTimestampSeconds();
                // Appends the timestamps as extra query parameters, for example
                // "utm_source=g&utm_medium=cpc" becomes
                // "utm_source=g&utm_medium=cpc&referrerClickTimestampSeconds=100&installBeginTimestampSeconds=120".
                referrerLink += "&referrerClickTimestampSeconds=" + referrerClickTime;
                referrerLink += "&installBeginTimestampSeconds=" + appInstallTime;
                saveReferrer(referrerLink);
            }
        } catch (Throwable t) {
            // Any error is swallowed, leaving refer_done false so a later start retries.
            t.printStackTrace();
        }
    }

    void saveReferrer(String referrerLink) {
        if (!TextUtils.isEmpty(referrerLink)) {
            String medium = extractUtmMedium(referrerLink);
            // A "(not%20set)" medium is treated as empty, so it counts as non-organic.
            if (medium.contains("(not%20set)")) medium = "";
            // organic_user becomes true only when the medium is exactly "organic".
            appContext.getSharedPreferences("analytics", Context.MODE_PRIVATE).edit().putBoolean("organic_user", medium.equals("organic")).apply();
            appContext.getSharedPreferences("analytics", Context.MODE_PRIVATE).edit().putBoolean("refer_done", true).apply();
            Analytics.recordEventWithLabel(appContext, "ga_event_refer", referrerLink);
            Analytics.recordEventWithLabel(appContext, "ga_event_organic", String.valueOf(medium.equals("organic")));
        }
    }

    private String extractUtmMedium(String referrerLink) {
        if (TextUtils.isEmpty(referrerLink)) return "";
        String medium = "";
        // 11 is the length of "utm_medium="; in "utm_source=g&utm_medium=organic&x=1" the value
        // runs up to the next '&' and gives "organic", and with no later '&' it runs to the end.
        int start = referrerLink.indexOf("utm_medium=");
        if (start != -1) {
            int end = referrerLink.indexOf('&', start);
            if (end == -1) {
                medium = referrerLink.substring(start + 11);
            } else {
                medium = referrerLink.substring(start + 11, end);
            }
        }
        return medium;
    }

    final private ReferrerStateListener referrerListener = new ReferrerStateListener() {
        @Override
        public void onSetupFinished(int responseCode) {
            // 0: connected, 1: connection failed, 2: not supported by the store app
            switch (responseCode) {
                case 0:
                    Log.d("ReferConn", "get refer ok");
                    // Fetching happens before endConnection because getReferrerInfo needs a ready
                    // client.
                    fetchReferrerDetails();
                    if (installReferrerClient != null) {
                        installReferrerClient.endConnection();
                        installReferrerClient = null;
                    }
                    break;
                case 1:
                    Log.e("ReferConn", "Connection could not be established");
                    // The client is kept, so a later start call reuses it and tries again.
                    CrashReport.postCatchedException(new Throwable("refer api server unavailable"));
                    break;
                case 2:
                    Log.e("ReferConn", "refer api not available on the current Play Store app");
                    CrashReport.postCatchedException(new Throwable("refer api not supported"));
                    break;
            }
        }

        @Override
        public void onServiceDisconnected() {
            Log.d("ReferConn", "refer service disconnected");
            reconnect();
        }
    };

}
