/*
 * Args of ChannelManager.createChannel: the notification channel that the page asks for. Absent
 * settings are null.
 */
package app.tauri.notification;

/**
 * The Boolean fields are boxed so that an absent setting stays null instead of false. An
 * importance or visibility number that matches no constant also ends up null, because
 * Importance.of and Visibility.of return null when nothing matches.
 */
public final class Channel {

    public String id;
    public String name;
    public String description;
    public String sound;
    public Boolean lights;
    public String lightsColor;
    public Boolean vibration;
    public Importance importance;
    public Visibility visibility;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getSound() {
        return sound;
    }

    public Boolean getLights() {
        return lights;
    }

    public String getLightsColor() {
        return lightsColor;
    }

    public Boolean getVibration() {
        return vibration;
    }

    public Importance getImportance() {
        return importance;
    }

    public Visibility getVisibility() {
        return visibility;
    }
}
