package ads.mediation;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.easy.analytics.bean.EventBean;
import com.easy.analytics.bean.RegisterBean;
import com.easy.analytics.bean.RegisterResponse;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.junk.GaidHasher;
import app.junk.HttpInterceptor;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Holds process-wide state in static fields. initSdk must run before any track or logFacebook
 * call, because httpClient and fbLogger stay null until then.
 */
public class AnalyticsSdk {
    private static String TAG = "AnalyticsSdk";
    private static String baseUrl = "https://api.analytics.example/";
    private static OkHttpClient httpClient;
    private static AppEventsLogger fbLogger;
    private static Handler handler;
    private static int appId = 7;
    private static boolean debugEnabled;

    static String getTag() {
        return TAG;
    }

    static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Stores the app id and base URL and builds the shared clients only once. It then starts the
     * login watcher, first registration, the periodic check and referrer tracking. Calling it
     * again replaces appId and handler and schedules another timer.
     */
    public static void initSdk(final android.app.Application application, int app_id, String url) {
        appId = app_id;
        // The handler binds to the calling thread's Looper, and registration retries are posted to
        // it, so initSdk must be called on a thread that has a Looper.
        handler = new Handler();

        // The URL is accepted only if it starts with "http" and ends with "/", because endpoints
        // are built by appending paths such as "user/register" directly. Otherwise the default
        // stays. A null url throws here.
        if (url.startsWith("http") && url.endsWith("/")) {
            baseUrl = url;
        }

        if (fbLogger == null) {
            fbLogger = AppEventsLogger.newLogger(application);
        }

        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new HttpInterceptor())
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }

        registerLoginWatcher(application);
        registerUser(application);
        // This is a daemon timer, so it does not keep the process alive. It first runs after 60 s
        // and then every 600 s. It logs in when a user id is stored and otherwise retries
        // registration.
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(getTag(), "check login");
                SharedPreferences prefs = application.getSharedPreferences("analytics", Context.MODE_PRIVATE);
                long user_id = prefs.getLong("user_id", 0);
                if (user_id > 0) {
                    loginUser(application, user_id);
                } else {
                    registerUser(application);
                }
            }
        }, 60000, 600000);

        ReferrerTracker referrerTracker = ReferrerTracker.getInstance();
        referrerTracker.startReferrerTracking(application);
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * Returns 0 until registration has stored a user id, so events sent before then carry user id
     * 0.
     */
    public static long getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        return prefs.getLong("user_id", 0);
    }

    private static void logDebug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
    }

    /**
     * One flag is shared by register and login, so a pending request of either kind makes the
     * other return early. It is claimed atomically before the request is prepared and cleared in
     * both callbacks.
     */
    private static volatile boolean registering;

    private static synchronized boolean tryBeginRequest() {
        if (registering) return false;
        registering = true;
        return true;
    }
    /**
     * Counts delayed retries after network failures. There are at most two: the first after 10 s
     * and the second after 20 s (10 * 1000 * retryCount). The count then resets to 0.
     */
    private static int retryCount;

    /**
     * Registers at most once per install and returns early when a user id is already stored. The
     * advertising id lookup and the request run on a new thread because the id lookup must not run
     * on the main thread.
     */
    private static void registerUser(final Context context) {
        if (!tryBeginRequest()) return;
        SharedPreferences prefs = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        long user_id = prefs.getLong("user_id", 0);
        if (user_id > 0) {
            registering = false;
            logDebug(TAG, "has registered");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                String gaid = DeviceInfo.getAdvertisingId(context);
                Log.i(getTag(), "gaid:" + gaid);

                // The gaid is stored before getBid runs below. When no bid is cached, getBid
                // hashes the stored gaid and falls back to the Android id only if none is stored.
                context.getSharedPreferences("analytics", Context.MODE_PRIVATE)
                        .edit()
                        .putString("gaid", gaid)
                        .commit();

                String url = String.format(Locale.US, "%suser/register", getBaseUrl());
                RegisterBean bean = new RegisterBean();
                bean.app_id = appId;
                bean.advertising_id = gaid;
                bean.brand = Build.BRAND;
                bean.model = Build.MODEL;
                bean.bid = getBid(context);
                bean.device_id = getDeviceIdentifier(context);
                bean.os_version = Build.VERSION.SDK_INT;
                bean.version_code = getVersionCode(context);
                String json = new GsonBuilder().disableHtmlEscaping().create()
                        .toJson(bean);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                logDebug("OkHttp", "-->POST:" + url);
                logDebug("OkHttp", "params:" + json);
                Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
                Call call = httpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        registering = false;
                        Log.e(getTag(), "register failed:" + e.getLocalizedMessage());
                        CrashReport.postCatchedException(new Throwable("register failed: " + e.getLocalizedMessage()));
                        if (retryCount < 2) {
                            retryCount++;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    registerUser(context);
                                }
                            }, 10 * 1000 * retryCount);
                        } else {
                            retryCount = 0;
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        registering = false;
                        // Any HTTP response, even one with an error body, ends the retry cycle.
                        // Only IOExceptions are retried.
                        retryCount = 0;
                        String str = response.body().string();
                        logDebug("OkHttp", "Response:" + str);
                        try {
                            RegisterResponse event = new GsonBuilder().disableHtmlEscaping().create()
                                    .fromJson(str, RegisterResponse.class);
                            // Success is code 0; event.data is then read without a null check.
                            if (event != null && event.code == 0) {
                                context.getSharedPreferences("analytics", Context.MODE_PRIVATE)
                                        .edit()
                                        .putLong("user_id", event.data.user_id)
                                        .apply();
                                // A new registration counts as a foreground login for today, so
                                // loginUser skips until the next day or version.
                                saveLoginState(context, 1);
                                CrashReport.setUserId(String.valueOf(event.data.user_id));
                                Log.i(getTag(), "register success:" + event.data.user_id);
                                PackageManager packageManager = context.getPackageManager();
                                String installer = packageManager.getInstallerPackageName(context.getPackageName());
                                // A null or empty installer is reported as "local".
                                if (TextUtils.isEmpty(installer)) {
                                    installer = "local";
                                }
                                trackEventWithLabel(context, "installer_pkg", installer);
                            } else {
                                Log.e(getTag(), "register failed:" + (event != null ? event.error : "empty response"));
                                CrashReport.postCatchedException(new Throwable("register failed: " + (event != null ? event.error : "empty response")));
                            }
                        } catch (JsonSyntaxException e) {
                            Log.e(getTag(), "register failed:" + e.getLocalizedMessage());
                            CrashReport.postCatchedException(new Throwable("register failed: " + e.getLocalizedMessage()));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * True only when the app is in the foreground and the top activity name contains none of the
     * listed names. Because the match is on substrings, any activity whose name includes one of
     * them counts as not in the foreground.
     */
    private static boolean isAppInForeground() {
        ActivityMonitor instance = ActivityMonitor.getInstance();
        if (instance.isForeground()) {
            String topAct = instance.getTopActivity();
            if (!topAct.contains("AudienceNetworkActivity") &&
                    !topAct.contains("AdActivity") &&
                    !topAct.contains("AdUnit") &&
                    !topAct.contains("ControllerActivity") &&
                    !topAct.contains("InterstitialActivity") &&
                    !topAct.contains("MoPubFullscreenActivity") &&
                    !topAct.contains("AdColonyAdViewActivity")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs in at most once per day and version. A background login (ui 0) is repeated once the app
     * is seen in the foreground, because a stored ui must be at least the current one.
     */
    private static void loginUser(final Context context, long user_id) {
        if (isLoggedInToday(context)) return;
        if (!tryBeginRequest()) return;
        String url = String.format(Locale.US, "%suser/login", baseUrl);
        // ui is captured at send time and saved on success, so the stored state reflects when the
        // request left.
        final int ui = isAppInForeground() ? 1 : 0;
        // The JSON is built by hand, and every field is numeric, so nothing needs escaping. For
        // example: { "user_id":42, "ui":1, "app_id":7, "version_code":3 }.
        String params = String.format(Locale.US,
                "{ \"user_id\":%d, \"ui\":%d, \"app_id\":%d, \"version_code\":%d }",
                user_id, ui, appId, DeviceInfo.getVersionCode(context));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        logDebug("OkHttp", "-->POST:" + url);
        logDebug("OkHttp", "params:" + params);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(getTag(), "login failed:" + e.getLocalizedMessage());
                registering = false;
                CrashReport.postCatchedException(new Throwable("login failed: " + e.getLocalizedMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                registering = false;
                String str = response.body().string();
                logDebug("OkHttp", "Response:" + str);
                try {
                    RegisterResponse event = new GsonBuilder().disableHtmlEscaping().create()
                            .fromJson(str, RegisterResponse.class);
                    if (event != null && event.code == 0) {
                        Log.i(getTag(), "login: success");
                        saveLoginState(context, ui);
                    } else {
                        Log.e(getTag(), "login failed:" + (event != null ? event.error : "empty response"));
                        CrashReport.postCatchedException(new Throwable("login failed: " + (event != null ? event.error : "empty response")));
                    }
                } catch (JsonSyntaxException e) {
                    Log.e(getTag(), "login failed:" + e.getLocalizedMessage());
                    CrashReport.postCatchedException(new Throwable("login failed: " + e.getLocalizedMessage()));
                }
            }
        });
    }

    public static void trackEventWithLabel(Context context, String action, String label) {
        long user_id = getUserId(context);
        sendEvent(context, user_id, action, label, null);
    }

    public static void trackEvent(Context context, String action) {
        long user_id = getUserId(context);
        sendEvent(context, user_id, action, "", null);
    }

    public static void trackEventWithParams(Context context, String action, String label, Map params) {
        long user_id = getUserId(context);
        sendEvent(context, user_id, action, label, params);
    }

    /**
     * Fire-and-forget: failures are only logged, with no retry and no effect on the registering
     * flag.
     */
    private static void sendEvent(Context context, long user_id, String action, String label, Map params) {
        String url = String.format(Locale.US, "%suser/event", baseUrl);
        EventBean bean = new EventBean();
        bean.app_id = appId;
        bean.user_id = user_id;
        bean.action = action;
        bean.label = label;

        // Uses the device's default time zone, and the string carries no zone, e.g. "2024-01-31
        // 23:59:59".
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        bean.time = formatter.format(cal.getTime());

        JSONObject object;
        // The parameters travel as JSON text inside a string field. A null map becomes the string
        // "{}".
        bean.param = params == null ? "{}" : (object = new JSONObject(params)).toString();
        String json = new GsonBuilder().disableHtmlEscaping().create()
                .toJson(bean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        logDebug("OkHttp", "-->POST:" + url);
        logDebug("OkHttp", "params:" + json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(getTag(), "event failed:" + e.getLocalizedMessage());
                CrashReport.postCatchedException(new Throwable("event failed: " + e.getLocalizedMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                logDebug("OkHttp", "Response:" + str);
                try {
                    RegisterResponse event = new GsonBuilder().disableHtmlEscaping().create()
                            .fromJson(str, RegisterResponse.class);
                    if (event != null && event.code == 0) {
                        Log.i(getTag(), "event: success");
                    } else {
                        if (event != null) {
                            Log.e(getTag(), "event failed:" + event.error);
                        } else {
                            Log.e(getTag(), "event failed: empty response");
                        }
                    }
                } catch (JsonSyntaxException e) {
                    Log.e(getTag(), "event failed:" + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Day of year in the local calendar, from 1 to 366.
     */
    private static int getDayOfYear() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        return c.get(Calendar.DAY_OF_YEAR);
    }

    private static void saveLoginState(Context context, int ui) {
        SharedPreferences prefs = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        int day = getDayOfYear();
        prefs.edit()
                .putInt("login_day", day)
                .putInt("ui_login", ui)
                .putInt("login_version", getVersionCode(context))
                .apply();
    }

    /**
     * True only when the version, the day and the foreground level all match. For example, a
     * stored ui of 0 while the app is now in the foreground (1) gives false, which triggers
     * another login.
     */
    private static boolean isLoggedInToday(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        int day = prefs.getInt("login_day", -1);
        int version = prefs.getInt("login_version", 0);
        int cur_version = getVersionCode(context);
        int cur_day = getDayOfYear();
        int ui = prefs.getInt("ui_login", 0);
        // Uses isForeground directly, so here an ad activity on top still counts as foreground.
        int cur_ui = ActivityMonitor.getInstance().isForeground() ? 1 : 0;
        return cur_version == version &&
                cur_day == day &&
                ui >= cur_ui;
    }

    /**
     * Attempts a login on every foreground transition. Without a user id it does nothing, and
     * registration is left to initSdk and the timer.
     */
    private static void registerLoginWatcher(final Application application) {
        ActivityMonitor.init(application).addListener(new ActivityMonitor.ActivityMonitorListener() {
            @Override
            public void onForeground() {
                SharedPreferences prefs = application.getSharedPreferences("analytics", Context.MODE_PRIVATE);
                long user_id = prefs.getLong("user_id", 0);
                if (user_id > 0) {
                    loginUser(application, user_id);
                } else {
                    logDebug(getTag(), "user id not retrieved yet");
                }
            }

            @Override
            public void onBackground() {
            }
        });
    }

    /**
     * Falls back to 10 when the package lookup fails. loginUser sends DeviceInfo.getVersionCode,
     * which falls back to 0 instead.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Throwable e) {
            return 10;
        }
    }

    public static void setChannel(Context context, String ch) {
    }

    public static void setCampaign(Context context, String cp) {
    }

    /**
     * Joins two 16-char hashes with "-". A null or empty part hashes to "", so a device without a
     * readable MAC yields 16 hex chars followed by a bare "-".
     */
    public static String getDeviceIdentifier(Context context) {
        String androidId = DeviceInfo.getAndroidId(context);
        String macAddress = DeviceInfo.getDeviceMacAddress(context);
        return DeviceInfo.md5Short(androidId) + "-" + DeviceInfo.md5Short(macAddress);
    }

    /**
     * Defaults to true until a non-empty install referrer has been handled.
     */
    public static boolean isOrganicUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        return prefs.getBoolean("organic_user", true);
    }

    /**
     * Computes the hash remainder by 100 once and caches it. -1 marks "not computed yet".
     */
    public static int getBid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        int bid = prefs.getInt("bid", -1);
        if (bid == -1) {
            String gaid = prefs.getString("gaid", DeviceInfo.getAndroidId(context));
            bid = GaidHasher.hashToDecimal(gaid).remainder(new BigDecimal("100")).intValue();
            prefs.edit().putInt("bid", bid).apply();
        }
        return bid;
    }

    /**
     * fbLogger is created in initSdk, so calling this earlier throws.
     */
    public static void logFacebookEvent(String name) {
        fbLogger.logEvent(name);
    }

    public static void logFacebookEventWithLabel(String name, String label) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(label)) {
            bundle.putString("label", label);
        }
        fbLogger.logEvent(name, bundle);
    }

    public static void logFacebookEventWithParams(String name, String label, Map params) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(label)) {
            bundle.putString("label", label);
        }
        if (params != null) {
            for (Object key : params.keySet()) {
                // Every value is stored via toString, so a null value throws.
                bundle.putString(key.toString(), params.get(key).toString());
            }
        }
        fbLogger.logEvent(name, bundle);
    }
}
