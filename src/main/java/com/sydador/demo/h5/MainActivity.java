/*
 * Hosts an HTML5 game in a WebView and bridges it to the native SDK in both directions. The page
 * calls SJsToClient.call with a JSON string holding an action and a param object, and each known
 * action is mapped to an SYSDKPlatform call, some run on the UI thread and some guarded by a login
 * check. SDK results come back through the listener set in onCreate, are packed into a JSON string
 * and passed to the page's global SClientToJs function. The SDK is initialised once, after the
 * first page finishes loading. Lifecycle, result, permission, intent, focus, back and
 * configuration events are forwarded to SPluginWrapper after the Activity's own handling.
 */
package com.sydador.demo.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.s.core.common.SUtils;
import com.sy.framework.SPluginWrapper;
import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;
import com.sy.framework.platform.SYSDKPlatform;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Log tag used by the SDK callback to print each action and its result map.
     */
    private String YGTAG = "YGSDKDemo";

    // 注意，这里为游戏后台的地址，加载游戏内的相关内容
    private static final String GAME_URL = "https://static.h5game.example/ProjectT/gh8zf/index.html";

    private WebView webView;

    /**
     * Boxed flag read in onPageFinished; it is set to false in onCreate before the first loadUrl,
     * so it is never null by the time it is unboxed there.
     */
    private Boolean isInit;

    /**
     * Built in onCreate from external storage, the package name and "/cache", and handed to the
     * WebView as its app cache path.
     */
    private String cachePath;

    /**
     * Time in epoch milliseconds of the last login request that was accepted; only accepted
     * requests update it, so ignored ones do not extend the 3000 ms window.
     */
    protected long mLastTimeOfCallDoLoginMethod = 0;
    // 发送给js消息（action, param）
    private void SClientToJs(String msg) {
        // Posting to the view keeps loadUrl on the WebView's thread, because SDK callbacks may
        // arrive on other threads.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote escapes the message into a quoted JavaScript string literal, so
                // quotes and backslashes in the JSON cannot break the injected call.
                webView.loadUrl("javascript:SClientToJs(" + JSONObject.quote(msg) + ")");
            }
        });
    }

    // js回调此方法
    public class SJsToClient {

        /**
         * Reached from page script as SJsToClient.call(jsonString), on the WebView's bridge thread
         * rather than the UI thread. The message must be an object with a string "action" and an
         * object "param". If "param" is missing, getJSONObject throws even for actions that ignore
         * it, and the outer catch shows the error as a toast. An unknown action falls through
         * every branch and does nothing.
         */
        @JavascriptInterface
        public void call(String message) throws JSONException {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String action = jsonObject.getString("action");
                final JSONObject param = jsonObject.getJSONObject("param");
                if ("login".equalsIgnoreCase(action)) {
                    // do login
                    long currentTime = System.currentTimeMillis();
                    // Debounce: a login within 3000 ms of the last accepted one is dropped. For
                    // example, one accepted at 10000 drops one at 12500 (gap 2500) but accepts one
                    // at 13001 (gap 3001).
                    if (currentTime - mLastTimeOfCallDoLoginMethod <= 3000) {
                        return;
                    }
                    mLastTimeOfCallDoLoginMethod = currentTime;
                    // doLogin runs on the main looper one second after the accepted request, not
                    // on the bridge thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SYSDKPlatform.getInstance().doLogin();
                        }
                    }, 1000);
                } else if ("setRoleInfo".equalsIgnoreCase(action)) {
                    // All nine keys are read with getString, so a missing key throws before
                    // setRoleInfo is called and no partial role info is sent; this call runs on
                    // the bridge thread.
                    Map<String, String> roleInfo = new HashMap<>();
                    roleInfo.put("roleId", param.getString("roleId"));
                    roleInfo.put("roleName", param.getString("roleName"));
                    roleInfo.put("zoneId", param.getString("zoneId"));
                    roleInfo.put("zoneName", param.getString("zoneName"));
                    roleInfo.put("partyName", param.getString("partyName"));
                    roleInfo.put("roleLevel", param.getString("roleLevel"));
                    roleInfo.put("roleVipLevel", param.getString("roleVipLevel"));
                    roleInfo.put("balance", param.getString("balance"));
                    roleInfo.put("isNewRole", param.getString("isNewRole"));
                    SYSDKPlatform.getInstance().setRoleInfo(roleInfo);
                } else if ("accountSwitch".equalsIgnoreCase(action)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SYSDKPlatform.getInstance().doAccountSwitch();
                        }
                    });

                } else if ("pay".equalsIgnoreCase(action)) {


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The login check runs inside the UI runnable, so it sees the login
                            // state at the moment the payment would start.
                            if (!SYSDKPlatform.getInstance().isLogined()) {
                                showToast("未登录状态不能调用doPay");
                                return;
                            }

                            Map<String, String> orderInfo = new HashMap<>();
                            // Any missing order or role field makes the whole order fail with a
                            // toast, and doPay is skipped.
                            try {
                                orderInfo.put("productId", param.getString("productId"));
                                orderInfo.put("productName", param.getString("productName"));
                                orderInfo.put("productDesc", param.getString("productDesc"));
                                orderInfo.put("productPrice", param.getString("productPrice"));
                                orderInfo.put("productCount", param.getString("productCount"));
                                orderInfo.put("productType", param.getString("productType"));
                                orderInfo.put("coinName", param.getString("coinName"));
                                orderInfo.put("coinRate", param.getString("coinRate"));
                                orderInfo.put("extendInfo", param.getString("extendInfo"));

                                orderInfo.put("roleId", param.getString("roleId"));
                                orderInfo.put("roleName", param.getString("roleName"));
                                orderInfo.put("zoneId", param.getString("zoneId"));
                                orderInfo.put("zoneName", param.getString("zoneName"));
                                orderInfo.put("partyName", param.getString("partyName"));
                                orderInfo.put("roleLevel", param.getString("roleLevel"));
                                orderInfo.put("roleVipLevel", param.getString("roleVipLevel"));
                                orderInfo.put("balance", param.getString("balance"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("调用支付异常，" + e.getMessage());
                                return;
                            }

                            SYSDKPlatform.getInstance().doPay(orderInfo);
                        }
                    });
                } else if ("roleLevelUpgrade".equalsIgnoreCase(action)) {

                    // Without a login the level-up is silently dropped, with no toast, unlike the
                    // other guarded actions.
                    if (!SYSDKPlatform.getInstance().isLogined()) {
                        return;
                    }

                    SYSDKPlatform.getInstance().onRoleLevelUpgrade(param.getInt("roleLevel"));
                } else if ("roleNameUpdate".equalsIgnoreCase(action)) {
                    // roleNameUpdate and antiAddictionQuery have no login check and call the SDK
                    // directly on the bridge thread.
                    SYSDKPlatform.getInstance().onRoleNameUpdate(param.getString("roleName"));
                } else if ("antiAddictionQuery".equalsIgnoreCase(action)) {
                    SYSDKPlatform.getInstance().doAntiAddictionQuery();
                } else if ("enterPlatform".equalsIgnoreCase(action)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SYSDKPlatform.getInstance().doEnterPlatform();
                        }
                    });
                } else if ("closeAccount".equalsIgnoreCase(action)) {
                    // For closeAccount, discountGift and superStore, the login check runs on the
                    // bridge thread before the UI work is posted.
                    if (!SYSDKPlatform.getInstance().isLogined()) {
                        showToast("未登录状态不能调用doShowCloseAccount");
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SYSDKPlatform.getInstance().doShowCloseAccount();
                        }
                    });
                } else if ("discountGift".equalsIgnoreCase(action)) {
                    if (!SYSDKPlatform.getInstance().isLogined()) {
                        showToast("未登录/未上传角色信息 不能调用doShowDiscountGift");
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The id is read inside the runnable, so a missing or non-integer
                            // giftID is caught here and shown as a toast rather than reaching the
                            // outer catch.
                            try {
                                SYSDKPlatform.getInstance().doShowDiscountGift(param.getInt("giftID"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("调用异常，" + e.getMessage());
                            }
                        }
                    });
                } else if ("superStore".equalsIgnoreCase(action)) {
                    if (!SYSDKPlatform.getInstance().isLogined()) {
                        showToast("未登录/未上传角色信息 doShowSuperStore");
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SYSDKPlatform.getInstance().doShowSuperStore(param.getInt("storeID"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("调用异常，" + e.getMessage());
                            }
                        }
                    });
                }

            } catch (Exception e) {
                // Catches JSON errors from parsing the message or reading fields on the bridge
                // thread, as well as any other exception raised there, and reports them as a
                // toast.
                showToast("调用异常，" + e.getMessage());
            }
        }
    }

    // 退出游戏
    private void exitGame() {
        // The SDK is released before the Activity finishes, and System.exit then ends the whole
        // process, so no later lifecycle forwarding is relied upon.
        SYSDK.getInstance().release();
        finish();
        System.exit(0);
    }

    // 退出游戏提示
    private void showExitGameDialog() {
        // Choosing the positive button runs exitGame; the negative button has no listener and only
        // dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要退出游戏吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                exitGame();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    //  在主线程弹出Toast
    private void showToast(final String text) {
        // Posting to the UI thread lets this be called from the bridge thread and from SDK
        // callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Path text under external storage, e.g. ".../<package>/cache"; it is only passed to
        // setAppCachePath below.
        cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + this.getPackageName() +"/cache";

        // 配置webview
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(cachePath);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setTextZoom(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        // Exposes an SJsToClient instance to page script under the global name "SJsToClient",
        // which the page uses for every request to the SDK.
        webView.addJavascriptInterface(new SJsToClient(), "SJsToClient");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Must be set before loadUrl at the end of onCreate; otherwise unboxing the null Boolean
        // in onPageFinished would throw.
        isInit = false;

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {


                return super.onJsAlert(view, url, message, result);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);



                // onPageFinished can fire for every navigation inside the WebView; the flag keeps
                // SDK init to the first finished page only.
                if (!isInit) {

                    // Init data holds the game's display name, short name and a "direction" value,
                    // passed with debug off to SYSDK.init with this Activity.
                    Map<String, String> initData = new HashMap<String, String>();
                    initData.put("name", "超凡枪战激斗【0.1折】（公会8专服）");
                    initData.put("shortName", "ybtjdldyzgh8zf");
                    initData.put("direction", "1");

                    SYSDK.getInstance().setDebug(false);
                    SYSDK.getInstance().init(MainActivity.this, initData);

                    isInit = true;
                }
            }

            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            // Links on the same host as GAME_URL stay in this WebView, which keeps the SJsToClient
            // bridge; any other host, or a URL with no host (getHost returns null and compares
            // unequal), is handed to SUtils.openURL. Returning true in both branches stops the
            // WebView's default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //接收到地址拦截后的处理事件,游戏站内的页面在这里加载,其他站点交给浏览器,不带上SJsToClient
                if (Uri.parse(GAME_URL).getHost().equals(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                } else {
                    SUtils.openURL(MainActivity.this, url);
                }
                return true;
            }

        });


        // SDK回调
        SYSDKPlatform.getInstance().setListener(new SYSDKListener() {
            @Override
            public void onCallBack(int action, Map<String, String> result) {
                try {

                    JSONObject jsonObject = new JSONObject();
                    // The int action is sent as a string, so the page receives, for example,
                    // {"action":"9"} rather than a number.
                    jsonObject.put("action", String.valueOf(action));

                    // "param" is added only for a non-empty result, so the page must allow it to
                    // be absent.
                    if (result != null && !result.isEmpty()) {
                        JSONObject param = new JSONObject(result);
                        if (param.length() > 0) {
                            jsonObject.put("param", param);
                        }
                    }

                    // The page is told about every callback, including 9 and 10, before the switch
                    // below exits or asks to exit.
                    SClientToJs(jsonObject.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("调用异常，" + e.getMessage());
                }

                // Action 9 exits at once and 10 asks first through a dialog; all other actions are
                // only relayed to the page and logged.
                switch (action) {
                    case 9:
                        exitGame();
                        break;

                    case 10:
                        showExitGameDialog();
                        break;

                }

                // This is never reached after action 9, because exitGame ends the process first.
                Log.d(YGTAG, "action:" + action + "\t result:" + (result != null ? result.toString() : null));
            }
        });

        // The listener above is registered before this load, so it is already in place when
        // onPageFinished initialises the SDK.
        webView.loadUrl(GAME_URL);


    }



    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override calls super first and then forwards the same event to
        // SPluginWrapper.
        SPluginWrapper.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SPluginWrapper.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SPluginWrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SPluginWrapper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SPluginWrapper.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SPluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SPluginWrapper.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SPluginWrapper.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SPluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SPluginWrapper.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SPluginWrapper.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SPluginWrapper.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SPluginWrapper.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Only delegates to the superclass; the base context is not wrapped.
        super.attachBaseContext(newBase);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key-down is consumed and sent to the SDK's doExit instead of closing the
        // Activity directly. Exiting is then left to the SDK callbacks, where action 9 exits and
        // 10 shows the confirm dialog.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // 通知SDK退出
            SYSDKPlatform.getInstance().doExit();

            return true;
        }

        // Every other key keeps the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }

}
