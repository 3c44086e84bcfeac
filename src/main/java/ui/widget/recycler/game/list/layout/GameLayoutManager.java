/*
 * Lays out the home's module list as a plain vertical list whose movement is left entirely to the
 * enclosing ScrollView.
 */
package ui.widget.recycler.game.list.layout;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cocos.vs.game.module.game.GameFragment;

/**
 * The home's module list sits in a ScrollView, so the list itself never scrolls vertically. Its rows
 * are made without layout params: each fills the list's width, as high as its content.
 */
public class GameLayoutManager extends LinearLayoutManager {

    public GameLayoutManager(GameFragment fragment, Activity activity) {
        super(activity);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    /** Every row is laid out, also past the screen's height that the ScrollView hands down. */
    @Override
    protected void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
        // Index 1 is the extra space after the last visible row. Half of Integer.MAX_VALUE leaves
        // room for the manager to add the visible extent to it without int overflow.
        extraLayoutSpace[1] = Integer.MAX_VALUE / 2;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
