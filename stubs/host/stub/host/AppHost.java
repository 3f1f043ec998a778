/*
 * STAND-IN host program (start command): starts the server stand-in and MainActivity under Robolectric,
 * then reads lines from standard input: a JSON bridge message, "back", "click <text>",
 * "type <hint> <text>" or "quit", and prints what happened after each.
 * Run by stubs/start.sh; the settings file of the server stand-in is its first argument.
 */
package stub.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import stub.server.ApiServer;

public final class AppHost {

    public static void main(String[] args) {
        System.setProperty("stub.settings", args.length > 0 ? args[0] : "stubs/server.properties");
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {

        @Test
        public void run() throws Exception {
            ApiServer server = new ApiServer(new File(System.getProperty("stub.settings")));
            AppDriver driver = new AppDriver(server);
            System.out.println("server stand-in: " + server.url());
            try {
                print(driver.start());
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                String line;
                System.out.print("> ");
                System.out.flush();
                while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                    line = line.trim();
                    try {
                        if (line.startsWith("{")) {
                            print(driver.send(line));
                        } else if (line.equals("back")) {
                            print(driver.back());
                        } else if (line.startsWith("click ")) {
                            print(driver.click(line.substring(6)));
                        } else if (line.startsWith("type ")) {
                            String[] parts = line.split(" ", 3);
                            print(driver.type(parts[1], parts.length > 2 ? parts[2] : ""));
                        } else if (!line.isEmpty()) {
                            System.out.println("? a JSON message, back, click <text>, type <hint> <text> or quit");
                        }
                    } catch (AppDriver.ExitTrap exit) {
                        print(driver.runUntilIdle());
                        System.out.println("app ended (" + exit.getMessage() + ")");
                        break;
                    } catch (IllegalArgumentException e) {
                        System.out.println("? " + e.getMessage());
                    }
                    System.out.print("> ");
                    System.out.flush();
                }
            } finally {
                driver.close();
            }
        }

        private static void print(List<String> events) {
            for (String event : events) {
                System.out.println(event);
            }
        }
    }
}
