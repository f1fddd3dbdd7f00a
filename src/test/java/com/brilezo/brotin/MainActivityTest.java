/*
 * Robolectric tests of MainActivity's start: its content view must be a RustWebView with id main
 * that plays media without a user gesture and passes page messages on to Rust.ipc, and its window
 * must be laid out edge to edge with bar colours and icons that follow light or night mode.
 */
package com.brilezo.brotin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BarScrims;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so the web view and window
     * flags are in place when it returns.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void showsThePageAndHandsItsMessagesToRust() {
        MainActivity activity = launch();
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        RustWebView webView = (RustWebView) content;
        assertEquals("main", webView.getWebViewId());
        assertFalse(webView.getSettings().getMediaPlaybackRequiresUserGesture());

        // The shadow then fires the client's page callbacks on the next load, so loadUrl acts as a
        // finished page load.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl("http://tauri.localhost/");
        shadowOf(Looper.getMainLooper()).idle();
        Ipc ipc = (Ipc) shadowOf(webView).getJavascriptInterface("ipc");
        // received is static and outlives the activity, so earlier entries are dropped before
        // counting; the null post must then add none.
        Rust.received.clear();
        ipc.postMessage("{\"cmd\":\"hi\"}");
        ipc.postMessage(null);
        assertEquals("[main http://tauri.localhost/ {\"cmd\":\"hi\"}]", Rust.received.toString());
    }

    private static void assertWindow(boolean night) {
        Window window = launch().getWindow();
        int flags = window.getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        assertTrue((flags & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0);
        assertEquals(0, window.getStatusBarColor());
        assertEquals(night ? BarScrims.darkScrim : BarScrims.lightScrim, window.getNavigationBarColor());
        assertFalse(window.isStatusBarContrastEnforced());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS,
                window.getAttributes().layoutInDisplayCutoutMode);
        int light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
        // Night expects both light-bar bits clear and day expects both set.
        assertEquals(night ? 0 : light, window.getInsetsController().getSystemBarsAppearance() & light);
    }

    @Test
    public void laysTheWindowOutEdgeToEdgeForLightAndNightMode() {
        assertWindow(false);
        RuntimeEnvironment.setQualifiers("+night");
        assertWindow(true);
    }
}
