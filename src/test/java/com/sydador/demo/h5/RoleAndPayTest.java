/*
 * Checks the role report and pay flows from the page's side by sending JSON bridge messages built
 * from the ROLE template and reading back the events each send returns: page messages, toasts,
 * dialogs, started activities and server requests. Role info has to be sent before level or name
 * changes and before pay, because those flows use the stored role. Server answers are switched
 * with server.set, and a value set there stays until it is set again, so the order of steps inside
 * a test matters.
 */
package com.sydador.demo.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.s.core.common.SDataCenter;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import stub.platform.PlatformSdk;

public class RoleAndPayTest extends AppTest {

    /**
     * Parses ROLE again on each call so the shared template string is never changed, then
     * overwrites one field of its param; values are always put as strings, so the checks see "0"
     * or "-1" as text.
     */
    private static String role(String key, String value) throws Exception {
        JSONObject message = new JSONObject(ROLE);
        message.getJSONObject("param").put(key, value);
        return message.toString();
    }

    /**
     * Builds a pay message from ROLE's param without isNewRole, with empty product id, name and
     * description, price 6, count 2 and coin rate 10; key and value are put last so they replace
     * any default, for example pay("productPrice", "0").
     */
    private static String pay(String key, String value) throws Exception {
        JSONObject param = new JSONObject(ROLE).getJSONObject("param");
        param.remove("isNewRole");
        param.put("productId", "").put("productName", "").put("productDesc", "").put("productPrice", "6")
                .put("productCount", "2").put("productType", "0").put("coinName", "金币").put("coinRate", "10")
                .put("extendInfo", "ext1").put(key, value);
        return new JSONObject().put("action", "pay").put("param", param).toString();
    }

    @Test
    public void roleInfoIsReportedWithTheUser() throws Exception {
        // The userId from page message 3 after login must come back as uid in the role request.
        String uid = page(startAndLogin(), 3).getString("userId");
        String role = first(app.send(ROLE), "request: role ");
        // contains only matches substrings, so "level=10" is also met by "rolelevel=10", and
        // "puid=" only shows the key is present.
        for (String param : new String[] { "level=10", "isnew=1", "roleid=r1", "rolename=Hero", "psid=z1", "psname=S1",
                "rolelevel=10", "uid=" + uid, "puid=" }) {
            assertTrue(param + " in " + role, role.contains(param));
        }
    }

    @Test
    public void roleChecksToastTheirMessageAndStillReport() throws Exception {
        app.start();
        // Sent before any login, the role message only toasts the not-logged-in text.
        assertEquals("toast: 还未登录成功?", first(app.send(ROLE), "toast:"));
        startAndLoginAgain();
        // Each row holds a field, a bad value and the toast expected for it; with debug off, every
        // failed check toasts and the role request is still sent.
        String[][] cases = { { "roleId", "", "角色信息->角色ID为空" }, { "roleName", "", "角色信息->角色名为空" },
                { "roleLevel", "0", "角色信息->角色等级小于或等于0" }, { "roleVipLevel", "-1", "角色信息->角色VIP等级小于0" },
                { "zoneId", "", "角色信息->区服ID为空" }, { "zoneName", "", "角色信息->区服名为空" },
                { "balance", "-1", "角色信息->用户游戏币余额不能小于0" }, { "isNewRole", "2", "角色信息->是否新角色只能传0或1" } };
        for (String[] c : cases) {
            List<String> events = app.send(role(c[0], c[1]));
            assertEquals("toast: " + c[2], first(events, "toast:"));
            assertNotNull(first(events, "request: role"));
        }
    }

    private void startAndLoginAgain() throws Exception {
        // A real-time pause of 3.1 s, not an advance of Robolectric's clock, so only checks based
        // on wall time see it pass.
        Thread.sleep(3100);
        app.send(LOGIN);
    }

    @Test
    public void inDebugARoleCheckThrowsToThePage() throws Exception {
        // Debug is switched on before start and login, so the zoneName check throws: the toast
        // gets the call-exception prefix and no role request is made.
        SDataCenter.getInstance().setDebug(true);
        startAndLogin();
        List<String> events = app.send(role("zoneName", ""));
        assertEquals("toast: 调用异常，角色信息->区服名为空", first(events, "toast:"));
        assertNull(first(events, "request: role"));
    }

    @Test
    public void levelAndNameChangesGoOutWithTheStoredRole() throws Exception {
        startAndLogin();
        // The stored role must exist before the level and name updates, which send only the field
        // that changed.
        app.send(ROLE);
        String level = first(app.send("{\"action\":\"roleLevelUpgrade\",\"param\":{\"roleLevel\":11}}"), "request:");
        assertTrue(level, level.startsWith("request: gamelevelchange") && level.contains("rolelevel=11"));
        String name = first(app.send("{\"action\":\"roleNameUpdate\",\"param\":{\"roleName\":\"Hero2\"}}"), "request:");
        // rolelevel=11 in the name change shows that the earlier level upgrade changed the stored
        // role.
        assertTrue(name, name.startsWith("request: rolenamechange") && name.contains("rolename=Hero2") && name.contains("rolelevel=11"));
    }

    @Test
    public void payOrdersWithDefaultsAndBillingAnswersUnpaid() throws Exception {
        startAndLogin();
        app.send(ROLE);
        // The pay message has an empty zoneId, yet the order carries psid=z1, which comes from the
        // stored role.
        List<String> events = app.send(pay("zoneId", ""));
        String order = first(events, "request: order ");
        // Worked numbers: amount 12 equals price 6 times count 2, and 120 coins equals 12 times
        // coin rate 10; the empty product fields come back with generated values.
        for (String param : new String[] { "amount=12", "psid=z1", "roleid=r1", "productId=ybtjdldyzgh8zf_0_12",
                "cp_sku=ybtjdldyzgh8zf_0_12", "productName=120金币", "productDesc=购买120金币", "paytype=0", "extinfo=ext1" }) {
            assertTrue(param + " in " + order, order.contains(param));
        }
        // With the platform left unpaid, page message 8 reports code 21 and "unpaid"; after
        // setPaid(true), product type 1 gives the month-card product name, and page message 7 is
        // sent.
        assertEquals("21", page(events, 8).getString("code"));
        assertEquals("unpaid", page(events, 8).getString("message"));
        PlatformSdk.setPaid(true);
        events = app.send(pay("productType", "1"));
        assertTrue(first(events, "request: order ").contains("productName=12元月卡"));
        assertNotNull(page(events, 7));
    }

    @Test
    public void payChecksFailWithTheirMessage() throws Exception {
        startAndLogin();
        // Pay before any role info fails with the no-role message and goes no further.
        assertEquals("角色信息为空，未调用setRoleInfo?", page(app.send(pay("productPrice", "6")), 8).getString("message"));
        app.send(ROLE);
        // a field missing from the page's message: no order
        JSONObject message = new JSONObject(pay("productPrice", "6"));
        // Removing balance makes org.json's lookup throw, and its "No value for balance" text ends
        // up in the pay-exception toast with no order request.
        message.getJSONObject("param").remove("balance");
        List<String> events = app.send(message.toString());
        assertEquals("toast: 调用支付异常，No value for balance", first(events, "toast:"));
        assertNull(first(events, "request: order"));
        assertEquals("支付信息中productPrice必须大于0", page(app.send(pay("productPrice", "0")), 8).getString("message"));
        // A non-numeric count "x" fails with the same greater-than-0 message as a zero count.
        assertEquals("支付信息中productCount必须大于0", page(app.send(pay("productCount", "x")), 8).getString("message"));
        assertEquals("支付信息中coinRate必须大于0", page(app.send(pay("coinRate", "0")), 8).getString("message"));
    }

    @Test
    public void orderAnswersDecideThePay() throws Exception {
        startAndLogin();
        app.send(ROLE);
        // web_pay 1 opens SWebActivity with the order URL encoded, where %3F is '?'.
        server.set("order.web_pay", "1");
        String web = first(app.send(pay("zoneId", "z2")), "activity:");
        assertTrue(web, web.contains("SWebActivity") && web.contains("webpay%3Forder_id"));

        server.set("order.web_pay", "0");
        // With free pay on, a dialog shows the three remaining uses and page message 8 is not
        // sent.
        server.set("order.free_pay", "1");
        server.set("order.free_pay_count", "3");
        List<String> events = app.send(pay("zoneId", "z2"));
        assertTrue(events.toString(), dialog(events, "您的免费充值剩余3次"));
        assertNull(page(events, 8));

        server.set("order.free_pay", "0");
        // Code 30010 shows a dialog with a continue button, and the code reaches the page only
        // after that button is clicked.
        server.set("order.code", "30010");
        events = app.send(pay("zoneId", "z2"));
        assertTrue(events.toString(), dialog(events, "充值暂未开放 [继续游戏]"));
        assertEquals("30010", page(app.click("继续游戏"), 8).getString("code"));

        server.set("order.code", "30104");
        // For code 30104, clicking the confirm button sends the code to the page and then opens
        // the real-name dialog.
        app.send(pay("zoneId", "z2"));
        events = app.click("确定");
        assertEquals("30104", page(events, 8).getString("code"));
        assertTrue(events.toString(), dialog(events, "实名认证"));

        // A failed order request gives the page the order-timeout message, and the toast includes
        // 500.
        server.set("fail.order", "1");
        events = app.send(pay("zoneId", "z2"));
        assertEquals("下单请求超时", page(events, 8).getString("message"));
        assertTrue(first(events, "toast:").contains("500"));
    }
}
