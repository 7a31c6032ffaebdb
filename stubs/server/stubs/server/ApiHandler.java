// Part of the stand-in server (see ApiServer): the app's API server: user register/login/event and the config files.
// Register gives each new device a new user id; login answers only for a registered id; events are stored with their
// name; `user/common/config` serves the newest published file of a module and answers 9029 when the app already
// has that file_version. The published files start as the app's shipped assets (module 4 app_config, 3
// update_config, 1 ad_config when shipped); tests publish newer ones with publishConfig.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class ApiHandler implements ApiServer.Route {
    /** One registered device. */
    public static class User {
        public final long id;
        public final JsonObject registration;
        public final List<JsonObject> logins = new CopyOnWriteArrayList<>();

        User(long id, JsonObject registration) {
            this.id = id;
            this.registration = registration;
        }
    }

    private final AtomicLong nextUserId = new AtomicLong(1000);
    private final Map<Long, User> users = new ConcurrentHashMap<>();
    private final List<JsonObject> events = new CopyOnWriteArrayList<>();
    private final List<String> configRequests = new CopyOnWriteArrayList<>();
    /** module id -> published config file (JSON object text holding file_version). */
    private final Map<Integer, String> configs = new ConcurrentHashMap<>();

    public ApiHandler() {
        publishAsset(4, "app_config.json");
        publishAsset(3, "update_config.json");
        publishAsset(1, "ad_config.json");
    }

    private void publishAsset(int moduleId, String name) {
        Path path = Paths.get("src/main/assets", name);
        try {
            if (Files.isRegularFile(path)) {
                configs.put(moduleId, new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
            }
        } catch (IOException ignored) {
        }
    }

    /** Publishes a config file for a module (1 ad, 3 update, 4 app); its file_version decides what is newer. */
    public void publishConfig(int moduleId, String json) {
        configs.put(moduleId, json);
    }

    public Map<Long, User> users() {
        return users;
    }

    /** Every event received, in order, as the JSON the app posted (action, label, user_id, ...). */
    public List<JsonObject> events() {
        return events;
    }

    public List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (JsonObject event : events) {
            names.add(event.has("action") && !event.get("action").isJsonNull() ? event.get("action").getAsString() : "");
        }
        return names;
    }

    /** The query strings of the config requests received, in order. */
    public List<String> configRequests() {
        return configRequests;
    }

    @Override
    public boolean handle(HttpExchange exchange, String path, String body) throws IOException {
        switch (path) {
            case "/user/register":
                register(exchange, body);
                return true;
            case "/user/login":
                login(exchange, body);
                return true;
            case "/user/event":
                event(exchange, body);
                return true;
            case "/user/common/config":
                config(exchange, exchange.getRequestURI().getRawQuery());
                return true;
            default:
                return false;
        }
    }

    private void register(HttpExchange exchange, String body) throws IOException {
        JsonObject registration = parse(body);
        if (registration == null || !registration.has("app_id")) {
            ApiServer.send(exchange, 200, error(1001, "bad register request"));
            return;
        }
        long id = nextUserId.incrementAndGet();
        users.put(id, new User(id, registration));
        JsonObject data = new JsonObject();
        data.addProperty("user_id", id);
        ApiServer.send(exchange, 200, ok(data));
    }

    private void login(HttpExchange exchange, String body) throws IOException {
        JsonObject login = parse(body);
        User user = login == null || !login.has("user_id") ? null : users.get(login.get("user_id").getAsLong());
        if (user == null) {
            ApiServer.send(exchange, 200, error(1002, "unknown user"));
            return;
        }
        user.logins.add(login);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", user.id);
        ApiServer.send(exchange, 200, ok(data));
    }

    private void event(HttpExchange exchange, String body) throws IOException {
        JsonObject event = parse(body);
        if (event == null || !event.has("action")) {
            ApiServer.send(exchange, 200, error(1003, "bad event"));
            return;
        }
        events.add(event);
        ApiServer.send(exchange, 200, ok(null));
    }

    private void config(HttpExchange exchange, String query) throws IOException {
        configRequests.add(query == null ? "" : query);
        Map<String, String> params = parseQuery(query);
        int moduleId;
        long clientVersion;
        try {
            moduleId = Integer.parseInt(params.get("module_id"));
            clientVersion = Long.parseLong(params.getOrDefault("file_version", "0"));
        } catch (NumberFormatException e) {
            ApiServer.send(exchange, 200, error(1004, "bad config request"));
            return;
        }
        String file = configs.get(moduleId);
        if (file == null) {
            ApiServer.send(exchange, 200, error(1005, "no config for module " + moduleId));
            return;
        }
        JsonObject config = parse(file);
        long serverVersion = config.has("file_version") ? config.get("file_version").getAsLong() : 0;
        if (serverVersion <= clientVersion) {
            ApiServer.send(exchange, 200, error(9029, "config not changed"));
            return;
        }
        JsonObject data = new JsonObject();
        data.add(moduleId == 1 ? "advertising_config" : "app_config", config);
        ApiServer.send(exchange, 200, ok(data));
    }

    private static JsonObject parse(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static String ok(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("error", "");
        if (data != null) reply.add("data", data);
        return reply.toString();
    }

    static String error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("error", message);
        return reply.toString();
    }
}
