/*
 * Reads the configured host on each call and compares it with the host the cached service was
 * built for. Both the lazy singleton and this check are synchronized, so concurrent callers never
 * build two services at once.
 */
package app.junk;

import com.easy.common.config.ConfigManager;

import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Process-wide holder of the Retrofit ApiService. Its base URL is the API host of the app config
 * (consts.api_server_host); when a config update changes that host the service is built again.
 * Requests run on the io scheduler.
 */
public class ApiManager {

    private static ApiManager instance;
    private ApiService apiService;
    private String baseUrl;

    private ApiManager() {
    }

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public synchronized ApiService getApiService() {
        String host = ConfigManager.getInstance().getAppConfig().getConsts().getApiServerHost();
        // When the host read now equals the stored baseUrl, the cached service is returned and
        // nothing is rebuilt.
        if (apiService == null || !host.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new HttpInterceptor())
                    .build();
            // Retrofit rejects a base URL whose path does not end in "/", so the configured host
            // must end with one.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(host)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build();
            apiService = retrofit.create(ApiService.class);
            // baseUrl is stored only after the build succeeds, so a failed build leaves the
            // previous service and host together.
            baseUrl = host;
        }
        return apiService;
    }
}
