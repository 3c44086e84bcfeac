/*
 * A trampoline activity that opens the game SDK and finishes at once. When it is launched with an
 * event extra, it first reports a push-click statistic. If the from extra is notification and this
 * app is the default home launcher, the launch becomes a HOME intent carrying loadGame instead.
 * Every other path calls startGame, which loads the game feature asynchronously through
 * CocosManager. On success it initializes the SDK, opens either the SDK home screen or a given
 * game, and reports a page-view statistic.
 */
package com.renrafen.cocos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.renrafen.lib.statistical.StatisticalManager;
import com.cocos.vs.platform.CKGameSDK;
import com.cocos.vs.platform.CocosConfig;

import java.util.HashMap;

import app.common.cocos.CocosManager;
import app.common.launcher.home.util.LauncherHelper;

public class CocosActivity extends AppCompatActivity {

    public String from;

    public static void launchCocos(Context context, String from) {
        // A null context is ignored silently. The caller's from value travels as the from extra
        // that onCreate reads.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CocosActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        String event = intent.getStringExtra("event");
        if (!TextUtils.isEmpty(event)) {
            HashMap<String, String> map = new HashMap<>();
            // Event names map to a push count; for example, show_week_2 becomes push_times 3. An
            // unrecognized event leaves push_times out but still sends click_times.
            switch (event) {
                case "show_first":
                    map.put("push_times", "1");
                    break;
                case "show_week_1":
                    map.put("push_times", "2");
                    break;
                case "show_week_2":
                    map.put("push_times", "3");
                    break;
                case "show_week_3":
                    map.put("push_times", "4");
                    break;
                case "show_week_4":
                    map.put("push_times", "5");
                    break;
            }
            map.put("click_times", "" + CocosManager.getInstance().getClickTimes());
            StatisticalManager.getInstance().sendAllEvent(this, "cocos_game_push_click", map);
        }
        // When this app is the default launcher, the game is not started here, and a HOME intent
        // with loadGame set is sent instead.
        if (!TextUtils.isEmpty(from) && from.equals("notification")) {
            LauncherHelper launcherHelper = LauncherHelper.getInstance(this);
            boolean isDefaultLauncher = launcherHelper.isDefaultLauncher(getPackageName());
            if (!isDefaultLauncher) {
                startGame();
                finish();
            } else {
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.putExtra("loadGame", true);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                startActivity(homeIntent);
                finish();
            }
        } else {
            startGame();
            finish();
        }
    }


    public final void startGame() {
        CocosManager.getInstance().loadFeature(new CocosManager.LoadCallback() {
            @Override
            public void onSuccess() {
                CKGameSDK.init(new CocosConfig().setChannelId("YOUR_CHANNEL_ID").setSingleFeatureName("cocos_game_jar")
                        .build());
                Intent intent = getIntent();
                String gameId = null;
                if (intent != null)
                    gameId = intent.getStringExtra("gameId");
                // With no gameId extra the SDK home screen opens. Otherwise the launch of that
                // game sits between CocosManager's launching and launched calls.
                if (TextUtils.isEmpty(gameId)) {
                    CKGameSDK.startHomeActivity(CocosActivity.this);
                } else {
                    CocosManager.getInstance().onGameLaunching();
                    CKGameSDK.startGameActivity(CocosActivity.this, gameId);
                    CocosManager.getInstance().onGameLaunched();
                }
                HashMap<String, String> maps = new HashMap<>();
                // An empty from value is reported as entrance home.
                if(TextUtils.isEmpty(getFrom(CocosActivity.this))) {
                    maps.put("entrance","home");
                } else {
                    maps.put("entrance",getFrom(CocosActivity.this));
                }
                StatisticalManager.getInstance().sendAllEvent(CocosActivity.this,"cocos_game_pv",maps);
            }

            @Override
            public void onFailure() {
            }
        }, null);
    }

    public static String getFrom(CocosActivity cocosActivity) {
        return cocosActivity.from;
    }
}
