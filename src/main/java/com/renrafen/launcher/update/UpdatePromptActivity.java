/*
 * Reads the saved UpdateMessage and the dialog channel from AppUpdateRecoverManager and shows an
 * AlertDialog over an otherwise empty activity. Each choice calls the manager twice, first the
 * action and then the matching callback. Every way the dialog goes away ends in its dismiss
 * listener, which finishes the activity, so the activity lives only as long as the dialog.
 */
package com.renrafen.launcher.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrafen.launcher.ios.iphone.os12.apple.controlcenter.R;
import com.renrafen.lib.update.AppUpdateRecoverManager;
import com.renrafen.lib.update.IUpdateChannel;
import com.renrafen.lib.update.callback.CallbackInfo;
import com.renrafen.lib.update.message.UpdateMessage;

/**
 * A dialog over the current screen with the saved update message: Update, Skip this version, or
 * Later (also back). Each choice goes to the manager's action and its callbacks.
 */
public class UpdatePromptActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUpdateRecoverManager manager = AppUpdateRecoverManager.getInstance();
        UpdateMessage message = manager.getUpdateMessage(this);
        // Looked up by UpdateDialogChannel's id so the actions are attributed to that channel; the
        // result is passed on as it is, without a null check.
        IUpdateChannel channel = manager.getUpdateChannel(UpdateDialogChannel.CHANNEL_ID);
        // With no saved message there is nothing to show, so the screen closes at once.
        if (message == null) {
            finish();
            return;
        }
        // A null or empty server title falls back to the app's own title string.
        new AlertDialog.Builder(this)
                .setTitle(TextUtils.isEmpty(message.getTitle()) ? getString(R.string.update_prompt_title) : message.getTitle())
                .setMessage(message.getContent())
                .setPositiveButton(R.string.update_prompt_update, (dialog, which) -> {
                    // The Update and Skip buttons dismiss the dialog without cancelling it, so the
                    // cancel listener does not also fire for them.
                    manager.actionUpdate(this, channel, message);
                    manager.onActionUpdate(channel, new CallbackInfo(8));
                })
                .setNeutralButton(R.string.update_prompt_skip, (dialog, which) -> {
                    manager.actionSkip(this, channel, message);
                    manager.onActionSkip(channel, new CallbackInfo(10));
                })
                .setNegativeButton(R.string.update_prompt_cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> {
                    // Reached both by the Later button, through dialog.cancel(), and by the back
                    // key, so both report as a cancel.
                    manager.actionCancel(this, channel, message);
                    manager.onActionCancel(channel, new CallbackInfo(9));
                })
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
