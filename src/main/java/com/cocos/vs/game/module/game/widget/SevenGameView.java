/*
 * Same row as ImportantGameView; setData just forwards to bindData, so both names bind the same
 * title and game list.
 */
package com.cocos.vs.game.module.game.widget;

import android.content.Context;

import com.cocos.vs.core.bean.GameModuleBean;

import app.home.BannerClickListener;

/** A home module row of type 7: drawn like ImportantGameView. */
public class SevenGameView extends ImportantGameView {

    public SevenGameView(Context context) {
        super(context);
    }

    public void setData(GameModuleBean module, BannerClickListener listener) {
        bindData(module, listener);
    }
}
