/*
 * Hosts the web page: creates the RustWebView and its RustWebViewClient, joins them, adds the Ipc
 * bridge as the page's JavaScript interface "ipc", lets the subclass configure the view and shows
 * it.
 */
package com.brilezo.brotin;

import android.app.Activity;
import android.os.Bundle;

public abstract class TauriActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RustWebView webView = new RustWebView(this, "main");
        RustWebViewClient client = new RustWebViewClient();
        webView.setWebViewClient(client);
        // The page reaches "ipc" from JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Ipc(webView, client), "ipc");
        configureWebView(webView);
        setContentView(webView);
    }

    public void configureWebView(RustWebView webView) {
    }
}
