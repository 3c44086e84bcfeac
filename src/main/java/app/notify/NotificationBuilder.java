/*
 * Builds and posts one notification. The constructor registers the "default" channel on API 26 and
 * later. Callers then set options and call postNotification, which builds the notification and ORs
 * any extraFlags into it. It then posts the result under the given id, which replaces a
 * notification already shown with that id.
 */
package app.notify;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

/**
 * Holds notification settings in fields, then builds with Notification.Builder on API 26 and later
 * and with NotificationCompat.Builder below that. Setters return this for chaining.
 */
public class NotificationBuilder extends ContextWrapper {//ContextWrapper为中包装类，内部实现全是调用baseContext的接口
    /**
     * Fetched lazily by getNotificationManager and reused afterwards.
     */
    public NotificationManager notificationManager;

    public boolean ongoing = false; //常驻状态
    public RemoteViews contentView = null;//自定义通知布局内容
    public PendingIntent contentIntent = null;//点击事件Intent
    public String ticker = "";//Ticker文本
    /**
     * Passed straight to setPriority; 0 is the default priority.
     */
    public int priority = 0; //优先级
    public boolean onlyAlertOnce = false;//仅提醒一次
    /**
     * Zero leaves the builder's own timestamp in place.
     */
    public long when = 0;//通知时间
    public Uri sound = null;//声音
    /**
     * Zero means that no defaults flags are set.
     */
    public int defaults = 0;//系统默认的通知样式
    public long[] vibrate = null;//振动
    /**
     * Null or empty adds nothing; otherwise each entry is ORed into Notification.flags after
     * building.
     */
    public int extraFlags[];//额外参数

    //创建默认通道
    @TargetApi(Build.VERSION_CODES.O)
    public final void createChannel() {
        // Must match the "default" id that both build paths use on API 26 and later, or the
        // notification has no channel to be shown in.
        String channelID = "default";//通道ID
        String name = "Default_Channel";//通道名称
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(channelID, name, importance);
        // canBypassDnd, canShowBadge, getAudioAttributes, getGroup and shouldShowLights only read
        // values; setBypassDnd below is the call that changes the setting.
        channel.canBypassDnd();//可否绕过，请勿打扰模式
        channel.enableLights(true);//闪光灯
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏不显示通知
        channel.setLightColor(Color.RED);//灯光颜色
        channel.canShowBadge();//桌面launcher消息角标
        channel.enableVibration(true);
        channel.getAudioAttributes();//获取系统通知响铃声音配置
        channel.getGroup();//获取通知渠道组
        channel.setBypassDnd(true);
        channel.setVibrationPattern(new long[]{100, 100, 200});//振动
        channel.shouldShowLights();//是否会闪光灯
        // Creating a channel that already exists does not make a second one, so constructing a
        // builder for every send only registers the same channel again.
        getNotificationManager().createNotificationChannel(channel);
    }

    /**
     * 常驻通知
     */
    public NotificationBuilder setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
        return this;
    }

    /**
     * 跳转位置
     */
    public NotificationBuilder setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    /**
     * Ticker文本
     */
    public NotificationBuilder setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

    /**
     * 优先级
     */
    public NotificationBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * 配置声音
     */
    public NotificationBuilder setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    /**
     * 配置震动
     */
    public NotificationBuilder setVibrate(long[] vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public NotificationBuilder(Context context) {
        super(context);
        // Channels exist only from API 26, so older devices skip this step.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            createChannel();
        }
    }

    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Builder path that postNotification uses below API 26; vibrate is not applied here.
     */
    public final NotificationCompat.Builder buildCompat(String title, String desc, int iconRes, Bitmap bitIcon) {
        NotificationCompat.Builder notification;
        // The channel id is used on 26 and later; below that, the constructor without a channel is
        // used.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            notification = new NotificationCompat.Builder(getApplicationContext(), "default");
        } else {
            notification = new NotificationCompat.Builder(getApplicationContext());
            // This 0 is overwritten a few lines below by the priority field.
            notification.setPriority(0);//设置设置权重
        }
        notification.setContentTitle(title);//标题
        notification.setContentText(desc);//内容
        notification.setSmallIcon(iconRes);//图标
        notification.setPriority(priority);
        notification.setOnlyAlertOnce(onlyAlertOnce);
        notification.setOngoing(ongoing); // true使notification变为ongoing

        if (contentView != null) {
            notification.setContent(contentView);
        }

        if (contentIntent != null) {
            notification.setContentIntent(contentIntent);
        }

        if (ticker != null && ticker.length() > 0) {
            notification.setTicker(ticker);
        }

        if (when != 0) {
            notification.setWhen(when);
        }

        if (sound != null) {
            notification.setSound(sound);
        }

        if (defaults != 0) {
            notification.setDefaults(defaults);
        }

        if (bitIcon != null) {
            notification.setLargeIcon(bitIcon);
        }

        // Auto-cancel is set after all the options, so no field can turn it off.
        notification.setAutoCancel(true);//点击通知后自动清除通知
        return notification;
    }

    public void postNotification(int notifyId, String title, String desc, int iconRes, Bitmap bitIcon) {
        Notification windyCornerNotification;

        if (android.os.Build.VERSION.SDK_INT >= 26) {
            // Both paths read the same fields, so the setters must be called before
            // postNotification for either path to see them.
            windyCornerNotification = buildBuilder(title, desc, iconRes, bitIcon).build();
        } else {
            windyCornerNotification = buildCompat(title, desc, iconRes, bitIcon).build();
        }

        // Flags are ORed in after build, so they can add bits to what the builder set but never
        // clear them.
        if (null != extraFlags && extraFlags.length > 0) {
            for (int i = 0; i < extraFlags.length; ++i) {
                windyCornerNotification.flags |= extraFlags[i];
            }
        }

        NotificationManager notificationMgr = getNotificationManager();
        // Calling notify with an id that is already showing replaces that notification.
        notificationMgr.notify(notifyId, windyCornerNotification);
    }

    public final Notification.Builder buildBuilder(String title, String desc, int iconRes, Bitmap bitIcon) {
        // Uses the constructor that takes a channel, which exists only on API 26 and later;
        // postNotification calls this method only there.
        Notification.Builder notification = new Notification.Builder(getApplicationContext(), "default");
        notification = notification.
                setContentTitle(title).setContentText(desc)//标题,内容
                .setSmallIcon(iconRes)//小图标
                .setOngoing(ongoing)
                .setPriority(this.priority)//优先级
                .setOnlyAlertOnce(onlyAlertOnce)
                .setAutoCancel(true);//当用户通过点击或者全部清空事件触发后，通知会被自动取消。这样就不需要自己主动再去取消了。
        if (contentView != null) {
            notification.setContent(contentView);
        }
        if (contentIntent != null) {
            notification.setContentIntent(contentIntent);//点击跳转位置
        }
        if (ticker != null && ticker.length() > 0) {
            notification.setTicker(ticker);
        }
        if (when != 0) {
            notification.setWhen(when);
        }
        if (sound != null) {//音频
            notification.setSound(sound);
        }
        if (defaults != 0) {
            notification.setDefaults(defaults);
        }
        if (vibrate != null) {//震动
            notification.setVibrate(vibrate);
        }
        if (bitIcon != null) {
            notification.setLargeIcon(bitIcon);
        }
        return notification;
    }
}
