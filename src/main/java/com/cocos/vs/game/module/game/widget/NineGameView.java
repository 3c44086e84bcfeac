package com.cocos.vs.game.module.game.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameModuleBean;
import com.cocos.vs.game.widget.ListViewForScrollView;

import app.home.BannerClickListener;
import app.home.HomeBannerAdapter;

/** A home module row: its title and its first games, each with an "open" button. */
public class NineGameView extends LinearLayout {

    private final TextView titleView;
    private final ListViewForScrollView listView;

    public NineGameView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.vs_game_view_module, this);
        titleView = findViewById(R.id.tv_title);
        listView = findViewById(R.id.lv_game);
    }

    public void bindData(GameModuleBean module, BannerClickListener listener) {
        titleView.setText(module.getTitle());
        listView.setAdapter(new HomeBannerAdapter(module.getGameList(), getContext(), listener,
                module.getModuleId(), String.valueOf(module.getSeqNum())));
    }
}
