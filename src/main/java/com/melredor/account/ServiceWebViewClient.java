package com.melredor.account;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ServiceWebViewClient extends WebViewClient {
    ServiceWebViewClient(final ServiceGame owner) {
        this.owner = owner;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.equals("")) {
            try {
                // A URL shorter than five characters makes substring throw; the catch returns
                // false and the WebView handles the link itself.
                String http_or_https = url.substring(0, 5);
                if (!http_or_https.equals("http:") && !http_or_https.equals("https")) {
                    this.owner.toDoHttp_https(url);
                } else {
                    view.loadUrl(url);
                }

                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    final ServiceGame owner;
}
