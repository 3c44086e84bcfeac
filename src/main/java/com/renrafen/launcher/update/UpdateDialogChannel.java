/*
 * An auto-show update channel that launches UpdatePromptActivity and reports each launch outcome
 * to AppUpdateRecoverManager. The once-a-run limit lives in mShown, so it lasts as long as this
 * channel object does.
 */
package com.renrafen.launcher.update;

import android.content.Context;
import android.content.Intent;

import com.renrafen.lib.update.AppUpdateRecoverManager;
import com.renrafen.lib.update.IUpdateChannel;
import com.renrafen.lib.update.callback.CallbackInfo;
import com.renrafen.lib.update.message.UpdateMessage;

/**
 * The launcher's update prompt (UpdatePromptActivity). It shows once a run, for a version above
 * the installed one that the user has not skipped.
 */
public class UpdateDialogChannel implements IUpdateChannel {

    public static final String CHANNEL_ID = "launcher_update_dialog";

    /**
     * volatile because tryShow runs on the manager's update thread.
     */
    private volatile boolean mShown;

    @Override
    public String getChannelId() {
        return CHANNEL_ID;
    }

    @Override
    public boolean isAutoShow() {
        return true;
    }

    @Override
    public void tryShow(Context context, UpdateMessage message) {
        // Any of these three gates returns quietly, with no success or failure reported to the
        // manager.
        if (mShown || message.isSkipped() || !message.hasNewVersion(context)) {
            return;
        }
        AppUpdateRecoverManager manager = AppUpdateRecoverManager.getInstance();
        try {
            // NEW_TASK is needed because the context may not be an activity. If the start throws,
            // mShown stays false, so the next periodic call tries again.
            context.startActivity(new Intent(context, UpdatePromptActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            mShown = true;
            manager.onShowSuccess(this, new CallbackInfo(6));
        } catch (RuntimeException e) {
            CallbackInfo info = new CallbackInfo(7);
            info.setErrorMessage(String.valueOf(e));
            manager.onShowFailed(this, info);
        }
    }
}
