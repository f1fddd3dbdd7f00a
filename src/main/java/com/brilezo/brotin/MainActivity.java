/*
 * Activity that lays its window out edge to edge with dark-mode-aware system bar styling before
 * the Tauri setup runs. It also tells FloatingService whether the app is in the foreground and
 * refreshes the service's bubble on each resume and pause. Media in the web view may play without
 * a user gesture.
 */
package com.brilezo.brotin;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import unnamed.BarScrims;
import unnamed.BarStyle;
import unnamed.DarkModeCheck;
import unnamed.WindowEdgeStyler;
import unnamed.WindowEdgeStylerApi26;
import unnamed.WindowEdgeStylerApi28;
import unnamed.WindowEdgeStylerApi29;
import unnamed.WindowEdgeStylerApi30;
import unnamed.WindowEdgeStylerBase;

public final class MainActivity extends TauriActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Lay the content out behind the system bars
        DarkModeCheck darkMode = DarkModeCheck.INSTANCE;
        BarStyle statusBarStyle = new BarStyle(0, 0, darkMode);
        BarStyle navigationBarStyle = new BarStyle(BarScrims.lightScrim, BarScrims.darkScrim, darkMode);
        View decorView = getWindow().getDecorView();
        // Both bar flags come from the same dark-mode check on the decor view's resources.
        boolean statusBarDark = darkMode.detect(decorView.getResources());
        boolean navigationBarDark = darkMode.detect(decorView.getResources());
        WindowEdgeStyler styler;
        // Picks the styler for the highest API level the device meets, checking newest first, with
        // the base styler for anything below API 26.
        if (Build.VERSION.SDK_INT >= 30) {
            styler = new WindowEdgeStylerApi30();
        } else if (Build.VERSION.SDK_INT >= 29) {
            styler = new WindowEdgeStylerApi29();
        } else if (Build.VERSION.SDK_INT >= 28) {
            styler = new WindowEdgeStylerApi28();
        } else if (Build.VERSION.SDK_INT >= 26) {
            styler = new WindowEdgeStylerApi26();
        } else {
            styler = new WindowEdgeStylerBase();
        }
        styler.setUp(statusBarStyle, navigationBarStyle, getWindow(), decorView, statusBarDark, navigationBarDark);
        styler.adjustWindow(getWindow());
        // Window styling is applied before super.onCreate, so it is in place before the Tauri
        // setup runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The flag is set before the refresh is posted, so the queued updateBubble runs after it
        // changes.
        FloatingService.inForeground = true;
        FloatingService service = FloatingService.instance;
        if (service == null) return;
        View root = service.root;
        // Posting to the overlay's root runs the refresh on the UI thread. It is skipped when the
        // service is not running or its overlay has not been created.
        if (root != null) root.post(()->{ service.updateBubble(); });
    }

    @Override
    public final void onPause() {
        FloatingService.inForeground = false;
        FloatingService service = FloatingService.instance;
        if (service != null) {
            View root = service.root;
            if (root != null) root.post(()->{ service.updateBubble(); });
        }
        super.onPause();
    }

    @Override
    public final void configureWebView(RustWebView webView) {
        // Lets audio and video in the web content start playing without a user gesture.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    }
}
