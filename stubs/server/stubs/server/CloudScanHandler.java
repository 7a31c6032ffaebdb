// Part of the stand-in server (see ApiServer): the cloud virus-scan server.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public class CloudScanHandler implements ApiServer.Route {
    @Override
    public boolean handle(HttpExchange exchange, String path, String body) throws IOException {
        return false;
    }
}
