/*
 * Works as a pass-through screen that never stays open. When the intent's "referrer" string extra
 * equals "remove_ad_plugin", it sets the shared LauncherState adRemoved flag and starts Launcher
 * before finishing; any other value just finishes with no animation.
 */
package com.renrafen.launcher.hook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrafen.launcher.Launcher;

import lib.launcher.state.LauncherState;

public class ForceActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 22) {
            Uri referrer = getReferrer();
            if (referrer != null) {
                String referrerStr = referrer.toString();
            }
        }
        String referrer = getIntent().getStringExtra("referrer");
        // TextUtils.equals treats a missing extra (null) as unequal, so such intents take the
        // plain-finish branch.
        if(TextUtils.equals("remove_ad_plugin", referrer)) {
            LauncherState.getInstance().adRemoved=true;
            Intent intent = new Intent(ForceActivity.this,Launcher.class);
            startActivity(intent);
            finish();
        }else {
            finish();
            // Passing zero for both resources turns off the exit animation; the call must follow
            // finish() to apply to this close.
            overridePendingTransition(0, 0);
        }

    }
}
