/*
 * Downloads the ad configuration from a server, applies it in memory and caches it as
 * ad_config.json for ConfigManager.loadConfig to read later. scheduleUpdate stores the base URL,
 * sets a repeating alarm to AlarmReceiver and fetches at once. fetchConfig throttles itself with a
 * timestamp in the "adsdk" preferences, sends an async OkHttp GET, and posts each result back to a
 * Handler on the calling thread. retryCount lives on the singleton, so every fetch shares it.
 */
package com.easy.adlibrary.config;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import app.junk.AdLog;
import app.junk.Analytics;
import app.junk.HttpInterceptor;

import com.easy.adlibrary.internal.bean.AdConfigBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.bugly.crashreport.CrashReport;

import ads.mediation.AdManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ConfigUpdater {


    /**
     * Counts consecutive network failures; any response resets it, and so does the failure after
     * the third retry.
     */
    private int retryCount = 0;

    /**
     * Used until scheduleUpdate replaces it; the request path is appended straight after it, so it
     * must end with a slash.
     */
    private String baseUrl="http://config-server.example:8090/";
    private static class InstanceHolder {
        public static ConfigUpdater instance = new ConfigUpdater();
    }

    private ConfigUpdater() {
    }

    public static ConfigUpdater getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Falls back to 0 if the package info can't be read.
     */
    public int getVersionCode(Context context){
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        int v=0;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            v=pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v ;
    }

    public void fetchConfig(Context context) {

        SharedPreferences sp = context.getSharedPreferences("adsdk", Context.MODE_PRIVATE);

        long last_updateconfig = sp.getLong("last_updateconfig",0);

        // update_interval is in seconds, so a quarter of it in ms is the least gap between fetches
        // that stored a timestamp; for example 7200 s gives 1,800,000 ms, the 30 minutes in the
        // log text. A missing timestamp reads as 0, so a first fetch is not held back.
        if(System.currentTimeMillis()-last_updateconfig<(1000L*ConfigManager.getInstance().getConfig().getUpdate_interval())/4){
            AdLog.logInfo("update ad config: interval too short(at least 30 minutes)");
            return;
        }


        // The current file_version is sent along; a 9029 reply is handled below as unchanged.
        String url=String.format(Locale.US, "%suser/common/config?module_id=1&app_id=7&pkg_ver=%d&file_version=%d",baseUrl,getVersionCode(context),ConfigManager.getInstance().getConfig().file_version);

        OkHttpClient client = (new OkHttpClient.Builder())
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .addInterceptor(new HttpInterceptor())
                .writeTimeout(30L, TimeUnit.SECONDS).build();
        final Request rq = (new Request.Builder()).url(url).get().build();


        // Created with no Looper argument, so it binds to the calling thread's Looper and
        // fetchConfig must run on a thread that has one; OkHttp calls back on its own threads, and
        // results and retries are posted back here.
        final Handler handler = new Handler();
        ((client).newCall(rq)).enqueue(new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {

                AdLog.logError("update ad config failed: " + e.getMessage());
                CrashReport.postCatchedException(new Throwable("update ad config failed:"+e.getLocalizedMessage()));
                // Example: failures one to three each schedule a new fetchConfig after 5 s; the
                // fourth resets the count and gives up. Failures store no timestamp, so the
                // throttle does not block these retries.
                if(retryCount<3) {
                    ++retryCount;
                    handler.postDelayed(() -> retryFetch(context), 5000L);
                }
                else
                    retryCount=0;
            }

            private void retryFetch(Context context) {
                AdLog.logInfo("retry update ad config");
                fetchConfig(context);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP response counts as success for retries; the body is read here, off the
                // Handler thread, before parsing is posted.
                retryCount = 0;
                String content=response.body().string();

                handler.post(()->handleConfigResponse(content,context));
            }

            private void handleConfigResponse(String content,Context context) {

                try{
                    boolean need_save = true;
                    Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();

                    AdConfigBean response = gson.fromJson(content, AdConfigBean.class);
                    if (response.code == 0) {
                        // The new config is live in memory and AdManager is told to refresh before
                        // the disk copy is written, so a failed write only loses the cache.
                        ConfigManager.getInstance().setConfig(response.data.advertising_config);
                        String content_config = gson.toJson(response.data.advertising_config);


                        AdManager.getInstance().refreshConfig();
                        FileOutputStream out = null;
                        try {

                            out = context.openFileOutput("ad_config.json", Context.MODE_PRIVATE);
                            out.write(content_config.getBytes("UTF-8"));

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            if (out != null)
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                        }

                        AdLog.logInfo("update ad config: success");
                        Analytics.recordEvent(context, "ga_update_adconfig_success");


                    } else if (response.code == 9029) {//not modified
                        AdLog.logInfo("update ad config: not changed");
                    } else {
                        // Only an error code skips the timestamp, as does any exception, which
                        // jumps past it; success and 9029 both start a new throttle window.
                        need_save = false;
                        AdLog.logError("update ad config failed:" + response.error);
                       CrashReport.postCatchedException(new Throwable("update ad config failed:"+response.error));

                    }
                    if(need_save)
                        context.getSharedPreferences("adsdk", Context.MODE_PRIVATE).edit().putLong("last_updateconfig", System.currentTimeMillis()).apply();

                }catch (Exception ex){
                    AdLog.logError("update ad config failed:" + ex.getLocalizedMessage());

                    CrashReport.postCatchedException(new Throwable("update ad config failed:"+ex.getLocalizedMessage()));

                }

            }
        });

    }

    public void updateConfig(Context context){
        fetchConfig(context);
    }

    public void scheduleUpdate(Context context, String baseUrl){
        this.baseUrl=baseUrl;
        Intent intent = new Intent(context, AlarmReceiver.class);

        intent.setAction("ACTION_UPDATE_CONFIG");

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so calling
        // scheduleUpdate again replaces the alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Read from the current config, so loadConfig should run first; 3600 s gives a first alarm
        // an hour from now and hourly after that.
        long updateInterval=ConfigManager.getInstance().getConfig().getUpdate_interval()*1000L;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,//类型
                System.currentTimeMillis() +updateInterval,//开始触发的时间(ms)
                updateInterval,//触发间隔(ms)
                pendingIntent);//执行行为

        updateConfig(context);
    }
}
