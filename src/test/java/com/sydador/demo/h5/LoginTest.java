/*
 * Follows a login from the page's request through the server's answers. The tests cover success,
 * the protocol dialog that comes first, retries and repeat windows, activation, platform
 * protection, refusals, updates, account switch and the back key. Server values such as login.code
 * choose the next login's answer, and app.click and app.type act on the front dialog. In
 * page(events, n), 3 is the user, 4 a failure, 5 a logout, 9 a cancelled activation, 10 an exit
 * and 12 an update left to the game. A caught ExitTrap marks a path that ends the app.
 */
package com.sydador.demo.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.s.core.common.SProgressDialogHandler;
import com.s.core.util.LoadingDialog;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.host.AppDriver;

public class LoginTest extends AppTest {

    @Test
    public void loginGivesThePageTheUser() throws Exception {
        // Page action 3 carries the user, whose platformUserId must match the puid sent to the
        // server.
        List<String> events = startAndLogin();
        JSONObject user = page(events, 3);
        String login = first(events, "request: login ");
        assertTrue(login, login.contains("puid=" + user.getString("platformUserId")));
        assertEquals("demo", user.getString("platformId"));
        // With the default server answer, isHoliday arrives as "0".
        assertEquals("0", user.getString("isHoliday"));
        assertTrue(user.getString("userId").length() > 0);
        assertTrue(SYSDKPlatform.getInstance().isLogined());
    }

    @Test
    public void protocolDialogComesFirstAndAgreeingIsStored() throws Exception {
        // Non-empty protocol URLs in the init reply make the login wait for agreement.
        server.set("init.user_protocol_url", "http://p.example/user");
        server.set("init.privacy_url", "http://p.example/privacy");
        app.start();
        List<String> events = app.send(LOGIN);
        // No login request is sent while the dialog is open.
        assertNull(first(events, "request: login"));
        assertTrue(events.toString(), dialog(events, "《用户协议》 《隐私政策》 [同意] [拒绝]"));
        assertTrue(first(app.click("《用户协议》"), "activity:").contains("S.url=http%3A%2F%2Fp.example%2Fuser"));
        // Agreeing lets the held login finish with its action 3 reply and stores is_agreed as 1.
        events = app.click("同意");
        assertNotNull(page(events, 3));
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE)
                .getInt("is_agreed", 0));
    }

    @Test
    public void refusingTheProtocolsEndsTheApp() throws Exception {
        server.set("init.user_protocol_url", "http://p.example/user");
        server.set("init.privacy_url", "http://p.example/privacy");
        app.start();
        app.send(LOGIN);
        try {
            // Refusing exits with status 0.
            app.click("拒绝");
            fail("the app goes on");
        } catch (AppDriver.ExitTrap exit) {
            assertEquals(0, exit.status);
        }
    }

    @Test
    public void aLoginAskedBeforeInitFinishedRunsAfterIt() throws Exception {
        // the platform's init answer is still on its way when login is asked
        app.load();
        // load leaves the init answer pending, so this doLogin is held and runs only after action
        // 1 reaches the page.
        SYSDKPlatform.getInstance().doLogin();
        List<String> events = app.runUntilIdle();
        assertTrue(events.indexOf("page: {\"action\":\"1\"}") < events.indexOf(first(events, "page: {\"action\":\"3\"")));
    }

    @Test
    public void loginsInsideTheWindowsAreDropped() throws Exception {
        app.start();
        SYSDKPlatform.getInstance().doLogin();
        SYSDKPlatform.getInstance().doLogin();
        List<String> events = app.runUntilIdle();
        // 2.1 s clears the platform's window but not the page's, so of the two messages only the
        // first logs in: one direct login plus one message login makes 2.
        Thread.sleep(2100);
        events.addAll(app.send(LOGIN));
        events.addAll(app.send(LOGIN));
        int logins = 0;
        for (String event : events) {
            logins += event.startsWith("request: login") ? 1 : 0;
        }
        // the platform's 2 s window drops the second direct call, the page's 3 s window the second message
        assertEquals(2, logins);
    }

    @Test
    public void aFailedLoginRequestIsRetriedOnceThenFails() throws Exception {
        // fail.login makes the request fail, which shows a retry dialog.
        server.set("fail.login", "1");
        List<String> events = startAndLogin();
        assertTrue(events.toString(), dialog(events, "[重试]"));
        events = app.click("重试");
        // The retry sends once more, and its failure reaches the page as action 4 with code 11.
        assertNotNull(first(events, "request: login"));
        JSONObject error = page(events, 4);
        assertEquals("11", error.getString("code"));
    }

    @Test
    public void tokenTimeoutIsRetriedSilentlyOnce() throws Exception {
        // Code 30000 triggers one silent second request before the failure is reported.
        server.set("login.code", "30000");
        List<String> events = startAndLogin();
        assertEquals(2, events.stream().filter(e -> e.startsWith("request: login")).count());
        assertEquals("toast: 登录token超时", first(events, "toast:"));
        assertEquals("30000", page(events, 4).getString("code"));
    }

    @Test
    public void activationTakesACode() throws Exception {
        // login.activate asks for an activation code before the login finishes.
        server.set("login.activate", "1");
        List<String> events = startAndLogin();
        assertTrue(events.toString(), dialog(events, "帐号激活 请输入激活码 field(null)= [取消] [激活]"));
        // an empty or a refused code asks again
        events = app.click("激活");
        assertEquals("toast: 激活码输入不能为空", first(events, "toast:"));
        assertTrue(events.toString(), dialog(events, "帐号激活"));
        app.type("-", "WRONG");
        events = app.click("激活");
        assertEquals("toast: 激活码无效", first(events, "toast:"));
        assertTrue(events.toString(), dialog(events, "帐号激活"));
        app.type("-", "SY2026");
        events = app.click("激活");
        // The accepted code is sent as cardno, and the login completes with action 3.
        assertTrue(first(events, "request: activate").contains("cardno=SY2026"));
        assertNotNull(page(events, 3));
    }

    private List<String> loginAgain() throws Exception {
        // Waiting 3.1 s lets the next login message past the page's 3 s window.
        Thread.sleep(3100);
        return app.send(LOGIN);
    }

    @Test
    public void cancellingActivationOpensItsPageAndExits() throws Exception {
        server.set("login.activate", "1");
        startAndLogin();
        try {
            // Cancelling exits. After the trap, queued work still opens the activate page and
            // sends action 9.
            app.click("取消");
            fail("the app goes on");
        } catch (AppDriver.ExitTrap exit) {
            List<String> events = app.runUntilIdle();
            assertTrue(first(events, "activity:").contains(server.url() + "activate"));
            assertNotNull(page(events, 9));
        }
    }

    @Test
    public void platformProtectAsksAndItsCancelActionDecides() throws Exception {
        // Code 40000 asks the user to log in through the official platform.
        server.set("login.code", "40000");
        List<String> events = startAndLogin();
        assertTrue(events.toString(), dialog(events, "请使用官方平台登录 [取消] [确定]"));
        // With the default cancel action, cancelling goes on and the login succeeds.
        assertNotNull(page(app.click("取消"), 3));

        // cancel action 1 fails as a token timeout: one silent login again, then the failure
        server.set("login.protect_cancel_action", "1");
        loginAgain();
        // The first cancel fails like a timeout, so one silent login follows and shows the dialog
        // again. The second cancel gives code 30000.
        events = app.click("取消");
        assertNotNull(first(events, "request: login"));
        assertEquals("30000", page(app.click("取消"), 4).getString("code"));

        events = loginAgain();
        // Confirming fails with code 11 and opens an activity for files/platform.apk.
        events.addAll(app.click("确定"));
        assertEquals("11", page(events, 4).getString("code"));
        assertTrue(first(events, "activity:").contains("files/platform.apk"));

        // asked once: without the message box, cancel action 0 logs in directly
        server.set("login.protect_show_message_box", "0");
        server.set("login.protect_cancel_action", "0");
        assertNotNull(page(loginAgain(), 3));
        // asked once, a cancel action that does not go on with the login still asks
        server.set("login.protect_cancel_action", "1");
        assertTrue(dialog(loginAgain(), "请使用官方平台登录"));
    }

    @Test
    public void aLoadingDialogDismissedBeforeItHasShownDoesNotStay() {
        app.start();
        // Both loading helpers are shown and dismissed in one pass, before the looper has run, and
        // no dialog may stay in front.
        SProgressDialogHandler handler = new SProgressDialogHandler(app.activity);
        handler.showProgressDialog("加载中...");
        handler.dismissProgressDialog();
        LoadingDialog dialog = new LoadingDialog(app.activity);
        dialog.showDialog("加载中...");
        dialog.dismissDialog();
        app.runUntilIdle();
        assertNull(app.frontDialog());
    }

    @Test
    public void bannedOrRefusedLoginsFail() throws Exception {
        // Code 30003 shows a dialog, and confirming it fails the login with that code.
        server.set("login.code", "30003");
        startAndLogin();
        assertEquals("30003", page(app.click("确定"), 4).getString("code"));
        // After confirm, 30001 also ends the app, yet action 4 still reaches the page.
        server.set("login.code", "30001");
        loginAgain();
        try {
            app.click("确定");
            fail("a banned account goes on");
        } catch (AppDriver.ExitTrap exit) {
            assertEquals("30001", page(app.runUntilIdle(), 4).getString("code"));
        }
    }

    @Test
    public void anUpdateIsDownloadedAndInstalledOrLeftToTheGame() throws Exception {
        // Code 30002 offers an update. By default, it is downloaded and handed to the package
        // installer.
        server.set("login.code", "30002");
        List<String> events = startAndLogin();
        assertTrue(events.toString(), dialog(events, "[取消] [立即更新]"));
        events = app.click("立即更新");
        String install = first(events, "activity:");
        assertTrue(install, install.contains("_update.apk") && install.contains("type=application/vnd.android.package-archive"));

        // With update_by_self set to 0, the update URL goes to the game as action 12 instead.
        server.set("login.update_by_self", "0");
        loginAgain();
        assertEquals(server.url() + "files/update.apk", page(app.click("立即更新"), 12).getString("url"));
        loginAgain();
        // Cancelling the update lets the login continue.
        assertNotNull(page(app.click("取消"), 3));
    }

    @Test
    public void accountSwitchLogsOutAndPayIsThenRefused() throws Exception {
        startAndLogin();
        // accountSwitch logs out with action 5, and a pay message then refuses with a toast.
        List<String> events = app.send("{\"action\":\"accountSwitch\",\"param\":{}}");
        assertNotNull(page(events, 5));
        assertFalse(SYSDKPlatform.getInstance().isLogined());
        events = app.send("{\"action\":\"pay\",\"param\":{}}");
        assertEquals("toast: 未登录状态不能调用doPay", first(events, "toast:"));
    }

    @Test
    public void backAsksBeforeTheGameEnds() throws Exception {
        app.start();
        // Back sends action 10 and shows the exit dialog. Cancel keeps the activity, while confirm
        // finishes it and logs out before the exit.
        List<String> events = app.back();
        assertNotNull(page(events, 10));
        assertTrue(events.toString(), dialog(events, "确定要退出游戏吗？ [取消] [确定]"));
        app.click("取消");
        assertFalse(app.activity.isFinishing());
        app.back();
        try {
            app.click("确定");
            fail("the game goes on");
        } catch (AppDriver.ExitTrap exit) {
            assertTrue(app.activity.isFinishing());
            assertFalse(SYSDKPlatform.getInstance().isLogined());
        }
    }
}
