/*
 * Supplies the notification CallerFacade.createNotification returns, given the application
 * context.
 */
package app.caller.core;

import android.app.Notification;
import android.content.Context;

public interface NotificationProvider {
    Notification createNotification(Context context);
}
