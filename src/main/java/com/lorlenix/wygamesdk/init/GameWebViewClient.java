package com.lorlenix.wygamesdk.init;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class GameWebViewClient extends WebViewClient {
    final WebGameActivity activity;

    GameWebViewClient(WebGameActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebGameActivity.webView.loadUrl(url);
        return true;
    }
}
