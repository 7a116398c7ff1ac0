package com.cyvolio.android;

import org.junit.rules.ExternalResource;

import contentserver.ContentServer;

/**
 * Serves the content stand-in on the port of CONTENT_SERVER_URL, where native-lib's URLs point,
 * for the test class (as a @ClassRule) or for each test (as a @Rule).
 */
public class ContentServerRule extends ExternalResource {
    @Override
    protected void before() throws Throwable {
        ContentServer.start();
    }

    @Override
    protected void after() {
        ContentServer.stop();
    }
}
