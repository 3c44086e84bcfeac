/*
 * Takes the alarm the application scheduled at start, fires it, and checks the notification it
 * posts. The notification's tap intent must open CocosActivity with "from" and "event" extras, and
 * the next alarm must be scheduled for the next event. Following the tap goes from CocosActivity
 * to Launcher and back to CocosActivity. Sending the same broadcast again after clearing the
 * notifications must post nothing.
 */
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.renrafen.launcher.Launcher;

@RunWith(RobolectricTestRunner.class)
public class TimerReceiverTest {

    @Test
    public void alarmBroadcastPostsThePushOncePerEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        AlarmManager am = app.getSystemService(AlarmManager.class);
        // The application's start set the first push's alarm.
        android.app.PendingIntent alarm = shadowOf(am).getNextScheduledAlarm().operation;
        // The saved intent is copied before sending, so the same broadcast can be sent again at
        // the end.
        Intent fired = new Intent(shadowOf(alarm).getSavedIntent());
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one notification must be posted for the first event.
        assertEquals(1, shadowOf(nm).size());
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(CocosActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("notification", tap.getStringExtra("from"));
        assertEquals("show_first", tap.getStringExtra("event"));
        // Firing "show_first" must schedule the next alarm, for "show_week_1".
        assertEquals("show_week_1", shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("event"));

        // The tap, with this app as the home: the home opens the games.
        CocosActivity push = Robolectric.buildActivity(CocosActivity.class, tap).setup().get();
        // The tapped CocosActivity starts the home; that intent is built into a Launcher.
        Launcher home = Robolectric.buildActivity(Launcher.class, shadowOf(push).getNextStartedActivity()).setup().get();
        assertEquals(CocosActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        nm.cancelAll();
        // Sent directly rather than through the alarm, to repeat an event that has already been
        // shown.
        app.sendBroadcast(fired);
        shadowOf(Looper.getMainLooper()).idle();
        // No notification may appear for the repeated event.
        assertEquals(0, shadowOf(nm).size());
    }
}
