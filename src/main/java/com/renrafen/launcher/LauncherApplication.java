package com.renrafen.launcher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;

import com.renrafen.NotificationUiService;
import com.renrafen.launcher.update.UpdateDialogChannel;
import com.renrafen.lib.ads_check.AdCheckManager;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.umeng.UmengEvent;
import com.renrafen.lib.update.AppUpdateRecoverManager;

import app.core.AppHolder;
import lib.launcher.config.setup.SkinConfig;

/**
 * The launcher's application. A themed build subclasses it, registers its SkinConfig with init in
 * a static block, and gives its caller-screen skin through createCallerSkin.
 */
public class LauncherApplication extends Application {

    private static SkinConfig sConfig;

    public static void init(SkinConfig config) {
        sConfig = config;
    }

    public static SkinConfig getConfig() {
        return sConfig;
    }

    public static Context getContext() {
        return AppHolder.getContext();
    }

    /**
     * True when this build ships a live wallpaper, i.e. declares a WallpaperService.
     */
    public static boolean isLiveWallpaperLauncher() {
        Context context = getContext();
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName());
        return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }

    /**
     * The skin of the incoming-call screen (a CallViewFactory); null for a build without one.
     */
    public Object createCallerSkin() {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppHolder.getInstance().init(this);
        GlobalConfig.getInstance().init(this);
        StatisticalManager.getInstance().addEventAble(UmengEvent.getInstance());
        registerActivityLifecycleCallbacks(AdCheckManager.getInstance().getCallback());
        AppUpdateRecoverManager.getInstance().addUpdateChannel(new UpdateDialogChannel());
        // The notification toolbar (blue light filter switch).
        NotificationUiService.sendCommand(this, "update");
    }
}
