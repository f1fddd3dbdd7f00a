/*
 * Registers an Android notification channel from a Channel value read off an Invoke, then resolves
 * that invoke. Missing settings are given defaults: Default importance, Private lockscreen
 * visibility, and no vibration or lights. An optional light colour and an optional raw sound
 * resource are applied as well. The Activity field supplies the package name for the sound URI,
 * and the NotificationManager field performs the registration. Below API 26 the invoke is rejected
 * and nothing is created.
 */
package app.tauri.notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import app.tauri.Logger;
import app.tauri.plugin.Invoke;

import unnamed.ChannelApi;
import unnamed.StringSearch;

public final class ChannelManager {

    public Activity activity;
    public NotificationManager manager;

    public final void createChannel(Invoke invoke) {
        String lightsColor;
        String sound;

        // Notification channels exist only from API 26, so older devices get a rejection and
        // return before any channel work starts.
        if (Build.VERSION.SDK_INT < 26) {
            invoke.reject("channel not available");
            return;
        }

        final Channel channel = invoke.parseArgs(Channel.class);

        // Always true here because of the early return above.
        if (Build.VERSION.SDK_INT >= 26) {
            ChannelApi.prepare();
            String channelId = channel.getId();
            String channelName = channel.getName();
            Importance importance = channel.getImportance();
            // A missing importance falls back to Importance.Default rather than failing the call.
            if (importance == null)
                importance = Importance.Default;
            NotificationChannel notificationChannel = new NotificationChannel(

                    channelId,
                    channelName,
                    importance.value);

            notificationChannel.setDescription(channel.getDescription());
            Visibility visibility = channel.getVisibility();
            if (visibility == null)
                visibility = Visibility.Private;
            notificationChannel.setLockscreenVisibility(visibility.value);

            Boolean vibrationObj = channel.getVibration();
            // A null Boolean is treated as false, so vibration stays off unless it is explicitly
            // requested.
            notificationChannel.enableVibration(vibrationObj == null ? false : vibrationObj);

            Boolean lightsObj = channel.getLights();
            notificationChannel.enableLights(lightsObj == null ? false : lightsObj);

            String lightsColorStr = channel.getLightsColor();
            // A null colour is normalised to an empty string, and empty means no light colour is
            // set.
            lightsColor = lightsColorStr == null ? "" : lightsColorStr;
            if (lightsColor.length() > 0) {
                try {
                    notificationChannel.setLightColor(Color.parseColor(lightsColor));
                } catch (IllegalArgumentException e) {
                    Logger.Companion.warn("NotificationChannel");
                }
            }

            String soundStr = channel.getSound();
            sound = soundStr == null ? "" : soundStr;
            if (sound.length() > 0) {
                // Strip the file extension to get the raw resource name
                if (StringSearch.contains(sound, ".")) {
                    // Example: "chime.mp3" becomes "chime" and "a.b.wav" becomes "a.b", since only
                    // the text after the last dot is removed.
                    sound = sound.substring(0, StringSearch.lastIndexOf(sound, '.'));
                }
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                notificationChannel.setSound(Uri
                        .parse("android.resource://" + activity.getPackageName() + "/raw/" + sound),
                        audioAttributes);
            }

            // When no manager is set the channel is silently not registered, yet the invoke is
            // still resolved below.
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
        }

        invoke.resolve();
    }
}
