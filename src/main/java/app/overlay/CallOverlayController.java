/*
 * Static entry points around one lazily created BaseCallWindow from CallerFacade.createCallWindow,
 * built with double-checked locking on the BaseCallWindow class. show and hide both create the
 * window first if needed, so a hide before any show still builds one. Also sends a local close
 * broadcast and starts TestCallActivity.
 */
package app.overlay;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrafen.caller.core.activity.TestCallActivity;
import com.renrafen.caller.core.bean.ContactInfo;

import app.caller.core.CallerFacade;
import app.caller.core.CallerManager;

public final class CallOverlayController {
    /**
     * volatile so the double-checked creation publishes a fully built window to other threads.
     */
    public static volatile BaseCallWindow instance;

    public static void show(@Nullable ContactInfo contactInfo) {
        ensureInstance();
        instance.show(contactInfo);
    }

    public static void sendCloseBroadcast() {

        Intent intent = new Intent("com.renrafen.caller.core.activity.CLOSE");

        LocalBroadcastManager.getInstance(CallerManager.getContext()).sendBroadcast(intent);
    }

    public static void ensureInstance() {
        if (instance == null) {
            synchronized (BaseCallWindow.class) {
                if (instance == null) {
                    instance = CallerFacade.createCallWindow();
                }
            }
        }
    }

    public static void openTestCallActivity() {
        Context context = CallerManager.getContext();
        Intent intent = new Intent(context, TestCallActivity.class);

        // Required when starting an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    public static void hide() {
        ensureInstance();
        instance.hide();
    }
}
