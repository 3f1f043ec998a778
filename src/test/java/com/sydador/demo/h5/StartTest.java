/*
 * Checks what happens when the game page loads: the init request and its signed protocol params,
 * the page message with action 1, the way URLs are routed, and the init answer flags that are
 * copied into SDataCenter. The last test shows that a refused init answer leaves SDataCenter's
 * flags unchanged, while the page still gets action 1.
 */
package com.sydador.demo.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;

import com.s.core.common.SDataCenter;
import com.s.core.entity.SNetConfig;
import com.s.core.helper.SNetworkConfigHelper;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void pageLoadInitializesTheSdkAndThePageGetsAction1() {
        List<String> events = app.start();
        // Action 1 reaches the page here and also when init is refused.
        assertTrue(events.toString(), events.contains("page: {\"action\":\"1\"}"));
        String init = first(events, "request: init ");
        // the protocol params with the device ids, signed with stime and stoken (the stand-in refuses a bad stoken)
        for (String param : new String[] { "vcc=1.0.0-standin", "vhc=1.0.0", "os_platform=android", "udid=", "aaid=",
                "resolution=", "net_env=", "lang=zh-cn", "app_identifier=com.sydador.demo.h5", "stime=", "stoken=" }) {
            assertTrue(param + " in " + init, init.contains(param));
        }
        // With no init flags set, no protocol dialog is asked for.
        assertFalse(SDataCenter.getInstance().isShowProtocolDialog());
    }

    @Test
    public void linksOfTheGameStayInThePageAndOtherSitesOpenOutsideIt() {
        app.start();
        WebViewClient client = shadowOf(app.webView).getWebViewClient();
        String next = "https://static.h5game.example/ProjectT/gh8zf/next.html";
        // A URL under the game's path is loaded into the same WebView.
        client.shouldOverrideUrlLoading(app.webView, next);
        assertEquals(next, shadowOf(app.webView).getLastLoadedUrl());
        // Another site is not loaded into the WebView; it starts a chooser activity, and the
        // WebView's last URL stays on next.
        client.shouldOverrideUrlLoading(app.webView, "https://other.example/page");
        String opened = first(app.runUntilIdle(), "activity:");
        assertTrue(opened, opened.startsWith("activity: chooser") && opened.contains("other.example/page"));
        assertEquals(next, shadowOf(app.webView).getLastLoadedUrl());
    }

    @Test
    public void initFlagsLandInTheDataCenter() {
        // A saved network config is stored before start, so the test can see init's
        // clean_history_request flag empty the stored configs.
        SNetConfig old = new SNetConfig();
        old.hostName = "old.example";
        SNetworkConfigHelper.getInstance(RuntimeEnvironment.getApplication()).update(old);
        server.set("init.use_spare_url", "1");
        server.set("init.clean_history_request", "1");
        server.set("init.user_protocol_url", "http://p.example/user");
        server.set("init.privacy_url", "http://p.example/privacy");
        app.start();
        SDataCenter data = SDataCenter.getInstance();
        assertTrue(data.isUseSpareURL());
        assertFalse(data.isNetReportEnabled());
        assertTrue(data.isShowProtocolDialog());
        assertEquals("http://p.example/user", data.getPolicyUrl());
        assertEquals("http://p.example/privacy", data.getPrivacyUrl());
        assertTrue(SNetworkConfigHelper.getInstance(RuntimeEnvironment.getApplication()).query().isEmpty());
    }

    @Test
    public void aRefusedInitAnswerChangesNothing() {
        // fail.init makes the server refuse the init answer, so use_spare_url, though set, never
        // reaches SDataCenter.
        server.set("fail.init", "1");
        server.set("init.use_spare_url", "1");
        List<String> events = app.start();
        assertNotNull(first(events, "request: init"));
        assertTrue(events.contains("page: {\"action\":\"1\"}"));
        assertFalse(SDataCenter.getInstance().isUseSpareURL());
    }
}
