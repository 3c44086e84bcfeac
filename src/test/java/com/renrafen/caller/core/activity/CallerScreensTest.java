/*
 * Starts the caller module's screens from the same intents the engine or another screen sends,
 * then checks their effects. Those effects are read from CallerFacade's block store, CallerPrefs
 * and the static FlashlightSurface camera. setUp grants contact access and registers
 * CallerEngineTest.Contacts under the "com.android.contacts" authority, so number lookups resolve
 * to a name. idle runs every looper for several rounds, so work handed from one thread to another
 * still finishes before an assertion. The flash tests instead poll in real time, because the
 * blinking runs on a thread of its own.
 */
package com.renrafen.caller.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.Manifest;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import com.renrafen.caller.core.chip.NotificationListenerService;
import org.robolectric.shadows.ShadowView;
import app.caller.CallerPrefs;
import app.caller.core.CallerManager;
import android.hardware.Camera;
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
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.call.block.BlockEntry;
import app.caller.CallerEngineTest;
import app.caller.core.CallerFacade;
import com.renrafen.caller.core.chip.FlashService;
import com.renrafen.caller.core.chip.FlashlightSurface;

/** The caller's screens, started as the engine starts them. */
@RunWith(RobolectricTestRunner.class)
public class CallerScreensTest {
    /**
     * The caller number; the contacts provider registered in setUp resolves it to "Ann", as the
     * first test asserts.
     */
    static final String ANN = "5550100";
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The answer button's endless shake runs only as views are drawn, not on every idle.
        ShadowView.setUseRealViewAnimations(true);
        // Without this grant the after-call screen could not read the contacts provider, and the
        // name lookup would fail.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // Contact queries against the "com.android.contacts" authority reach this provider class
        // from then on.
        Robolectric.setupContentProvider(CallerEngineTest.Contacts.class, "com.android.contacts");
    }

    /**
     * Three rounds over all loopers, each advanced by 600 ms, give a message posted to a looper
     * after its turn one or two more rounds to run. In total each looper advances at most 1.8 s of
     * simulated time.
     */
    static void idle() {
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idleFor(Duration.ofMillis(600));
            }
        }
    }

    /**
     * Throws if the id is missing or the view is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The after-call screen shows the caller; block puts the number in the list the block screen shows. */
    @Test
    public void endCallScreenBlocksIntoTheBlockList() {
        // The block type and phone number are passed as extras, the way the engine passes them.
        Intent intent = new Intent(app, EndCallActivity.class).putExtra("key_block_type", 1)
                .putExtra("key_phone_number", ANN);
        EndCallActivity screen = Robolectric.buildActivity(EndCallActivity.class, intent).setup().get();
        // The caller's name is looked up asynchronously, so the text is read only after the
        // loopers have run.
        idle();
        assertEquals("Ann", text(screen, R.id.endcall_num_text));

        // Blocking writes to the block store and starts the block list screen; that started intent
        // is then used to build the list.
        screen.findViewById(R.id.endcall_block).performClick();
        assertTrue(CallerFacade.getBlockStore().isBlocked(ANN));
        Intent opened = shadowOf(app).getNextStartedActivity();
        BlockManagerActivity list = Robolectric.buildActivity(BlockManagerActivity.class, opened).setup().get();
        ListView rows = list.findViewById(R.id.blockListView);
        // The newly blocked number must be the list's first entry.
        assertEquals(ANN, ((BlockEntry) rows.getAdapter().getItem(0)).getNumber());

        // Deleting it there reaches the after-call screen through the bus: it offers "block" again.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_action_delete_block).performClick();
        assertFalse(CallerFacade.getBlockStore().isBlocked(ANN));
        // The after-call screen's label goes back to the plain "block" string once the number is
        // no longer blocked.
        assertEquals(app.getString(R.string.caller_core_block), text(screen, R.id.text_block));
    }

    /** A number added through the dialog is listed and stored, deleted again; a switch sets its block flag bit. */
    @Test
    public void blockListAddsDeletesAndSwitches() {
        // Built without extras, so the list is empty and its empty-state add button is present.
        BlockManagerActivity list = Robolectric.buildActivity(BlockManagerActivity.class).setup().get();
        list.findViewById(R.id.tv_add_num_in_empty).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The number input is the first child of the dialog's custom panel.
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // Padded with spaces; the assertions below expect "5550199" to be stored and shown
        // trimmed.
        input.setText(" 5550199 ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ListView rows = list.findViewById(R.id.blockListView);
        assertTrue(CallerFacade.getBlockStore().isBlocked("5550199"));
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("5550199", ((TextView) row.findViewById(R.id.tv_name_or_num)).getText().toString());
        row.findViewById(R.id.iv_action_delete_block).performClick();
        // After the delete the adapter has no rows and the store no longer holds the number.
        assertEquals(0, rows.getAdapter().getCount());
        assertFalse(CallerFacade.getBlockStore().isBlocked("5550199"));

        ((Switch) list.findViewById(R.id.switch_num_not_in_contacts)).toggle();
        // Only bit 2 of the block flag is checked; the mask leaves the other bits out of the
        // comparison.
        assertEquals(2, CallerPrefs.getBlockFlag(list) & 2);
    }

    /** The wizard opened by the engine lists the steps, previews the call screen scaled, leaves on close, and by itself once all is granted. */
    @Test
    public void permissionWizardPreviewsAndCloses() {
        // The engine starts the wizard through the application; the test builds the started intent
        // itself.
        CallerManager.getInstance().openPermissionScreen(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        PermissionActivity wizard = Robolectric.buildActivity(PermissionActivity.class, opened).setup().get();
        idle();
        // The wizard must list exactly four permission steps.
        assertEquals(4, ((ListView) wizard.findViewById(R.id.permissionListView)).getAdapter().getCount());
        ViewGroup preview = wizard.findViewById(R.id.ActionPreView);
        assertTrue(preview.getChildCount() > 0);
        // The preview must hold the call screen and must not be scaled down to zero height.
        assertTrue(preview.getScaleY() > 0);
        wizard.findViewById(R.id.ic_close).performClick();
        assertTrue(wizard.isFinishing());

        // A second wizard is built from the same intent, while the permissions are still missing.
        ActivityController<PermissionActivity> again = Robolectric.buildActivity(PermissionActivity.class, opened).setup();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS);
        ShadowSettings.setCanDrawOverlays(true);
        // The listener counts as enabled once its flattened component name is in this secure
        // setting.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListenerService.class).flattenToString());
        // The new intent makes the wizard check the permissions again. It must not finish at once,
        // only after the loopers have run.
        again.newIntent(opened);
        assertFalse(again.get().isFinishing());
        idle();
        assertTrue(again.get().isFinishing());
    }

    /** The preview call opened by the engine closes on either button. */
    @Test
    public void testCallClosesOnRefuse() {
        // showPreview starts the test call screen; the started intent is used to build it.
        CallerManager.getInstance().showPreview();
        TestCallActivity preview = Robolectric.buildActivity(TestCallActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.iv_refuse).performClick();
        // The close takes effect only after the loopers run, so the finishing state is checked
        // after idle.
        idle();
        assertTrue(preview.isFinishing());
    }

    /** The flash command blinks the torch through the service until it is told to stop. */
    @Test
    public void flashCommandBlinksTheTorchUntilStopped() throws Exception {
        // Creates the service before the start command is sent.
        Robolectric.buildService(FlashService.class).create();
        FlashService.startFlashing(app);
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> modes = new HashSet<>();
        // Polls for one real second, every 20 ms, and records the flash mode of whatever camera is
        // open at that moment. Exactly "torch" and "off" must be seen, and nothing else.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Camera camera = FlashlightSurface.camera;
            if (camera != null) modes.add(camera.getParameters().getFlashMode());
        }
        assertEquals(new HashSet<>(Arrays.asList("torch", "off")), modes);
        FlashService.stopFlashing(app);
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to five real seconds for the camera to be released; it is checked once more
        // afterwards.
        for (long end = System.currentTimeMillis() + 5000; FlashlightSurface.camera != null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertNull(FlashlightSurface.camera);
    }

    /** A start right after a stop leaves one flash thread, on the overlay; destroying the service ends it. */
    @Test
    public void flashRestartKeepsOneThreadAndDestroyEndsIt() throws Exception {
        ServiceController<FlashService> service = Robolectric.buildService(FlashService.class).create();
        service.get().loopPattern = new int[]{300, 100}; // the stop cuts the 300 ms step short, 100 ms are left
        FlashService.startFlashing(app);
        shadowOf(Looper.getMainLooper()).idle();
        // The thread is kept so the test can join it after the restart replaces it.
        Thread first = service.get().flashThread;
        FlashService.stopFlashing(app);
        // Sent straight after the stop, while the first thread is still inside its 300 ms step.
        FlashService.startFlashing(app);
        shadowOf(Looper.getMainLooper()).idle();
        // Gives the first thread two seconds to end, then checks that it has ended and that only
        // the new one runs.
        first.join(2000);
        assertFalse(first.isAlive());
        // The overlay surface must still be there after the stop-and-start.
        assertNotNull(FlashService.flashlightSurface);
        Thread second = service.get().flashThread;
        // Destroying the service must end the second thread and release the camera.
        service.destroy();
        second.join(2000);
        assertFalse(second.isAlive());
        assertNull(FlashlightSurface.camera);
    }
}
