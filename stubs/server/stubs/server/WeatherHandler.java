// Part of the stand-in server (see ApiServer): the weather server.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public class WeatherHandler implements ApiServer.Route {
    @Override
    public boolean handle(HttpExchange exchange, String path, String body) throws IOException {
        return false;
    }
}
