/*
 * Defines the contract for the app update and recovery manager, and getInstance finds the
 * implementation through ImplUtil. The on* methods report progress to registered IUpdateCallback
 * objects: request start, request result, parse result, show result and user actions on a channel.
 * The action* methods carry out a user's choice on an update prompt. Channels are looked up by id.
 * The IManager lifecycle (startWork, stopWork, isWorking) controls the background work.
 */
package com.renrafen.lib.update;

import android.content.Context;

import androidx.annotation.Keep;

import com.renrafen.lib.protocol.impl.ImplUtil;
import com.renrafen.lib.protocol.manage.IManager;
import com.renrafen.lib.update.callback.CallbackInfo;
import com.renrafen.lib.update.callback.IUpdateCallback;
import com.renrafen.lib.update.message.RecoverMessage;
import com.renrafen.lib.update.message.UpdateMessage;

import java.util.List;

@Keep
public abstract class AppUpdateRecoverManager implements IManager<Void> {

    public static AppUpdateRecoverManager getInstance() {
        return ImplUtil.getInstance(AppUpdateRecoverManager.class);
    }

    /**
     * Each onAction* method reports a user action taken from the given channel to every registered
     * callback.
     */
    public abstract void onActionUpdate(final IUpdateChannel channelPointed, final CallbackInfo callbackInfo);

    public abstract void onActionCancel(final IUpdateChannel channelPointed, final CallbackInfo callbackInfo);

    public abstract void onActionSkip(final IUpdateChannel channelPointed, final CallbackInfo callbackInfo);

    /**
     * In the implementation below, the request reports begin, then success or failure, and after a
     * success it reports parse success or failure.
     */
    public abstract void onBeginRequest(final CallbackInfo callbackInfo);

    public abstract void onRequestSuccess(final CallbackInfo callbackInfo);

    public abstract void onRequestFailed(final CallbackInfo callbackInfo);

    public abstract void onParseSuccess(final CallbackInfo callbackInfo);

    public abstract void onParseFailed(final CallbackInfo callbackInfo);

    /**
     * Show results are reported per channel, together with the channel that tried to show.
     */
    public abstract void onShowSuccess(final IUpdateChannel localChannel, final CallbackInfo callbackInfo);

    public abstract void onShowFailed(final IUpdateChannel localChannel, final CallbackInfo callbackInfo);

    /**
     * 用户升级事件
     */
    public abstract void actionUpdate(Context context, IUpdateChannel channelPointed, UpdateMessage message);

    /**
     * 用户取消事件
     */
    public abstract void actionCancel(Context context, IUpdateChannel channelPointed, UpdateMessage message);

    /**
     * 用户跳过当前通知事件
     */
    public abstract void actionSkip(Context context, IUpdateChannel channelPointed, UpdateMessage message);

    /**
     * 添加回调处理对象
     */
    public abstract AppUpdateRecoverManager addProcessCallback(final IUpdateCallback callback);

    /**
     * 获取回调管理对象
     */
    public abstract List<IUpdateCallback> getProcessCallback();

    /**
     * 添加当前通知渠道
     */
    public abstract AppUpdateRecoverManager addUpdateChannel(final IUpdateChannel channel);

    /**
     * 移除指定通知渠道
     */
    public abstract AppUpdateRecoverManager removeChannel(final IUpdateChannel channel);

    /**
     * 获取当前已有通知渠道
     */
    public abstract IUpdateChannel getUpdateChannel(String channelId);

    /**
     * 获取更新信息
     */
    public abstract UpdateMessage getUpdateMessage(Context context);

    /**
     * 获取恢复的信息
     */
    public abstract RecoverMessage getRecoverMessage(Context context);

    /**
     * These lifecycle methods take no real arguments; Void varargs only satisfy the IManager
     * signature.
     */
    @Override
    public abstract boolean isWorking(Void... args);

    @Override
    public abstract void startWork(Void... args);

    @Override
    public abstract void stopWork(Void... args);
}
