/*
 * Adds nothing to ImportantGameView; rows of this type bind through the inherited bindData.
 */
package com.cocos.vs.game.module.game.widget;

import android.content.Context;

/** A home module row of type 5 or 9: drawn like ImportantGameView. */
public class NineGameView extends ImportantGameView {

    public NineGameView(Context context) {
        super(context);
    }
}
