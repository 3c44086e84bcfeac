/*
 * Opens the launcher's games menu entry, builds the CocosActivity it starts, and follows that to
 * the MainActivity intent it forwards. The MainActivity intent must carry the host's channel id.
 * An analytics log line must record that the entry came from the launcher. openGames is public and
 * static so other tests can reuse the same path. next skips any other screens started before the
 * target.
 */
package com.renrafen.cocos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cocos.vs.MainActivity;
import com.renrafen.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CocosActivityTest {

    /** The launcher's games entry opens the platform's entry screen with the host's extras. */
    public static Intent openGames() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(launcher).clickMenuItem(Launcher.MENU_GAMES);
        // CocosActivity only forwards the user, so it finishes during setup.
        CocosActivity activity = Robolectric.buildActivity(CocosActivity.class, next(launcher, CocosActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
        return next(activity, MainActivity.class);
    }

    /** The next started screen of that class, past the update check's screens (started from its own thread). */
    static Intent next(Activity from, Class<?> screen) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (!screen.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    @Test
    public void gamesEntryOpensPlatformHome() {
        Intent entry = openGames();
        // The forwarded intent must carry exactly this channel id string.
        assertEquals("YOUR_CHANNEL_ID", entry.getStringExtra("cocosgame_channel_id"));
        // The event is checked through the log lines written under the "MobclickAgent" tag.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("onEvent cocos_game_pv {entrance=launcher}")));
    }
}
