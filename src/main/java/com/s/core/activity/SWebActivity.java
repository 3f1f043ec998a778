/*
 * Shows one WebView filling the activity and loads the address passed in the launching intent.
 * JavaScript and DOM storage are switched on before the page loads. The back key steps back
 * through the page history before it closes the activity.
 */
package com.s.core.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示H5页面（extra "url"）；extra "translucent"为true时页面背景透明，游戏画面透出
 */
public class SWebActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView, so links do not go out
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        // Both the window and the WebView must be cleared, because the WebView paints an opaque
        // background of its own.
        if (getIntent().getBooleanExtra("translucent", false)) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back returns to the previous page first, and the activity finishes only when no history
        // is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
