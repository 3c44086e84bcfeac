/*
 * Binds each game of a module into a BaseQuickAdapter cell. The name and icon come from
 * GameInfoCache, the background tint comes from the item's own colour, and the online count
 * arrives later from HomeNumManager.
 */
package com.cocos.vs.game.module.game.widget;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.RefreshHomeNumBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;

import sdk.common.base.core.manager.count.HomeNumManager;
import sdk.common.base.core.manager.count.OnHomeNumListener;

import app.util.image.ImageLoader;

import java.util.HashMap;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class EightAdapter extends BaseQuickAdapter<GameIdBean, BaseViewHolder> {

    public EightAdapter(int layoutResId, @Nullable List<GameIdBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, final GameIdBean item) {
        // A game missing from GameInfoCache gets an empty name and no icon.
        GameListBean.GameInfo info = GameInfoCache.getInstance().getGameInfo(item.getGameId());
        helper.setText(R.id.tv_name, info != null ? info.getGameName() : "");

        // The l1_bg background must be a GradientDrawable, or this cast throws. A colour such as
        // "FF8800" becomes "#FF8800" for Color.parseColor, which throws on a malformed value. With
        // no colour, the drawable keeps its current colour.
        GradientDrawable gd = (GradientDrawable) helper.getView(R.id.l1_bg).getBackground();
        if(!TextUtils.isEmpty(item.getBgColor())) {
            gd.setColor(Color.parseColor("#" + item.getBgColor()));
        }

        ImageLoader.loadImage(mContext, helper.getView(R.id.iv_icon), info != null ? info.getIconItem1() : null);


        // Replaces the cell's listener from its previous bind, so only this item writes its count.
        HomeNumManager.getInstance().addListener(helper.itemView, new OnHomeNumListener() {
            @Override
            public void onNumRefresh(HashMap<Integer, RefreshHomeNumBean.GameList> map) {
                // The count is written only when the map has an entry for the game and that count
                // is non-zero. A zero count leaves the previous text in place.
                if(null != item && null != map.get(item.getModuleGameId()) && null != map.get(item.getModuleGameId())
                        && 0 !=  map.get(item.getModuleGameId()).getOnlineCount()){
                    helper.setText(R.id.tv_content,String.valueOf(map.get(item.getModuleGameId()).getOnlineCount()));
                }
            }
        });
    }
}
