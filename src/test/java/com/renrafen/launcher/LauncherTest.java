/*
 * Runs the launcher with native graphics, so icons have real pixels, over five apps installed
 * through StartLauncher. The tests cover the home grid and its taps, icon reshaping by Skin,
 * hiding apps through the checklist, dragging an app out of the hidden panel, and ForceActivity's
 * ad-removal entry. waitFor alternates real sleeps with main-looper time, because some of the work
 * runs on other threads. home and find read only shown TextViews, through StartLauncher.texts.
 */
package com.renrafen.launcher;

import static com.renrafen.launcher.StartLauncher.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.launcher.hideapp.view.HideAppsContentView;
import com.renrafen.launcher.hideapp.view.HideAppsSettingView;
import com.renrafen.launcher.hook.ForceActivity;
import com.renrafen.launcher.ios.iphone.os12.apple.controlcenter.Skin;
import com.renrafen.launcher.lib.R;

import com.renrafen.launcher.caller.CallerSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import lib.launcher.state.LauncherState;
import mobile.core.kit.AppInfo;
import mobile.core.kit.HideAppsManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    /**
     * Phone also gets the dial action, so the theme gives it its special icon.
     */
    private Launcher start() {
        StartLauncher.install("Phone", "Camera", "Maps", "Notes", "Clock");
        StartLauncher.special("phone", Intent.ACTION_DIAL);
        return Robolectric.buildActivity(Launcher.class).setup().get();
    }

    /**
     * Up to 200 rounds of a 10 ms real sleep and 20 ms of main-looper time: about 2 s of real time
     * and 4 s of simulated time. The test fails if the condition is still false after that.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Workspace texts come first and dock texts after them, so the expected order in the lists
     * below depends on that.
     */
    private static List<String> home(Launcher l) {
        List<String> apps = texts(l.findViewById(R.id.workspace));
        apps.addAll(texts(l.findViewById(R.id.dock)));
        return apps;
    }

    /** The child of a shown list whose texts hold label. */
    private static View find(ViewGroup list, String label) {
        // Returns the first child whose shown texts include the label. Callers dereference the
        // result, so a missing label fails with a NullPointerException.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(label)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void homeShowsAppsAndStartsThem() {
        Launcher l = start();
        assertEquals(Arrays.asList("Phone", "Camera", "Clock", "Maps", "Notes"), home(l));
        View phone = find(l.findViewById(R.id.workspace), "Phone");
        // Each app view carries its AppInfo as its tag, and the tag holds the drawn icon.
        Bitmap icon = ((AppInfo) phone.getTag()).icon;
        // The theme's own phone icon (placeholder colour of g3n9_ic_app_phone).
        assertEquals(0xFF34C759, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        phone.performClick();
        // A tap starts the app's launcher activity.
        assertEquals(new ComponentName("com.example.phone", "com.example.Main"), shadowOf(l).getNextStartedActivity().getComponent());
        // A long press opens the app details screen, passing the app's component.
        phone.performLongClick();
        Intent details = shadowOf(l).getNextStartedActivity();
        assertEquals("com.renrafen.ai.AppDetailInfoActivity", details.getComponent().getClassName());
        assertEquals("com.example.phone", details.<ComponentName>getParcelableExtra("app_component").getPackageName());
        shadowOf(l).clickMenuItem(Launcher.MENU_CALLER);
        assertEquals(CallerSettingsActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themeReshapesOpaqueAndTranslucentIcons() {
        Skin skin = new Skin();
        int[] pixels = new int[48 * 48];
        Arrays.fill(pixels, Color.RED);
        // An immutable, fully opaque icon: reshaped at scale 1, it stays the caller's.
        Bitmap opaque = Bitmap.createBitmap(pixels, 48, 48, Bitmap.Config.ARGB_8888);
        // 48 by 48 drawn at 48 by 48 is scale 1.
        skin.drawCommonAppIcon(RuntimeEnvironment.getApplication(), opaque, 48, 48);
        assertFalse(opaque.isRecycled());
        // A translucent icon, red above and blue below, keeps its way up.
        Arrays.fill(pixels, 0xF00000FF);
        Arrays.fill(pixels, 0, 48 * 24, 0xF0FF0000);
        Bitmap translucent = Bitmap.createBitmap(pixels, 48, 48, Bitmap.Config.ARGB_8888);
        // The sample at row 12 lies in the red half, so red above blue shows the icon was not
        // turned upside down.
        int top = skin.drawCommonAppIcon(RuntimeEnvironment.getApplication(), translucent, 48, 48).getPixel(24, 12);
        assertTrue(Color.red(top) > Color.blue(top));
    }

    @Test
    public void checklistHidesAppsIntoThePanel() throws Exception {
        Launcher l = start();
        shadowOf(l).clickMenuItem(Launcher.MENU_HIDE_APPS);
        HideAppsSettingView setting = l.findViewById(R.id.hide_apps_setting);
        // All five installed apps must be listed before the test taps.
        waitFor(() -> setting.recyclerView.getChildCount() == 5);
        // A tap while the list is being replaced, before its new layout, is ignored.
        setting.adapter.notifyDataSetChanged();
        find(setting.recyclerView, "Notes").performClick();
        waitFor(() -> !setting.recyclerView.isLayoutRequested());
        find(setting.recyclerView, "Camera").performClick();
        find(setting.recyclerView, "Maps").performClick();
        l.findViewById(R.id.tv_ok).performClick();
        // Camera and Maps must leave the home and the setting panel must close.
        waitFor(() -> home(l).equals(Arrays.asList("Clock", "Notes", "Phone")));
        assertFalse(setting.isShowing());
        shadowOf(l).clickMenuItem(Launcher.MENU_HIDDEN_APPS);
        HideAppsContentView panel = l.findViewById(R.id.hide_apps_content);
        waitFor(() -> texts(panel).equals(Arrays.asList("Camera", "Maps")));
    }

    @Test
    public void draggingOutOfThePanelUnhides() throws Exception {
        Launcher l = start();
        ViewGroup dock = l.findViewById(R.id.dock);
        for (String app : new String[]{"Camera", "Maps"}) {
            // Camera and Maps are hidden directly through HideAppsManager, using the AppInfo tags
            // of their dock views.
            HideAppsManager.getInstance().getHelper().hideApp(l, (AppInfo) find(dock, app).getTag());
        }
        l.showHideAppsPanel();
        HideAppsContentView panel = l.findViewById(R.id.hide_apps_content);
        waitFor(() -> panel.getChildCount() == 2);
        // The first child of the "Maps" item is the view the long click is made on.
        View maps = ((ViewGroup) find(panel, "Maps")).getChildAt(0);
        // Puts the view's root into touch mode before the long click; the looper is then drained
        // so the change takes effect.
        maps.getViewRootImpl().touchModeChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        maps.performLongClick();
        DragLayer layer = l.getDragLayer();
        assertTrue(layer.isDragInProgress());
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Moves and releases at x 10, ten pixels above the drag layer's bottom, which drops
            // the icon outside the panel.
            layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, layer.getHeight() - 10, 0));
        }
        waitFor(() -> home(l).equals(Arrays.asList("Clock", "Maps", "Notes", "Phone")));
        // Only Camera remains in the hidden panel.
        assertEquals(1, panel.getItemCount());
    }

    @Test
    public void forceActivityRemovesAdsOnlyForThePlugin() {
        // LauncherState is a singleton, so the flag is reset before it is checked.
        LauncherState.getInstance().adRemoved = false;
        // Any other referrer makes the activity finish without starting anything and without
        // touching the flag.
        ForceActivity other = Robolectric.buildActivity(ForceActivity.class, new Intent().putExtra("referrer", "x")).create().get();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
        assertFalse(LauncherState.getInstance().adRemoved);
        ForceActivity plugin = Robolectric.buildActivity(ForceActivity.class, new Intent().putExtra("referrer", "remove_ad_plugin")).create().get();
        assertTrue(LauncherState.getInstance().adRemoved);
        assertEquals(Launcher.class.getName(), shadowOf(plugin).getNextStartedActivity().getComponent().getClassName());
    }
}
