/*
 * A channel's lock-screen visibility: value is Notification's visibility, as the page gives it.
 */
package app.tauri.notification;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum Visibility {
    Secret(-1), Private(0), Public(1);

    public final int value;

    Visibility(int value) {
        this.value = value;
    }

    @JsonCreator
    public static Visibility of(int value) {
        for (Visibility visibility : values()) {
            if (visibility.value == value) return visibility;
        }
        return null;
    }
}
