/*
 * Drives the caller engine end to end under Robolectric. Each test sets the shadow phone's call
 * state with call(), lets the engine's worker and main loopers settle, then reads the overlay, the
 * CallStateMachine, started activities and services, audio levels or log output. setUp resets the
 * engine's singletons, grants phone, contacts and answer-call permissions, notification listener
 * and policy access and the overlay right, then registers a one-contact provider. The last tests
 * exercise single parts: EventBus dispatch, a refused window, media sources and the video cache
 * fallback.
 */
package app.caller;

import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrafen.caller.core.R;
import com.renrafen.caller.core.activity.EndCallActivity;
import com.renrafen.caller.core.chip.NotificationListenerService;
import com.renrafen.caller.core.chip.PhoneListenerService;
import com.renrafen.caller.core.initializa.ForegroundService;
import com.renrafen.caller.core.initializa.NotificationEventReceiver;
import com.renrafen.caller.core.view.DefaultActionContentView;
import com.renrafen.caller.core.view.DefaultVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.audio.ringer.RingerController;
import app.audio.ringer.RingerManager;
import app.call.monitor.CallState;
import app.call.monitor.CallStateMachine;
import app.caller.core.CallerFacade;
import app.caller.core.CallerManager;
import app.caller.util.VolumeManager;
import app.event.EventBus;
import app.event.Subscriber;
import app.model.ValueHolder;
import app.media.source.AssetSourceFactory;
import app.media.source.VideoBufferCache;
import app.media.source.VideoPlayerController;
import app.overlay.BaseCallWindow;
import app.overlay.CallOverlayController;
import app.overlay.StandardCallWindow;

/** The caller engine as the application starts it, driven through the phone state. */
@RunWith(RobolectricTestRunner.class)
public class CallerEngineTest {
    /**
     * The single known contact's number, used as the incoming number throughout.
     */
    static final String ANN = "5550100";

    /** Contacts with one entry: Ann (id 7) at 5550100. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"contact_id", "display_name", "photo_uri"});
            // Matches a URI whose path ends in the number, or a query whose first argument is the
            // contact id 7. Any other query gets an empty cursor, so any other number counts as no
            // contact.
            if (uri.getPath().endsWith(ANN) || (args != null && "7".equals(args[0]))) {
                cursor.addRow(new Object[]{7, "Ann", null});
            }
            return cursor;
        }

        /**
         * Returning true lets the provider be created when Robolectric registers it.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    Application app;
    TelephonyManager phone;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The engine's singletons outlive one test's application here; start each test afresh.
        CallOverlayController.instance = null;
        VolumeManager.instance = null;
        EventBus.getDefault().subscribersByType.clear();
        RingerManager.getInstance().delegate = new RingerController();
        CallStateMachine.getInstance().state = CallState.IDLE;
        // The answer button's endless shake runs only as views are drawn, not on every idle.
        ShadowView.setUseRealViewAnimations(true);

        // Grants the phone state, contacts and answer-call permissions. Notification listener
        // access is then given through the secure setting that lists enabled listeners by
        // flattened component name.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.ANSWER_PHONE_CALLS);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListenerService.class).flattenToString());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        // The provider answers the contacts authority, so the engine's lookups reach it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        phone = app.getSystemService(TelephonyManager.class);
        // Started through ForegroundService on the monitor's request.
        Robolectric.buildService(PhoneListenerService.class).create();
    }

    /**
     * Sets the call state, then idles the WorkThreadExecutor loopers and the main looper three
     * times over, so work each hands to the other settles before the test checks. The worker
     * loopers are picked by their thread's name.
     */
    void call(int state, String number) {
        shadowOf(phone).setCallState(state, number);
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().getName().equals("WorkThreadExecutor")) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The overlay's root layout, or null once no overlay is shown; this throws if the controller
     * was never created.
     */
    ViewGroup window() {
        return CallOverlayController.instance.layout;
    }

    String text(int id) {
        return ((TextView) window().findViewById(id)).getText().toString();
    }

    /**
     * Advances the main clock by 600 ms so starts posted with a delay up to that have run, then
     * drains the started activities and keeps the last. With none started, last stays null and the
     * test fails with a NullPointerException.
     */
    Intent lastEndScreen() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent last = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            last = i;
        }
        assertEquals(EndCallActivity.class.getName(), last.getComponent().getClassName());
        return last;
    }

    /** Ringing without a number, the number read from the dialer's notification, then off-hook and idle. */
    @Test
    public void phoneStateAndDialerNotificationDriveTheCallState() {
        NotificationListenerService listener = Robolectric.buildService(NotificationListenerService.class).create().get();
        // Ringing with no number; the number comes only from the dialer notification below.
        call(CALL_STATE_RINGING, "");
        // The title is spaced out, yet the number read back below equals the unspaced ANN.
        Notification n = new Notification.Builder(app, "call").setContentTitle("555 0100").build();
        listener.onNotificationPosted(new StatusBarNotification("com.android.dialer", "com.android.dialer", 1, null, 0, 0,
                n, Process.myUserHandle(), null, System.currentTimeMillis()));
        // A second ringing report lets the state machine take up the number from the notification.
        call(CALL_STATE_RINGING, "");
        CallStateMachine machine = CallStateMachine.getInstance();
        assertEquals(CallState.INCOMING_RING, machine.getState());
        assertEquals(ANN, machine.getNumber());
        assertEquals("Ann", text(R.id.contactNameView));

        call(CALL_STATE_OFFHOOK, ANN);
        assertEquals(CallState.INCOMING_OFF_HOOK, machine.getState());
        call(CALL_STATE_IDLE, ANN);
        assertEquals(CallState.IDLE, machine.getState());
        assertTrue(machine.getCallDuration() >= 0);
    }

    /** A contact's ringing call shows the overlay with the skin's layers, and starts the flash. */
    @Test
    public void ringingContactShowsTheSkinnedOverlay() {
        List<Boolean> flash = new ArrayList<>();
        // Records the loopFlag of each local broadcast sent to the torch service action; the first
        // one must be true.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                flash.add(intent.getBooleanExtra("loopFlag", false));
            }
        }, new IntentFilter("com.renrafen.callerlive.torch.light.FlashService"));
        CallerManager.getInstance().setFlashEnabled(true);
        call(CALL_STATE_RINGING, ANN);

        assertTrue(window().isAttachedToWindow());
        // The skin stacks the video view under the action content that holds the name and number.
        assertTrue(window().getChildAt(0) instanceof DefaultVideoView);
        assertTrue(window().getChildAt(1) instanceof DefaultActionContentView);
        assertEquals("Ann", text(R.id.contactNameView));
        assertEquals(ANN, text(R.id.numberView));
        assertEquals(true, flash.get(0));
    }

    /** Refuse on the overlay hides it, hangs up and opens the after-call screen. */
    @Test
    public void refuseEndsTheCallAndHidesTheOverlay() {
        call(CALL_STATE_RINGING, ANN);
        // Kept before the click, since window() returns null once the overlay is hidden.
        View overlay = window();
        overlay.findViewById(R.id.iv_refuse).performClick();
        // Idle follows the refusal, as the phone would report the hang-up.
        call(CALL_STATE_IDLE, ANN);

        assertFalse(overlay.isAttachedToWindow());
        assertNull(window());
        Intent end = lastEndScreen();
        assertEquals(ANN, end.getStringExtra("key_phone_number"));
        // A refusal carries the default block type, not one of the blocking types below.
        assertEquals(CallerPrefs.BLOCK_TYPE_DEFAULT, end.getIntExtra("key_block_type", 0));
    }

    /** A blacklisted number, then a non-contact with that option on, are ended with their block type. */
    @Test
    public void blockedCallsAreEndedWithTheirBlockType() {
        CallerFacade.getBlockStore().addBlock("5550199", "", 4);
        // A blacklisted number gets no overlay and goes straight to the end screen.
        call(CALL_STATE_RINGING, "5550199");
        assertNull(window());
        assertEquals(CallerPrefs.BLOCK_TYPE_BLACK_LIST, lastEndScreen().getIntExtra("key_block_type", 0));

        // Ending the first call and draining its end screen keeps that screen from being read as
        // the second call's.
        call(CALL_STATE_IDLE, "");
        lastEndScreen();
        CallerPrefs.setBlockFlag(app, CallerPrefs.BLOCK_FLAG_NON_CONTACTS);
        // This number is unknown to the contact provider, so the non-contacts option ends the
        // call.
        call(CALL_STATE_RINGING, "5550123");
        assertEquals(CallerPrefs.BLOCK_TYPE_END_CALL, lastEndScreen().getIntExtra("key_block_type", 0));
        assertNull(window());
    }

    /** The monitor's start goes through the foreground service, which shows its notification. */
    @Test
    public void foregroundServiceShowsItsNotificationAndForwardsStarts() {
        shadowOf(app).clearStartedServices(); // the application's own start (notification toolbar)
        // Asks for the monitor to start; the first service start is the forward to
        // ForegroundService, and the service is then built from that intent.
        CallerManager.getInstance().startMonitorIfPermitted();
        Intent forward = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) passes no flags and start id 1, as a first start does.
        ForegroundService service = Robolectric.buildService(ForegroundService.class, forward).create().startCommand(0, 1).get();

        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("Caller screen is on", shadowOf(n).getContentTitle().toString());
        assertEquals(NotificationEventReceiver.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        List<String> started = new ArrayList<>();
        // Drains the starts the service made in turn; the phone listener must be among them.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.contains(PhoneListenerService.class.getName()));
    }

    /** The call screen's events reach the analytics sinks through the application's trackers. */
    @Test
    public void callScreenEventsReachStatistics() {
        call(CALL_STATE_RINGING, ANN);
        window().findViewById(R.id.iv_answer).performClick();

        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            // Each line reads onEvent, then the event name, then its parameters, so the second
            // word is the name.
            events.add(item.msg.split(" ")[1]);
        }
        // The collected names serve as the failure message.
        assertTrue(events.toString(), events.containsAll(Arrays.asList("caller_show", "caller_answer")));
    }

    /** Ringing silences the ringer and plays at the ring volume (scaled to music); going idle restores both. */
    @Test
    public void idleRestoresRingerAndMusicVolume() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Ring is set to its maximum and music to 2, the level the test expects back after idle.
        audio.setStreamVolume(AudioManager.STREAM_RING, audio.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // Dropped after the levels are set, so the manager is made afresh under them.
        VolumeManager.instance = null;

        call(CALL_STATE_RINGING, ANN);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // Ring at its maximum scales to music at its maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        call(CALL_STATE_IDLE, ANN);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** Subscribers that unregister themselves from their callback; every one still gets the event. */
    @Test
    public void subscribersMayUnregisterFromTheirCallback() {
        List<Integer> got = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            EventBus.getDefault().register(new Subscriber<ValueHolder>() {
                @Override
                public void onEvent(ValueHolder event) {
                    got.add(event.getValue());
                    // Each subscriber unregisters itself during dispatch, yet both must still
                    // receive the value, so dispatch has to survive its subscriber list changing.
                    EventBus.getDefault().unregister(this);
                }
            });
        }
        EventBus.getDefault().dispatch(new ValueHolder(1));
        assertEquals(Arrays.asList(1, 1), got);
    }

    /** Hide after a show whose window the window manager refused stops the views. */
    @Test
    public void hideAfterARefusedShowStopsTheViews() {
        BaseCallWindow window = new StandardCallWindow(app, CallerManager.getInstance().callViewFactory) {
            @Override
            public WindowManager.LayoutParams createLayoutParams() {
                return null; // refused by the window manager, as a window without the overlay right is
            }
        };
        // show with a null argument; the refused window leaves the layout without a parent.
        window.show(null);
        assertNull(window.layout.getParent());
        window.hide();
        // hide must still release the views, leaving infoView null.
        assertNull(window.infoView);
    }

    /** A file URL is played from that file, and building the skin's asset source leaves no asset open. */
    @Test
    public void mediaSourcesKeepFileUrlsAndCloseAssets() {
        assertEquals("file:///sdcard/ring.ogg", VideoPlayerController.SHARED_FACTORY.toUri("file:///sdcard/ring.ogg").toString());
        int open = ReflectionHelpers.getField(app.getAssets(), "mNumRefs"); // the asset manager counts its open assets
        new AssetSourceFactory().createMediaSource(Uri.parse("asset:///video/os.mp4"));
        assertEquals(open, (int) ReflectionHelpers.getField(app.getAssets(), "mNumRefs"));
    }

    /** When its folder cannot be made, the video cache leaves the app's other files alone. */
    @Test
    public void videoCacheFallbackKeepsAppFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = app.getExternalFilesDir(null);
        // The external files folder is swapped for a plain file of the same name.
        assertTrue(storage.delete() && storage.createNewFile()); // no folder can be made in a file
        File kept = new File(app.getFilesDir(), "notes.txt");
        assertTrue(kept.createNewFile());
        // Builds the cache through its fallback and releases it; the file in internal storage must
        // survive.
        new VideoBufferCache().getCache().release();
        assertTrue(kept.exists());
    }
}
