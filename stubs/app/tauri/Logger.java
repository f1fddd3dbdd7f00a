/*
 * Stand-in for the Tauri Android library's Logger, which can't be had here: only the member that
 * the app calls. warn(String) logs the message as a warning.
 */
package app.tauri;

import android.util.Log;

public final class Logger {

    public static final class Companion {
        public static void warn(String message) {
            Log.w("Tauri", message);
        }
    }
}
