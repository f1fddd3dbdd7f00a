/*
 * The app's start, run under Robolectric (not a test: surefire's default includes leave it out).
 * Android launches MainActivity and runs the services it starts; the rest is what the Tauri
 * runtime and the Rust core would do: register FloatingPlugin, turn the page's calls into Invokes
 * with their JSON args, load the page, and hand ChannelManager its Activity and NotificationManager.
 * Run: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.brilezo.brotin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;

import app.tauri.notification.ChannelManager;
import app.tauri.plugin.Invoke;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * Every step logs one line tagged with its job name, so the run reads as a transcript.
     */
    private static void print(String job, Object result) {
        System.out.println("[" + job + "] " + result);
    }

    // What the Tauri runtime does with a page's call: an Invoke with the JSON args, handed to the
    // @Command method of that name.
    private static Invoke call(Object plugin, String command, String args) throws Exception {
        // getMethod finds only public methods taking exactly one Invoke; a missing command throws
        // NoSuchMethodException and one that throws arrives wrapped in InvocationTargetException.
        Invoke invoke = new Invoke(args);
        Method method = plugin.getClass().getMethod(command, Invoke.class);
        method.invoke(plugin, invoke);
        // Any call whose error is still null is printed as resolved, with its data or nothing,
        // whether or not the command called resolve.
        print(command, invoke.error != null ? "rejected " + invoke.error
                : "resolved " + (invoke.data != null ? invoke.data : ""));
        return invoke;
    }

    @Test
    public void start() throws Exception {
        // setup() drives the activity to resumed, so its content view exists before the first
        // print.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Application app = activity.getApplication();
        RustWebView webView = (RustWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        print("start", "web view " + webView.getWebViewId() + ", media without gesture: "
                + !webView.getSettings().getMediaPlaybackRequiresUserGesture());
        print("window", "status bar " + Integer.toHexString(activity.getWindow().getStatusBarColor())
                + ", navigation bar " + Integer.toHexString(activity.getWindow().getNavigationBarColor()));
        // Read before the plugin is touched, as a baseline for the service state.
        print("foreground", FloatingService.inForeground);

        // Rust loads the page; the page posts a message through "ipc".
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl("http://tauri.localhost/");
        shadowOf(Looper.getMainLooper()).idle();
        Ipc ipc = (Ipc) shadowOf(webView).getJavascriptInterface("ipc");
        ipc.postMessage("{\"cmd\":\"hello\"}");
        // received holds one "id url message" line per message that reached Rust.ipc.
        print("ipc", Rust.received);

        FloatingPlugin plugin = new FloatingPlugin(activity);
        call(plugin, "canDraw", "{}");
        // A 4x4 PNG, Base64 without line breaks so the data URL fits inside a single JSON string;
        // the quality figure is ignored for PNG.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String image = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        String showArgs = "{\"image\":\"" + image + "\",\"sad\":true}";
        // Run once before overlays are allowed and again, with the same args, afterwards.
        call(plugin, "show", showArgs);
        call(plugin, "requestPermission", "{}");
        // getNextStartedActivity pops the intent requestPermission started; it is null if none was
        // started.
        Intent settings = shadowOf(app).getNextStartedActivity();
        print("requestPermission", settings.getAction() + " " + settings.getData());
        // From here Settings.canDrawOverlays reports true.
        ShadowSettings.setCanDrawOverlays(true);
        call(plugin, "canDraw", "{}");
        call(plugin, "show", showArgs);

        // Android runs the service that show started.
        Intent started = shadowOf(app).getNextStartedService();
        // Pops the intent that show passed to the service start call.
        print("show", "started " + started + " " + started.getExtras());
        // create runs onCreate and startCommand runs onStartCommand with flags 0 and start id 1,
        // as Android would for that intent.
        ServiceController<FloatingService> controller =
                Robolectric.buildService(FloatingService.class, started).create().startCommand(0, 1);
        FloatingService service = controller.get();
        // The notification most recently handed to startForeground.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        print("service", "notification icon " + notification.icon + ", title "
                + notification.extras.get(Notification.EXTRA_TITLE) + ", sad cloud shown: "
                + service.cloud.isShown() + ", window at x " + service.params.x + " y " + service.params.y);

        long now = System.currentTimeMillis();
        // data is a JSON string that itself holds a JSON array, hence the double escaping; its one
        // item is stamped a second in the past.
        call(plugin, "status", "{\"data\":\"[{\\\"key\\\":\\\"water\\\",\\\"at\\\":" + (now - 1000)
                + ",\\\"text\\\":\\\"Bebe agua\\\"}]\"}");
        // Runs any work posted to the main thread before the bubble text is read.
        shadowOf(Looper.getMainLooper()).idle();
        print("status", "bubble: " + service.bubble.getText());

        call(plugin, "hide", "{}");
        // Null unless hide called stopService; only then is onDestroy run through the controller,
        // as Android would do.
        Intent stopped = shadowOf(app).getNextStoppedService();
        if (stopped != null) controller.destroy();
        print("hide", "stopped " + stopped + ", running: " + (FloatingService.instance != null));

        // The fields are set by hand before createChannel is called.
        ChannelManager channels = new ChannelManager();
        channels.activity = activity;
        channels.manager = activity.getSystemService(NotificationManager.class);
        call(channels, "createChannel", "{\"id\":\"news\",\"name\":\"Noticias\",\"description\":\"Avisos\","
                + "\"importance\":4,\"visibility\":1,\"vibration\":true,\"lights\":true,"
                + "\"lightsColor\":\"#00FF00\",\"sound\":\"chime.mp3\"}");
        // Reads the channel back from the system service; it prints null if createChannel did not
        // register it.
        NotificationChannel channel = channels.manager.getNotificationChannel("news");
        print("channel", channel);
    }
}
