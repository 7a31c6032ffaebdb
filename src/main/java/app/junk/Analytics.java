/*
 * Static analytics client that registers this install with a collection server, reports a login at
 * most once per day and foreground state, and posts custom events, while separate calls forward
 * page and event records to TCAgent. init must run first: it sets the app id and base URL, creates
 * the Handler that registration retries are posted to, hooks foreground callbacks that trigger
 * login, starts registration and schedules a periodic check. Registration, login and event posts
 * each build their own OkHttp client and enqueue a JSON POST, and their callbacks run on OkHttp's
 * threads. State is shared through the "analytics" SharedPreferences file: user_id decides between
 * login and registration, and login_day with ui_login record the last successful login.
 */
package app.junk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.easy.analytics.bean.EventBean;
import com.easy.analytics.bean.RegisterBean;
import com.easy.analytics.bean.RegisterResponse;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import ads.mediation.ActivityMonitor;
import ads.mediation.DeviceInfo;
import ads.mediation.ReferrerTracker;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 统计SDK
 */
public class Analytics {

    private static String logTag = "AnalyticsSdk";
    /**
     * Base URL that endpoint paths are appended to with no separator, so it must end with "/";
     * init replaces it only when the given URL qualifies.
     */
    private static String serverUrl = "http://collector.example:8090/";
    /**
     * Null until init runs; failed registrations post their delayed retries to it.
     */
    private static Handler mainHandler;
    /**
     * Sent as app_id in every register, login and event body; init overwrites the default.
     */
    private static int appId = 7;
    /**
     * Gates printLog and logDebug only; the Log.i and Log.e calls in this class print regardless.
     */
    private static boolean debugEnabled = false;

    static String getLogTag() {
        return logTag;
    }

    /**
     * Counts consecutive register failures across attempts; it allows two quick retries and is
     * reset to 0 by any HTTP response or once the retries run out.
     */
    private static int registerRetryCount = 0;

    /**
     * 初始化统计SDK
     */
    public static void init(final Application app, final int appId, String url) {
        Analytics.appId = appId;
        // new Handler() binds to the calling thread's Looper, so init must be called on a thread
        // that has one, normally the main thread.
        mainHandler = new Handler();

        if (url.startsWith("http")) {
            if (url.endsWith("/")) {
                serverUrl = url;
            }
        }

        // Hooked before registration so that every later foreground transition can log in once a
        // user_id exists.
        observeAppState(app);
        // Returns at once if a user_id is already stored; otherwise the request runs on its own
        // thread.
        register(app);

        // Daemon timer, so it does not keep the process alive; the first run is after 60 s, then
        // every 10 minutes, which keeps retrying registration after the quick retries are spent
        // and re-sends login when the day changes.
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(Analytics.getLogTag(), "check login");
                SharedPreferences sp = app.getSharedPreferences("analytics", Context.MODE_PRIVATE);
                long userId = sp.getLong("user_id", 0);
                if (userId > 0) {
                    // login itself skips the request when hasLoggedInToday holds.
                    Analytics.login(app, userId);
                } else {
                    Analytics.register(app);
                }
            }
        }, 60 * 1000, 10 * 60 * 1000);

        TCAgent.init(app);
        ReferrerTracker.getInstance().startReferrerTracking(app);
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        Analytics.debugEnabled = debugEnabled;
    }

    /**
     * 获取用户ID，未注册成功前会返回0
     */
    public static long getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        return sp.getLong("user_id", 0);
    }

    private static void printLog(String tag, String log) {
        if (debugEnabled) Log.d(tag, log);
    }

    static void logDebug(String tag, String msg) {
        printLog(tag, msg);
    }

    /**
     * Does nothing once a positive user_id is stored. Otherwise the work runs on a new thread,
     * because the service-based advertising ID fallback returns "" on the main thread.
     */
    private static void register(final Context context) {
        SharedPreferences sp = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        long userId = sp.getLong("user_id", 0);
        if (userId > 0) {
            Analytics.printLog(Analytics.getLogTag(), "has registered");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The ID may come back empty or null and is stored and sent as is; commit writes
                // synchronously, which is acceptable because this is a background thread.
                String gaid = DeviceInfo.getAdvertisingId(context);
                Log.i(getLogTag(), "gaid:" + gaid);
                context.getSharedPreferences("analytics", Context.MODE_PRIVATE).edit().putString("gaid", gaid).commit();

                String url = String.format(Locale.US, "%suser/register", serverUrl);
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .addInterceptor(new HttpInterceptor())
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .build();
                RegisterBean registerBean = new RegisterBean();
                registerBean.app_id = appId;
                registerBean.advertising_id = gaid;
                registerBean.brand = android.os.Build.BRAND;
                registerBean.model = android.os.Build.MODEL;
                registerBean.device_id = getDeviceId(context);
                registerBean.os_version = android.os.Build.VERSION.SDK_INT;;
                registerBean.version_code = getVersionCode(context);

                String json = new com.google.gson.GsonBuilder().disableHtmlEscaping().create().toJson(registerBean);

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                logDebug("OkHttp", "-->POST:" + url);
                logDebug("OkHttp", "params:" + json);
                // enqueue returns immediately; both callbacks run on an OkHttp dispatcher thread,
                // not on this thread or the main thread.
                client.newCall(new Request.Builder()
                        .url(url)
                        .post(body)
                        .build())
                        .enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.e(getLogTag(), "register failed:" + e.getLocalizedMessage());
                                CrashReport.postCatchedException(new Throwable("register failed: " + e.getLocalizedMessage()));
                                // Retry schedule: first failure sets the count to 1 and waits 5000
                                // ms, the second sets 2 and waits 10000 ms, the third resets the
                                // count and stops, leaving further attempts to the periodic timer.
                                if (registerRetryCount < 2) {
                                    registerRetryCount++;
                                    int delay = registerRetryCount * 5 * 1000;
                                    // register is re-run from the Handler's thread; it re-checks
                                    // user_id first and then starts a fresh worker thread for the
                                    // network work.
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            register(context);
                                        }
                                    }, delay);
                                } else {
                                    registerRetryCount = 0;
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // Any HTTP response, whatever its status, ends the retry sequence;
                                // an error body is parsed and judged by its code field like any
                                // other.
                                registerRetryCount = 0;
                                String rsp = response.body().string();
                                logDebug("OkHttp", "Response:" + rsp);
                                try {
                                    RegisterResponse registerResponse = new com.google.gson.GsonBuilder().disableHtmlEscaping().create().fromJson(rsp, RegisterResponse.class);
                                    // A code of 0 marks success; any other code or an empty body
                                    // is logged and reported without retrying here.
                                    if (registerResponse != null && registerResponse.code == 0) {
                                        SharedPreferences sp = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
                                        // apply writes asynchronously but updates the in-memory
                                        // preferences at once, so getUserId sees the new ID
                                        // immediately.
                                        sp.edit()
                                                .putLong("user_id", registerResponse.data.user_id)
                                                .apply();

                                        // Registration counts as today's login with ui_login 1,
                                        // which satisfies hasLoggedInToday in both foreground and
                                        // background until the day changes.
                                        saveLoginState(context, 1);

                                        CrashReport.setUserId(String.valueOf(registerResponse.data.user_id));

                                        Log.i(getLogTag(), "register success:" + registerResponse.data.user_id);
                                    } else {
                                        Log.e(getLogTag(), "register failed:" + (registerResponse != null ? registerResponse.error : null));
                                        CrashReport.postCatchedException(new Throwable("register failed: " + (registerResponse != null ? registerResponse.error : null)));
                                    }
                                } catch (com.google.gson.JsonSyntaxException e) {
                                    Log.e(getLogTag(), "register failed:" + e.getLocalizedMessage());
                                    CrashReport.postCatchedException(new Throwable("register failed: " + e.getLocalizedMessage()));
                                }
                            }
                        });
            }
        }).start();
    }

    /**
     * True only when the app is in the foreground and the top activity's class name contains none
     * of the four listed substrings; for example a foreground "com.x.MainActivity" gives true, a
     * foreground "...AdActivity" gives false, and any background state gives false.
     */
    private static boolean isNonAdActivity() {
        if (ActivityMonitor.getInstance().isForeground()) {
            String clsName = ActivityMonitor.getInstance().getTopActivity();
            if (clsName.contains("AudienceNetworkActivity")
                    || clsName.contains("AdActivity")
                    || clsName.contains("AdUnit")
                    || clsName.contains("MyAd")) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    private static void login(final Context context, long userId) {
        // Skips the request when today's login is already stored at the level the current
        // foreground state requires.
        if (hasLoggedInToday(context)) return;

        String url = String.format(Locale.US, "%suser/login", serverUrl);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HttpInterceptor())
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        // Computed once and captured, so the ui value stored on success matches the one sent.
        final int isNonAd = isNonAdActivity() ? 1 : 0;
        // Only numbers are formatted in, so no escaping is needed; userId 42, a foreground non-ad
        // screen, app id 7 and version 3 give {"user_id":42,"ui":1,"app_id":7,"version_code":3}
        // apart from spacing.
        String json = String.format(Locale.US, "{ \"user_id\":%d, \"ui\":%d, \"app_id\":%d, \"version_code\":%d }", userId, isNonAd, appId, DeviceInfo.getVersionCode(context));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        printLog("OkHttp", "-->POST:" + url);
        printLog("OkHttp", "params:" + json);
        client.newCall(new Request.Builder()
                .url(url)
                .post(body)
                .build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(getLogTag(), "login failed:" + e.getLocalizedMessage());
                        CrashReport.postCatchedException(new Throwable("login failed: " + e.getLocalizedMessage()));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String rsp = response.body().string();
                        logDebug("OkHttp", "Response:" + rsp);
                        try {
                            RegisterResponse registerResponse = new com.google.gson.GsonBuilder().disableHtmlEscaping().create().fromJson(rsp, RegisterResponse.class);
                            if (registerResponse != null && registerResponse.code == 0) {
                                Log.i(getLogTag(), "login: success");
                                // Failures store nothing, so the next foreground event or timer
                                // tick tries again.
                                saveLoginState(context, isNonAd);
                            } else {
                                Log.e(getLogTag(), "login failed:" + (registerResponse != null ? registerResponse.error : null));
                                CrashReport.postCatchedException(new Throwable("login failed: " + (registerResponse != null ? registerResponse.error : null)));
                            }
                        } catch (com.google.gson.JsonSyntaxException e) {
                            Log.e(getLogTag(), "login failed:" + e.getLocalizedMessage());
                            CrashReport.postCatchedException(new Throwable("login failed: " + e.getLocalizedMessage()));
                        }
                    }
                });
    }

    /**
     * Before registration succeeds the event is still sent, with user_id 0.
     */
    public static void trackEvent(Context context, String action, String label, Map extraData) {
        long userId = getUserId(context);
        postEvent(context, userId, action, label, extraData);
    }

    private static void postEvent(final Context context, long userId, String action, String label, Map extraData) {
        String url = String.format(Locale.US, "%suser/event", serverUrl);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HttpInterceptor())
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        EventBean registerBean = new EventBean();
        registerBean.app_id = appId;
        registerBean.user_id = userId;
        registerBean.action = action;
        registerBean.label = label;
        // The map becomes JSON text stored in a string field, so the outer body carries it as an
        // escaped string; a null map sends "{}".
        registerBean.param = extraData == null ? "{}" : new JSONObject(extraData).toString();

        String json = new com.google.gson.GsonBuilder().disableHtmlEscaping().create().toJson(registerBean);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        printLog("OkHttp", "-->POST:" + url);
        printLog("OkHttp", "params:" + json);
        client.newCall(new Request.Builder()
                .url(url)
                .post(body)
                .build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(getLogTag(), "login failed:" + e.getLocalizedMessage());
                        CrashReport.postCatchedException(new Throwable("login failed: " + e.getLocalizedMessage()));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Events are not retried; the response is only logged.
                        String rsp = response.body().string();
                        logDebug("OkHttp", "Response:" + rsp);
                        try {
                            RegisterResponse registerResponse = new com.google.gson.GsonBuilder().disableHtmlEscaping().create().fromJson(rsp, RegisterResponse.class);
                            if (registerResponse != null && registerResponse.code == 0) {
                                Log.i(getLogTag(), "event: success");
                            } else {
                                Log.e(getLogTag(), "event failed:" + (registerResponse != null ? registerResponse.error : null));
                            }
                        } catch (com.google.gson.JsonSyntaxException e) {
                            Log.e(getLogTag(), "event failed:" + e.getLocalizedMessage());
                        }
                    }
                });
    }

    private static int currentDayOfYear() {
        // Uses the fixed GMT+8 zone rather than the device zone, so "today" rolls over at 16:00
        // UTC everywhere.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * uiState 1 means the login was made with a non-ad screen in the foreground, 0 otherwise.
     */
    private static void saveLoginState(Context context, int uiState) {
        SharedPreferences sp = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        int dayOfYear = currentDayOfYear();
        sp.edit().putInt("login_day", dayOfYear).putInt("ui_login", uiState).apply();
    }

    private static boolean hasLoggedInToday(Context context) {
        SharedPreferences sp = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        int loginDay = sp.getInt("login_day", -1);
        // In the foreground the stored ui_login must be 1, in the background 0 suffices; a
        // background login stores 0, so the next foreground check fails and logs in again, raising
        // the stored value to 1.
        return currentDayOfYear() == loginDay && sp.getInt("ui_login", 0) >= (ActivityMonitor.getInstance().isForeground() ? 1 : 0);
    }

    private static void observeAppState(final Application app) {
        // Each foreground transition logs in if registered; going to the background does nothing.
        ActivityMonitor.init(app).addListener(new ActivityMonitor.ActivityMonitorListener() {
            @Override
            public void onForeground() {
                SharedPreferences sp = app.getSharedPreferences("analytics", Context.MODE_PRIVATE);
                long userId = sp.getLong("user_id", 0);
                if (userId > 0) {
                    Analytics.login(app, userId);
                } else {
                    Analytics.logDebug(Analytics.getLogTag(), "user id not retrieved yet");
                }
            }

            @Override
            public void onBackground() {

            }
        });
    }

    public static int getVersionCode(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Throwable t) {
            // Any failure, including a missing package, yields 1.
            return 1;
        }
    }

    public static String getDeviceId(Context context) {
        String id = DeviceInfo.getAndroidId(context);
        String mac = DeviceInfo.getDeviceMacAddress(context);
        // Joins the short hashes of the Android ID and the MAC address with a hyphen.
        return DeviceInfo.md5Short(id) + "-" + DeviceInfo.md5Short(mac);
    }

    /**
     * This and the other record* methods pass straight to TCAgent; nothing goes to the collection
     * server.
     */
    public static void recordEvent(Context context, String event) {
        TCAgent.onEvent(context, event);
    }

    public static void recordEventWithLabel(Context context, String event, String label) {
        TCAgent.onEvent(context, event, label);
    }

    public static void recordEventWithParams(Context context, String event, String label, Map params) {
        TCAgent.onEvent(context, event, label, params);
    }

    public static boolean isOrganicUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        // Defaults to true until a referrer result has been stored under organic_user.
        return sharedPreferences.getBoolean("organic_user", true);
    }

    public static void recordPageStart(Context context, String pageName) {
        TCAgent.onPageStart(context, pageName);
    }

    public static void recordPageEnd(Context context, String pageName) {
        TCAgent.onPageEnd(context, pageName);
    }

}
