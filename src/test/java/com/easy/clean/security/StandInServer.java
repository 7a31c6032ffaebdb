package com.easy.clean.security;

import org.junit.rules.ExternalResource;

import stubs.server.ApiServer;

/**
 * A test's stand-in API server: started and the app pointed at it (ServerHosts.pointAppAt) before
 * the test's @Before methods, stopped after its @After methods.
 */
public class StandInServer extends ExternalResource {
    public ApiServer server;

    @Override
    protected void before() throws Throwable {
        server = ApiServer.start();
        ServerHosts.pointAppAt(server.url());
    }

    @Override
    protected void after() {
        server.stop();
    }
}
