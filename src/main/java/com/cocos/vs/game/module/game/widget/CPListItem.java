/*
 * Draws one game cell with an icon, a name and a live online-player line inside CPItem's grid.
 * initView inflates the layout and registers one HomeNumManager listener per cell, and that
 * listener reads the bean field. bind swaps the field and fills the icon and name from
 * GameInfoCache. As a result, a refresh always reports the game that was bound last, even on a
 * recycled cell.
 */
package com.cocos.vs.game.module.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.RefreshHomeNumBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;

import sdk.common.base.core.manager.count.HomeNumManager;
import sdk.common.base.core.manager.count.OnHomeNumListener;

import app.util.DensityUtils;
import app.util.image.ImageLoader;

import java.util.HashMap;

public class CPListItem extends RelativeLayout {

    public GameIdBean bean;
    public ImageView icon;
    public TextView nameView;
    public TextView contentView;
    public Context context;
    /**
     * Horizontal padding in dp, converted to pixels on each bind.
     */
    public int paddingDp = 7;
    public RelativeLayout container;

    public CPListItem(Context context) {
        super(context);
        initView(context);
    }

    public CPListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CPListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.vs_game_item_list_cp, this);
        icon = view.findViewById(R.id.iv_icon);
        nameView = view.findViewById(R.id.tv_name);
        contentView = view.findViewById(R.id.tv_content);
        container = view.findViewById(R.id.rl_cp_game_item);
        // Shows the online player count of the bound game whenever the counts are refreshed while
        // this cell is attached
        HomeNumManager.getInstance().addListener(this, new OnHomeNumListener() {
            @Override
            public void onNumRefresh(HashMap<Integer, RefreshHomeNumBean.GameList> map) {
                // Before the first bind, bean is null and refreshes are ignored.
                if(null != bean){
                    String text = getResources().getString(R.string.vs_count_play);
                    // If the map has no entry for the game's module id, contentView keeps its
                    // current text. If it has one, the vs_count_play format is filled with the
                    // online count as its single argument, so a count of 12 is passed in as "12".
                    if (null != map.get(bean.getModuleGameId())) {
                        text = String.format(text,String.valueOf(map.get(bean.getModuleGameId()).getOnlineCount()));
                        contentView.setText(text);
                    }
                }
            }
        });
    }

    public void bind(GameIdBean item,int position){
        this.bean = item;
        // Both parities get the same padding: paddingDp (7) converted to pixels on the left and
        // right, and zero on the top and bottom.
        int padding = DensityUtils.dpToPx(context, paddingDp);
        switch (position % 2) {
            case 0:

                container.setPadding(padding,0,padding,0);
                break;
            case 1:
                container.setPadding(padding,0,padding,0);
                break;
        }


        // A game missing from GameInfoCache leaves the icon and name as the cell last showed them.
        // When the game is present, vs_game_default_card is the fallback image for the icon load.
        GameListBean.GameInfo info = GameInfoCache.getInstance().getGameInfo(item.getGameId());
        if (null != info) {
            ImageLoader.loadWithDefault(context, icon, info.getIconStyle1(), R.drawable.vs_game_default_card);

            nameView.setText(info.getGameName());
        }
    }
}
