/*
 * Configures the launcher once, in a static block that runs when the class loads and so before any
 * instance exists. It builds a SkinConfig with package, ids, icon, skin package and flags. It also
 * registers a factory whose default skin is an InnerCodeApk named "Default" over the app's own
 * package, and it passes the result to init. createCallerSkin supplies the call-screen factory.
 */
package com.renrafen.launcher.ios.iphone.os12.apple.controlcenter;

import android.content.Context;

import com.renrafen.launcher.LauncherApplication;
import com.renrafen.launcher.skin.impl.InnerCodeApk;

import java.util.List;

import app.callscreen.view.CallViewFactory;
import lib.launcher.config.setup.SkinConfig;

public class SkinApplication extends LauncherApplication {

    static {
        SkinConfig.Builder builder = new SkinConfig.Builder();
        builder.setPackageName("com.renrafen.launcher.ios.iphone.os12.apple.controlcenter");
        builder.setAppId("YOUR_APP_ID");
        builder.setEnabled(true);
        builder.setIcon(R.drawable.ic_app);
        builder.setClientKey("YOUR_CLIENT_KEY");
        builder.setSkinFactory(new com.renrafen.launcher.skin.Skin.SkinFactory() {
            @Override
            public com.renrafen.launcher.skin.Skin createDefaultSkin(Context context) {
                return new InnerCodeApk(context, context.getPackageName(), "Default");
            }

            @Override
            public List<com.renrafen.launcher.skin.Skin> createExpandSkins(Context context) {
                // Null stands for no extra skins, so consumers of createExpandSkins must handle
                // it.
                return null;
            }
        });
        builder.setSkinPackage("com.renrafen.launcher.skin.iphone.ios.apple");
        builder.setDebug(false);
        init(builder.build());
    }

    @Override
    public CallViewFactory createCallerSkin() {
        return new DefaultCallerSkin();
    }
}
