/*
 * Builds the home from the list of launcher activities, leaving out this package and hidden apps.
 * It sorts them by title, puts the first DOCK_SIZE in the dock and the rest in the workspace grid,
 * and rebuilds the whole layout on any package change or LauncherModel callback. It owns the
 * DragController, the DragLayer and the hidden-apps views, which other launcher classes reach
 * through its getters. It closes the hidden-apps panel and the checklist on back, on home, and on
 * returning from another screen of the app.
 */
package com.renrafen.launcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrafen.launcher.hideapp.HideAppsProvider;
import com.renrafen.launcher.hideapp.view.HideAppsContentView;
import com.renrafen.launcher.hideapp.view.HideAppsSettingView;
import com.renrafen.launcher.lib.R;
import com.renrafen.launcher.lib.protocol.skin.view.AbsSkinDefaultWidget;
import com.renrafen.cocos.CocosActivity;
import com.renrafen.launcher.caller.CallerSettingsActivity;
import com.renrafen.launcher.store.StoreActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobile.core.kit.AppInfo;
import mobile.core.kit.DeviceProfile;
import mobile.core.kit.DragController;
import mobile.core.kit.HideAppsManager;
import mobile.core.kit.compat.AppActivityInfo;
import mobile.core.kit.compat.LauncherAppsHelper;
import mobile.core.kit.compat.UserKey;

/**
 * The home screen: the launchable apps that are not hidden (the first ones in the dock), the
 * hidden-apps panel and the hide-apps checklist. A tap starts an app, a long press opens its
 * details.
 */
public class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener,
        LauncherModel.Callbacks {

    /**
     * Menu item ids used by both onCreateOptionsMenu and onOptionsItemSelected; they must stay
     * distinct.
     */
    public static final int MENU_HIDDEN_APPS = 1;
    public static final int MENU_HIDE_APPS = 2;
    public static final int MENU_STORE = 3;
    public static final int MENU_GAMES = 4;
    public static final int MENU_CALLER = 5;
    /**
     * For example, with 6 apps the first 4 by title go in the dock and the other 2 in the
     * workspace.
     */
    private static final int DOCK_SIZE = 4;

    /**
     * Static because other activities set it through notifyActivityResumed; onResume reads it and
     * clears it.
     */
    private static boolean sOtherScreenResumed;

    private final LauncherModel model = new LauncherModel();
    private final HideAppsProvider hideAppsProvider = new HideAppsProvider();
    private final List<AppInfo> apps = new ArrayList<>();
    private DeviceProfile deviceProfile;
    private DragController dragController;
    private DragLayer dragLayer;
    private GridLayout workspace;
    private LinearLayout dock;
    private View hideAppsPanel;
    private HideAppsContentView hideAppsContent;
    private HideAppsSettingView hideAppsSetting;
    /**
     * Set from outside through setDropPending; isInteractive reports false while it is true.
     */
    private boolean dropPending;
    /**
     * Starts as true, so the launcher does not count as interactive until its first onResume.
     */
    private boolean paused = true;
    private AbsSkinDefaultWidget widget;

    /**
     * Another screen of this app came to the front: the Launcher shows its workspace when it is
     * back.
     */
    public static void notifyActivityResumed() {
        sOtherScreenResumed = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceProfile = new DeviceProfile(this);
        dragController = new DragController(this);
        setContentView(R.layout.launcher);
        dragLayer = findViewById(R.id.drag_layer);
        dragLayer.setup(dragController);
        workspace = findViewById(R.id.workspace);
        // The grid takes its column count from the device profile, and icons fill rows of that
        // many columns.
        workspace.setColumnCount(deviceProfile.numColumns);
        dock = findViewById(R.id.dock);
        hideAppsPanel = findViewById(R.id.hide_apps_panel);
        hideAppsContent = findViewById(R.id.hide_apps_content);
        hideAppsSetting = findViewById(R.id.hide_apps_setting);
        DeleteDropTarget deleteTarget = findViewById(R.id.delete_target);
        // The delete zone is both a drop target and a drag listener, so it hears each drag start
        // and end and can show or hide itself.
        dragController.addDropTarget(deleteTarget);
        dragController.addDragListener(deleteTarget);
        HomeStyle.get().drawWallpaper(findViewById(R.id.home));
        HomeStyle.get().drawDock(dock);
        HomeStyle.get().drawPageIndicator(findViewById(R.id.page_indicator));
        ImageView allApps = findViewById(R.id.all_apps_button);
        HomeStyle.get().drawAllAppsButton(allApps);
        // The all-apps button opens the same options menu as the menu key.
        allApps.setOnClickListener(v -> openOptionsMenu());
        View search = HomeStyle.get().makeSearchView(this);
        // A style without a search view leaves the container empty.
        if (search != null) ((ViewGroup) findViewById(R.id.search_container)).addView(search);
        widget = HomeStyle.get().makeWidget(this);
        if (widget != null) {
            ((ViewGroup) findViewById(R.id.widget_container)).addView(widget);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The widget is given the display height and width in pixels, in that order, and zero
            // for the last two arguments.
            widget.onCreate(dm.heightPixels, dm.widthPixels, 0, 0);
        }
        model.addCallbacks(hideAppsContent);
        model.addCallbacks(hideAppsSetting);
        // This activity registers itself as well, and answers every model change with a full
        // bindHome.
        model.addCallbacks(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The overload with a flag exists only from API 33; older releases use the
            // two-argument call.
            registerReceiver(packageReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(packageReceiver, filter);
        }
        bindHome();
        // Runs after the home is built, so the games open on top of a populated launcher.
        loadGame(getIntent());
    }

    /** A game push tapped while this is the home: the home opens the games (CocosActivity's loadGame). */
    private void loadGame(Intent intent) {
        // Only an intent with loadGame set to true opens the games; any other intent leaves the
        // home as it is.
        if (intent.getBooleanExtra("loadGame", false)) {
            CocosActivity.launchCocos(this, "launcher");
        }
    }

    /** Loads the launchable apps, leaves out this app and the hidden ones, and shows them. */
    public void bindHome() {
        // The list is rebuilt from scratch on each call, so repeated calls never duplicate icons.
        apps.clear();
        HideAppsManager manager = HideAppsManager.getInstance();
        for (AppActivityInfo info : LauncherAppsHelper.getInstance(this).getActivityList(null, UserKey.getCurrentUser())) {
            // There are two exclusions: this app's own activities, and the components that
            // HideAppsManager marks as hidden.
            if (!getPackageName().equals(info.getComponentName().getPackageName())
                    && !manager.isHidden(this, info.getComponentName())) {
                apps.add(new AppInfo(this, info, info.getUserKey(), manager.getUserHandle()));
            }
        }
        Collator collator = Collator.getInstance();
        // Collator orders titles by the device locale's rules rather than by raw char values.
        Collections.sort(apps, (a, b) -> collator.compare(a.title.toString(), b.title.toString()));
        // Both containers are emptied before they are refilled, so the views always match apps.
        dock.removeAllViews();
        workspace.removeAllViews();
        for (int i = 0; i < apps.size(); i++) {
            ViewGroup parent = i < DOCK_SIZE ? dock : workspace;
            // The icon is inflated with its target parent for the layout params but is not
            // attached; addView attaches it below.
            BubbleTextView icon = (BubbleTextView) getLayoutInflater().inflate(R.layout.all_apps_icon, parent, false);
            icon.applyFromAppInfo(apps.get(i));
            HomeStyle.get().drawLabel(icon);
            icon.setOnClickListener(this);
            // BubbleTextView's override of setOnLongClickListener routes long presses through its
            // own timer.
            icon.setOnLongClickListener(this);
            if (i < DOCK_SIZE) {
                // Width 0 with weight 1 splits the dock equally, so four icons get a quarter each.
                dock.addView(icon, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            } else {
                // Undefined row and column let the grid place icons in order, and a column weight
                // of 1 with width 0 makes every column the same width.
                GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                        GridLayout.spec(GridLayout.UNDEFINED, 1f));
                lp.width = 0;
                workspace.addView(icon, lp);
            }
        }
    }

    /** Starts the app of a tapped icon. */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof AppInfo) {
            // NEW_TASK is needed to start another app in its own task, and RESET_TASK_IF_NEEDED
            // lets the system reset that task when it is brought back.
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(((AppInfo) tag).componentName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
        }
    }

    /** Opens the details of a long-pressed app. */
    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag();
        // Returning false for anything that is not an app leaves the touch to normal handling.
        if (!(tag instanceof AppInfo)) return false;
        // The details screen is named by a class string, so renaming that class is not caught at
        // compile time.
        Intent intent = new Intent().setClassName(this, "com.renrafen.ai.AppDetailInfoActivity")
                .putExtra("app_component", ((AppInfo) tag).componentName);
        startActivity(intent);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The items appear in the order they are added.
        menu.add(Menu.NONE, MENU_HIDDEN_APPS, Menu.NONE, R.string.launcher_menu_hidden_apps);
        menu.add(Menu.NONE, MENU_HIDE_APPS, Menu.NONE, R.string.launcher_menu_hide_apps);
        menu.add(Menu.NONE, MENU_STORE, Menu.NONE, R.string.store_title);
        menu.add(Menu.NONE, MENU_GAMES, Menu.NONE, R.string.launcher_menu_games);
        menu.add(Menu.NONE, MENU_CALLER, Menu.NONE, R.string.caller_settings_title);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_HIDDEN_APPS:
                showHideAppsPanel();
                return true;
            case MENU_HIDE_APPS:
                // ensureLoaded runs before show, so the checklist has its apps when it appears.
                hideAppsSetting.ensureLoaded();
                hideAppsSetting.show();
                return true;
            case MENU_STORE:
                startActivity(new Intent(this, StoreActivity.class));
                return true;
            case MENU_GAMES:
                CocosActivity.launchCocos(this, "launcher");
                return true;
            case MENU_CALLER:
                startActivity(new Intent(this, CallerSettingsActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showHideAppsPanel() {
        // Cancelling a running fade-out stops its end action from hiding the panel that was just
        // reopened. Alpha is reset because that fade leaves it at 0.
        hideAppsPanel.animate().cancel();
        hideAppsPanel.setAlpha(1f);
        hideAppsPanel.setVisibility(View.VISIBLE);
        // The panel's contents are reloaded every time it opens.
        hideAppsContent.loadApps();
    }

    public void closeHideAppsPanel(boolean animated) {
        // Nothing happens when the panel is already gone, so callers may call this at any time.
        if (hideAppsPanel.getVisibility() != View.VISIBLE) return;
        if (animated) {
            // The panel fades over 150 ms and becomes GONE only when the fade ends.
            hideAppsPanel.animate().alpha(0f).setDuration(150)
                    .withEndAction(() -> hideAppsPanel.setVisibility(View.GONE));
        } else {
            hideAppsPanel.setVisibility(View.GONE);
        }
    }

    /** After delay ms, closes the hidden-apps panel and the checklist (discarding its changes). */
    public void animateToWorkspace(boolean animated, int delay, Runnable onComplete) {
        // Posted on the drag layer, so the work runs on the main thread after the delay; even a
        // delay of 0 waits for the next message. onComplete runs after both closes.
        dragLayer.postDelayed(() -> {
            closeHideAppsPanel(animated);
            if (hideAppsSetting.isShowing()) hideAppsSetting.hide(true);
            if (onComplete != null) onComplete.run();
        }, delay);
    }

    /** Icons of the hidden-apps panel can be dragged out (unhidden) while it is open. */
    public boolean isHideAppsAllowed() {
        // Visibility is the test, so this stays true during a fade-out, which leaves the panel
        // VISIBLE until the fade ends.
        return hideAppsPanel.getVisibility() == View.VISIBLE;
    }

    /** True while the launcher is in front and no drop is being completed. */
    public boolean isInteractive() {
        return !paused && !dropPending;
    }

    public void setDropPending(boolean pending) {
        dropPending = pending;
    }

    @Override
    public void addApps(List<AppInfo> list) {
        // The list passed in is ignored; every change rebuilds the whole home from the launcher
        // app list.
        bindHome();
    }

    @Override
    public void removeApps(List<AppInfo> list) {
        bindHome();
    }

    @Override
    public void removePackages(String[] packages) {
        bindHome();
    }

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Package broadcasts carry the package name as the URI's scheme-specific part, so
            // package:com.example.app gives com.example.app.
            String[] packages = {intent.getData().getSchemeSpecificPart()};
            // An update also sends REMOVED, with EXTRA_REPLACING set to true. That case, as well
            // as ADDED and CHANGED, takes the rebuild branch, while a real uninstall also drops
            // the package from the hidden list.
            if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                HideAppsManager.getInstance().removePackages(Launcher.this, packages);
                model.bindPackagesRemoved(packages);
            } else {
                bindHome();
            }
            // The checklist gets a copy, so later rebuilds of apps do not change the list it
            // holds.
            hideAppsSetting.onAppsUpdated(new ArrayList<>(apps));
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The widget follows the activity's lifecycle, with each callback forwarded only when a
        // style supplied a widget.
        if (widget != null) widget.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (widget != null) widget.onResume();
        // Cleared after super.onResume, so isInteractive turns true only once the activity has
        // resumed.
        paused = false;
        if (sOtherScreenResumed) {
            // The flag is cleared first, so only the first resume after another screen closes the
            // panels. That close runs without animation, before the home is shown.
            sOtherScreenResumed = false;
            animateToWorkspace(false, 0, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (widget != null) widget.onPause();
        paused = true;
        // Any drag in progress is cancelled when the launcher leaves the front, so no drag carries
        // over into a later resume.
        dragController.cancelDrag();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Home pressed while the launcher is shown.
        animateToWorkspace(true, 0, null);
        // A game request in the new intent is handled after the panels begin closing.
        loadGame(intent);
    }

    /**
     * super is not called, so back never finishes the home activity.
     */
    @Override
    public void onBackPressed() {
        // The home stays; back only closes what is open on it.
        animateToWorkspace(true, 0, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (widget != null) widget.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (widget != null) widget.onDestroy();
        // Pairs with the registration in onCreate, so the receiver lives exactly as long as the
        // activity.
        unregisterReceiver(packageReceiver);
    }

    public LauncherModel getModel() {
        return model;
    }

    public HideAppsProvider getHideAppsProvider() {
        return hideAppsProvider;
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    /**
     * DeleteDropTarget uses this to convert its hit rect into drag-layer coordinates.
     */
    public DragLayer getDragLayer() {
        return dragLayer;
    }

    public DragController getDragController() {
        return dragController;
    }
}
