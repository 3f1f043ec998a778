package com.sydador.demo.h5;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.host.AppDriver;
import stub.server.ApiServer;

/** Runs the app under Robolectric against the server stand-in, as the start command does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer server;
    protected AppDriver app;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(null);
        app = new AppDriver(server);
    }

    @After
    public void stop() {
        app.close();
    }

    /** The first event starting with prefix, or null. */
    protected static String first(List<String> events, String prefix) {
        for (String event : events) {
            if (event.startsWith(prefix)) {
                return event;
            }
        }
        return null;
    }
}
