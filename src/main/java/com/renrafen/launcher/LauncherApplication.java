/*
 * Starts up the launcher process. A themed subclass registers its SkinConfig through the static
 * init before onCreate runs, and that config decides which skin getDefaultSkin returns. onCreate
 * then sets up the shared singletons: app holder, global config, two analytics event sinks,
 * ad-check lifecycle callbacks and an update channel. It installs a SkinHomeStyle built from the
 * default skin as the home style. After that it starts the game notifier, schedules the first game
 * push while no start time is stored, builds the caller screen with the subclass's
 * createCallerSkin, attaches the cleaner config and asks the notification service to update.
 */
package com.renrafen.launcher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;

import com.renrafen.NotificationUiService;
import com.renrafen.launcher.skin.Skin;
import com.renrafen.launcher.skin.SkinHomeStyle;
import com.renrafen.launcher.skin.impl.InnerCodeApk;
import com.renrafen.launcher.update.UpdateDialogChannel;
import com.renrafen.lib.ads_check.AdCheckManager;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.renrafen.lib.statistical.umeng.UmengEvent;
import com.renrafen.lib.update.AppUpdateRecoverManager;

import app.caller.core.CallerManager;
import app.common.cocos.CocosManager;
import app.caller2.CallerAdController;
import app.caller2.CallerEventTracker;
import app.caller2.CallerLifecycleTracker;
import app.callscreen.view.CallViewFactory;
import app.cleaner.config.CleanerConfig;
import app.core.AppHolder;
import app.notify.GameNotifier;
import app.util.PrefsStore;
import lib.launcher.config.setup.SkinConfig;

/**
 * The launcher's application. A themed build subclasses it, registers its SkinConfig with init in
 * a static block, and gives its caller-screen skin through createCallerSkin.
 */
public class LauncherApplication extends Application {

    /**
     * Static so the subclass's static block can set it before any instance exists; read by
     * getDefaultSkin during onCreate, so it must be set by then or the "Default" fallback is used.
     */
    private static SkinConfig sConfig;

    public static void init(SkinConfig config) {
        sConfig = config;
    }

    public static SkinConfig getConfig() {
        return sConfig;
    }

    /**
     * The skin the launcher shows: the default skin of the registered config, or this package's
     * own "Default" skin when no config is registered.
     */
    public static Skin getDefaultSkin(Context context) {
        // Both the config and its factory are checked, so a config registered without a
        // SkinFactory also falls back to the package's own skin.
        if (sConfig != null && sConfig.getSkinFactory() != null) {
            return sConfig.getSkinFactory().createDefaultSkin(context);
        }
        return new InnerCodeApk(context, context.getPackageName(), "Default");
    }

    public static Context getContext() {
        return AppHolder.getContext();
    }

    /**
     * True when this build ships a live wallpaper, i.e. declares a WallpaperService.
     */
    public static boolean isLiveWallpaperLauncher() {
        Context context = getContext();
        // Limiting the query to this package means only a WallpaperService declared by this build
        // counts, never one from another installed app.
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName());
        return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }

    /**
     * The skin of the incoming-call screen (a CallViewFactory); null for a build without one.
     */
    public CallViewFactory createCallerSkin() {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first because later steps, and static helpers here such as getContext, read the
        // context through AppHolder.
        AppHolder.getInstance().init(this);
        GlobalConfig.getInstance().init(this);
        StatisticalManager.getInstance().addEventAble(UmengEvent.getInstance());
        StatisticalManager.getInstance().addEventAble(FirebaseEvent.getInstance());
        registerActivityLifecycleCallbacks(AdCheckManager.getInstance().getCallback());
        AppUpdateRecoverManager.getInstance().addUpdateChannel(new UpdateDialogChannel());
        // Building SkinHomeStyle loads the skin's code and label typeface here, once per process
        // start.
        HomeStyle.set(new SkinHomeStyle(getDefaultSkin(this)));
        GameNotifier.getInstance(this).startScheduler();
        // The game pushes' chain (TimerReceiver) starts once, with the first push's alarm.
        if (PrefsStore.getLong(this, "cocos_push_start") == 0) {
            // Writing the current time makes the stored value non-zero, so this block is skipped
            // on every later launch; scheduleNextPush is given null here.
            PrefsStore.putLong(this, "cocos_push_start", System.currentTimeMillis());
            CocosManager.getInstance().scheduleNextPush(null);
        }
        // createCallerSkin may return null, as it does in this base class, and that value is
        // passed to the builder unchanged.
        CallerManager.newBuilder()
                .setCallViewFactory(createCallerSkin())
                .setCallListener(new CallerEventTracker(this))
                .setActivityListener(new CallerLifecycleTracker(this))
                .setOverlayHandler(new CallerAdController())
                .build(this)
                .init();
        CleanerConfig.getInstance().attach(this);
        // The notification toolbar (blue light filter switch).
        NotificationUiService.sendCommand(this, "update");
    }
}
