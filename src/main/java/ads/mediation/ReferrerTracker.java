package ads.mediation;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * google play 的事件追踪
 */

public class ReferrerTracker {
    private android.content.Context context;
    private InstallReferrerClient referrerClient;

    private static class InstanceHolder {
        private static ReferrerTracker instance = new ReferrerTracker();
    }

    public static ReferrerTracker getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The context is kept for later listener callbacks. Nothing connects when refer_done is
     * already set.
     */
    public void startReferrerTracking(android.content.Context context) {
        this.context = context;
        SharedPreferences preferences = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        boolean refer_done = preferences.getBoolean("refer_done", false);
        if (!refer_done) {
            if (referrerClient == null) {
                referrerClient = InstallReferrerClient.newBuilder(context).build();
            }
            referrerClient.startConnection(referrerListener);
        }
    }


    /**
     * After the service drops, this reconnects with the same listener, provided the client has not
     * yet been released.
     */
    private void disconnectReferrer() {
        if (referrerClient != null) {
            referrerClient.startConnection(referrerListener);
        }
    }

    /**
     * Any failure is swallowed, and refer_done stays false, so the next startReferrerTracking
     * tries again.
     */
    private void fetchReferrer() {
        try {
            if (referrerClient != null && referrerClient.isReady()) {
                String referUrl = referrerClient.getInstallReferrer().getInstallReferrer();
                handleReferrerUrl(referUrl);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty referrer changes nothing, so the lookup is retried on the next start.
     */
    void handleReferrerUrl(String referUrl) {
        if (!TextUtils.isEmpty(referUrl)) {
            String utm_medium = parseUtmMedium(referUrl);
            // "(not%20set)" is the URL-encoded form of "(not set)". It is blanked, so the user is
            // marked non-organic.
            if (utm_medium.contains("(not%20set)")) {
                utm_medium = "";
            }
            context.getSharedPreferences("analytics", android.content.Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("organic_user", utm_medium.equals("organic"))
                    .apply();
            context.getSharedPreferences("analytics", android.content.Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("refer_done", true)
                    .apply();
            AnalyticsSdk.trackEventWithLabel(context, "ga_event_refer", referUrl);
            AnalyticsSdk.trackEventWithLabel(context, "ga_event_organic", String.valueOf(utm_medium.equals("organic")));
        }
    }

    /**
     * Returns the raw, still URL-encoded value; 11 is the length of "utm_medium=". For example,
     * "utm_source=x&utm_medium=organic" gives "organic", and a missing key gives "".
     */
    private String parseUtmMedium(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String utm_medium = "";
        int startIdx = url.indexOf("utm_medium=");
        int endIdx;
        if (startIdx != -1) {
            endIdx = url.indexOf('&', startIdx);
            if (endIdx != -1) {
                utm_medium = url.substring(startIdx + 11, endIdx);
            } else {
                utm_medium = url.substring(startIdx + 11);
            }
        }
        return utm_medium;
    }

    private InstallReferrerStateListener referrerListener = new InstallReferrerStateListener() {
        @Override
        public void onInstallReferrerSetupFinished(int i) {
            switch (i) {
                // After a successful read the connection is closed and the client nulled, so a
                // later start builds a new one. The other result codes keep the client.
                case InstallReferrerClient.InstallReferrerResponse.OK:
                    Log.d("ReferConn", "get refer ok");
                    fetchReferrer();
                    // 获取之后可以断开了
                    if (referrerClient != null) {
                        referrerClient.endConnection();
                        referrerClient = null;
                    }
                    break;
                case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                    Log.e("ReferConn", "refer api not available on the current Play Store app");
                    CrashReport.postCatchedException(new Throwable("refer api not supported"));
                    break;
                case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                    Log.e("ReferConn", "Connection could not be established");
                    CrashReport.postCatchedException(new Throwable("refer api server unavailable"));
                    break;
            }
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {
            Log.d("ReferConn", "refer service disconnected");
            disconnectReferrer();
        }
    };
}
