package app.junk;

import android.content.Context;

import com.easy.common.config.ConfigManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Builds the weather server URL: the API host of the app config, path "weather", signed with the
 * MD5 of the request token (the token itself travels in the "token" header).
 */
public class ApiUrlBuilder {

    public static String buildUrl(Context context, String token) {
        String host = ConfigManager.getInstance().getAppConfig().getConsts().getApiServerHost();
        return String.format(Locale.US, "%sweather?pkg=%s&sign=%s", host, context.getPackageName(), md5(token));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
