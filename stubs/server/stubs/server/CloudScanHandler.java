// Part of the stand-in server (see ApiServer): the cloud virus-scan server. It keeps its own list of
// known-bad apps (an APK MD5 and/or a signing-certificate SHA-1, each with the id of a virus description
// the app ships in assets/0.json) and judges every package the app sends against that list.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudScanHandler implements ApiServer.Route {
    /** One listed app: md5 and/or certSha1 (null = any), and the description id the verdict carries. */
    private static final class Entry {
        final String md5;
        final String certSha1;
        final int vid;

        Entry(String md5, String certSha1, int vid) {
            this.md5 = md5;
            this.certSha1 = certSha1;
            this.vid = vid;
        }

        boolean matches(String md5, String certSha1) {
            if (this.md5 == null && this.certSha1 == null) return false;
            if (this.md5 != null && !this.md5.equalsIgnoreCase(md5)) return false;
            return this.certSha1 == null || this.certSha1.equalsIgnoreCase(certSha1);
        }
    }

    private final List<Entry> entries = new CopyOnWriteArrayList<>();
    public final List<String> scannedMd5s = new CopyOnWriteArrayList<>();

    /** Lists an app as bad: by APK MD5, by signing-certificate SHA-1, or both (null = not checked). */
    public void list(String md5, String certSha1, int vid) {
        entries.add(new Entry(md5, certSha1, vid));
    }

    @Override
    public boolean handle(HttpExchange exchange, String path, String body) throws IOException {
        if (path.matches("/v\\d+/virus/scan")) {
            try {
                ApiServer.send(exchange, 200, scan(new JSONObject(body)).toString());
            } catch (JSONException e) {
                ApiServer.send(exchange, 406, "{\"code\":406}");
            }
            return true;
        }
        if (path.startsWith("/sdk/info/")) {
            exchange.getResponseHeaders().set("Cache-Control", "max-age=3600");
            ApiServer.send(exchange, 200, "{\"api_version\":\"5\",\"stat\":[]}");
            return true;
        }
        return false;
    }

    /** Answers only the listed packages; each answer names the package by the short id the client matches on. */
    private JSONObject scan(JSONObject request) throws JSONException {
        JSONArray answers = new JSONArray();
        JSONArray packages = request.optJSONArray("pks");
        for (int i = 0; packages != null && i < packages.length(); i++) {
            JSONObject pkg = packages.getJSONObject(i);
            String md5 = pkg.optString("md5", "");
            String cert = pkg.optString("cs1", null);
            scannedMd5s.add(md5);
            for (Entry entry : entries) {
                if (md5.length() == 32 && entry.matches(md5, cert)) {
                    JSONObject answer = new JSONObject();
                    answer.put("md5", md5.substring(0, 3) + md5.substring(15, 17) + md5.substring(29, 32));
                    answer.put("vid", entry.vid);
                    answers.put(answer);
                    break;
                }
            }
        }
        return new JSONObject().put("pks", answers);
    }
}
