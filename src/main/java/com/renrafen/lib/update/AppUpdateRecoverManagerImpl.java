/*
 * Implements the update and recovery manager. Construction starts a repeating loop on one shared
 * background HandlerThread and registers an activity lifecycle hook. Every minute MSG_REQUEST
 * checks the last fetch time in SharedPreferences, and once a day has passed it fetches update
 * info with device parameters. It reports each stage to callbacks and stores the parsed update and
 * recover messages. Every minute MSG_SHOW offers the stored update message to auto-show channels.
 * Channels and callbacks have separate read/write locks, and the recover message is cached in a
 * volatile field that the resume hook reads to redirect into RecoverActivity.
 */
package com.renrafen.lib.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.Keep;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.NetUtil;
import com.renrafen.lib.net.Params;
import com.renrafen.lib.tools.AppUtil;
import com.renrafen.lib.update.callback.CallbackInfo;
import com.renrafen.lib.update.callback.IUpdateCallback;
import com.renrafen.lib.update.message.RecoverMessage;
import com.renrafen.lib.update.message.UpdateMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.statistics.Statistics;

@Keep
public final class AppUpdateRecoverManagerImpl extends AppUpdateRecoverManager {

    /**
     * UpdateUtils.getRequestUrl transforms this endpoint before each request.
     */
    public static final String URL = "https://configs.update-server.example/2/all/appinfo/info";
    /**
     * Started once when the class loads; every instance's handler runs on its looper, so network
     * and storage work stays off the main thread.
     */
    public static final HandlerThread sHandlerThread;
    /**
     * Message codes; each handled message schedules the next one of the same kind.
     */
    public static final int MSG_REQUEST = 1;
    public static final int MSG_SHOW = 2;

    /**
     * The handler wakes every WAKE_INTERVAL (one minute) but reaches the network at most once per
     * REQUEST_INTERVAL (one day).
     */
    public static final long REQUEST_INTERVAL = TimeUnit.DAYS.toMillis(1);
    public static final long WAKE_INTERVAL;

    // 记录请求近期请求的时间点
    public static final String SP_NAME = "lib_update_impl_sp";
    /**
     * Holds the epoch millis of the last fetch that returned a non-empty body.
     */
    public static final String LAST_REQUEST_TIME = "last_request_time";

    static {
        // 请求独立线程
        sHandlerThread = new HandlerThread("update_request_thread");
        sHandlerThread.start();
        WAKE_INTERVAL = TimeUnit.MINUTES.toMillis(1);
    }

    /**
     * The tag uses the abstract base class's name, not this class's.
     */
    public String TAG = AppUpdateRecoverManager.class.getSimpleName();

    public final UpdateHandle mUpdateHandle;
    /**
     * addProcessCallback keeps duplicates out of this list; entries are called in the order they
     * were registered.
     */
    public final List<IUpdateCallback> mUpdateCallback;
    /**
     * Keyed by getChannelId(), so a second channel with the same id replaces the first.
     */
    public final Map<String, IUpdateChannel> mUpdateChannel;

    /**
     * Separate locks let callback dispatch and channel iteration proceed without waiting on each
     * other.
     */
    public ReadWriteLock mChannelLock;
    public ReadWriteLock mCallbackLock;

    public UpdateMessageDB mUpdateMessageDB;
    public RecoverMessageDB mRecoverMessageDB;
    /**
     * Volatile because the update thread writes it and onActivityResumed reads it on the main
     * thread; it starts with the value stored on disk.
     */
    public volatile RecoverMessage mRecoverMessage;

    /**
     * Lets startWork and stopWork act only on a real state change.
     */
    public boolean mStarted;
    /**
     * Cast to Application in the constructor, so it must be the application object.
     */
    public Context mApplicationContext;

    /**
     * Runs every message on sHandlerThread, one at a time.
     */
    public class UpdateHandle extends Handler {

        private UpdateHandle(Looper looper) {
            super(looper);
        }

        /**
         * Queues one request and one show at once; handleMessage then keeps both repeating.
         */
        public void start() {
            requestUpdate();
            sendShowMessage(null);
        }

        public void stop() {
            // Removing both codes ends the loop, because each message only repeats when it is
            // handled.
            removeMessages(MSG_REQUEST);
            removeMessages(MSG_SHOW);
        }

        public void requestUpdate() {
            Message message = new Message();
            message.what = MSG_REQUEST;
            sendMessage(message);
        }

        public void sendShowMessage(String[] showChannelFilter) {
            Message message = new Message();
            message.what = MSG_SHOW;
            message.obj = showChannelFilter;
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg == null) {
                return;
            }

            if(msg.what == MSG_REQUEST) {
                requestUpdateInfo(mApplicationContext);
                // Drops any request already pending, for example one queued by requestUpdate
                // during the fetch, so only one delayed wake remains.
                removeMessages(MSG_REQUEST);
                sendEmptyMessageDelayed(MSG_REQUEST, WAKE_INTERVAL);
            }

            if(msg.what == MSG_SHOW) {
                // Auto channels get a chance to show the stored message every minute, independent
                // of fetching.
                showAutoChannels(mApplicationContext);
                removeMessages(MSG_SHOW);
                sendEmptyMessageDelayed(MSG_SHOW, WAKE_INTERVAL);
            }
        }

        /**
         * 触发loacl消息显示事件
         */
        public void showAutoChannels(Context context) {
            // Read from storage each time; when nothing is stored, no channel is asked to show.
            UpdateMessage updateMessage = getUpdateMessage(context);
            if (updateMessage == null) {
                return;
            }

            // tryShow runs while the read lock is held, so it must not add or remove channels:
            // this thread cannot take the write lock while it holds the read lock.
            mChannelLock.readLock().lock();
            Set<Map.Entry<String, IUpdateChannel>> channelSet = mUpdateChannel.entrySet();
            for (Map.Entry<String, IUpdateChannel> entry : channelSet) {
                if (entry == null) {
                    continue;
                }
                IUpdateChannel updateChannel = entry.getValue();
                if (updateChannel != null) {
                    // Only channels that report isAutoShow are offered the message here.
                    if (updateChannel.isAutoShow()) {
                        updateChannel.tryShow(context, updateMessage);
                    }
                }
            }
            mChannelLock.readLock().unlock();
        }

        /**
         * 触发網絡請求更新
         */
        @SuppressLint("MissingPermission")
        public final void requestUpdateInfo(Context context) {
            // 检查请求时间范围
            long lastRequestTime = getLastRequestTime(context);
            // Last time 0 (never fetched) gives a huge elapsed value, so the request goes ahead;
            // 10 hours ago gives 36,000,000 < 86,400,000, so it returns without any callback.
            long elapsed = System.currentTimeMillis() - lastRequestTime;
            if (elapsed < REQUEST_INTERVAL) {
                return;
            }

            // 1、开始请求
            onBeginRequest(new CallbackInfo(1));

            // 判断网络状态
            if (!NetUtil.isNetworkAvailable(context)) {
                // CallbackInfo stage codes used here are 1 begin, 2 request ok, 3 request failed,
                // 4 parse ok and 5 parse failed. The failure paths leave the stored time
                // unchanged, so the next one-minute wake tries again.
                CallbackInfo info = new CallbackInfo(3);
                info.setErrorCode(1);
                info.setErrorMessage("no net");
                onRequestFailed(info);
                return;
            }

            // 网络请求
            String result = NetManager.getInstance().fastRequestString(context, UpdateUtils.getRequestUrl(URL), Method.GET, null, getHttpRequestParams(context));

            if (TextUtils.isEmpty(result)) {
                CallbackInfo info = new CallbackInfo(3);
                info.setErrorCode(2);
                info.setErrorMessage("no result");
                onRequestFailed(info);
                return;
            }

            // 回调
            onRequestSuccess(new CallbackInfo(2));
            // The time is saved before parsing, so a body that fails to parse still delays the
            // next fetch by a day.
            setLastRequestTime(context);

            // 2、解析结果
            MessageParser.ParserResult parserResult = new MessageParser.ParserResult();
            // parserResult is an out-parameter that carries the error code and message when
            // parsing returns null.
            UpdateMessage updateMessage = MessageParser.parseUpdateMessage(context, result, parserResult);

            if (updateMessage == null) {
                CallbackInfo info = new CallbackInfo(5);
                info.setErrorCode(parserResult.errorCode);
                info.setErrorMessage(parserResult.errorMessage);
                onParseFailed(info);
            } else {
                onParseSuccess(new CallbackInfo(4));
                // The previous stored update message is kept when parsing fails.
                mUpdateMessageDB.saveUpdateMessage(context, updateMessage);
            }

            // The recover message is parsed and saved whatever the update parse result was.
            RecoverMessage recoverMessage = MessageParser.parseRecoverMessage(context, result, mRecoverMessageDB);
            mRecoverMessageDB.saveRecoverMessage(context, recoverMessage);

            // The cached message changes when none was loaded or the new id differs. The
            // notification and event then fire only if hadRecover is true.
            if (recoverMessage != null && (mRecoverMessage == null || !TextUtils.equals(mRecoverMessage.getId(), recoverMessage.getId()))) {
                mRecoverMessage = recoverMessage;
                // The notification and event depend on hadRecover, checked against the application
                // context.
                if (mRecoverMessage.hadRecover(mApplicationContext)) {
                    Statistics.logEvent(mApplicationContext, "lib_recovery_notify", null);
                    RecoverNotification.show(context, recoverMessage);
                }

            }
        }
    }

    /**
     * Builds the query describing the app and device; each value is sent as text.
     */
    private Params getHttpRequestParams(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Screen size is sent as 0 x 0 when no WindowManager or display is available (a display
        // gone while a request runs would otherwise end the shared update thread).
        Point globalSize = new Point(0, 0);
        Display display = windowManager == null ? null : windowManager.getDefaultDisplay();
        if (display != null) {
            display.getSize(globalSize);
        }

        Params params = Params.create();
        // Language and country come from the default locale, for example "en" and "US".
        params.put("language", Locale.getDefault().getLanguage());
        params.put("vcode", String.valueOf(AppUtil.getVersionCode(context)));
        params.put("vname", AppUtil.getVersionName(context));
        params.put("pkg", context.getPackageName());
        params.put("googleplay", String.valueOf(UpdateUtils.isGooglePlayInstalled(context)));
        params.put("cc", Locale.getDefault().getCountry());
        params.put("sw", String.valueOf(globalSize.x));
        params.put("sh", String.valueOf(globalSize.y));
        params.put("brand", String.valueOf(Build.BRAND));
        params.put("model", Build.MODEL);
        params.put("os_ver", Build.VERSION.RELEASE);
        params.put("os_vcode", String.valueOf(Build.VERSION.SDK_INT));
        params.put("network", NetUtil.getNetworkType(context));
        return params;
    }

    /**
     * Defaults to 0 when nothing is stored, so the first check always passes the interval test.
     */
    private long getLastRequestTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(LAST_REQUEST_TIME, 0);
    }

    private void setLastRequestTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // apply() writes asynchronously; the in-memory preferences show the new time at once.
        preferences.edit().putLong(LAST_REQUEST_TIME, System.currentTimeMillis()).apply();
    }

    public AppUpdateRecoverManagerImpl() {
        super();
        mUpdateHandle = new UpdateHandle(sHandlerThread.getLooper());
        mUpdateCallback = new ArrayList<>();
        mUpdateChannel = new HashMap<>();

        mChannelLock = new ReentrantReadWriteLock();
        mCallbackLock = new ReentrantReadWriteLock();

        mUpdateMessageDB = new UpdateMessageDB();

        mStarted = false;
        // Must return the Application object, because the lifecycle registration below casts it.
        mApplicationContext = GlobalConfig.getInstance().getGlobalContext();

        mRecoverMessageDB = new RecoverMessageDB(mApplicationContext);
        // Loaded from disk so the resume redirect works before the first network fetch.
        mRecoverMessage = mRecoverMessageDB.readRecoverMessage(mApplicationContext);

        ((Application) mApplicationContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // A local copy of the volatile field makes the null check and the later use see
                // the same object.
                RecoverMessage recoverMessage = mRecoverMessage;
                if (recoverMessage == null) {
                    return;
                }
                // RecoverActivity is excluded so that resuming it does not launch it again; any
                // other activity is redirected while hadRecover is true.
                if (recoverMessage.hadRecover(activity) && !(activity instanceof RecoverActivity)) {
                    RecoverActivity.start(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        // Creating an instance starts the request and show loop right away.
        startWork();
    }

    @Override
    public void actionUpdate(Context context, IUpdateChannel channelPointed, UpdateMessage message) {
        // With Google Play available, a non-empty gpUrl opens a Play intent, and an empty one asks
        // DownloadAppManager for this package. Otherwise the download URL opens in an ACTION_VIEW
        // intent.
        if (UpdateUtils.canOpenGooglePlay(context)) {
            String gpUrl = message.getGpUrl();
            if (TextUtils.isEmpty(gpUrl)) {
                try {
                    DownloadAppManager.getInstance().downloadApp(context, context.getPackageName(), "app_update");
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else {
                Intent intent = UpdateUtils.getGooglePlayIntent(context, gpUrl, "app_update");
                try {
                    context.startActivity(intent);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(message.getDownloadUrl()));
            context.startActivity(intent);
        }
    }

    @Override
    public void actionCancel(Context context, IUpdateChannel channelPointed, UpdateMessage message) {

    }

    @Override
    public void actionSkip(Context context, IUpdateChannel channelPointed, UpdateMessage message) {

    }

    @Override
    public AppUpdateRecoverManager addProcessCallback(IUpdateCallback callback) {
        mCallbackLock.writeLock().lock();
        // contains uses equals, so registering an equal callback a second time has no effect.
        if (!mUpdateCallback.contains(callback)) {
            mUpdateCallback.add(callback);
        }
        mCallbackLock.writeLock().unlock();
        return this;
    }

    @Override
    public List<IUpdateCallback> getProcessCallback() {
        mCallbackLock.readLock().lock();
        // Returns a copy, so callers can iterate without the lock and their changes do not affect
        // registration.
        List<IUpdateCallback> callbacks = new ArrayList<>(mUpdateCallback);
        mCallbackLock.readLock().unlock();
        return callbacks;
    }

    @Override
    public AppUpdateRecoverManager addUpdateChannel(IUpdateChannel channel) {
        // A null channel is ignored and nothing changes.
        if (channel == null) {
            return this;
        }
        mChannelLock.writeLock().lock();
        mUpdateChannel.put(channel.getChannelId(), channel);
        mChannelLock.writeLock().unlock();
        return this;
    }

    @Override
    public IUpdateChannel getUpdateChannel(String channelId) {
        mChannelLock.readLock().lock();
        IUpdateChannel channel = mUpdateChannel.get(channelId);
        mChannelLock.readLock().unlock();
        return channel;
    }

    @Override
    public AppUpdateRecoverManager removeChannel(IUpdateChannel channel) {
        if (channel == null) {
            return this;
        }
        mChannelLock.writeLock().lock();
        // Removal goes by the channel's id, so it also removes a different channel stored under
        // that id.
        mUpdateChannel.remove(channel.getChannelId());
        mChannelLock.writeLock().unlock();
        return this;
    }

    @Override
    public UpdateMessage getUpdateMessage(Context context) {
        // Read from storage on every call; nothing is cached in memory.
        return mUpdateMessageDB.readUpdateMessage(context);
    }

    @Override
    public RecoverMessage getRecoverMessage(Context context) {
        // Returns the in-memory copy, which is updated only when a fetched message has a new id.
        return mRecoverMessage;
    }

    @Override
    public void onActionUpdate(IUpdateChannel channelPointed, CallbackInfo callbackInfo) {
        // Each dispatch method calls every non-null callback while holding the read lock, so a
        // callback must not call addProcessCallback from inside it.
        mCallbackLock.readLock().lock();
        for (IUpdateCallback callback : mUpdateCallback) {
            if (callback == null) {
                continue;
            }
            callback.onActionUpdate(channelPointed, callbackInfo);
        }
        mCallbackLock.readLock().unlock();
    }

    @Override
    public void onActionCancel(IUpdateChannel channelPointed, CallbackInfo callbackInfo) {
        mCallbackLock.readLock().lock();
        for (IUpdateCallback callback : mUpdateCallback) {
            if (callback == null) {
                continue;
            }
            callback.onActionCancel(channelPointed, callbackInfo);
        }
        mCallbackLock.readLock().unlock();
    }

    @Override
    public void onActionSkip(IUpdateChannel channelPointed, CallbackInfo callbackInfo) {
        UpdateMessage updateMessage = getUpdateMessage(mApplicationContext);
        // The stored message is marked skipped before callbacks hear of it, so they see the
        // updated state.
        mUpdateMessageDB.markSkipped(mApplicationContext, updateMessage);

        mCallbackLock.readLock().lock();
        for (IUpdateCallback callback : mUpdateCallback) {
            if (callback == null) {
                continue;
            }
            callback.onActionSkip(channelPointed, callbackInfo);
        }
        mCallbackLock.readLock().unlock();
    }

    @Override
    public void onBeginRequest(CallbackInfo callbackInfo) {
        mCallbackLock.readLock().lock();
        for (IUpdateCallback callback : mUpdateCallback) {
            if (callback == null) {
                continue;
            }
            callback.onBeginRequest(callbackInfo);
        }
        mCallbackLock.readLock().unlock();
    }

    @Override
    public void onRequestSuccess(CallbackInfo callbackInfo) {
        mCallbackLock.readLock().lock();
        for (IUpdateCallback callback : mUpdateCallback) {
            if (callback == null) {
                continue;
            }
            callback.onRequestSuccess(callbackInfo);
        }
        mCallbackLock.readLock().unlock();
    }

    @Override
    public void onRequestFailed(CallbackInfo callbackInfo) {
        mCallbackLock.readLock().lock();
        for (IUpdateCallback callback : mUpdateCallback) {
            if (callback == null) {
                continue;
            }
            callback.onRequestFailed(callbackInfo);
        }
        mCallbackLock.readLock().unlock();
    }

    @Override
    public void onParseSuccess(CallbackInfo callbackInfo) {
        mCallbackLock.readLock().lock();
        for (IUpdateCallback callback : mUpdateCallback) {
            if (callback == null) {
                continue;
            }
            callback.onParseSuccess(callbackInfo);
        }
        mCallbackLock.readLock().unlock();
    }

    @Override
    public void onParseFailed(CallbackInfo callbackInfo) {
        mCallbackLock.readLock().lock();
        for (IUpdateCallback callback : mUpdateCallback) {
            if (callback == null) {
                continue;
            }
            callback.onParseFailed(callbackInfo);
        }
        mCallbackLock.readLock().unlock();
    }

    @Override
    public void onShowSuccess(IUpdateChannel localChannel, CallbackInfo callbackInfo) {
        mCallbackLock.readLock().lock();
        for (IUpdateCallback callback : mUpdateCallback) {
            if (callback == null) {
                continue;
            }
            callback.onShowSuccess(localChannel, callbackInfo);
        }
        mCallbackLock.readLock().unlock();
    }

    @Override
    public void onShowFailed(IUpdateChannel localChannel, CallbackInfo callbackInfo) {
        mCallbackLock.readLock().lock();
        for (IUpdateCallback callback : mUpdateCallback) {
            if (callback == null) {
                continue;
            }
            callback.onShowFailed(localChannel, callbackInfo);
        }
        mCallbackLock.readLock().unlock();
    }

    @Override
    public boolean isWorking(Void... args) {
        return mStarted;
    }

    @Override
    public void startWork(Void... args) {
        // Repeated calls do nothing while running, so the handler loop is never started twice.
        if (mStarted) {
            return;
        }
        mStarted = true;
        mUpdateHandle.start();
    }

    @Override
    public void stopWork(Void... args) {
        if (!mStarted) {
            return;
        }
        // After stopWork, a later startWork clears nothing else and restarts both messages at
        // once.
        mStarted = false;
        mUpdateHandle.stop();
    }
}
