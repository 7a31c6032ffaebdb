/*
 * Static helpers for the AV config loaders: a connectivity check, a blocking JSON POST over
 * HttpURLConnection that reduces every failure to null, and a Gson parse of the reply into
 * CustomResponse that also answers null on bad input. Because postJson blocks on the network, it
 * belongs off the main thread.
 */
package app.junk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.easy.security.entity.info.CustomResponse;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HTTP of the AV config loaders.
 */
public class HttpUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * POSTs body as JSON with the given headers; returns the response text, or null on any
     * failure or a status other than 200. useCache allows cached answers.
     */
    public static String postJson(Context context, String url, Map<String, String> headers, String body, boolean useCache) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(useCache);
            conn.setConnectTimeout(15000);
            // Connecting and reading may each wait up to 15 seconds before the call fails with
            // null.
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/json");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Headers are applied after Content-Type, so a Content-Type entry from the
                    // caller replaces the JSON one.
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            OutputStream out = conn.getOutputStream();
            out.write((body == null ? "" : body).getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, is treated as a failure.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks, so a multi-line reply comes back joined on one
                // line.
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                // The connection is released on every path, including the early null returns.
                conn.disconnect();
            }
        }
    }

    /**
     * Reads {code, msg, data}; null for null or malformed text.
     */
    public static CustomResponse parseResponse(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Malformed JSON throws inside Gson and is mapped to null, so callers have only one
            // null case to check.
            return new Gson().fromJson(text, CustomResponse.class);
        } catch (Exception e) {
            return null;
        }
    }
}
