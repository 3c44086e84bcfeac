package com.renrafen.launcher.skin.impl;

import android.content.Context;

import com.renrafen.launcher.skin.Skin;

/**
 * A skin whose code and resources are inside an installed APK (this app's own for the default
 * skin), named skinName within that package.
 */
public class InnerCodeApk extends Skin {

    private final Context context;
    private final String packageName;
    private final String skinName;

    public InnerCodeApk(Context context, String packageName, String skinName) {
        this.context = context;
        this.packageName = packageName;
        this.skinName = skinName;
    }
}
