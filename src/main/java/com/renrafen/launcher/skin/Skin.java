package com.renrafen.launcher.skin;

import android.content.Context;

import java.util.List;

/**
 * A launcher theme: where its code and resources live.
 */
public abstract class Skin {

    /**
     * Gives the skins a launcher build ships: its default skin and any extra ones.
     */
    public interface SkinFactory {

        Skin createDefaultSkin(Context context);

        List<Skin> createExpandSkins(Context context);
    }
}
