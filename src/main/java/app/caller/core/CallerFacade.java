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

/**
 * Static entry points into the CallerManager singleton. Every method throws
 * IllegalArgumentException if CallerManager.init has not run yet.
 */
public final class CallerFacade {
    public static BaseCallWindow createAudioRouter() {
        CallerManager cm = CallerManager.getInstance();
        // API 19 and up gets StandardCallWindow, and older releases get FullScreenCallWindow. Both
        // share the application and config store.
        return Build.VERSION.SDK_INT >= 19 ? new StandardCallWindow(cm.application, cm.configStore)
                : new FullScreenCallWindow(cm.application, cm.configStore);
    }

    public static CallBlockStore getCallStateStore() {
        return CallerManager.getInstance().callStateStore;
    }

    public static Class<?> getServiceClass() {
        // Null below API 19 unless a class was set on the builder.
        return CallerManager.getInstance().serviceClass;
    }

    public static CallViewFactory getConfigStore() {
        return CallerManager.getInstance().configStore;
    }

    public static void hideOverlay() {
        // The overlay, activity and call listeners are optional builder fields, so every forward
        // checks for null first.
        OverlayHandler o = CallerManager.getInstance().overlayHandler;
        if (o != null) {
            o.hide();
        }
    }

    public static void notifyActivityCreated(Activity activity) {
        ActivityListener a = CallerManager.getInstance().activityListener;
        if (a != null) {
            a.onActivityCreated(activity);
        }
    }

    public static void notifyActivityDestroyed(Activity activity) {
        ActivityListener a = CallerManager.getInstance().activityListener;
        if (a != null) {
            a.onActivityDestroyed(activity);
        }
    }

    public static void notifyActivityPaused(Activity activity) {
        ActivityListener a = CallerManager.getInstance().activityListener;
        if (a != null) {
            a.onActivityPaused(activity);
        }
    }

    public static void notifyActivityResumed(Activity activity) {
        ActivityListener a = CallerManager.getInstance().activityListener;
        if (a != null) {
            a.onActivityResumed(activity);
        }
    }

    public static void notifyActivitySaveInstanceState(Activity activity) {
        ActivityListener a = CallerManager.getInstance().activityListener;
        if (a != null) {
            a.onActivitySaveInstanceState(activity);
        }
    }

    public static void notifyActivitySaved(Activity activity) {
        ActivityListener a = CallerManager.getInstance().activityListener;
        if (a != null) {
            a.onActivitySaved(activity);
        }
    }

    public static void notifyActivityStarted(Activity activity) {
        ActivityListener a = CallerManager.getInstance().activityListener;
        if (a != null) {
            a.onActivityStarted(activity);
        }
    }

    public static void notifyActivityStopped(Activity activity) {
        ActivityListener a = CallerManager.getInstance().activityListener;
        if (a != null) {
            a.onActivityStopped(activity);
        }
    }

    public static void notifyAppBackground() {
        ActivityListener a = CallerManager.getInstance().activityListener;
        if (a != null) {
            a.onAppBackground();
        }
    }

    public static void notifyAppForeground() {
        ActivityListener a = CallerManager.getInstance().activityListener;
        if (a != null) {
            a.onAppForeground();
        }
    }

    public static void notifyBlockStarted() {
        CallEventListener c = CallerManager.getInstance().callListener;
        if (c != null) {
            c.onBlockStarted();
        }
    }

    public static void notifyCallAnswered(String number) {
        CallEventListener c = CallerManager.getInstance().callListener;
        if (c != null) {
            c.onCallAnswered(number);
        }
    }

    public static void notifyCallIdle() {
        CallEventListener c = CallerManager.getInstance().callListener;
        if (c != null) {
            c.onCallIdle();
        }
    }

    public static void notifyCallMissed(String number) {
        CallEventListener c = CallerManager.getInstance().callListener;
        if (c != null) {
            c.onCallMissed(number);
        }
    }

    public static void notifyCallRecorded(String fileName) {
        CallEventListener c = CallerManager.getInstance().callListener;
        if (c != null) {
            c.onCallRecorded(fileName);
        }
    }

    public static void notifyCallRejected(String number) {
        CallEventListener c = CallerManager.getInstance().callListener;
        if (c != null) {
            c.onCallRejected(number);
        }
    }

    public static void notifyContactsUpdated(List<String> list) {
        CallEventListener c = CallerManager.getInstance().callListener;
        if (c != null) {
            c.onContactsUpdated(list);
        }
    }

    public static void notifyIncomingCall(String number) {
        CallEventListener c = CallerManager.getInstance().callListener;
        if (c != null) {
            c.onIncomingCall(number);
        }
    }

    public static void notifyNumberBlocked(String number) {
        CallEventListener c = CallerManager.getInstance().callListener;
        if (c != null) {
            c.onNumberBlocked(number);
        }
    }

    public static void notifySpamCall(String number) {
        CallEventListener c = CallerManager.getInstance().callListener;
        if (c != null) {
            c.onSpamCall(number);
        }
    }

    public static void startForegroundService(Context context, Intent intent) {
        // No null check here, because build fills in a DefaultServiceStarter when none was given.
        CallerManager.getInstance().serviceStarter.startServiceWithIntent(context, intent);
    }

    public static void showOverlay(Context context, ViewGroup viewGroup) {
        OverlayHandler o = CallerManager.getInstance().overlayHandler;
        if (o != null) {
            o.show(context, viewGroup);
        }
    }

    public static boolean isOverlayShowing() {
        OverlayHandler o = CallerManager.getInstance().overlayHandler;
        // With no handler set, this reports false instead of throwing.
        return o != null && o.isShowing();
    }

    public static Notification createNotification() {
        CallerManager cm = CallerManager.getInstance();
        // build always installs a provider, but the default one returns null when no
        // NotificationManager is available.
        return cm.notificationProvider.createNotification(cm.application);
    }
}
