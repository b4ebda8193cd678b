package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The push side's notification helper: cancelNotification removes the shown notification with the given id.
 */
public class PushRegistrar {

    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }
}
