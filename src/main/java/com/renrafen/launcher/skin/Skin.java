/*
 * Describes a launcher theme abstractly. A theme supplies the context its resources come from, its
 * code as a BaseSkin and, optionally, a home-screen widget. A SkinFactory supplies the default
 * skin and any extra skins a build ships.
 */
package com.renrafen.launcher.skin;

import android.content.Context;

import com.renrafen.launcher.lib.protocol.skin.view.AbsSkinDefaultWidget;

import java.util.List;

import lib.skin.base.BaseSkin;

/**
 * A launcher theme: where its code and resources live.
 */
public abstract class Skin {

    /** The context whose resources and assets are the theme's. */
    public abstract Context getSkinContext();

    /** The theme's code. */
    public abstract BaseSkin loadSkin();

    /** The theme's home-screen widget, shown in the launcher's context; null if it has none. */
    public abstract AbsSkinDefaultWidget createWidget(Context launcherContext);

    /**
     * Gives the skins a launcher build ships: its default skin and any extra ones.
     */
    public interface SkinFactory {

        Skin createDefaultSkin(Context context);

        /**
         * The extra skins besides the default one; getDefaultSkin in LauncherApplication uses only
         * createDefaultSkin.
         */
        List<Skin> createExpandSkins(Context context);
    }
}
