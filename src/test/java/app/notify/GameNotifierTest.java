/*
 * Drives GameNotifier end to end under Robolectric. A saved game list and a stored play-history
 * preference feed its scheduler, which posts a notification for a game last played a day earlier.
 * The notification's saved intent, handed to ADPushReceiver, starts CocosActivity for that game.
 * The default time zone is swapped so the evening check passes whenever the test runs, and the
 * singleton is rebuilt so its scheduler starts under that zone. The finally block restores the
 * zone and clears the singleton.
 */
package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.notification.ADPushReceiver;
import com.renrafen.cocos.CocosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import app.core.AppHolder;
import app.util.GameDataStore;
import app.util.PrefsStore;
import app.vs.sdk.core.util.GameNavigator;

@RunWith(RobolectricTestRunner.class)
public class GameNotifierTest {

    /** A launched game is recorded, also when its id ends another's; after 18:00 a game played a day ago is notified, one gone from the list passed over; its click opens it. */
    @Test
    public void afterSixPmAGamePlayedADayAgoIsNotifiedAndItsClickOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // A zone where it is now about 20:00.
        long offset = ((20 * 60 - now / 60000 % (24 * 60)) % (24 * 60) + 24 * 60) % (24 * 60);
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
        // The application started the scheduler before the zone changed.
        GameNotifier.getInstance(app).executor.shutdownNow();
        // With the old executor stopped and the field cleared, getInstance builds a new notifier,
        // so only one scheduler runs during the test.
        GameNotifier.instance = null;
        GameNotifier notifier = GameNotifier.getInstance(app);
        try {
            GameDataStore.saveGameList(AppHolder.getJsonConverter().fromJson(
                    "{\"gameList\":[{\"gameId\":101,\"gameName\":\"Ocean Match\",\"gameImageUrl\":\"/a.png\"}]}", GameListBean.class));
            GameInfoCache.getInstance().initCache();
            // The value is a comma-separated list of id:timestamp pairs. Both ids get a time 24
            // hours back, and id 999 has no entry in the saved game list.
            PrefsStore.put(app, "cocos_game_notify", "999:" + (now - 24 * 3600 * 1000L) + ",101:" + (now - 24 * 3600 * 1000L));
            notifier.startScheduler();
            GameNavigator.launchGame(Robolectric.buildActivity(Activity.class).get(), 1, 1, 1); // recorded, too new to notify
            NotificationManager nm = app.getSystemService(NotificationManager.class);
            // The notification is posted from the scheduler's own thread, so this polls up to 250
            // times at 100 ms, about 25 seconds, until one appears.
            for (int i = 0; i < 250 && shadowOf(nm).size() == 0; i++) {
                Thread.sleep(100);
            }
            Notification n = shadowOf(nm).getNotification(3);
            assertEquals("Ocean Match", n.extras.getString(Notification.EXTRA_TITLE));
            // After the launch, game 1 heads the record. Its id is a suffix of 101, yet 101 was
            // still notified, so the two entries stay separate.
            assertTrue(PrefsStore.get(app, "cocos_game_notify").startsWith("1:"));

            // The content PendingIntent's saved intent is passed straight to the receiver, the
            // same path a tap would take. The receiver then starts the game screen with the id as
            // a string extra.
            new ADPushReceiver().onReceive(app, shadowOf(n.contentIntent).getSavedIntent());
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(CocosActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("101", open.getStringExtra("gameId"));
        } finally {
            // shutdownNow stops the scheduler thread so it cannot post into a later test.
            notifier.executor.shutdownNow();
            GameNotifier.instance = null; // the next test's application starts its own
            TimeZone.setDefault(saved);
        }
    }
}
