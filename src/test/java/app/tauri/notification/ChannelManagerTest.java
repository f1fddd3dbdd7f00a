/*
 * Checks ChannelManager.createChannel under Robolectric. Each test builds a manager around an
 * activity and its NotificationManager, feeds it a JSON Invoke, requires the call to resolve and
 * reads back the channel stored under id "c". The first case sets every field and checks how
 * importance, visibility, vibration, lights, colour and sound map onto the platform channel. The
 * second leaves fields out to pin the defaults, and also covers an unparsable colour and a sound
 * name with inner dots.
 */
package app.tauri.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;

import app.tauri.plugin.Invoke;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {

    /**
     * Every JSON passed in must use the id c, because the lookup at the end is fixed to that id.
     */
    private static NotificationChannel create(String args) {
        ChannelManager channels = new ChannelManager();
        // The activity and manager fields are set by hand before createChannel is called.
        channels.activity = Robolectric.buildActivity(Activity.class).get();
        channels.manager = channels.activity.getSystemService(NotificationManager.class);
        Invoke invoke = new Invoke(args);
        channels.createChannel(invoke);
        assertTrue(invoke.resolved);
        return channels.manager.getNotificationChannel("c");
    }

    @Test
    public void createsTheChannelWithEverySetting() {
        NotificationChannel channel = create("{\"id\":\"c\",\"name\":\"Avisos\",\"description\":\"Todo\","
                + "\"importance\":4,\"visibility\":-1,\"vibration\":true,\"lights\":true,"
                + "\"lightsColor\":\"#FF0000\",\"sound\":\"chime.mp3\"}");
        assertEquals("Avisos", channel.getName().toString());
        assertEquals("Todo", channel.getDescription());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        // A visibility of -1 must arrive as the secret lock-screen visibility.
        assertEquals(Notification.VISIBILITY_SECRET, channel.getLockscreenVisibility());
        assertTrue(channel.shouldVibrate());
        assertTrue(channel.shouldShowLights());
        // The string #FF0000 must come out equal to Color.RED, so the colour text is parsed as an
        // Android colour.
        assertEquals(Color.RED, channel.getLightColor());
        // Only the extension is cut: chime.mp3 becomes raw/chime under the app's package.
        assertEquals("android.resource://com.brilezo.brotin/raw/chime", channel.getSound().toString());
    }

    @Test
    public void appliesDefaultsKeepsInnerDotsAndSkipsABadColour() {
        NotificationChannel channel = create("{\"id\":\"c\",\"name\":\"n\",\"lightsColor\":\"pink-ish\","
                + "\"sound\":\"a.b.wav\"}");
        // With no importance or visibility in the JSON, the channel gets Default importance and
        // Private visibility.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
        assertEquals(Notification.VISIBILITY_PRIVATE, channel.getLockscreenVisibility());
        assertFalse(channel.shouldVibrate());
        assertFalse(channel.shouldShowLights());
        // pink-ish cannot be parsed, so no light colour is applied and the channel keeps 0.
        assertEquals(0, channel.getLightColor());
        // a.b.wav keeps its inner dot: only the part after the last dot is dropped, which gives
        // a.b.
        assertEquals("android.resource://com.brilezo.brotin/raw/a.b", channel.getSound().toString());

        channel = create("{\"id\":\"c\",\"name\":\"n\"}");
        // An absent description stays null on the channel rather than becoming empty text.
        assertNull(channel.getDescription());
    }
}
