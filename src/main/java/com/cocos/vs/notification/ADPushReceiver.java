/*
 * Reads the game id from the broadcast and starts CocosActivity in a new task with that id as a
 * string. It then reports the click through GameNotifier.
 */
package com.cocos.vs.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrafen.cocos.CocosActivity;

import app.notify.GameNotifier;

/**
 * The tap on a come-back notification (GameNotifier): opens that game through the games entry and
 * reports the click.
 */
public class ADPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives 0, which is still passed on as the game id "0".
        int gameId = intent.getIntExtra("gameid", 0);
        // The new-task flag is needed because a receiver's context is not an activity.
        context.startActivity(new Intent(context, CocosActivity.class).putExtra("from", "game_notify")
                .putExtra("gameId", String.valueOf(gameId)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // gameShowDay is forwarded unchanged and is null when the broadcast lacks it.
        GameNotifier.getInstance(context).uploadEvent(1, gameId, intent.getStringExtra("gameShowDay"));
    }
}
