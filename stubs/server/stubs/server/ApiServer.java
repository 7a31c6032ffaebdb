// Stand-in for the servers the app calls (its API server, the weather server and the cloud virus-scan server),
// whose hosts in the code are placeholders: one small working replacement on 127.0.0.1, used by the tests and the
// README's start command. Each route family lives in its own handler class beside this one.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer {
    /** One family of routes; returns false when the request is not one of its own. */
    public interface Route {
        boolean handle(HttpExchange exchange, String path, String body) throws IOException;
    }

    private final HttpServer server;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    public final ApiHandler api = new ApiHandler();
    public final FeedbackHandler feedback = new FeedbackHandler();
    public final WeatherHandler weather = new WeatherHandler();
    public final CloudScanHandler cloudScan = new CloudScanHandler();

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        routes.add(api);
        routes.add(feedback);
        routes.add(weather);
        routes.add(cloudScan);
        server.createContext("/", exchange -> {
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String path = exchange.getRequestURI().getPath();
                for (Route route : routes) {
                    if (route.handle(exchange, path, body)) return;
                }
                send(exchange, 404, "{\"code\":404}");
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public static ApiServer start() throws IOException {
        return new ApiServer();
    }

    /** Base URL ending in '/', e.g. http://127.0.0.1:40123/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
