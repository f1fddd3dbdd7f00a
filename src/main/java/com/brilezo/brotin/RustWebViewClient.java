/*
 * Follows the page that the web view goes to, so that Ipc can tell Rust where a message came
 * from.
 */
package com.brilezo.brotin;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class RustWebViewClient extends WebViewClient {

    public String currentUrl;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        currentUrl = url;
    }
}
