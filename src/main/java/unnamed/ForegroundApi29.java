/*
 * The typed startForeground of API 29.
 */
package unnamed;

import android.app.Notification;
import android.app.Service;

public final class ForegroundApi29 {

    /**
     * The three-argument startForeground exists only from API 29, so callers must check the SDK
     * level first.
     */
    public static void startForeground(Service service, int id, Notification notification, int type) {
        service.startForeground(id, notification, type);
    }
}
