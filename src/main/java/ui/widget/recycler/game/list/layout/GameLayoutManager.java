package ui.widget.recycler.game.list.layout;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cocos.vs.game.module.game.GameFragment;

/** The home's module list sits in a ScrollView, so the list itself never scrolls vertically. */
public class GameLayoutManager extends LinearLayoutManager {

    public GameLayoutManager(GameFragment fragment, Activity activity) {
        super(activity);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
