/*
 * A channel's importance: value is NotificationChannel's importance, as the page gives it.
 */
package app.tauri.notification;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum Importance {
    None(0), Min(1), Low(2), Default(3), High(4);

    public final int value;

    Importance(int value) {
        this.value = value;
    }

    @JsonCreator
    public static Importance of(int value) {
        for (Importance importance : values()) {
            if (importance.value == value) return importance;
        }
        return null;
    }
}
