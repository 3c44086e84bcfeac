/*
 * Shows a module's games as a titled two-column grid and sends taps to the banner listener.
 * setData does all the wiring: it sets the title and installs the grid layout, a spacing
 * decoration and an EightAdapter over the module's game list. It also registers a click handler
 * that logs a module_banner_click statistics event and then calls the listener with the game id.
 */
package com.cocos.vs.game.module.game.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameModuleBean;
import com.cocos.vs.interfacefactory.FactoryManage;

import app.util.DeviceUtils;
import app.util.MapJsonUtil;
import app.home.BannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.json.JSONObject;

public class EightGameView extends RelativeLayout {

    public Context context;
    public RecyclerView recyclerView;
    public TextView titleView;
    public List<GameIdBean> gameList;

    public EightAdapter adapter;
    public BannerClickListener listener;
    public GameModuleBean module;

    public EightGameView(Context context) {
        super(context);
        initView(context);
    }

    public EightGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EightGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.vs_game_view_eight, this);
        recyclerView = view.findViewById(R.id.recyclerview);
        titleView = view.findViewById(R.id.tv_title);
        // An empty list until setData replaces it with the module's own list.
        gameList = new ArrayList<>();
    }

    public void setData(GameModuleBean module, final BannerClickListener listener){
        this.listener = listener;
        this.module = module;
        this.gameList = module.getGameList();
        // The title "NOW TRENDING" is replaced by the now_trending string only on zh, ru, ms, ar
        // and th devices. Any other title, or any other language, is shown as sent.
        if(TextUtils.equals("NOW TRENDING",module.getTitle())){
            titleView.setText(module.getTitle());
            if(TextUtils.equals(DeviceUtils.getDeviceLanguage(),"zh") || TextUtils.equals(DeviceUtils.getDeviceLanguage(),"ru") || TextUtils.equals(DeviceUtils.getDeviceLanguage(),"ms") || TextUtils.equals(DeviceUtils.getDeviceLanguage(),"ar") || TextUtils.equals(DeviceUtils.getDeviceLanguage(),"th")) {
                titleView.setText(getResources().getString(R.string.now_trending));
            }
        }else {
            titleView.setText(module.getTitle());
        }
        // The layout manager, decoration and adapter are installed on every setData call, not in
        // initView.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new GameItemDecoration(30));
        // The adapter and the click handler share the same gameList reference, so a tapped
        // position indexes the game that cell shows.
        adapter = new EightAdapter(R.layout.vs_game_item_eight, gameList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null entry ends the tap with no event and no callback.
                GameIdBean item = gameList.get(position);
                if (item == null) {
                    return;
                }
                // This reads the field, not the parameter of the same name, and the tap does
                // nothing when the field is null.
                if (null != EightGameView.this.listener) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("game_id", String.valueOf((gameList.get(position)).getGameId()));
                    hashMap.put("position", (gameList.get(position)).getSeqNum());

                    hashMap.put("module_id", module.getModuleId());
                    hashMap.put("module_postion",String.valueOf(module.getSeqNum()));
                    // The type is fixed at 3 here, whereas CPView's pages send their columns
                    // value.
                    hashMap.put("type", String.valueOf(3));
                    JSONObject jo = MapJsonUtil.toJson(hashMap);
                    FactoryManage.getInstance().getStatisticsFactory().onCustom("module_banner_click", jo);
                    EightGameView.this.listener.onBannerClick(item.getGameId());
                }
            }
        });
    }

}
