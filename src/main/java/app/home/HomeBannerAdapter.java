/*
 * Binds game cards (icon, name, description, open button) for a list view in one of two modes,
 * chosen by the constructor. The first mode takes a ready list of game infos and sends taps to the
 * UserInfoView. The second resolves infos from GameInfoCache by id and shows at most three rows.
 * In that mode a tap calls the BannerClickListener and posts a "module_banner_click" statistics
 * event. bannerModule records which constructor ran and steers every click.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.interfacefactory.FactoryManage;

import app.user.profile.UserInfoView;
import app.util.MapJsonUtil;
import app.util.image.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HomeBannerAdapter extends BaseAdapter {

    /**
     * Click target in list mode only; it stays null in banner mode.
     */
    public UserInfoView itemListener;
    public Context context;
    public List<GameListBean.GameInfo> gameInfos;

    /**
     * Row count reported to the list; in banner mode it can differ from gameInfos.size().
     */
    public int count;
    public BannerClickListener bannerListener;
    public String moduleId;
    public String modulePosition;
    /**
     * Set only in banner mode; supplies the id beans whose ids and sequence numbers go into the
     * statistics event.
     */
    public List<GameIdBean> gameIdList;

    public boolean bannerModule = false;

    public HomeBannerAdapter(Context context, List<GameListBean.GameInfo> gameInfos, UserInfoView onItemListener) {
        this.context = context;
        this.itemListener = onItemListener;
        this.gameInfos = gameInfos;
        this.count = gameInfos.size();
    }

    public HomeBannerAdapter(List<GameIdBean> gameIdList, Context context, BannerClickListener bannerListener, String moduleId, String modulePosition) {
        this.context = context;
        this.bannerListener = bannerListener;
        this.moduleId = moduleId;
        this.modulePosition = modulePosition;

        this.gameIdList = gameIdList;

        // Rows come from the cache rather than straight from the ids, so an id without cached info
        // yields no row.
        this.gameInfos = GameInfoCache.getInstance().getGameInfoList(gameIdList);
        this.count = gameInfos.size();
        // The cap tests the id list, not the resolved infos. With 5 ids all cached the count is 3,
        // and with 2 ids it is the resolved size. With 5 ids but only 2 cached it is still 3, so
        // position 2 renders an empty card through the guard in getView.
        if (gameIdList.size() > 3) {
            this.count = 3;
        }
        bannerModule = true;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the game info at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh layout is inflated on every call and convertView is not reused, so nothing from
        // an earlier row carries over.
        View view = View.inflate(context, R.layout.vs_game_item_seven, null);
        ImageView icon = view.findViewById(R.id.iv_icon);
        TextView nameView = view.findViewById(R.id.tv_name);
        TextView contentView = view.findViewById(R.id.tv_content);
        TextView openButton = view.findViewById(R.id.tv_open);

        // Positions past the resolved list keep the bare layout, with no text, image or click
        // handler.
        if (gameInfos != null && gameInfos.size() > position) {
            final GameListBean.GameInfo gameInfo = gameInfos.get(position);
            ImageLoader.loadImage(context, icon, gameInfo.getGameImageUrl());
            nameView.setText(gameInfo.getGameName());
            contentView.setText(gameInfo.getGameDesc());
            openButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (bannerModule) {
                        if (bannerListener != null) {
                            bannerListener.onBannerClick(gameInfo.getGameId());
                        }
                        // Statistics take the id bean of the game shown, since gameInfos leaves out
                        // the ids missing from GameInfoCache and so may not share gameIdList's order.
                        GameIdBean bean = gameIdList.get(position);
                        for (GameIdBean idBean : gameIdList) {
                            if (idBean.getGameId() == gameInfo.getGameId()) {
                                bean = idBean;
                                break;
                            }
                        }

                        // The event payload holds the game id and sequence number from the matched
                        // id bean, the module id and position given to the constructor, and a type
                        // of 3.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("game_id", String.valueOf(bean.getGameId()));
                        map.put("position", String.valueOf(bean.getSeqNum()));
                        map.put("module_id", moduleId);
                        map.put("module_postion", modulePosition);
                        map.put("type", String.valueOf(3));
                        JSONObject jsonobj = MapJsonUtil.toJson(map);
                        // Sent after the listener branch, so the event goes out whether or not a
                        // listener is set.
                        FactoryManage.getInstance().getStatisticsFactory().onCustom("module_banner_click", jsonobj);
                    } else {
                        if (itemListener != null) {
                            itemListener.showGameInfo(gameInfo, position);
                        }
                    }
                }
            });
            // For game mode 4 the button text becomes the vs_join string; other modes keep the
            // layout's text.
            if (gameInfo.getGameMode() == 4) {
                openButton.setText(context.getResources().getString(R.string.vs_join));
            }
        }
        return view;
    }

}
