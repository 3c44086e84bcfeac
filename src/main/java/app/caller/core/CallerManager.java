/*
 * Holds the process-wide configuration for the caller feature and the switches that start or stop
 * its services. A Builder collects optional parts and fills defaults in build, and the constructor
 * copies them into final fields and creates a block store. init then publishes the object as the
 * shared instance that CallerFacade and the util helpers reach through getInstance, starts any
 * custom service starter, and starts the phone listener when READ_PHONE_STATE is granted. Feature
 * flags live in CallerPrefs; the setters write them and, for caller and flash, start or stop the
 * matching service.
 */
package app.caller.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.renrafen.caller.core.activity.BlockManagerActivity;
import com.renrafen.caller.core.activity.PermissionActivity;
import com.renrafen.caller.core.chip.ContactUpdateService;
import com.renrafen.caller.core.chip.FlashService;
import com.renrafen.caller.core.chip.NotificationListenerService;
import com.renrafen.caller.core.initializa.ForegroundService;

import app.caller.CallerPrefs;
import app.call.block.CallBlockStore;
import app.callscreen.view.CallViewFactory;
import app.callscreen.view.DefaultCallViewFactory;
import app.call.monitor.CallServiceStarter;
import app.overlay.CallOverlayController;
import androidx.core.content.ContextCompat;

public final class CallerManager {

    /**
     * Written only by init and null until then; a later init replaces it. volatile makes the
     * published manager visible to other threads.
     */
    public static volatile CallerManager instance;
    public final Application application;
    /**
     * Null on releases before API 19 unless set explicitly on the builder.
     */
    public final Class<?> serviceClass;
    public final ServiceStarter serviceStarter;
    /**
     * Never null after build, which supplies DefaultCallViewFactory when none was set.
     */
    public final CallViewFactory callViewFactory;
    public final CallBlockStore blockStore;
    /**
     * Optional, like the two listeners below: left null when not set, and CallerFacade then skips
     * the call.
     */
    public final OverlayHandler overlayHandler;
    public final ActivityListener activityListener;
    public final CallEventListener callListener;
    public final NotificationProvider notificationProvider;

    /**
     * Mutable staging area; nothing is checked until build. The same builder can be built more
     * than once, and each build yields a new manager with its own block store.
     */
    public static class Builder {
        public CallEventListener callListener;
        public Application application;
        public NotificationProvider notificationProvider;
        public ActivityListener activityListener;
        public OverlayHandler overlayHandler;
        public ServiceStarter serviceStarter;
        public Class<?> serviceClass;
        public CallViewFactory callViewFactory;

        public Builder setActivityListener(ActivityListener activityListener) {
            this.activityListener = activityListener;
            return this;
        }

        public CallerManager build(Context context) {
            // Keeps the application rather than the passed context, so an activity given here is
            // not retained by the manager.
            this.application = (Application) context.getApplicationContext();
            if (this.callViewFactory == null) {
                this.callViewFactory = new DefaultCallViewFactory();
            }
            // The default service class applies only from API 19; before that serviceClass stays
            // null and media-session answering is skipped.
            if (this.serviceClass == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setServiceClass(NotificationListenerService.class);
            }
            if (this.serviceStarter == null) {
                this.serviceStarter = new DefaultServiceStarter();
            }
            if (this.notificationProvider == null) {
                this.notificationProvider = new DefaultNotificationProvider();
            }
            // Every optional field left null stays null. The call view factory, service starter and
            // notification provider always get defaults.
            return new CallerManager(this);
        }

        public Builder setCallListener(CallEventListener callEventListener) {
            this.callListener = callEventListener;
            return this;
        }

        public Builder setCallViewFactory(CallViewFactory callViewFactory) {
            this.callViewFactory = callViewFactory;
            return this;
        }

        public Builder setOverlayHandler(OverlayHandler overlayHandler) {
            this.overlayHandler = overlayHandler;
            return this;
        }

        public Builder setServiceClass(Class<?> cls) {
            this.serviceClass = cls;
            return this;
        }

        public Builder setServiceStarter(ServiceStarter serviceStarter) {
            this.serviceStarter = serviceStarter;
            return this;
        }
    }

    public CallerManager(Builder builder) {
        this.application = builder.application;
        this.notificationProvider = builder.notificationProvider;
        this.serviceStarter = builder.serviceStarter;
        this.serviceClass = builder.serviceClass;
        this.callViewFactory = builder.callViewFactory;
        // Each manager creates its own block store from the application; the one returned by
        // CallerFacade.getBlockStore belongs to whichever manager init published.
        this.blockStore = new CallBlockStore(this.application);
        this.overlayHandler = builder.overlayHandler;
        this.activityListener = builder.activityListener;
        this.callListener = builder.callListener;
    }

    /**
     * Splits the secure setting, a colon-separated list of flattened component names, and returns
     * true when any entry belongs to this package. Example: "a/.X:b/.Y" for package b gives two
     * names and matches on the second. Entries that fail to parse are skipped, and a missing or
     * empty setting gives false.
     */
    public static boolean hasNotificationListenerAccess(Context context) {
        String packageName = context.getPackageName();
        String string = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(string)) {
            String[] split = string.split(":");
            for (int i = 0; i < split.length; i++) {
                ComponentName unflattenFromString = ComponentName.unflattenFromString(split[i]);
                if (unflattenFromString != null && TextUtils.equals(packageName, unflattenFromString.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Throws rather than returning null, so any facade or helper call made before init fails at
     * once.
     */
    public static CallerManager getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new IllegalArgumentException("you must call init method first");
    }

    public static Context getContext() {
        return getInstance().application;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The instance is published before anything is started, so code reached from here can already
     * use getInstance.
     */
    public void init() {
        instance = this;
        // Exact class comparison: DefaultServiceStarter itself is skipped here, but a subclass of
        // it would still have startService called.
        if (this.serviceStarter.getClass() != DefaultServiceStarter.class) {
            this.serviceStarter.startService(this.application);
        }
        startMonitorIfPermitted();
    }

    public boolean isEndCallEnabled() {
        // Feature index 2 holds the after-call screen. 0 holds caller and 1 holds flash, and the
        // setters below use the same indices.
        return CallerPrefs.isFeatureEnabled(CallerPrefs.FEATURE_END_CALL_TOGGLE);
    }

    public boolean isCallerEnabled() {
        return CallerPrefs.isFeatureEnabled(CallerPrefs.FEATURE_CALLER);
    }

    /**
     * Below API 28 access counts as granted without checking; from API 28 this package must appear
     * among the enabled notification listeners.
     */
    public boolean isNotificationAccessGranted() {
        boolean granted = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return true;
        }
        if (!hasNotificationListenerAccess(getContext())) {
            granted = false;
        }
        return granted;
    }

    /**
     * Without READ_PHONE_STATE nothing is started and nothing retries, so this has to run again
     * once the permission is granted, for example through setCallerEnabled(true).
     */
    public void startMonitorIfPermitted() {
        boolean permitted = true;
        if (ContextCompat.checkSelfPermission(this.application, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            permitted = false;
        }
        if (permitted) {
            CallServiceStarter.startPhoneListener(this.application);
            // Nothing else starts it; it registers its observers itself once they are permitted.
            ForegroundService.startServiceSafely(this.application, new Intent(this.application, ContactUpdateService.class));
        }
    }

    public void showPreview() {
        CallOverlayController.openTestCallActivity();
    }

    /**
     * Only stores the flag; unlike the caller and flash setters it starts or stops no service.
     */
    public void setEndCallEnabled(boolean enabled) {
        CallerPrefs.setFeatureEnabled(CallerPrefs.FEATURE_END_CALL_TOGGLE, enabled);
    }

    /**
     * Turning the caller on retries the monitor start; turning it off only stores the flag and
     * leaves anything already running alone.
     */
    public void setCallerEnabled(boolean enabled) {
        CallerPrefs.setFeatureEnabled(CallerPrefs.FEATURE_CALLER, enabled);
        if (enabled) {
            startMonitorIfPermitted();
        }
    }

    /**
     * The preference is written first in both cases; enabling starts the flash service, disabling
     * stops FlashService directly.
     */
    public void setFlashEnabled(boolean enabled) {
        CallerPrefs.setFeatureEnabled(CallerPrefs.FEATURE_FLASHLIGHT, enabled);
        if (enabled) {
            CallServiceStarter.startFlashService(this.application);
            return;
        }
        Intent intent = new Intent(this.application, FlashService.class);
        this.application.stopService(intent);
    }

    public boolean isFlashEnabled() {
        return CallerPrefs.isFeatureEnabled(CallerPrefs.FEATURE_FLASHLIGHT);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the application
     * or a service; the same applies to openPermissionScreen.
     */
    public void openBlockManager(Context context) {
        Intent intent = new Intent(context, BlockManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The call screen watches the phone's calls, so the device must be able to make them.
     */
    public boolean isSupported() {
        return this.application.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public void openPermissionScreen(Context context) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
