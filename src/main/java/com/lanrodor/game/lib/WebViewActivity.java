/*
 * Loads the page named by the launching intent's "url" extra into a WebView and sends the four
 * toolbar buttons through one click handler, which tells them apart by view id.
 */
package com.lanrodor.game.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrodor.game.R;

/**
 * The in-app browser that OpenBowser starts with the extra "url". Its toolbar goes back, forward,
 * reloads and closes; links open inside the page.
 */
public class WebViewActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "WebViewActivity";

    private WebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.u3dgame_webview);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without this client, tapping a link would hand the URL to another app instead of loading
        // it in this view.
        webView.setWebViewClient(new WebViewClient());

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.forward).setOnClickListener(this);
        findViewById(R.id.refresh).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);

        String url = getIntent().getStringExtra("url");
        Log.v(TAG, "load url = " + url);
        // A missing or empty extra leaves the page blank; the toolbar still works and close ends
        // the screen.
        if (url != null && url.length() > 0) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            // At either end of the history, back and forward do nothing and the screen stays open.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (id == R.id.forward) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (id == R.id.refresh) {
            webView.reload();
        } else if (id == R.id.close) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the field is cleared so nothing
        // reuses the destroyed view.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
