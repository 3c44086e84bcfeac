/*
 * Answers or ends the ringing call by trying several mechanisms in turn, each returning whether it
 * believes it succeeded. answerCall runs answerCallInternal: on HTC devices it first broadcasts a
 * headset plug event and sends headset-hook presses, then tries the hidden ITelephony interface by
 * reflection, then on API 21 and up TelecomManager.acceptRingingCall, a telecom media session when
 * notification access exists, or a plain media key. Older releases fall back to media keys or a
 * shell key event. endCall tries ITelephony.endCall by reflection and falls back to
 * TelecomManager.endCall. Both public entry points are synchronized, so attempts made through
 * getInstance do not interleave.
 */
package app.caller.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import app.caller.core.CallerFacade;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;

public class CallAnswerHelper {

    /**
     * Holder idiom: the instance is created the first time getInstance touches this nested class.
     */
    public static class CallAnswerHolder {
        public static CallAnswerHelper instance = new CallAnswerHelper();
    }

    /**
     * Sends a down then up HEADSETHOOK press through AudioManager; true only means both were
     * dispatched, not that a call was answered, and any exception gives false.
     */
    public final boolean answerByMediaKey(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return false;
            }
            KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
            KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
            audioManager.dispatchMediaKeyEvent(keyEventDown);
            audioManager.dispatchMediaKeyEvent(keyEventUp);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Needs the configured service class, because getActiveSessions takes a notification listener
     * component and throws SecurityException when that component lacks access. That exception,
     * like a missing session manager, falls back to answerByMediaKey.
     */
    public final boolean answerByMediaSession(Context context) {
        Class serviceClass = CallerFacade.getServiceClass();
        if (serviceClass == null) {
            return false;
        }
        try {
            Context app = context.getApplicationContext();
            MediaSessionManager mediaSessionManager = (MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE);
            boolean flag = false;
            if (mediaSessionManager != null) {
                Iterator it = mediaSessionManager.getActiveSessions(new ComponentName(app, serviceClass)).iterator();
                while (it.hasNext()) {
                    MediaController mediaController = (MediaController) it.next();
                    // Only the telecom package's session gets the down and up presses, and the
                    // first match ends the loop; with no such session the result is false and no
                    // fallback runs.
                    if (TextUtils.equals("com.android.server.telecom", mediaController.getPackageName())) {
                        mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                        flag = true;
                        mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                        break;
                    }
                }
                return flag;
            } else {
                return answerByMediaKey(context);
            }
        } catch (SecurityException e) {
            return answerByMediaKey(context);
        }
    }

    /**
     * Sends the press as two ordered ACTION_MEDIA_BUTTON broadcasts that reach only receivers
     * holding CALL_PRIVILEGED; true means they were sent, not that any receiver acted.
     */
    public final boolean answerByMediaButtonBroadcast(Context context) {
        try {
            Intent intentDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intentDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            context.getApplicationContext().sendOrderedBroadcast(intentDown, "android.permission.CALL_PRIVILEGED");
            Intent intentUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intentUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
            context.getApplicationContext().sendOrderedBroadcast(intentUp, "android.permission.CALL_PRIVILEGED");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final boolean acceptRingingCallByTelecom(Context context) {
        // Gated at API 26, where acceptRingingCall exists. The method is looked up reflectively,
        // so a missing method or a refused permission ends in the catch and gives false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            Class<?> telecomManagerClass = Class.forName("android.telecom.TelecomManager");
            Method acceptRingingCall = telecomManagerClass.getMethod("acceptRingingCall", new Class[0]);
            acceptRingingCall.invoke(telecomManager, new Object[0]);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final boolean endCallByTelecom(Context context) {
        // Uses <= rather than <, so API 26 is excluded as well and this path only runs from API
        // 27.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            return false;
        }
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            Class<?> telecomManagerClass = Class.forName("android.telecom.TelecomManager");
            Method endCall = telecomManagerClass.getMethod("endCall", new Class[0]);
            endCall.invoke(telecomManager, new Object[0]);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the telephony proxy by hand: ServiceManagerNative.asInterface over a local Binder
     * gives a service manager proxy, getService("phone") on it returns the phone binder, and the
     * first nested class of ITelephony wraps that binder for answerRingingCall. Any failure, from
     * a missing class to a rejected call, is printed and gives false.
     */
    public final boolean answerByReflection(Context context) {
        boolean result = false;
        try {
            Class<?> telephonyClass = Class.forName("com.android.internal.telephony.ITelephony");
            Class<?> stubClass = telephonyClass.getClasses()[0];
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            Class<?> serviceManagerNativeClass = Class.forName("android.os.ServiceManagerNative");
            Method getService = serviceManagerClass.getMethod("getService", new Class[]{String.class});
            Method serviceManagerAsInterface = serviceManagerNativeClass.getMethod("asInterface", new Class[]{IBinder.class});
            Binder localBinder = new Binder();
            localBinder.attachInterface(null, "fake");
            Object serviceManagerObject = serviceManagerAsInterface.invoke(null, new Object[]{ localBinder });
            IBinder retbinder = (IBinder) getService.invoke(serviceManagerObject, new Object[]{"phone"});
            Method serviceMethod = stubClass.getMethod("asInterface", new Class[]{IBinder.class});

            Object phoneObject = serviceMethod.invoke(null, new Object[]{ retbinder });

            Method method = telephonyClass.getMethod("answerRingingCall");
            method.invoke(phoneObject);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Matches the package name as a plain substring of the whole setting rather than parsing
     * component names; a missing or empty setting gives false.
     */
    public final boolean hasNotificationAccess(Context context) {
        String enabledNotificationListeners = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), "enabled_notification_listeners");
        return !TextUtils.isEmpty(enabledNotificationListeners) ? enabledNotificationListeners.contains(context.getPackageName()) : false;
    }

    /**
     * plugged sets the broadcast's state extra to 1 or 0; answerCallInternal passes false.
     */
    public final boolean sendHeadsetHook(Context context, boolean plugged) {
        try {
            AudioManager audio = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (audio == null) {
                return false;
            }
            // Broadcast a headset plug event when no wired headset is connected
            if (!audio.isWiredHeadsetOn()) {
                Intent headSetIntent = new Intent("android.intent.action.HEADSET_PLUG");
                // FLAG_RECEIVER_REGISTERED_ONLY limits delivery to receivers registered at
                // runtime, not ones declared in a manifest.
                headSetIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                headSetIntent.putExtra("state", plugged ? 1 : 0);
                headSetIntent.putExtra("name", "mysms");
                context.sendOrderedBroadcast(headSetIntent, null);
            }
            // The AudioManager press runs only when the broadcast method returns false, which
            // happens only when it throws.
            return answerByMediaButtonBroadcast(context) || answerByMediaKey(context);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static CallAnswerHelper getInstance() {
        return CallAnswerHolder.instance;
    }

    /**
     * Stops at the first mechanism that reports success, so later ones run only after earlier ones
     * fail; a null context gives false.
     */
    public final boolean answerCallInternal(Context context) {
        if (context == null) {
            return false;
        }
        // The HTC path runs only on a case-insensitive manufacturer match, and if it returns false
        // the generic chain continues.
        if ("HTC".equalsIgnoreCase(Build.MANUFACTURER) && sendHeadsetHook(context, false)) {
            return true;
        }
        if (answerByReflection(context)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (acceptRingingCallByTelecom(context)) {
                return true;
            }
            // With notification access the media-session result is final, even when false;
            // answerByMediaKey then runs only through answerByMediaSession's own fallbacks.
            if (hasNotificationAccess(context)) {
                return answerByMediaSession(context);
            }
            return answerByMediaKey(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return answerByMediaKey(context);
        } else {
            // Below API 19 a shell input keyevent is attempted, but the method returns false
            // whether or not the command ran.
            try {
                Runtime.getRuntime().exec("input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Synchronized, so answer and end requests on the same object run one at a time.
     */
    public synchronized boolean answerCall(Context context) {
        return answerCallInternal(context);
    }

    /**
     * Unlike answerByReflection, this calls ServiceManager.getService statically and loads the
     * Stub by name. Any Throwable, errors included, triggers the Telecom fallback, whose result is
     * discarded, so the caller gets no success signal.
     */
    public synchronized void endCall(Context context) {
        try {
            Class<?> serviceManagerClass = Class
                    .forName("android.os.ServiceManager");
            Method getService = serviceManagerClass.getMethod("getService",
                    String.class);
            Object iTelephonyStb = getService.invoke(null, Context.TELEPHONY_SERVICE);
            // ITelephony is hidden (and lacks endCall in newer SDKs), so it is reached by reflection.
            Object iTelephony = Class.forName("com.android.internal.telephony.ITelephony$Stub")
                    .getMethod("asInterface", IBinder.class).invoke(null, iTelephonyStb);
            iTelephony.getClass().getMethod("endCall").invoke(iTelephony);
        } catch (Throwable e) {
            e.printStackTrace();
            endCallByTelecom(context);
        }
    }

    public CallAnswerHelper() {
    }
}
