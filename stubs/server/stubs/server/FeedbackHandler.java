// Part of the stand-in server (see ApiServer): the API server's feedback report.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public class FeedbackHandler implements ApiServer.Route {
    @Override
    public boolean handle(HttpExchange exchange, String path, String body) throws IOException {
        return false;
    }
}
