/*
 * Bridges JavaScript to Rust: each non-null posted message is forwarded with the webview's id and
 * the client's current URL.
 */
package com.brilezo.brotin;

import android.webkit.JavascriptInterface;

public final class Ipc {

    public final RustWebView webView;
    public final RustWebViewClient client;

    public Ipc(RustWebView webView, RustWebViewClient client) {
        this.webView = webView;
        this.client = client;
    }

    @JavascriptInterface
    public final void postMessage(final String message) {
        if (message != null) {
            Rust.ipc(webView.getWebViewId(), client.currentUrl, message);
        }
    }
}
