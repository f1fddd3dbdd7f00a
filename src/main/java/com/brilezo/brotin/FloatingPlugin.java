/*
 * Exposes Tauri commands that manage a floating overlay character. canDraw and requestPermission
 * check the overlay permission and open its settings screen. show writes the caller's base64 image
 * to the cache and starts FloatingService with the file path and a sad flag. status stores notice
 * JSON under the shared preferences name "brotin_floating", which FloatingService reads back, and
 * asks a running service to reload it. hide stops the service. show needs the overlay permission
 * to be granted first.
 */
package com.brilezo.brotin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ServiceStarter;
import unnamed.StringSearch;

@TauriPlugin
public final class FloatingPlugin extends Plugin {

    public final Activity activity;

    public FloatingPlugin(final Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Command
    public final void canDraw(Invoke invoke) {
        JSObject ret = new JSObject();
        ret.put("granted", Settings.canDrawOverlays(activity)) ;
        invoke.resolve(ret);
    }

    @Command
    public final void requestPermission(final Invoke invoke) {
        // Opens the system overlay-permission screen for this package. The invoke resolves at once
        // without waiting for the user's choice, so callers must re-check with canDraw afterwards.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                uri
        );
        activity.startActivity(intent);
        invoke.resolve();
    }

    @Command
    public final void show(final Invoke invoke) throws IOException {
        ShowArgs args = invoke.parseArgs(ShowArgs.class);
        Context context = activity;
        // Rejects before any file is written or the service is started, because the service adds
        // its overlay window as soon as it is created.
        if (!Settings.canDrawOverlays(context)) {
            invoke.reject("no_permission");

            return;
        }

        // The same cache file is overwritten on every show. Only its path travels in the Intent,
        // not the image bytes.
        File file = new File(context.getCacheDir(), "floating.png");
        String image = args.getImage();
        // Drop a data URL prefix ("...,") before decoding
        int comma = StringSearch.indexOf(image, ",", 0, false);
        byte[] bytes = Base64.decode(comma != -1 ? image.substring(comma + 1) : image, Base64.DEFAULT);
        // try-with-resources closes the file before the service is started, so the service reads a
        // complete image.
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write(bytes);
        }
        Intent intent = new Intent(context, FloatingService.class)
                .putExtra("image", file.getAbsolutePath()).putExtra("sad", args.getSad());
        // From API 26 the service is started as a foreground service, which requires it to call
        // startForeground promptly; FloatingService does that in onCreate.
        if (Build.VERSION.SDK_INT >= 26) ServiceStarter.startForegroundService(context, intent);
        else context.startService(intent);
        invoke.resolve();
    }

    @Command
    public final void status(final Invoke invoke) {
        StatusArgs args = invoke.parseArgs(StatusArgs.class);
        // The JSON is stored unparsed and only parsed later by FloatingService.loadNotices. apply
        // updates the in-memory preferences immediately, so the reload posted below already sees
        // the new value.
        activity.getSharedPreferences("brotin_floating", Context.MODE_PRIVATE)
                .edit()
                .putString("status", args.getData())
                .apply();
        // instance is null when the service is not running. In that case the stored status is
        // picked up by loadNotices in the next onCreate.
        final FloatingService svc = FloatingService.instance;
        if (svc != null) {
            // Posted to the service's main-thread handler because loadNotices updates views.
            svc.handler.post(() -> svc.loadNotices());
        }
        invoke.resolve();
    }

    @Command
    public final void hide(Invoke invoke) {
        // Stopping the service triggers its onDestroy, which removes the overlay and clears the
        // static instance.
        activity.stopService(new Intent(activity, FloatingService.class));
        invoke.resolve();
    }
}
