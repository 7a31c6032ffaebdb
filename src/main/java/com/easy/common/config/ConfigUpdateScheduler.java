/*
 * Fetches fresh copies of both configs from the API server, applies them in memory, caches them to
 * private files and arranges repeats. scheduleAlarm sets a repeating wakeup alarm aimed at
 * AlarmReceiver, then calls updateOnStart. updateOnStart fetches module 4 with the app config now
 * and module 3 with the update config 15 seconds later. fetchConfig throttles on a per-config
 * timestamp in SharedPreferences and issues an async GET. It retries failures through the handler,
 * and successful bodies are parsed back on the handler's thread. retryCount and handler are shared
 * by every call on this singleton.
 */
package com.easy.common.config;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import app.junk.Analytics;
import app.junk.HttpInterceptor;
import app.junk.Logger;

import com.easy.common.config.bean.BaseConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Scheduler which schedules the config updates regularly
 *
 */
public class ConfigUpdateScheduler {

    /**
     * Shared by both configs, so failures of either fetch count toward the same limit of five
     * retries.
     */
    private int retryCount = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that first creates the singleton,
     * and throws if that thread has none; every posted parse and retry runs there.
     */
    private Handler handler = new Handler();

    private ConfigUpdateScheduler() {
    }

    public static ConfigUpdateScheduler getInstance() {
        return ConfigUpdateScheduler.SingletonHolder.INSTANCE;
    }

    /**
     * Returns 0 if the package lookup fails, and that 0 is then sent as pkg_ver.
     */
    public int getVersionCode(Context mContext) {
        int versionCode = 0;
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public void fetchConfig(final Context context, final int moduleId, final BaseConfig config) {
        String app_prefs = "app_prefs";
        String last_update = "last_update";

        SharedPreferences prefs = context.getSharedPreferences(app_prefs, Context.MODE_PRIVATE);
        long lastUpdate = prefs.getLong(last_update + "_" + config.getConfigName(), 0);
        long nowMills = System.currentTimeMillis();
        // Throttles to a quarter of the interval in seconds. With the default 7200 s this is
        // 7200*1000/4 = 1,800,000 ms, the 30 minutes in the log text. A missing timestamp reads as
        // 0, so the first fetch always passes.
        if (nowMills - lastUpdate < config.getUpdate_interval() * 1000 / 4) {
            Logger.logInfo("ConfigLog", "update %s: interval too short(at least 30 minutes)", config.getConfigName());
            return;
        }

        // The host from the loaded app config is prepended with no separator. The current
        // file_version is sent, and a 9029 reply is handled as unchanged.
        String updateUrl = String.format(
                Locale.US,
                "%suser/common/config?app_id=7&module_id=%d&pkg_ver=%d&file_version=%d",
                ConfigManager.getInstance().getAppConfig().getConsts().getApiServerHost(),
                moduleId,
                getVersionCode(context),
                config.getFile_version()
        );

        // A new client is built on every call, including each retry.
        OkHttpClient mClient = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .addInterceptor(new HttpInterceptor())
                .writeTimeout(30L, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(updateUrl)
                .get()
                .build();

        Logger.logDebug("OkHttp", "-->GET:" + updateUrl);
        // OkHttp runs these callbacks on a background thread, so work touching app state is posted
        // to the handler.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                Logger.logError("ConfigLog", "update %s failed: %s", config.getConfigName(),
                        e.getMessage());
                CrashReport.postCatchedException(new Throwable("update config failed:" + e.getLocalizedMessage()));

                // Example: failures one to five each schedule a retry 5 s later and raise the
                // counter to 5. The sixth consecutive failure stops retrying and resets the
                // counter to 0.
                if (retryCount < 5) {
                    retryCount++;
                    handler.postDelayed(() -> retryFetch(config, context, moduleId), 5 * 1000);
                } else {
                    //  超过5次不再重试
                    retryCount = 0;
                }
            }

            private void retryFetch(final BaseConfig config, final Context context, final int moduleId) {
                Logger.logError("ConfigLog", "retry update " + config.getConfigName());
                // Re-enters fetchConfig, so the throttle check runs again. Failures never record a
                // timestamp, so the retry passes unless an earlier success was recent.
                fetchConfig(context, moduleId, config);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // Any HTTP response resets the counter, even one whose body reports an error code.
                retryCount = 0;
                // The body is read here on the network thread, so only the finished string crosses
                // to the handler.
                String resBody = response.body().string();
                Logger.logDebug("OkHttp", "Response:" + resBody);

                handler.post(() -> parseResponse(resBody, config, context, moduleId));
            }

            private void parseResponse(final String resBody, final BaseConfig config, final Context context, final int moduleId) {
                try {
                    JSONObject json = new JSONObject(resBody);
                    int code = json.optInt("code");
                    String error = json.optString("error");
                    boolean isSuccess = false;

                    // On code 0, data.app_config is re-serialised with an indent of 4 and parsed
                    // into the same class as the config passed in. It is swapped into
                    // ConfigManager, written to the file loadConfigs reads on the next start, and
                    // announced through EventBus.
                    if (code == 0) {
                        //创建Gson对象
                        Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
                        //将Json数据解析成JavaBean类
                        JSONObject data = json.getJSONObject("data");
                        //noinspection ConstantConditions
                        String appConfigData = data.getJSONObject("app_config").toString(4);
                        // Using config.getClass() makes the result an AppConfig or UpdateConfig to
                        // match the name setConfig switches on.
                        Object appConfig = gson.fromJson(appConfigData, config.getClass());
                        //更新内存中的配置
                        ConfigManager.getInstance().setConfig(config.getConfigName(), appConfig);
                        // 写入缓存
                        FileOutputStream fos = null;
                        try {
                            // The file name "<config_name>.json" equals the names loadConfigs
                            // reads from getFilesDir().
                            fos = context.openFileOutput(String.format(Locale.US, "%s.json", config.getConfigName()), Context.MODE_PRIVATE);
                            fos.write(appConfigData.getBytes("UTF-8"));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        Logger.logInfo("ConfigLog", "update %s: success", config.getConfigName());
                        Analytics.recordEvent(
                                context,
                                String.format(Locale.US, "ga_update_%s_success", config.getConfigName())
                        );
                        // Module 4 (app config) posts type 2 and other modules post type 1,
                        // matching the type comment on ConfigUpdateEvent.
                        EventBus.getDefault().post(new ConfigUpdater.ConfigUpdateEvent(moduleId == 4 ? 2 : 1));

                        isSuccess = true;
                    } else if (code == 9029) {
                        isSuccess = true;
                        Logger.logInfo("ConfigLog", "update %s: not changed", config.getConfigName());
                    } else {
                        Logger.logError("ConfigLog", "update %s failed:%s", config.getConfigName(), error);
                        CrashReport.postCatchedException(new Throwable("update config failed:" + error));
                    }

                    // Only success or "not changed" records the time, so a failed attempt does not
                    // delay the next one.
                    if (isSuccess) {
                        // 记录更新时间
                        context.getSharedPreferences(app_prefs, Context.MODE_PRIVATE).edit()
                                .putLong(last_update + "_" + config.getConfigName(), System.currentTimeMillis())
                                .apply();
                    }

                } catch (Exception e) {
                    // Malformed JSON or a missing data or app_config object ends here, and no
                    // retry is scheduled.
                    Logger.logError("ConfigLog", "update %s failed:%s", config.getConfigName(), e.getLocalizedMessage());
                    CrashReport.postCatchedException(new Throwable("update config failed:" + e.getLocalizedMessage()));
                }
            }
        });
    }

    public void updateOnStart(Context context) {
        // The app config goes first, because the update-config request 15 s later is built with
        // the API host taken from it.
        fetchConfig(context, 4, ConfigManager.getInstance().getAppConfig());
        //  错开两次请求
        handler.postDelayed(() -> ConfigUpdateScheduler.this.updateDelayed(context), 15 * 1000);
    }

    private void updateDelayed(Context context) {
        fetchConfig(context, 3, ConfigManager.getInstance().getUpdateConfig());
    }

    public void scheduleAlarm(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("ACTION_UPDATE_CONFIG");
        // A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent on each
        // call. Setting the alarm again therefore replaces the earlier one instead of adding
        // another.
        PendingIntent pintent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Seconds converted to ms; the default 7200 s gives 7,200,000 ms between alarms.
        long interval = ConfigManager.getInstance().getAppConfig().getUpdate_interval() * 1000;
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        try {
            // The first alarm fires one full interval from now, and the immediate fetch comes from
            // updateOnStart below.
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pintent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateOnStart(context);
    }

    private static class SingletonHolder {
        public static ConfigUpdateScheduler INSTANCE = new ConfigUpdateScheduler();
    }
}
