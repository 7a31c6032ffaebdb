// Part of the stand-in server (see ApiServer): the API server's feedback report. It takes the app's POST of
// {"feedback": {"email": ..., "content": ...}} on the feedback path, keeps each report in the order received and
// answers the app's reply envelope: {"code":0} when stored, a non-zero code when the report lacks its content.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FeedbackHandler implements ApiServer.Route {
    /** The path of the app's feedback URL (AppConfig.ProtocolUrl feedBack). */
    public static final String PATH = "/feedback/report";

    /** One stored report. */
    public static class Report {
        public final String email;
        public final String content;

        Report(String email, String content) {
            this.email = email;
            this.content = content;
        }
    }

    private final List<Report> reports = new ArrayList<>();

    @Override
    public boolean handle(HttpExchange exchange, String path, String body) throws IOException {
        if (!PATH.equals(path)) return false;
        if (!"POST".equals(exchange.getRequestMethod())) {
            ApiServer.send(exchange, 405, "{\"code\":405,\"error\":\"POST only\"}");
            return true;
        }
        JsonObject feedback = null;
        try {
            JsonElement root = JsonParser.parseString(body);
            if (root.isJsonObject() && root.getAsJsonObject().has("feedback")
                    && root.getAsJsonObject().get("feedback").isJsonObject()) {
                feedback = root.getAsJsonObject().getAsJsonObject("feedback");
            }
        } catch (JsonSyntaxException e) {
            feedback = null;
        }
        String content = feedback == null ? null : text(feedback, "content");
        if (content == null || content.isEmpty()) {
            ApiServer.send(exchange, 200, "{\"code\":1,\"error\":\"empty feedback\"}");
            return true;
        }
        synchronized (reports) {
            reports.add(new Report(text(feedback, "email"), content));
        }
        ApiServer.send(exchange, 200, "{\"code\":0,\"data\":\"ok\"}");
        return true;
    }

    /** The reports received so far, oldest first. */
    public List<Report> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
