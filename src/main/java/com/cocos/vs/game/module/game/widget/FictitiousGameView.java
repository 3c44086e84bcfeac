/*
 * Shows a module's games as a titled vertical list with a description and a more button, and sends
 * taps to the banner listener. initView wires both click handlers once. They read module, gameList
 * and listener from fields at tap time, so they act on whatever the latest setData stored. setData
 * sets those fields, the title, the description and the more button's visibility. It then hands
 * the list to a new HomeBannerAdapter along with the listener, the module id and the sequence
 * number.
 */
package com.cocos.vs.game.module.game.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameModuleBean;
import com.cocos.vs.game.module.gamelist.GameListActivity;
import com.cocos.vs.game.widget.ListViewForScrollView;
import com.cocos.vs.interfacefactory.FactoryManage;

import app.util.DeviceUtils;
import app.util.MapJsonUtil;
import app.home.HomeBannerAdapter;
import app.home.BannerClickListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FictitiousGameView extends RelativeLayout {

    public Context context;
    public TextView titleView;
    public TextView descView;
    public TextView moreButton;
    public ListViewForScrollView listView;

    public List<GameIdBean> gameList;
    public BannerClickListener listener;
    public GameModuleBean module;

    public FictitiousGameView(Context context) {
        super(context);
        initView(context);
    }

    public FictitiousGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FictitiousGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.vs_game_view_fictitious, this);
        titleView = view.findViewById(R.id.tv_fictitious_game);
        descView = view.findViewById(R.id.tv_fictitious_content);
        moreButton = view.findViewById(R.id.tv_more);
        listView = view.findViewById(R.id.lv_game);
        // module and gameList are null until setData, so this button needs setData to have run
        // first.
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameListActivity.start(getContext(),gameList, module.getModuleId(), String.valueOf(module.getSeqNum()));
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener the tap does nothing, because this check comes before the item
                // lookup. A null item also ends the tap without logging.
                if (null != listener) {
                    GameIdBean item = gameList.get(position);
                    if (item == null) {
                        return;
                    }
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("game_id", String.valueOf((gameList.get(position)).getGameId()));
                    hashMap.put("position", (gameList.get(position)).getSeqNum());

                    hashMap.put("module_id", module.getModuleId());
                    hashMap.put("module_postion",String.valueOf(module.getSeqNum()));
                    // The type is fixed at 3, as in EightGameView.
                    hashMap.put("type", String.valueOf(3));
                    JSONObject jo = MapJsonUtil.toJson(hashMap);
                    FactoryManage.getInstance().getStatisticsFactory().onCustom("module_banner_click", jo);
                    listener.onBannerClick(item.getGameId());
                }
            }
        });
    }

    public void setData(GameModuleBean module, BannerClickListener listener){
        this.module = module;
        this.listener = listener;
        // More shows only when there are more than three games: 4 games shows it and 3 hide it.
        if(module.getGameList().size() > 3){
            moreButton.setVisibility(VISIBLE);
        }else {
            moreButton.setVisibility(GONE);
        }
        this.gameList = module.getGameList();
        // The title "JUST FOR FUN" is replaced by the just_for_fun string on zh, ru, ms, ar and th
        // devices. Other titles, or other languages, are used unchanged.
        if(TextUtils.equals("JUST FOR FUN",module.getTitle())){
            titleView.setText(module.getTitle());
            if(TextUtils.equals(DeviceUtils.getDeviceLanguage(),"zh") || TextUtils.equals(DeviceUtils.getDeviceLanguage(),"ru")|| TextUtils.equals(DeviceUtils.getDeviceLanguage(),"ms")|| TextUtils.equals(DeviceUtils.getDeviceLanguage(),"ar")|| TextUtils.equals(DeviceUtils.getDeviceLanguage(),"th")) {
                titleView.setText(getResources().getString(R.string.just_for_fun));
            }
        }else {
            titleView.setText(module.getTitle());
        }
        descView.setText(module.getDesc());
        // A new adapter on each call. gameList is passed as is, and the item handler indexes that
        // same list by the tapped position.
        HomeBannerAdapter adapter = new HomeBannerAdapter(gameList, context, listener, module.getModuleId(),String.valueOf(module.getSeqNum()));
        listView.setAdapter(adapter);
    }
}
