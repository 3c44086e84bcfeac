/*
 * The contract between AppUpdateRecoverManager and each way of presenting an update. The id names
 * the channel for lookups, isAutoShow says whether the manager polls it, and tryShow receives the
 * current message.
 */
package com.renrafen.lib.update;

import android.content.Context;

import com.renrafen.lib.update.message.UpdateMessage;

/**
 * A way to show an update to the user (a prompt, a notification...). The manager calls tryShow of
 * the auto-show channels every minute on its update thread; the channel decides whether to show.
 */
public interface IUpdateChannel {

    /**
     * The key the manager finds channels by; UpdatePromptActivity looks up its channel this way.
     */
    String getChannelId();

    boolean isAutoShow();

    void tryShow(Context context, UpdateMessage message);
}
