// Part of the stand-in server (see ApiServer): the app's API server: user register/login/event and the config files.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public class ApiHandler implements ApiServer.Route {
    @Override
    public boolean handle(HttpExchange exchange, String path, String body) throws IOException {
        return false;
    }
}
