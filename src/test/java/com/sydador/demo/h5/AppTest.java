package com.sydador.demo.h5;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.host.AppDriver;
import stub.server.ApiServer;

/** Runs the app under Robolectric against the server stand-in, as the start command does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String LOGIN = "{\"action\":\"login\",\"param\":{}}";
    protected static final String ROLE = "{\"action\":\"setRoleInfo\",\"param\":{\"roleId\":\"r1\",\"roleName\":\"Hero\","
            + "\"zoneId\":\"z1\",\"zoneName\":\"S1\",\"partyName\":\"\",\"roleLevel\":\"10\",\"roleVipLevel\":\"0\","
            + "\"balance\":\"0\",\"isNewRole\":\"1\"}}";

    protected ApiServer server;
    protected AppDriver app;

    @Before
    public void startServer() throws Exception {
        // A new server and driver for each test, so values set through server.set never carry into
        // another test.
        server = new ApiServer(null);
        app = new AppDriver(server);
    }

    @After
    public void stop() {
        app.close();
    }

    /** Starts the app and logs in; returns the login's events. */
    protected List<String> startAndLogin() throws Exception {
        // Returns only the login's events, not the start's.
        app.start();
        return app.send(LOGIN);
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

    /** Whether a dialog showing this text was shown. */
    protected static boolean dialog(List<String> events, String text) {
        for (String event : events) {
            if (event.startsWith("dialog:") && event.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The param of the first page message with this action, or null when none came. */
    protected static JSONObject page(List<String> events, int action) throws Exception {
        for (String event : events) {
            if (event.startsWith("page: ")) {
                // Skips the six characters of "page: ".
                JSONObject message = new JSONObject(event.substring(6));
                // The action is compared as a string, because messages carry it as text such as
                // "10".
                if (message.getString("action").equals("" + action)) {
                    // A message without param gives an empty object, so null means only that no
                    // such message came.
                    return message.optJSONObject("param") != null ? message.getJSONObject("param") : new JSONObject();
                }
            }
        }
        return null;
    }
}
