/*
 * Has one method for each CallbackInfo stage. The request and parse methods carry no channel. The
 * show and user-choice methods also receive the IUpdateChannel involved.
 */
package com.renrafen.lib.update.callback;

import com.renrafen.lib.update.IUpdateChannel;

/**
 * Told of each stage of the update check and of the user's choice. Request and parse stages come
 * on the update thread, the user's choices on the thread of the channel's UI.
 */
public interface IUpdateCallback {

    void onActionUpdate(IUpdateChannel channel, CallbackInfo info);

    void onActionCancel(IUpdateChannel channel, CallbackInfo info);

    void onActionSkip(IUpdateChannel channel, CallbackInfo info);

    void onBeginRequest(CallbackInfo info);

    void onRequestSuccess(CallbackInfo info);

    void onRequestFailed(CallbackInfo info);

    void onParseSuccess(CallbackInfo info);

    void onParseFailed(CallbackInfo info);

    void onShowSuccess(IUpdateChannel channel, CallbackInfo info);

    void onShowFailed(IUpdateChannel channel, CallbackInfo info);
}
