/*
 * A sticky service that listens to the phone's call state and passes each change on to the volume,
 * event, ringer and call-state components. onCreate registers the listener and the volume observer
 * and starts companion services, starting the flash service only when its feature is enabled.
 * onDestroy unregisters both. The first idle report after registering is skipped, and callCounter
 * records that a real state change has been seen. On low memory the service schedules itself and
 * another service to restart through alarms, then exits the process.
 */
package com.renrafen.caller.core.chip;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.caller.CallerPrefs;
import app.caller.core.CallerFacade;
import app.event.EventBus;
import app.model.ValueHolder;
import app.executor.ThreadUtils;
import app.call.monitor.CallServiceStarter;
import app.call.monitor.CallStateMachine;
import app.audio.ringer.RingerManager;
import app.caller.util.VolumeManager;

public class PhoneListenerService extends Service {
    public TelephonyManager telephonyManager;
    public Context context;
    /**
     * Stays 0 until the first state that is not a skipped idle arrives. The listener then raises
     * it to 1 and never changes it again.
     */
    public int callCounter = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // The volume manager gets every state, including the skipped initial idle.
            VolumeManager.getInstance().setCallState(state);
            // Ignore the initial idle state reported right after registering
            if (callCounter == 0 && state == TelephonyManager.CALL_STATE_IDLE) {
                return;
            }
            // For example, registering while no call is active reports IDLE with callCounter 0,
            // and that report is dropped. A later RINGING sets callCounter to 1, and every state
            // after that, idle included, is dispatched.
            if (callCounter == 0) {
                callCounter++;
            }
            EventBus.getDefault().dispatch(new ValueHolder(state));
            RingerManager.getInstance().onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    CallStateMachine.getInstance().onIdle(context, incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    CallStateMachine.getInstance().onAnswer(context, incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    CallStateMachine.getInstance().onOffHook(context, incomingNumber);
                    break;
            }
        }

    };

    public static int callCounterOf(PhoneListenerService service) {
        return service.callCounter;
    }

    public static int incrementCallCounter(PhoneListenerService service) {
        // Post-increment: returns the value from before the increment.
        return service.callCounter++;
    }

    public static Context contextOf(PhoneListenerService service) {
        return service.context;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        context = getApplicationContext();
        VolumeManager.getInstance().registerObserver();
        CallServiceStarter.ensureListenerRunning(this);
        ThreadUtils.runDelayed(() -> CallServiceStarter.initialize(this), 200L);
        if (CallerPrefs.isFeatureEnabled(CallerPrefs.FEATURE_FLASHLIGHT)) {
            CallServiceStarter.startFlashService(context);
        }
        // Listening starts only if the telephony service was available. onDestroy checks the same
        // field before unregistering with LISTEN_NONE.
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void onDestroy() {
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        VolumeManager.getInstance().unregisterObserver();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Unregistered here because System.exit in scheduleRestart ends the process without
        // running onDestroy.
        VolumeManager.getInstance().unregisterObserver();
        scheduleRestart(this.context);
    }

    // Schedules the services to be started again shortly, then kills the process
    public static void scheduleRestart(Context context) {
        try {
            // Request codes 1001 and 1002 keep the two pending intents apart. FLAG_CANCEL_CURRENT
            // replaces any earlier pending intent with the same code.
            PendingIntent pendingIntent = PendingIntent.getService(context, 1001,
                    new Intent(context, PhoneListenerService.class), PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarm != null) {
                // RTC alarms do not wake the device, so on a sleeping device they fire later. The
                // second service is due 300 ms out, 200 ms after this one.
                alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 100L, pendingIntent);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Class serviceClass = CallerFacade.getServiceClass();
                PendingIntent pendingIntent2 = PendingIntent.getService(context, 1002,
                        new Intent(context, serviceClass), PendingIntent.FLAG_CANCEL_CURRENT);
                if (alarm != null) {
                    alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 300L, pendingIntent2);
                }
            }
            // The process exits only after both alarms are set. If scheduling throws, the
            // exception is printed and the process keeps running.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
