/*
 * Drives the app with page messages to check real-name certification and the web pages opened for
 * a logged-in role. Each test sends JSON actions with app.send and reads back event strings such
 * as dialogs, toasts, requests, page messages and started activities. page(events, n) picks the
 * reply with action n, where 3 is the login user and 13 the answer to the anti-addiction query.
 * Values set with server.set change the server's next answers. Waits of just over three seconds
 * let a repeated login message past the page's window.
 */
package com.sydador.demo.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.s.core.common.SDataCenter;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

public class AntiAddictionAndPagesTest extends AppTest {

    /**
     * The query has an empty param. Its answer is the page message with action 13, whose result
     * field the tests compare.
     */
    private static final String QUERY = "{\"action\":\"antiAddictionQuery\",\"param\":{}}";

    @Test
    public void certificationPostsTheIdAndReportsTheServersStatus() throws Exception {
        startAndLogin();
        List<String> events = app.send(QUERY);
        // A logged-in user with no status yet gets the certification dialog instead of an
        // immediate answer.
        assertTrue(events.toString(), dialog(events, "实名认证"));
        // Input is checked in order, and each failure is a toast while the dialog stays open:
        // empty name, then empty number, then a malformed number.
        assertEquals("toast: 真实姓名不能为空", first(app.click("立即认证"), "toast:"));
        app.type("真实姓名", "张三");
        assertEquals("toast: 身份证号码不能为空", first(app.click("立即认证"), "toast:"));
        app.type("身份证号码", "110105194913310021");
        assertEquals("toast: 身份证号码格式不正确", first(app.click("立即认证"), "toast:"));
        // right form, wrong check digit: the server's answer keeps the dialog open
        app.type("身份证号码", "110105194912310021");
        events = app.click("立即认证");
        assertEquals("toast: 身份证号码无效", first(events, "toast:"));
        // No action 13 reply means the game was not answered, and the same dialog is still in
        // front.
        assertNull(page(events, 13));
        Dialog certification = app.frontDialog();
        assertTrue(certification.isShowing());
        app.type("身份证号码", "11010519491231002X");
        // Debug is turned on before the accepted submit, so the log check below also covers the
        // verbose path.
        SDataCenter.getInstance().setDebug(true);
        events = app.click("立即认证");
        // The accepted number, with its X check character, is sent in the idcardadd request.
        assertTrue(first(events, "request: idcardadd").contains("idcard=11010519491231002X"));
        // the name and ID number stay out of the log, debug or not
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("11010519491231002X") || item.msg.contains("张三"));
        }
        // The server's status reaches the page as result "2", and the dialog closes.
        assertEquals("2", page(events, 13).getString("result"));
        assertFalse(certification.isShowing());
        // the next login knows the status
        Thread.sleep(3100);
        app.send(LOGIN);
        assertEquals("2", page(app.send(QUERY), 13).getString("result"));
    }

    @Test
    public void antiAddictionOffOrNoDialogAnswersWithoutAsking() throws Exception {
        app.start();
        // Before any login, the query gets no action 13 reply at all.
        assertNull(page(app.send(QUERY), 13));
        server.set("login.anti_addiction", "0");
        app.send(LOGIN);
        // With anti_addiction set to 0, the answer is "2" and no dialog is shown.
        assertEquals("2", page(app.send(QUERY), 13).getString("result"));
        server.set("login.anti_addiction", "1");
        // Anti-addiction is on but the dialog is turned off, so the query answers from the login's
        // data without asking.
        server.set("login.show_certification", "0");
        Thread.sleep(3100);
        app.send(LOGIN);
        // the platform holds no real-name record for its user
        assertEquals("0", page(app.send(QUERY), 13).getString("result"));
    }

    @Test
    public void activityPagesOpenWithTheRoleAndUser() throws Exception {
        // The user id from the login's action 3 reply must appear in the page URLs.
        String uid = page(startAndLogin(), 3).getString("userId");
        app.send(ROLE);
        // closeAccount opens SWebActivity on the destory path. The query carries role id, zone id,
        // user id, level, name, platform id and a token, in that order.
        String close = first(app.send("{\"action\":\"closeAccount\",\"param\":{}}"), "activity: SWebActivity loads");
        assertTrue(close, close.contains(server.url() + "ybtjdldyzgh8zf/destory?roleid=r1&sid=z1&htuid=" + uid
                + "&role_level=10&role_name=Hero&pfid=demo&token="));
        String gift = first(app.send("{\"action\":\"discountGift\",\"param\":{\"giftID\":5}}"), "activity: SWebActivity loads");
        // The discount page names the zone psid rather than sid, and the URL ends with the gift id
        // as acid.
        assertTrue(gift, gift.contains("sdkh5activity/discount/ybtjdldyzgh8zf?roleid=r1&psid=z1&uid=" + uid) && gift.endsWith("&acid=5"));
        // The newest started activity is the discount page. The first child of its content view is
        // the WebView.
        Activity page = app.startedActivities.get(app.startedActivities.size() - 1);
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // A transparent WebView background and a translucent window together let the game show
        // through.
        assertEquals(Color.TRANSPARENT, Shadows.shadowOf(web).getBackgroundColor());
        // the manifest's translucent theme lets the game show beneath
        assertTrue(page.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent }).getBoolean(0, false));
        // storeID 0 and 1 lead to different store paths, and an unknown id such as 7 opens
        // nothing.
        assertTrue(first(app.send("{\"action\":\"superStore\",\"param\":{\"storeID\":0}}"), "activity: SWebActivity loads").contains("point_store/"));
        assertTrue(first(app.send("{\"action\":\"superStore\",\"param\":{\"storeID\":1}}"), "activity: SWebActivity loads").contains("home/"));
        assertNull(first(app.send("{\"action\":\"superStore\",\"param\":{\"storeID\":7}}"), "activity:"));
    }

    @Test
    public void activityPagesNeedALoginAndAFullRole() throws Exception {
        app.start();
        // Without a login, each page refuses with a toast naming the method.
        assertEquals("toast: 未登录状态不能调用doShowCloseAccount", first(app.send("{\"action\":\"closeAccount\",\"param\":{}}"), "toast:"));
        assertEquals("toast: 未登录/未上传角色信息 doShowSuperStore",
                first(app.send("{\"action\":\"superStore\",\"param\":{\"storeID\":0}}"), "toast:"));
        app.send(LOGIN);
        // Logged in but with no role set, closeAccount still refuses.
        assertEquals("toast: 角色信息为空", first(app.send("{\"action\":\"closeAccount\",\"param\":{}}"), "toast:"));
        // A role whose zoneName is empty counts as incomplete, so discountGift refuses and starts
        // no activity.
        app.send(ROLE.replace("\"zoneName\":\"S1\"", "\"zoneName\":\"\""));
        List<String> events = app.send("{\"action\":\"discountGift\",\"param\":{\"giftID\":5}}");
        assertEquals("toast: 角色信息->区服名为空", first(events, "toast:"));
        assertNull(first(events, "activity:"));
    }

    @Test
    public void enterPlatformReachesThePluginWhichHasNoUserCenter() throws Exception {
        startAndLogin();
        // The platform plugin has no user center of its own, yet enterPlatform must still reach
        // it.
        assertFalse(SYSDKPlatform.getInstance().hasPlatformUserCenter());
        SDataCenter.getInstance().setDebug(true);
        // Logs are cleared after debug is on, so only this call's SYSDK-tagged lines are
        // collected.
        ShadowLog.clear();
        List<String> events = app.send("{\"action\":\"enterPlatform\",\"param\":{}}");
        List<String> logs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SYSDK")) {
            logs.add(item.msg);
        }
        assertTrue(logs.toString(), logs.contains("com.s.plugin.platform.SPlatformWrapper->doEnterPlatform"));
        // The call opens no activity and sends no page message, and the user stays logged in.
        assertNull(first(events, "activity:"));
        assertNull(first(events, "page:"));
        assertNotNull(SYSDKPlatform.getInstance().getUser());
    }
}
