/*
 * Displays a recover message with its title, text and optional image, and hands the user to
 * DownloadAppManager when the button is tapped. start() opens it from another activity with the
 * enter animation. onCreate takes the message from AppUpdateRecoverManager and closes at once if
 * there is none. Every exit goes through finish(), which stores the message back through
 * RecoverMessageDB with done set and then plays the exit animation.
 */
package com.renrafen.lib.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.update.message.RecoverMessage;

import app.util.image.ImageLoader;

/**
 * Shows the recover message; the button opens the target app's store page. Closing the screen, by
 * the button or by back, marks the message done, so it does not come back on the next resume.
 */
public class RecoverActivity extends Activity {

    /**
     * The anims come from the app's R: update.R's anim ids (type 0x01) cannot be kept, since aapt 1
     * puts attr first.
     */
    private static final int ENTER_ANIM = com.renrafen.launcher.ios.iphone.os12.apple.controlcenter.R.anim.recover_activity_enter_anim;
    private static final int EXIT_ANIM = com.renrafen.launcher.ios.iphone.os12.apple.controlcenter.R.anim.recover_activity_exit_anim;

    /**
     * Set once in onCreate. When it is null, finish() stores nothing, so closing an empty screen
     * leaves the saved message as it was.
     */
    private RecoverMessage mMessage;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RecoverActivity.class));
        // The transition override has to come right after startActivity so that it applies to this
        // launch.
        activity.overridePendingTransition(ENTER_ANIM, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMessage = AppUpdateRecoverManager.getInstance().getRecoverMessage(this);
        // A null message closes the screen before any layout is set, so the view lookups below
        // never run without content.
        if (mMessage == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_recover);
        // An empty title keeps whatever title text the layout already has.
        if (!TextUtils.isEmpty(mMessage.getTitle())) {
            ((TextView) findViewById(R.id.tv_recovery_title)).setText(mMessage.getTitle());
        }
        ((TextView) findViewById(R.id.tv_recovery_content)).setText(mMessage.getContent());
        if (!TextUtils.isEmpty(mMessage.getImageUrl())) {
            ImageLoader.loadImage(this, findViewById(R.id.recover_img), mMessage.getImageUrl());
        }
        findViewById(R.id.btn_recovery_action).setOnClickListener(v -> {
            DownloadAppManager.getInstance().downloadApp(this, mMessage.getPkg(), "app_recover");
            // The click ends in finish(), so a tap also marks the message done.
            finish();
        });
    }

    @Override
    public void finish() {
        if (mMessage != null) {
            mMessage.setDone(true);
            // The message is written back as a whole, done flag included.
            new RecoverMessageDB(this).saveRecoverMessage(this, mMessage);
        }
        super.finish();
        overridePendingTransition(0, EXIT_ANIM);
    }
}
