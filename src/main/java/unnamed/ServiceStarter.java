/*
 * Starts a service as a foreground service (API 26 and later).
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public final class ServiceStarter {

    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
