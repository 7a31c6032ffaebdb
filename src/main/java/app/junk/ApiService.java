package app.junk;

import com.easy.clean.security.feature.result.weather.jsonbean.WeatherEntity;
import com.easy.clean.security.net.jsonbean.ApiResult;

import java.util.Map;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The app's HTTP calls, as Retrofit builds them. Full URLs come from the callers (weather URL from
 * ApiUrlBuilder, feedback URL from the app config); the IP lookup is relative to the API host.
 */
public interface ApiService {

    /** Weather of a resolved location (its "l" key and names); the reply's data is the weather JSON. */
    @GET
    Single<String> getWeather(@Url String url, @QueryMap Map<String, String> params, @Header("token") String token);

    /** Resolves coordinates to a weather location (country, state, city, l). */
    @GET
    Single<ApiResult<WeatherEntity.WeatherLocation>> getWeatherLocation(@Url String url, @Query("lat") String latitude,
                                                                         @Query("longt") String longitude,
                                                                         @Header("token") String token);

    /** Coarse coordinates of the caller's IP address. */
    @GET("ip/location")
    Single<GeoCoordinate> getIpLocation();

    /** Posts a JSON body, e.g. the feedback report. */
    @POST
    Single<ApiResult<String>> post(@Url String url, @Body Object body);
}
