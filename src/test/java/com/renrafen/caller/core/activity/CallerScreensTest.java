package com.renrafen.caller.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.renrafen.caller.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.call.block.BlockEntry;
import app.caller.CallerEngineTest;
import app.caller.core.CallerFacade;

/** The caller's screens, started as the engine starts them. */
@RunWith(RobolectricTestRunner.class)
public class CallerScreensTest {
    static final String ANN = "5550100";
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(CallerEngineTest.Contacts.class, "com.android.contacts");
    }

    static void idle() {
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idleFor(Duration.ofMillis(600));
            }
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** B5: the after-call screen shows the caller; block puts the number in the list the block screen shows. */
    @Test
    public void endCallScreenBlocksIntoTheBlockList() {
        Intent intent = new Intent(app, EndCallActivity.class).putExtra("key_block_type", 1)
                .putExtra("key_phone_number", ANN);
        EndCallActivity screen = Robolectric.buildActivity(EndCallActivity.class, intent).setup().get();
        idle();
        assertEquals("Ann", text(screen, R.id.endcall_num_text));

        screen.findViewById(R.id.endcall_block).performClick();
        assertTrue(CallerFacade.getCallStateStore().isBlocked(ANN));
        Intent opened = shadowOf(app).getNextStartedActivity();
        BlockManagerActivity list = Robolectric.buildActivity(BlockManagerActivity.class, opened).setup().get();
        ListView rows = list.findViewById(R.id.blockListView);
        assertEquals(ANN, ((BlockEntry) rows.getAdapter().getItem(0)).getNumber());

        // Deleting it there reaches the after-call screen through the bus: it offers "block" again.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_action_delete_block).performClick();
        assertFalse(CallerFacade.getCallStateStore().isBlocked(ANN));
        assertEquals(app.getString(R.string.caller_core_block), text(screen, R.id.text_block));
    }
}
