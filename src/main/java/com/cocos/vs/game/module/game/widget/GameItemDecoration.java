/*
 * Adds half of the given space around every grid cell.
 */
package com.cocos.vs.game.module.game.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Even spacing around the cells of a grid. */
public class GameItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public GameItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbours sum their halves: space 20 gives 10 per side, a 20 gap and 10 at the edges;
        // odd values round down, so 15 gives 7 per side and a 14 gap.
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
