/*
 * Stand-in for the Tauri Android library's Plugin base class, which can't be had here: a plugin
 * is constructed with the Activity that hosts it.
 */
package app.tauri.plugin;

import android.app.Activity;

public abstract class Plugin {

    public Plugin(Activity activity) {
    }
}
