/*
 * Collects a notification's settings and builds it on the given channel. notification holds the
 * small icon and the flags.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public final class NotificationBuilder {

    // Longer texts are cut to this many characters.
    private static final int MAX_TEXT_LENGTH = 5120;

    /**
     * Serves only as a holder: build reads its icon and flags and never returns this object.
     */
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public int priority;
    private final Context context;
    private final String channelId;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * Returns the same object when it is null or short enough. For example, a 6000-character text
     * becomes its first 5120 characters.
     */
    public static CharSequence limitText(CharSequence text) {
        if (text != null && text.length() > MAX_TEXT_LENGTH) return text.subSequence(0, MAX_TEXT_LENGTH);
        return text;
    }

    /**
     * Sets or clears the mask bits in the holder. build ORs these bits into the result, so
     * clearing a bit here only undoes a bit set earlier on the holder.
     */
    public void setFlag(int mask, boolean on) {
        if (on) notification.flags |= mask;
        else notification.flags &= ~mask;
    }

    @SuppressWarnings("deprecation")
    public Notification build() {
        // Channels exist only from API 26; older systems get a builder without a channel, and
        // channelId is not used there.
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, channelId)
                : new Notification.Builder(context);
        Notification built = builder.setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .build();
        // The flags are ORed in after build, so they add to the flags the builder set itself
        // instead of replacing them.
        built.flags |= notification.flags;
        return built;
    }
}
