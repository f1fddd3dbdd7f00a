/*
 * Stand-in for the Tauri Android library's Logger, which can't be had here: only the member that
 * the app calls. a(String) logs the message.
 */
package app.tauri;

import android.util.Log;

public final class Logger {

    public static final class Companion {
        public static void a(String message) {
            Log.w("Tauri", message);
        }
    }
}
