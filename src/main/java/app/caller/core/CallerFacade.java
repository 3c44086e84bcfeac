/*
 * Static entry points that read the manager published by CallerManager.init and route each request
 * to one of its parts: call windows, the block store, the service class, the view factory, the
 * overlay handler, the service starter, the notification provider and the two listener interfaces.
 * Every method calls CallerManager.getInstance first, so calling any of them before init throws
 * IllegalArgumentException. Listener and overlay calls check for null and do nothing when the
 * builder left that part unset. The service starter and notification provider are used without a
 * check, because build always fills them.
 */
package app.caller.core;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.ViewGroup;

import app.call.block.CallBlockStore;
import app.callscreen.view.CallViewFactory;
import app.overlay.BaseCallWindow;
import app.overlay.FullScreenCallWindow;
import app.overlay.StandardCallWindow;

import java.util.List;

public final class CallerFacade {
    /**
     * Each call constructs a new window object; nothing here caches or reuses a window.
     */
    public static BaseCallWindow createCallWindow() {
        CallerManager cm = CallerManager.getInstance();
        // API 19 and up gets StandardCallWindow, and older releases get FullScreenCallWindow. Both
        // share the application and call view factory.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new StandardCallWindow(cm.application, cm.callViewFactory)
                : new FullScreenCallWindow(cm.application, cm.callViewFactory);
    }

    /**
     * Returns the block store the manager built in its constructor, so every caller works on the
     * same store.
     */
    public static CallBlockStore getBlockStore() {
        return CallerManager.getInstance().blockStore;
    }

    /**
     * May be null: the builder supplies a default only on API 19 and up, and
     * CallAnswerHelper.answerByMediaSession gives up when it is null.
     */
    public static Class<?> getServiceClass() {
        return CallerManager.getInstance().serviceClass;
    }

    public static CallViewFactory getCallViewFactory() {
        return CallerManager.getInstance().callViewFactory;
    }

    public static void hideOverlay() {
        OverlayHandler o = CallerManager.getInstance().overlayHandler;
        if (o != null) {
            o.hide();
        }
    }

    /**
     * Each ActivityListener notifier reads the listener from the manager again and passes the
     * activity through unchanged; without a listener the event is dropped, not queued for later.
     */
    public static void notifyPermissionScreenShown(Activity activity) {
        ActivityListener a = CallerManager.getInstance().activityListener;
        if (a != null) {
            a.onPermissionScreenShown(activity);
        }
    }

    public static void notifyEndCallScreenClosed(Activity activity) {
        ActivityListener a = CallerManager.getInstance().activityListener;
        if (a != null) {
            a.onEndCallScreenClosed(activity);
        }
    }

    public static void notifyBlockManagerClosed(Activity activity) {
        ActivityListener a = CallerManager.getInstance().activityListener;
        if (a != null) {
            a.onBlockManagerClosed(activity);
        }
    }

    public static void notifyTestCallClosed(Activity activity) {
        ActivityListener a = CallerManager.getInstance().activityListener;
        if (a != null) {
            a.onTestCallClosed(activity);
        }
    }

    public static void notifyTestCallShown(Activity activity) {
        ActivityListener a = CallerManager.getInstance().activityListener;
        if (a != null) {
            a.onTestCallShown(activity);
        }
    }

    public static void notifyBlockManagerShown(Activity activity) {
        ActivityListener a = CallerManager.getInstance().activityListener;
        if (a != null) {
            a.onBlockManagerShown(activity);
        }
    }

    public static void notifyPermissionScreenClosed(Activity activity) {
        ActivityListener a = CallerManager.getInstance().activityListener;
        if (a != null) {
            a.onPermissionScreenClosed(activity);
        }
    }

    public static void notifyEndCallScreenShown(Activity activity) {
        ActivityListener a = CallerManager.getInstance().activityListener;
        if (a != null) {
            a.onEndCallScreenShown(activity);
        }
    }

    /**
     * Window events carry no activity, matching the two no-argument listener methods.
     */
    public static void notifyCallWindowHidden() {
        ActivityListener a = CallerManager.getInstance().activityListener;
        if (a != null) {
            a.onCallWindowHidden();
        }
    }

    public static void notifyCallWindowShown() {
        ActivityListener a = CallerManager.getInstance().activityListener;
        if (a != null) {
            a.onCallWindowShown();
        }
    }

    /**
     * Each CallEventListener notifier forwards the number or result exactly as given, null
     * included, and drops the event when no listener was set.
     */
    public static void notifyPermissionConfirmClicked() {
        CallEventListener c = CallerManager.getInstance().callListener;
        if (c != null) {
            c.onPermissionConfirmClicked();
        }
    }

    public static void notifyBlockClicked(String number) {
        CallEventListener c = CallerManager.getInstance().callListener;
        if (c != null) {
            c.onBlockClicked(number);
        }
    }

    public static void notifyPermissionCloseClicked() {
        CallEventListener c = CallerManager.getInstance().callListener;
        if (c != null) {
            c.onPermissionCloseClicked();
        }
    }

    public static void notifyAnswerClicked(String number) {
        CallEventListener c = CallerManager.getInstance().callListener;
        if (c != null) {
            c.onAnswerClicked(number);
        }
    }

    public static void notifyCallBackClicked(String number) {
        CallEventListener c = CallerManager.getInstance().callListener;
        if (c != null) {
            c.onCallBackClicked(number);
        }
    }

    public static void notifyAddContactClicked(String number) {
        CallEventListener c = CallerManager.getInstance().callListener;
        if (c != null) {
            c.onAddContactClicked(number);
        }
    }

    /**
     * The list goes to the listener as is; the facade keeps no reference to it.
     */
    public static void notifyPermissionsResult(List<String> grantedPermissions) {
        CallEventListener c = CallerManager.getInstance().callListener;
        if (c != null) {
            c.onPermissionsResult(grantedPermissions);
        }
    }

    public static void notifyUnblockClicked(String number) {
        CallEventListener c = CallerManager.getInstance().callListener;
        if (c != null) {
            c.onUnblockClicked(number);
        }
    }

    public static void notifyRefuseClicked(String number) {
        CallEventListener c = CallerManager.getInstance().callListener;
        if (c != null) {
            c.onRefuseClicked(number);
        }
    }

    public static void notifyMessageClicked(String number) {
        CallEventListener c = CallerManager.getInstance().callListener;
        if (c != null) {
            c.onMessageClicked(number);
        }
    }

    /**
     * Not null-checked: build always installs a starter, DefaultServiceStarter by default, which
     * hands the intent to ForegroundService.forwardIntent.
     */
    public static void startForegroundService(Context context, Intent intent) {
        CallerManager.getInstance().serviceStarter.startServiceWithIntent(context, intent);
    }

    public static void showOverlay(Context context, ViewGroup viewGroup) {
        OverlayHandler o = CallerManager.getInstance().overlayHandler;
        if (o != null) {
            o.show(context, viewGroup);
        }
    }

    /**
     * Returns false both when the overlay is hidden and when no handler was set, so a caller
     * cannot tell those two cases apart.
     */
    public static boolean isOverlayShowing() {
        OverlayHandler o = CallerManager.getInstance().overlayHandler;
        return o != null && o.isShowing();
    }

    /**
     * Always passes the manager's application, not a caller context; with the default provider the
     * result is null when no NotificationManager is available, so callers must handle null.
     */
    public static Notification createNotification() {
        CallerManager cm = CallerManager.getInstance();
        return cm.notificationProvider.createNotification(cm.application);
    }
}
