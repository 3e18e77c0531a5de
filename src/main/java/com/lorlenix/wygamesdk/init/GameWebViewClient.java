/*
 * Keeps links on the game's own host inside the activity's WebView and sends links to any other
 * host to an outside app through ACTION_VIEW.
 */
package com.lorlenix.wygamesdk.init;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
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

    /**
     * Hosts are compared exactly, so a subdomain of the game's host counts as a different site. A
     * URL with no host, such as mailto, gives null, which matches only when gameUrl also has no
     * host.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // only the game's own site stays here, where pages reach the WyGameSdk bridge
        if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(activity.gameUrl).getHost()))
            activity.webView.loadUrl(url);
        else
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // Returning true stops the WebView from navigating by itself; same-host pages are loaded
        // explicitly above.
        return true;
    }
}
