/*
 * The typed startForeground of API 34, where the service's type must be given.
 */
package unnamed;

import android.app.Notification;
import android.app.Service;

public final class ForegroundApi34 {

    public static void startForeground(Service service, int id, Notification notification, int type) {
        service.startForeground(id, notification, type);
    }
}
