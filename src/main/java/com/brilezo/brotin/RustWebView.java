/*
 * The web view that shows the app's page, known to Rust by its id.
 */
package com.brilezo.brotin;

import android.content.Context;
import android.webkit.WebView;

public final class RustWebView extends WebView {

    private final String webViewId;

    public RustWebView(Context context, String webViewId) {
        super(context);
        this.webViewId = webViewId;
    }

    public final String getWebViewId() {
        return webViewId;
    }
}
