/*
 * A channel's lock-screen visibility; d is Notification's visibility, as the page gives it.
 */
package app.tauri.notification;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum Visibility {
    Secret(-1), Private(0), Public(1);

    public final int d;

    Visibility(int d) {
        this.d = d;
    }

    @JsonCreator
    public static Visibility of(int d) {
        for (Visibility visibility : values()) {
            if (visibility.d == d) return visibility;
        }
        return null;
    }
}
