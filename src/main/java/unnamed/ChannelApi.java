/*
 * Run right before a NotificationChannel is built (API 26 and later).
 */
package unnamed;

public final class ChannelApi {

    public static void prepare() {
    }
}
