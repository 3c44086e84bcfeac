/*
 * Sends local game reminder notifications on a polling schedule. addShowItem records each game id,
 * with the time it was first added, in a comma list in preferences; it only does so once
 * startScheduler has created the executor. A single-thread scheduled executor then runs every 30
 * minutes and acts only after 18:00 local time while the network is up. Each run picks the game
 * whose record is 1, 3 or 6 days old and posts a notification with the game's downloaded image and
 * one of three rotating texts. It also reports a send event. The daily send count and the text
 * choice are kept in preferences as "millis,number" strings, and the next calendar day starts them
 * over.
 */
package app.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.text.TextUtils;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.core.bean.cache.HostInfoCache;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.interfacefactory.FactoryManage;
import com.cocos.vs.notification.ADPushReceiver;
import com.cocos.vs.platform.CKGameSDK;

import com.renrafen.lib.net.NetUtil;
import app.util.PrefsStore;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class GameNotifier {
    public static GameNotifier instance;
    public Context appContext;
    /**
     * Null until startScheduler runs; with a pool of one thread, the scheduled task and
     * addShowItem's writes run one at a time.
     */
    public ScheduledExecutorService executor;

    public GameNotifier(Context context) {
        // Keeps the application context rather than the one given, so the long-lived singleton
        // holds no activity.
        this.appContext = context.getApplicationContext();
    }
//get单例模式
    public static GameNotifier getInstance(Context context) {
        // Double-checked locking: the outer test skips the lock once the instance is built, and
        // the inner test stops two threads that both saw null from making two instances. A context
        // passed after the first call is ignored.
        if (instance == null) {
            synchronized (GameNotifier.class) {
                if (instance == null) {
                    instance = new GameNotifier(context);
                }
            }
        }
        return instance;
    }

    public final int getIconResId() {
        // Uses the host app icon from the SDK config when it is a positive resource id; otherwise
        // it falls back to a drawable bundled in the library.
        if (CKGameSDK.getConfig() != null && CKGameSDK.getConfig().getAppIconResId() > 0) {
            return CKGameSDK.getConfig().getAppIconResId();
        } else {
            return R.drawable.vs_network_error_img;//文件的id
        }
    }

    /**
     * 开始推送定时轮询
     */
    public void startScheduler() {
        // Guard so that a second call does not start another poller.
        if (executor != null) {
            return;
        }
        executor = Executors.newScheduledThreadPool(1);
        // The first run comes at 18:00 today if that time is still ahead, otherwise after 15
        // seconds. Later runs start 30 minutes after the previous one ends, so a slow image
        // download pushes them back rather than overlapping.
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Skips this round without a network, since the image is fetched over HTTP.
                if (!NetUtil.isNetworkAvailable()) {
                    return;
                }

                // The same 18:00 test as the first delay; it matters on later days, because the
                // executor keeps waking every 30 minutes before 18:00 too.
                if ((getTimeAtHour(18, 0) - System.currentTimeMillis()) > 0) {
                    //18点以前不发通知
                    return;
                }
                try {
                    //轮询开始
                    GameListBean.GameInfo gameInfo = pickGameInfo();
                    if (gameInfo == null) {
                        return;
                    }

                    // The index is stored with today's time by buildContentText, so the same text
                    // repeats for the rest of the day.
                    int index = nextContentIndex();
                    String contentText = buildContentText(index);
                    sendNotification(gameInfo.getGameId(), gameInfo.getGameName(), contentText, gameInfo.getGameImageUrl(), gameInfo.getGameMode(), gameInfo.getGameType(), gameInfo.getGameValidate());
                    // Model 0 marks a send; the show day is the 2, 4 or 7 that pickGameInfo put
                    // into gameValidate.
                    uploadEvent(0, gameInfo.getGameId(), gameInfo.getGameValidate());
                } catch (Exception e) {
                    e.getStackTrace();
                    //do nothing
                }
            }
        }, (getTimeAtHour(18, 0) - System.currentTimeMillis()) >= 0 ? (getTimeAtHour(18, 0) - System.currentTimeMillis()) : 15 * 1000, 60 * 1000 * 30, TimeUnit.MILLISECONDS);
    }

    /**
     * 获取当天指定时分的时间戳
     *
     * @param hour 时
     * @param minute 分
     * @return 当天该时分的时间戳
     */
    public final long getTimeAtHour(int hour, int minute) {
        // Takes today's date in the default time zone and replaces only the time of day, so the
        // result can lie in the past. For 18, 0 at 20:15 it returns today at 18:00:00.000, which
        // is 2h15m ago.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour); // 24小时制
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Two instants share a day when they are less than 24 hours apart and fall on the same local
     * day number.
     */
    public static boolean isSameDay(long time1, long time2) {
        TimeZone tz = TimeZone.getDefault();
        long diff = time1 - time2;
        return diff < 86400000L && diff > -86400000L && dayNumber(time1, tz) == dayNumber(time2, tz);
    }

    public static long dayNumber(long time, TimeZone tz) {
        // Shifts UTC millis by the zone offset at that instant, then counts whole days since the
        // epoch. For example, 57,600,000 (16 hours) with an 8-hour offset gives 86,400,000 /
        // 86,400,000 = 1, the next local day.
        return (tz.getOffset(time) + time) / 86400000L;
    }

    /*
     * 记录当天推送次数
     */
    public final void updateNotifyTime() {
        // Stored as "millis,count"; when nothing is stored, the count starts at 1.
        String value = PrefsStore.get(appContext, "notifyTime");
        if (TextUtils.isEmpty(value)) {
            //原始值
            PrefsStore.put(appContext, "notifyTime", System.currentTimeMillis() + "," + 1);
        } else {
            String[] values = value.split(",");
            // A send on another day resets the count to 1, so the limit of eight applies to each
            // day separately.
            if (isSameDay(System.currentTimeMillis(), Long.parseLong(values[0]))) {
                PrefsStore.put(appContext, "notifyTime", System.currentTimeMillis() + "," + (Integer.parseInt(values[1]) + 1));
            } else {
                PrefsStore.put(appContext, "notifyTime", System.currentTimeMillis() + "," + 1);
            }
        }
    }

    /**
     * 计算两个时间戳相差的天数
     *
     * @return 相差的天数
     */
    public final int daysBetween(String strTime_1, String strTime_2) {
        // Parses both strings as epoch millis, moves each one to local midnight and rounds the
        // difference to whole days, second minus first. From 23:50 one day to 00:10 the next it
        // gives 1, not 0.
        Calendar calendar_1 = Calendar.getInstance();
        calendar_1.setTimeInMillis(Long.parseLong(strTime_1));
        //得到日历对象_2
        Calendar calendar_2 = Calendar.getInstance();
        calendar_2.setTimeInMillis(Long.parseLong(strTime_2));
        Calendar dayStart1 = Calendar.getInstance();
        dayStart1.set(calendar_1.get(Calendar.YEAR), calendar_1.get(Calendar.MONTH), calendar_1.get(Calendar.DATE), 0, 0, 0);
        dayStart1.set(Calendar.MILLISECOND, 0);
        //得到日历对象_2
        Calendar dayStart2 = Calendar.getInstance();
        dayStart2.set(calendar_2.get(Calendar.YEAR), calendar_2.get(Calendar.MONTH), calendar_2.get(Calendar.DATE), 0, 0, 0);
        dayStart2.set(Calendar.MILLISECOND, 0);
        //相减得到相差的日期 转为单位为天
        // Rounded, since a day across a daylight-saving change lasts 23 or 25 hours.
        return (int) Math.round((dayStart2.getTimeInMillis() - dayStart1.getTimeInMillis()) / 1000.0 / 60 / 60 / 24);
    }

    /**
     * Returns {gameId, days+1} for the index-th entry that is 1, 3 or 6 calendar days old and whose
     * game is in GameInfoCache, or null. The list is newest first, and the second value is 2, 4 or
     * 7.
     */
    public final int[] findShowItem(int index) {
        // Each entry is an "id:millis" pair, and the entries are joined by commas.
        String value = PrefsStore.get(appContext, "cocos_game_notify");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] values = value.split(",");
        int showGames = 0;
        int daysBetween = -1;
        // The index counts matching entries only. With entries aged 1, 2 and 3 days, index 0
        // returns the 1-day one and index 1 returns the 3-day one.
        for (String item : values) {
            String[] split = item.split(":");
            //比较时间间隔，判断是否需要显示在列表中
            daysBetween = daysBetween(split[1], String.valueOf(System.currentTimeMillis()));
            // A game gone from the game list is passed over, so it holds no place of one that can
            // be shown.
            if ((daysBetween == 1 || daysBetween == 3 || daysBetween == 6) && GameInfoCache.getInstance().getGameInfo(Integer.parseInt(split[0])) != null) {

                //加入到要显示的列表中
                if (showGames == index) {
                    return new int[]{Integer.parseInt(split[0]), ++daysBetween};
                }
                showGames++;
            }
        }
        return null;
    }

    /**
     * 获取真正需要 推送 的游戏
     *
     * @return 返回 需要推送 的游戏。 没有满足条件的游戏时，返回null
     */
    public final GameListBean.GameInfo pickGameInfo() {
        // Today's send count doubles as the position in the due list, so each send that day moves
        // on to the next due game; from eight sends on, nothing is picked.
        int index = getNotifyCount();
        if (index >= 8) {
            //超出推送限制，不再推送
            return null;
        }
        int[] showItem = findShowItem(index);
        if (showItem == null) {
            return null;
        }
        // Looked up again to get the full game info for the chosen id.
        GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(showItem[0]);

        if (gameInfo == null || gameInfo.getGameId() <= 0) {
            return null;
        }
        // The show day goes into gameValidate, where the notification extras and the event report
        // read it.
        gameInfo.setGameValidate(showItem[1] + "");
        // Counted before the notification is built, so a send that throws afterwards still takes
        // one of the eight slots.
        updateNotifyTime();
        return gameInfo;
    }

    /**
     * Returns today's stored count; it returns 0 when nothing is stored or when the last send was
     * on another day.
     */
    public final int getNotifyCount() {
        String value = PrefsStore.get(appContext, "notifyTime");
        if (TextUtils.isEmpty(value)) {
            return 0;
        } else {
            String[] values = value.split(",");
            if (isSameDay(System.currentTimeMillis(), Long.parseLong(values[0]))) {
                return Integer.parseInt(values[1]);
            } else {
                return 0;
            }
        }
    }

    public void addShowItem(final String gameId) {
        // Before startScheduler has run, ids are dropped, not queued.
        if (executor == null) {
            //未开始轮询
            return;
        }
        // Runs on the poller's thread, so this read-modify-write of the list does not interleave
        // with a scheduled run.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String value = PrefsStore.get(appContext, "cocos_game_notify");
                if (TextUtils.isEmpty(value)) {
                    // First entry ever: the list is just this "id:millis" pair.
                    value = gameId + ":" + System.currentTimeMillis();
                    PrefsStore.put(appContext, "cocos_game_notify", value);
                } else {
                    // A game already listed keeps its first timestamp, so its 1/3/6-day schedule
                    // does not restart. The id is matched whole (",1:" is not in ",11:...").
                    if (("," + value).contains("," + gameId + ":")) {
                        return;
                    } else {
                        // Prepends, which keeps the list newest first.
                        value = gameId + ":" + System.currentTimeMillis() + "," + value;
                    }
                    PrefsStore.put(appContext, "cocos_game_notify", value);
                }
            }
        });
    }

    /**
     * Fetches the image over HttpURLConnection with 15-second connect and read timeouts and
     * decodes it. Any exception, such as a malformed URL, is caught and ends in null, and the
     * notification then goes out without a large icon.
     */
    public final Bitmap downloadBitmap(String urlString) {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        try {
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);//超时时间15s
            urlConnection.setReadTimeout(15000);
            in = urlConnection.getInputStream();
            final Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block releases the connection on every path, including after a
            // successful return.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final void sendNotification(int gameId, String title, String gameDesc, String gameImageUrl, int gameMode, int gameType, String gameValidate) {
        // The download runs on the calling thread; from startScheduler, that is the poller's
        // worker thread.
        Bitmap bitmap = downloadBitmap(gameImageUrl);
        sendNotificationWithBitmap(gameId, title, gameDesc, bitmap, gameMode, gameType, gameValidate);
    }

    /**
     * 发送通知
     */
    public final void sendNotificationWithBitmap(int gameId, String title, String gameDesc, Bitmap bitmap, int gameMode, int gameType, String gameValidate) {
        // Using the game id as the request code keeps one PendingIntent per game;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one (immutable, as Android 12+ requires).
        int requestCode = gameId;
        // A tap goes to the ADPushReceiver broadcast, with the game id, mode, type and show day as
        // extras.
        Intent intent = new Intent(appContext, ADPushReceiver.class);
        intent.putExtra("gameid", gameId);
        intent.putExtra("gameModel", gameMode);
        intent.putExtra("gameType", gameType);
        intent.putExtra("gameShowDay", gameValidate);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                appContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationBuilder builder = new NotificationBuilder(appContext);
        // Ongoing keeps the notification from being swiped away, and the builder's auto-cancel
        // still clears it on tap.
        builder.setOngoing(true);
        builder.setContentIntent(pendingIntent);
        builder.setTicker(title);
        builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);//默认通知声音
        builder.setPriority(Notification.PRIORITY_DEFAULT);//设置通知的优先级 当一个应用程序发出一些通知时Android会按照通知的优先级对它们进行分组和排序，从而决定在状态栏是否显示，还是显示图标，还是直接显示文字精简描述；或者在下拉菜单中，是显示全部文字，还是显示精简的通知标题等。
        // The pattern alternates off and on in milliseconds: wait 0, vibrate 500, pause 1000,
        // vibrate 1500. Only the API 26+ build path passes it on.
        builder.setVibrate(new long[]{0, 500, 1000, 1500});//设置震动
        builder.postNotification(3/*唯一标记，可以更新该notification，该消息实现问覆盖*/, title, gameDesc, getIconResId(), bitmap);

    }

    /**
     * Returns the stored index unchanged on the same day; otherwise it returns the next index,
     * wrapping after 3. A stored 3 gives 4 % 3 = 1, a stored 2 gives 3, and nothing stored gives
     * 1.
     */
    public final int nextContentIndex() {
        String value = PrefsStore.get(appContext, "notifyContent");
        if (TextUtils.isEmpty(value)) {
            //原始值
            return 1;
        } else {
            String[] values = value.split(",");
            if (isSameDay(System.currentTimeMillis(), Long.parseLong(values[0]))) {
                return Integer.parseInt(values[1]);
            } else {
                int index = Integer.parseInt(values[1]) + 1;

                if (index > 3) {
                    return (index % 3);
                } else {
                    return index;
                }
            }
        }
    }

    /*
     * 获取推送文案
     */
    public final String buildContentText(int index) {
        // Saves the chosen index with the current time, so nextContentIndex repeats it today and
        // advances it on a later day. An index outside 1 to 3 returns the first text without
        // saving.
        switch (index) {
            case 1:
                PrefsStore.put(appContext, "notifyContent", System.currentTimeMillis() + "," + 1);
                return appContext.getString(R.string.cocos_game_notify_content1);
            case 2:
                PrefsStore.put(appContext, "notifyContent", System.currentTimeMillis() + "," + 2);
                return appContext.getString(R.string.cocos_game_notify_content2);
            case 3:
                PrefsStore.put(appContext, "notifyContent", System.currentTimeMillis() + "," + 3);
                return appContext.getString(R.string.cocos_game_notify_content3);
            default:
                return appContext.getString(R.string.cocos_game_notify_content1);
        }
    }

    /**
     * 上报埋点事件
     *
     * @param model 0：通知发送埋点 1：通知点击埋点
     */
    public void uploadEvent(int model, int gameId, String showDay) {
        // Any exception while building or sending the event is caught and printed, so it never
        // reaches the caller.
        try {
            JSONObject params = new JSONObject();
            params.put("userID", UserInfoCache.getInstance().getUserInfo().getUserId());
            params.put("channelID",  HostInfoCache.getInstance().getChannelId());
            params.put("gameID", gameId);
            params.put("showDay", showDay);//第几天弹出

            // Any model other than 0 is reported as a click.
            String event = model == 0 ? "COCOS_GAME_NOTIFY_SEND" : "COCOS_GAME_NOTIFY_CLICK";
            FactoryManage.getInstance().getStatisticsFactory().onCustom(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
