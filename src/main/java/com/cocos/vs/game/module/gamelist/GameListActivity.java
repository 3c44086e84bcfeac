/*
 * Lists every game of a home module. start packs the game ids as a JSON string with the app's
 * Gson, with the module id and position beside them. onCreate unpacks the ids, turns them into
 * GameInfo through GameInfoCache and shows them with the Games adapter. Tapping a row's open
 * button records "game_list" as the game source and launches that game through GameNavigator.
 */
package com.cocos.vs.game.module.gamelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.core.bean.cache.GameSource;
import com.google.gson.reflect.TypeToken;

import app.core.AppHolder;
import app.util.image.ImageLoader;
import app.vs.sdk.core.util.GameNavigator;

import java.util.ArrayList;
import java.util.List;

/** All games of one home module, each row with an "open" button that starts the game. */
public class GameListActivity extends Activity {

    static final String EXTRA_GAMES = "games";
    static final String EXTRA_MODULE_ID = "module_id";
    static final String EXTRA_MODULE_POSITION = "module_position";

    public static void start(Context context, List<GameIdBean> games, String moduleId, String modulePosition) {
        Intent intent = new Intent(context, GameListActivity.class);
        // The list travels as one JSON string extra; onCreate parses it back with the same Gson.
        intent.putExtra(EXTRA_GAMES, AppHolder.getGson().toJson(games));
        intent.putExtra(EXTRA_MODULE_ID, moduleId);
        intent.putExtra(EXTRA_MODULE_POSITION, modulePosition);
        // A non-Activity context, such as the application's, has no task to start into, so Android
        // needs the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vs_game_activity_game_list);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The TypeToken keeps the element type, so the JSON comes back as GameIdBean objects
        // rather than generic maps; a missing extra gives null, which the next line turns into an
        // empty list.
        List<GameIdBean> ids = AppHolder.getGson().fromJson(getIntent().getStringExtra(EXTRA_GAMES),
                new TypeToken<List<GameIdBean>>() { }.getType());
        List<GameListBean.GameInfo> games = ids == null ? new ArrayList<GameListBean.GameInfo>()
                : GameInfoCache.getInstance().getGameInfoList(ids);
        ((ListView) findViewById(R.id.lv_game_list)).setAdapter(new Games(games));
    }

    private class Games extends BaseAdapter {
        private final List<GameListBean.GameInfo> games;

        Games(List<GameListBean.GameInfo> games) {
            this.games = games;
        }

        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public Object getItem(int position) {
            return games.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no id of their own, so the position serves as one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its old contents until every field below is set again.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.vs_game_item_seven, parent, false);
            final GameListBean.GameInfo info = games.get(position);
            ImageLoader.loadImage(GameListActivity.this, view.findViewById(R.id.iv_icon), info.getGameImageUrl());
            ((TextView) view.findViewById(R.id.tv_name)).setText(info.getGameName());
            ((TextView) view.findViewById(R.id.tv_content)).setText(info.getGameDesc());
            // The listener is replaced on each bind, so a recycled row launches the game now shown
            // in it, not the one it first held.
            view.findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the launch, so the source is already recorded when the game
                    // starts.
                    GameSource.getInstance().setSource("game_list");
                    GameNavigator.launchGame(GameListActivity.this, info.getGameId(), info.getGameMode(), info.getGameType());
                }
            });
            return view;
        }
    }
}
