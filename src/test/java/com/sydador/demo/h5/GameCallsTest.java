/*
 * Calls SDK entry points from the game side and checks the requests, stored records, dialogs and
 * process exit they cause. app.runUntilIdle drains queued work and returns its events, count
 * tallies events by prefix, and server.set makes chosen endpoints fail or changes their answers.
 * The tests cover stored Lua-error reports, the network diagnosis report, moving to a spare API
 * URL, cached requests retried at start, protocol dialogs, sharing, calls into the plugin by
 * function name, lifecycle calls and crash handling.
 */
package com.sydador.demo.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Process;

import com.s.core.common.SDataCenter;
import com.s.core.entity.SNetConfig;
import com.s.core.exception.SCrashHandler;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.helper.SNetworkConfigHelper;
import com.s.core.network.SRequest;
import com.s.core.network.SRequestCache;
import com.s.core.network.SRequestCacheManager;
import com.s.core.notification.SNotificationCenter;
import com.sy.framework.SYSDK;
import com.sy.framework.platform.SYSDKPlatform;
import com.sy.framework.share.SYSDKShare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stub.host.AppDriver;
import stub.server.ApiServer;

public class GameCallsTest extends AppTest {

    /**
     * The Robolectric application, passed to helpers that keep data per context.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Counts events that start with the prefix, where one request may go out more than once.
     */
    private static long count(List<String> events, String prefix) {
        return events.stream().filter(e -> e.startsWith(prefix)).count();
    }

    @Test
    public void luaErrorsAreSentOnceAndKeptUntilAnswered() {
        app.start();
        // With clientevent2 failing, the first Lua error is sent and kept in the helper's store.
        server.set("fail.clientevent2", "1");
        SYSDK.getInstance().reportClientEvent("gameLuaError", "{\"e\":1}");
        assertTrue(first(app.runUntilIdle(), "request: clientevent2").contains("lua_err_data={\"e\":1}"));
        assertEquals(Arrays.asList("{\"e\":1}"), SLuaErrorDataHelper.getInstance(context()).query());
        // a stored record is resent, not sent a second time
        SYSDK.getInstance().reportClientEvent("gameLuaError", "{\"e\":1}");
        assertEquals(1, count(app.runUntilIdle(), "request: clientevent2"));
        server.set("fail.clientevent2", "0");
        // Once the endpoint answers, the new error and the stored one go out as two requests, and
        // the store is emptied.
        SYSDK.getInstance().reportClientEvent("gameLuaError", "{\"e\":2}");
        assertEquals(2, count(app.runUntilIdle(), "request: clientevent2"));
        assertTrue(SLuaErrorDataHelper.getInstance(context()).query().isEmpty());
        // Only the gameLuaError event takes this path. Any other name sends nothing to
        // clientevent2.
        SYSDK.getInstance().reportClientEvent("other", "{\"e\":3}");
        assertEquals(0, count(app.runUntilIdle(), "request: clientevent2"));
    }

    @Test
    public void networkReportDiagnosesTheApiHostAndReportsItsStoredConfigs() {
        // A config stored for another host must survive the report, because only the diagnosed
        // host's entry is dropped.
        SNetConfig other = new SNetConfig();
        other.hostName = "other.example";
        SNetworkConfigHelper.getInstance(context()).update(other);
        // network_report_enable in the init reply turns the diagnosis on, and ip.city sets the
        // city in the public-IP answer.
        server.set("init.network_report_enable", "1");
        server.set("ip.city", "Guangzhou");
        List<String> events = app.start();
        String host = server.url().substring(7, server.url().length() - 1);
        String report = first(events, "request: clientevent ");
        assertTrue(report, report.contains("event_name=network") && report.contains("host_name=" + host)
                && report.contains("host_ip=127.0.0.1") && report.contains("is_net_connected=1") && report.contains("timestamp="));
        // ping, route and public IP computed here: the host answers, is the first hop, and the client's address is the public IP
        assertTrue(report, report.contains("bytes from 127.0.0.1") && report.matches("(?s).*mtr=[^=]*\\n\\s*1\\s+127\\.0\\.0\\.1 .*")
                && report.contains("ip_config={") && report.contains("\"ip\":\"127.0.0.1\"") && report.contains("\"city\":\"Guangzhou\""));
        // Exactly one network report is sent at start.
        assertEquals(1, count(events, "request: clientevent "));
        // the answered report is dropped, the other host's config stays
        List<String> stored = SNetworkConfigHelper.getInstance(context()).query();
        assertEquals(1, stored.size());
        assertEquals("other.example", new SNetConfig(stored.get(0)).hostName);
        // a URL with a path keeps it in the host name, so its diagnosis is reported too
        SYSDK.getInstance().reportNetworkData(server.url() + "g/");
        report = first(app.runUntilIdle(), "request: clientevent ");
        assertTrue(String.valueOf(report), report != null && report.contains("host_name=" + host + "/g,"));
    }

    @Test
    public void aFailedRequestMovesTheApiToTheNextSpareUrl() throws Exception {
        // A second server plays the spare URL. It is stopped in finally so it also stops when an
        // assertion fails.
        ApiServer spare = new ApiServer(null);
        try {
            List<Object> changed = new ArrayList<Object>();
            // Collects each spare_url_changed notification's userObject. The single change is
            // expected to carry 0.
            SNotificationCenter.getInstance().add("spare_url_changed", n -> changed.add(n.userObject));
            SYSDK.getInstance().setSpareURLs(new String[] { spare.url() });
            // use_spare_url in the init reply allows the switch, and the report flag makes the
            // first success on the spare send a clientevent.
            server.set("init.use_spare_url", "1");
            server.set("init.network_report_enable", "1");
            app.start();
            // The failing clientevent2 request is what moves the API to the spare.
            server.set("fail.clientevent2", "1");
            SYSDK.getInstance().reportClientEvent("gameLuaError", "{\"e\":1}");
            app.runUntilIdle();
            assertEquals(Arrays.asList((Object) 0), changed);
            assertEquals(spare.url(), SDataCenter.getInstance().getApiURL());
            assertTrue(SDataCenter.getInstance().isApiUrlChanged());
            // Requests already on the spare are drained, so only the login's requests are
            // inspected.
            spare.takeRequests();
            app.send(LOGIN);
            List<String> paths = new ArrayList<String>();
            for (ApiServer.Received request : spare.takeRequests()) {
                paths.add(request.path);
            }
            // the first success on the spare reports it once
            assertTrue(paths.toString(), paths.contains("login") && paths.contains("clientevent"));
            // After that report, the changed flag is cleared.
            assertFalse(SDataCenter.getInstance().isApiUrlChanged());
        } finally {
            spare.stop();
        }
    }

    @Test
    public void cachedRequestsAreRetriedAtStartAndDroppedAfterSuccessOrTheFifthFailure() {
        // Three requests are cached before start: ok succeeds, fifth already has 4 retries, first
        // has none, and role requests fail.
        SRequestCacheManager cache = SRequestCacheManager.getInstance();
        cache.init(context());
        Map<String, String> params = new HashMap<String, String>();
        params.put("a", "1");
        cache.addRequestCache("ok", new SRequest(SRequest.POST, server.url() + "g/clientevent/demo", params, null));
        cache.addRequestCache("fifth", new SRequest(SRequest.POST, server.url() + "g/role/demo", params, null));
        // With 4 retries already counted, this start's failure is the fifth, after which the entry
        // is dropped.
        cache.updateRequestCache("fifth", 4);
        cache.addRequestCache("first", new SRequest(SRequest.POST, server.url() + "g/role/demo", params, null));
        server.set("fail.role", "1");
        List<String> events = app.start();
        // Each role entry is tried once and the clientevent entry once.
        assertEquals(2, count(events, "request: role {a=1}"));
        assertEquals(1, count(events, "request: clientevent {a=1}"));
        List<SRequestCache> left = SRequestCacheManager.getInstance().getAllRequestCaches();
        assertEquals(1, left.size());
        // Only first remains, with one retry counted: ok was removed after success and fifth after
        // its fifth failure.
        assertEquals("first", left.get(0).id);
        assertEquals(1, left.get(0).retryTimes);
    }

    @Test
    public void protocolDialogsAskOnceAndRefusingEndsTheApp() {
        app.start();
        // Protocol URLs set here are the ones the dialog links to.
        SYSDK.getInstance().setProtocols("http://p.example/privacy", "http://p.example/user");
        List<String> accepted = new ArrayList<String>();
        // Even with a null activity, the dialog shows and runs the callback when the user agrees.
        SYSDK.getInstance().showProtocolDialog(null, () -> accepted.add("old"));
        assertTrue(dialog(app.runUntilIdle(), "《用户协议》 《隐私政策》 [同意] [拒绝]"));
        assertTrue(first(app.click("《隐私政策》"), "activity:").contains("p.example%2Fprivacy"));
        app.click("同意");
        // Agreement is stored, so the new-style dialog does not ask and calls back at once.
        SYSDK.getInstance().showProtocolDialogNew(null, () -> accepted.add("new"));
        assertNull(first(app.runUntilIdle(), "dialog:"));
        assertEquals(Arrays.asList("old", "new"), accepted);

        // Clearing s_sdk_data forgets the agreement, so the next call asks again.
        context().getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE).edit().clear().commit();
        SYSDK.getInstance().showProtocolDialogNew(app.activity, () -> accepted.add("again"));
        // The new-style dialog lists four documents.
        assertTrue(dialog(app.runUntilIdle(), "《用户协议》 《隐私政策》 《儿童隐私保护指引》 《第三方信息共享清单》"));
        assertTrue(first(app.click("《第三方信息共享清单》"), "activity:").contains("about%2Fshare"));
        try {
            // Refusing throws the driver's ExitTrap, and the again callback never runs.
            app.click("拒绝");
            fail("the app goes on");
        } catch (AppDriver.ExitTrap exit) {
            assertEquals(Arrays.asList("old", "new"), accepted);
        }
    }

    @Test
    public void shareOpensTheSystemShareSheet() {
        app.start();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("title", "T");
        params.put("content", "C");
        params.put("url", "http://s.example/");
        // The no-channel, one-channel and two-channel overloads must all produce the same chooser
        // intent.
        SYSDKShare.getInstance().doShare(params);
        SYSDKShare.getInstance().doShare(params, 1);
        SYSDKShare.getInstance().doShare(params, new int[] { 1, 2 });
        List<String> events = app.runUntilIdle();
        assertEquals(3, count(events, "activity: chooser #Intent;action=android.intent.action.SEND;type=text/plain;"
                + "S.android.intent.extra.SUBJECT=T;S.android.intent.extra.TEXT=C%20http%3A%2F%2Fs.example%2F;end"));
    }

    @Test
    public void moduleFunctionsReachThePlatformPlugin() {
        app.start();
        SYSDKPlatform platform = SYSDKPlatform.getInstance();
        // Support is checked by name and parameter types, so doShowDiscountGift is found only with
        // int.class.
        assertTrue(platform.isFunctionSupported("doExit"));
        assertTrue(platform.isFunctionSupported("doShowDiscountGift", int.class));
        assertFalse(platform.isFunctionSupported("noSuchFunction"));
        // doExit called by name sends the page the same action 10 message as the back key.
        platform.callFunction("doExit");
        assertNotNull(first(app.runUntilIdle(), "page: {\"action\":\"10\"}"));
    }

    @Test
    public void lifecycleCallsReachEveryPluginAndCrashesShowTheirToast() throws Exception {
        app.start();
        SDataCenter.getInstance().setDebug(true);
        // Logs are cleared so that only the focus call's SYSDK lines are checked, one per plugin.
        ShadowLog.clear();
        app.activity.onWindowFocusChanged(true);
        List<String> logs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SYSDK")) {
            logs.add(item.msg);
        }
        assertTrue(logs.toString(), logs.contains("com.s.plugin.platform.SPlatformWrapper->onWindowFocusChanged")
                && logs.contains("com.s.plugin.share.SShareWrapper->onWindowFocusChanged"));

        // Start installs SCrashHandler as the default handler.
        assertSame(SCrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // Calling the handler directly on this thread starts the crash toast without a real crash.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
        // Polls at most 100 times, 50 ms apart, or about 5 s in all, for the toast shown from
        // another thread.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals("程序发生异常，即将关闭!boom", ShadowToast.getTextOfLatestToast());
        // after the toast's 2 s the plugins are released and the app ends; the toast thread posts
        // its quit only after the toast, so the clock moves on 2 s at each look until it has run
        List<Throwable> ended = new CopyOnWriteArrayList<Throwable>();
        // Replacing the handler makes the ExitTrap from the exit land in ended instead of failing
        // the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> ended.add(e));
        // Each round moves the clock on 2 s and waits 50 ms, for at most 100 rounds.
        for (int i = 0; i < 100 && ended.isEmpty(); i++) {
            ShadowSystemClock.advanceBy(2, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The process is marked killed, and the exit status is 0.
        assertEquals(0, ((AppDriver.ExitTrap) ended.get(0)).status);
    }
}
