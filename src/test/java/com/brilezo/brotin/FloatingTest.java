/*
 * Drives the floating overlay end to end under Robolectric: FloatingPlugin calls from a set-up
 * MainActivity, the FloatingService those calls start, and that service's views, notices, dragging
 * and the preferences file brotin_floating. Most tests go through show, which grants the overlay
 * permission, sends a PNG data URL, then creates and starts the service from the intent the plugin
 * started. FloatingService.instance is static and outlives a single test, so tearDown clears it.
 * Assertions read shadows for started activities, services and foreground notifications, and idle
 * the main looper wherever the service's work is posted.
 */
package com.brilezo.brotin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import app.tauri.plugin.Invoke;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class FloatingTest {

    private ActivityController<MainActivity> activityController;
    private MainActivity activity;
    private Application app;
    private FloatingPlugin plugin;
    /**
     * These are real PNG bytes from a 4 by 4 bitmap, so the cached file can be compared byte for
     * byte and the service has something it can decode.
     */
    private byte[] png;

    @Before
    public void setUp() {
        // setup takes the activity to resumed; the foreground test later pauses and resumes it.
        activityController = Robolectric.buildActivity(MainActivity.class).setup();
        activity = activityController.get();
        app = activity.getApplication();
        plugin = new FloatingPlugin(activity);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
    }

    @After
    public void tearDown() {
        // Clearing the static instance keeps one test's service from being seen by the next.
        FloatingService.instance = null;
    }

    /**
     * Tests write "y" and "status" here, check for "bottom" and read back "status".
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("brotin_floating", 0);
    }

    /**
     * The returned controller's service has already run onCreate and one onStartCommand, using the
     * intent that show started.
     */
    private ServiceController<FloatingService> show(boolean sad) throws Exception {
        // Without this grant, show rejects with no_permission, as the permission test checks.
        ShadowSettings.setCanDrawOverlays(true);
        Invoke call = new Invoke("{\"image\":\"data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP)
                + "\",\"sad\":" + sad + "}");
        plugin.show(call);
        assertTrue(call.resolved);
        Intent started = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) passes flags 0 and start id 1.
        return Robolectric.buildService(FloatingService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void canDrawAndRequestPermission() {
        Invoke call = new Invoke("{}");
        plugin.canDraw(call);
        // The same call object is reused, and its data holds the latest answer, so the second
        // check sees the value given after the grant.
        assertEquals("{\"granted\":false}", call.data.toString());
        ShadowSettings.setCanDrawOverlays(true);
        plugin.canDraw(call);
        assertEquals("{\"granted\":true}", call.data.toString());

        call = new Invoke("{}");
        plugin.requestPermission(call);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        // The settings page is opened for this app's own package.
        assertEquals("package:com.brilezo.brotin", intent.getDataString());
        assertTrue(call.resolved);
    }

    @Test
    public void showWithoutPermissionRejectsAndWritesNothing() throws Exception {
        Invoke call = new Invoke("{\"image\":\"AAAA\",\"sad\":false}");
        plugin.show(call);
        assertEquals("no_permission", call.error);
        assertFalse(new File(app.getCacheDir(), "floating.png").exists());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void showStartsTheOverlayServiceAndHideStopsIt() throws Exception {
        ServiceController<FloatingService> controller = show(true);
        FloatingService service = controller.get();
        File file = new File(app.getCacheDir(), "floating.png");
        // The file holds exactly the PNG bytes, so the data-URL prefix was stripped before the
        // data was stored.
        assertArrayEquals(png, Files.readAllBytes(file.toPath()));
        assertSame(service, FloatingService.instance);

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The service's channel id is the same brotin_floating name, and the channel is created at
        // minimum importance.
        assertEquals(NotificationManager.IMPORTANCE_MIN, nm.getNotificationChannel("brotin_floating").getImportance());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(2131165340, notification.icon);
        assertEquals("brotin_floating", notification.getChannelId());
        // Both the ongoing flag and the minimum priority must reach the built notification.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(Notification.PRIORITY_MIN, notification.priority);
        assertEquals("Brotín está contigo \uD83C\uDF31", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Tapping the notification leads to MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A parent on root means the overlay view was attached.
        assertNotNull(service.root.getParent());
        assertNotNull(service.image.getDrawable());
        // sad=true shows up as a colour filter on the image plus a visible cloud.
        assertNotNull(service.image.getColorFilter());
        assertEquals(View.VISIBLE, service.cloud.getVisibility());
        assertSame(service.image, service.animator.getTarget());
        assertEquals(ValueAnimator.INFINITE, shadowOf(service.animator).getActualRepeatCount());

        Invoke call = new Invoke("{}");
        // hide is checked only through the stop request it issues; the service is then destroyed
        // by hand so its cleanup can be checked.
        plugin.hide(call);
        assertTrue(call.resolved);
        assertEquals(FloatingService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        View root = service.root;
        controller.destroy();
        // After destroy, the overlay view is detached and the static instance is cleared.
        assertNull(root.getParent());
        assertNull(FloatingService.instance);
    }

    @Test
    public void restartTakesImageAndSadFromPreferences() throws Exception {
        // After a full show and destroy, a start with a null intent must rebuild the image and the
        // sad look from saved state alone.
        show(true).destroy();
        FloatingService service = Robolectric.buildService(FloatingService.class, null).create().startCommand(0, 1).get();
        assertNotNull(service.image.getDrawable());
        assertEquals(View.VISIBLE, service.cloud.getVisibility());
    }

    @Test
    public void updateImageClearsTheSadLookAndKeepsTheBitmapOnBadFiles() throws Exception {
        FloatingService service = show(true).get();
        Drawable before = service.image.getDrawable();
        // The shadow decoder now rejects invalid bytes, so the three-byte file fails to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File bad = new File(app.getCacheDir(), "bad.png");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write(new byte[] {1, 2, 3});
        }
        // Neither the bad file nor a null path replaces the bitmap, yet sad=false is still applied
        // to the filter and the cloud.
        service.updateImage(bad.getPath(), false);
        service.updateImage(null, false);
        assertSame(before, service.image.getDrawable());
        assertNull(service.image.getColorFilter());
        assertEquals(View.GONE, service.cloud.getVisibility());
    }

    @Test
    public void statusStoresNoticesAndTheRunningServiceShowsThem() throws Exception {
        FloatingService service = show(false).get();
        long now = System.currentTimeMillis();
        // The notice list travels as JSON text inside the JSON args, so its quotes are escaped;
        // the stored value is the unescaped text.
        String notices = "[{\\\"key\\\":\\\"water\\\",\\\"at\\\":" + (now - 1000) + ",\\\"text\\\":\\\"Bebe agua\\\"}]";
        Invoke call = new Invoke("{\"data\":\"" + notices + "\"}");
        plugin.status(call);
        assertTrue(call.resolved);
        assertEquals(notices.replace("\\", ""), prefs().getString("status", null));
        // The running service picks up the new status through posted work, so the looper must run
        // before the bubble is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bebe agua", service.bubble.getText().toString());
        assertEquals(View.VISIBLE, service.bubble.getVisibility());
    }

    private static FloatingService.Notice notice(String key, long at, String text) {
        return new FloatingService.Notice(key, at, text);
    }

    @Test
    public void updateBubbleRules() throws Exception {
        FloatingService service = show(false).get();
        long now = System.currentTimeMillis();
        // Due: shown once, for 45 s, re-checked every 3 s.
        service.notices = Arrays.asList(notice("a", now, "due"), notice("old", now - 21600000L, "too old"));
        // The return value is the delay in ms before the next check, or 0 when nothing is being
        // shown.
        assertEquals(3000L, service.updateBubble());
        assertEquals("due", service.bubble.getText().toString());
        assertTrue(service.messageUntil >= now + 45000L);
        // Pushing the end time to now hides the bubble; the same due notice is not brought back.
        service.messageUntil = System.currentTimeMillis();
        assertEquals(0L, service.updateBubble());
        assertEquals(View.GONE, service.bubble.getVisibility());
        // A new list holding the already shown key a still stays hidden, because each key is shown
        // only once.
        service.notices = Arrays.asList(notice("a", now, "due"));
        assertEquals(0L, service.updateBubble());
        assertEquals(View.GONE, service.bubble.getVisibility());

        // A future focus notice counts down every second, rounding up.
        now = System.currentTimeMillis();
        // A notice 61001 ms ahead rounds up to 62 s, which is displayed as 1:02 and ticks every
        // second.
        service.notices = Arrays.asList(notice("focus", now + 61001L, "focus"));
        assertEquals(1000L, service.updateBubble());
        assertEquals("\u23F1\uFE0F 1:02", service.bubble.getText().toString());
        // Another future notice is polled every 3 s.
        service.notices = Arrays.asList(notice("later", now + 5000L, "later"));
        assertEquals(3000L, service.updateBubble());
        assertEquals(View.GONE, service.bubble.getVisibility());

        // Text that is not JSON leaves an empty notice list.
        prefs().edit().putString("status", "not json").apply();
        service.loadNotices();
        assertTrue(service.notices.isEmpty());
    }

    private static void touch(View view, int action, float x, float y) {
        // The event has no offset, so its raw coordinates equal x and y, which are what
        // DragTouchListener subtracts.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggingMovesTheWindowAndTheNextStartPutsItBack() throws Exception {
        FloatingService service = show(false).get();
        // The drag listener sits on the image's parent.
        View stage = (View) service.image.getParent();
        int x = service.params.x;
        int y = service.params.y;
        touch(stage, MotionEvent.ACTION_DOWN, 100, 100);
        // A move of 2 and 1 pixels stays within the touch slop, so the window neither moves nor
        // saves anything.
        touch(stage, MotionEvent.ACTION_MOVE, 102, 101);
        touch(stage, MotionEvent.ACTION_UP, 102, 101);
        assertEquals(x, service.params.x);
        assertEquals(y, service.params.y);
        assertFalse(prefs().contains("bottom"));

        touch(stage, MotionEvent.ACTION_DOWN, 100, 100);
        // dx is -40 and dy is +30; since y counts from the bottom, the finger moving down lowers y
        // by 30.
        touch(stage, MotionEvent.ACTION_MOVE, 60, 130);
        assertEquals(x - 40, service.params.x);
        assertEquals(y - 30, service.params.y);
        touch(stage, MotionEvent.ACTION_UP, 60, 130);
        // Lifting after a real drag saves x and bottom, and the next create reads them back.
        service.onDestroy();

        // create alone places the window from the saved values; no start command is needed.
        service = Robolectric.buildService(FloatingService.class, null).create().get();
        assertEquals(x - 40, service.params.x);
        assertEquals(y - 30, service.params.y);
    }

    @Test
    public void placesTheWindowFromDefaultsOrSavedValues() {
        FloatingService service = Robolectric.buildService(FloatingService.class).create().get();
        int height = service.getResources().getDisplayMetrics().heightPixels;
        int width = service.getResources().getDisplayMetrics().widthPixels;
        // With nothing saved, x leaves the 96 dp window plus an 8 dp margin at the right edge, and
        // y sits at 30% of the screen height.
        assertEquals(width - service.dp(96) - service.dp(8), service.params.x);
        assertEquals((int) (height * 0.3), service.params.y);
        service.onDestroy();

        // A saved y counts from the top; height - 100 - 96 dp - 20 dp turns it into an offset from
        // the bottom.
        prefs().edit().putInt("y", 100).commit();
        service = Robolectric.buildService(FloatingService.class).create().get();
        assertEquals(height - 100 - service.dp(96) - service.dp(20), service.params.y);
        service.onDestroy();

        // A y equal to the full height would make the bottom offset negative, so it is held at 0.
        prefs().edit().putInt("y", height).commit();
        service = Robolectric.buildService(FloatingService.class).create().get();
        assertEquals(0, service.params.y);
    }

    @Test
    public void foregroundFlagFollowsTheActivityAndRefreshesTheBubble() throws Exception {
        FloatingService service = show(false).get();
        service.notices = Arrays.asList(notice("a", System.currentTimeMillis(), "hola"));
        // Pausing clears the static inForeground flag, and the bubble shows the due notice once
        // the looper runs.
        activityController.pause();
        assertFalse(FloatingService.inForeground);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hola", service.bubble.getText().toString());
        activityController.resume();
        assertTrue(FloatingService.inForeground);
    }
}
