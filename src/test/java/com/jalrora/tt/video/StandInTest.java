package com.jalrora.tt.video;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the tests that run the app against the stand-in film API server. It starts before
 * Robolectric creates the application, so that the application's first requests find it.
 */
public abstract class StandInTest {

    /**
     * Static so that every test in a class shares one server, and what it stored carries over
     * between those tests.
     */
    protected static final StandInServer standIn = new StandInServer();

    @BeforeClass
    public static void startServer() {
        // @BeforeClass runs before Robolectric creates the application for the first test, so its
        // start-up requests find the server.
        standIn.start();
    }

    @AfterClass
    public static void stopServer() {
        standIn.stop();
    }
}
