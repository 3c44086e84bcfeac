/*
 * Builds the push notification and checks that its small icon is the push_icon drawable, by id and
 * by resource name, and that the channel it names is registered in NotificationManager, so
 * building the notification must also create its channel.
 */
package com.renrafen.lib.applive.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.renrafen.lib.applive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    @Test
    public void pushNotificationCarriesPushIconOnItsChannel() {
        Application app = RuntimeEnvironment.getApplication();
        Notification n = NotificationUtils.createPushNotification(app);
        assertEquals(R.drawable.push_icon, n.getSmallIcon().getResId());
        assertEquals("push_icon", app.getResources().getResourceEntryName(n.getSmallIcon().getResId()));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId()));
    }
}
