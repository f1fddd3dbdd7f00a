/*
 * A channel's importance; d is NotificationChannel's importance, as the page gives it.
 */
package app.tauri.notification;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum Importance {
    None(0), Min(1), Low(2), Default(3), High(4);

    public final int d;

    Importance(int d) {
        this.d = d;
    }

    @JsonCreator
    public static Importance of(int d) {
        for (Importance importance : values()) {
            if (importance.d == d) return importance;
        }
        return null;
    }
}
