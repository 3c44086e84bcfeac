/*
 * Handles the game-push alarm broadcast and shows each event's notification at most once, tracked
 * by a per-event boolean in the cocos_config preferences. A repeat delivery only schedules the
 * next push. A first delivery shows the notification, sets the flag, schedules the next push and
 * reports success with a push count.
 */
package com.renrafen.cocos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renrafen.lib.statistical.StatisticalManager;

import app.common.cocos.CocosManager;

public class TimerReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.renrafen.launcher.cocos.ACTION".equals(intent.getAction())) {
            String event = intent.getStringExtra("event");
            if(TextUtils.isEmpty(event)){
                return;
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences("cocos_config", Context.MODE_PRIVATE);
            // For example, a second show_week_1 broadcast finds its flag true and goes straight to
            // scheduling.
            if (sharedPreferences.getBoolean(event,false)){
                CocosManager.getInstance().scheduleNextPush(event);
                return;
            }
            CocosManager.getInstance().showNotification(context, event);
            sharedPreferences.edit().putBoolean(event, true).apply();
            // An event outside the switch keeps 0, while show_first reports 1 and show_week_4
            // reports 5.
            String pushTime = "0";
            // Always true, since an empty event returned earlier.
            if (!TextUtils.isEmpty(event)) {
                switch (event) {
                    case "show_first":
                        pushTime = "1";
                        break;
                    case "show_week_1":
                        pushTime = "2";
                        break;
                    case "show_week_2":
                        pushTime = "3";
                        break;
                    case "show_week_3":
                        pushTime = "4";
                        break;
                    case "show_week_4":
                        pushTime = "5";
                        break;
                }
                CocosManager.getInstance().scheduleNextPush(event);
                StatisticalManager.getInstance().sendAllEvent(context,"cocos_game_push_success",pushTime);
            }
        }
    }

}
