/*
 * Fills the "often played" row from a GameModuleBean. setData clears the old cells, then, for each
 * of the first four game ids, looks up the name and icon in GameInfoCache and adds an equal-width
 * cell. A click reports the game id and its index to the game listener, and the "more" button
 * hands the whole list to the more listener.
 */
package com.cocos.vs.core.widget.oftengame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.GameModuleBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;

import app.util.image.ImageLoader;

import java.util.List;

/**
 * The "often played" row: a title, up to four game cells and a "more" button when the module holds
 * more games. Hidden when the module is missing or empty.
 */
public class OftenGameView extends LinearLayout {

    /**
     * Receives the tapped game's id and its index in the module list, 0 to 3.
     */
    public interface OnGameClickListener {
        void onGameClick(int gameId, int position);
    }

    public interface OnMoreGamesClickListener {
        void onMoreGamesClick(List<GameIdBean> gameIdBeans);
    }

    /**
     * The most cells shown: with six games, four cells appear and "more" becomes visible; with
     * three games, there are three cells and no "more".
     */
    private static final int MAX_CELLS = 4;

    private final TextView titleView;
    private final TextView moreButton;
    private final LinearLayout games;

    public OftenGameView(Context context) {
        this(context, null);
    }

    public OftenGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.vs_game_view_often, this);
        titleView = findViewById(R.id.tv_often_title);
        moreButton = findViewById(R.id.tv_often_more);
        games = findViewById(R.id.ll_often_games);
    }

    public void setData(GameModuleBean module, final OnGameClickListener gameListener, final OnMoreGamesClickListener moreListener) {
        // Cleared before the empty check, so an empty or missing module also drops the cells left
        // from the last call.
        games.removeAllViews();
        if (module == null || module.getGameList() == null || module.getGameList().isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        titleView.setText(module.getTitle());
        final List<GameIdBean> list = module.getGameList();
        for (int i = 0; i < list.size() && i < MAX_CELLS; i++) {
            final int gameId = list.get(i).getGameId();
            final int position = i;
            View cell = inflate(getContext(), R.layout.vs_game_item_often, null);
            // A game missing from the cache still gets a cell and a click listener, only without
            // an icon or name.
            GameListBean.GameInfo info = GameInfoCache.getInstance().getGameInfo(gameId);
            if (info != null) {
                ImageLoader.loadWithDefault(getContext(), cell.findViewById(R.id.iv_icon), info.getGameImageUrl(), R.drawable.vs_game_default_card);
                ((TextView) cell.findViewById(R.id.tv_name)).setText(info.getGameName());
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gameListener != null) {
                        gameListener.onGameClick(gameId, position);
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly among the cells added.
            games.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        moreButton.setVisibility(list.size() > MAX_CELLS ? VISIBLE : GONE);
        // Set even when the button is hidden; the listener receives the full list, including the
        // games already shown, not only those past the fourth.
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreListener != null) {
                    moreListener.onMoreGamesClick(list);
                }
            }
        });
    }
}
