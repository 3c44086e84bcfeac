package com.renrafen.cocos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.cocos.CocosManager;

@RunWith(RobolectricTestRunner.class)
public class TimerReceiverTest {

    @Test
    public void alarmBroadcastPostsThePushOncePerEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        AlarmManager am = app.getSystemService(AlarmManager.class);
        CocosManager.getInstance().scheduleNextPush("show_first");
        android.app.PendingIntent alarm = shadowOf(am).getNextScheduledAlarm().operation;
        Intent fired = new Intent(shadowOf(alarm).getSavedIntent());
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(nm).size());
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(CocosActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("notification", tap.getStringExtra("from"));
        assertEquals("show_week_1", tap.getStringExtra("event"));
        assertEquals("show_week_2", shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("event"));

        nm.cancelAll();
        app.sendBroadcast(fired);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).size());
    }
}
