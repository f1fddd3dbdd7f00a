/*
 * Stand-in for the app's native Rust core, which can't be had here. ipc keeps and logs each
 * message that arrives; it routes nothing.
 */
package com.brilezo.brotin;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Rust {

    public static final List<String> received = new ArrayList<>();

    public static void ipc(String webViewId, String url, String message) {
        String line = webViewId + " " + url + " " + message;
        received.add(line);
        Log.i("Rust", line);
    }
}
