/*
 * Builds the hidden-apps panel's items. It walks the activities installed for the current user and
 * keeps those whose component appears in the hidden map. Each kept item takes its map value as its
 * sortOrder.
 */
package com.renrafen.launcher.hideapp;

import android.content.ComponentName;
import android.content.Context;

import com.renrafen.launcher.Launcher;
import com.renrafen.launcher.hideapp.view.HideAppsContentView.HideAppItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobile.core.kit.HideAppsManager;
import mobile.core.kit.compat.AppActivityInfo;
import mobile.core.kit.compat.LauncherAppsHelper;
import mobile.core.kit.compat.UserKey;

/**
 * The hidden apps that are still installed, as items of the hidden-apps panel.
 */
public class HideAppsProvider {

    public List<HideAppItem> getHiddenApps(Context context) {
        HideAppsManager manager = HideAppsManager.getInstance();
        // Keys are component names and values are sort orders; a hidden component that is no
        // longer installed never matches an activity below, so it is dropped.
        Map<ComponentName, Long> hidden = manager.getHiddenApps(context);
        List<HideAppItem> items = new ArrayList<>();
        // The returned list follows the activity list's order, not the sort order; callers sort by
        // sortOrder if they need to.
        for (AppActivityInfo info : LauncherAppsHelper.getInstance(context).getActivityList(null, UserKey.getCurrentUser())) {
            Long order = hidden.get(info.getComponentName());
            if (order != null) {
                HideAppItem item = new HideAppItem(context, info, info.getUserKey(), manager.getUserHandle());
                item.sortOrder = order;
                items.add(item);
            }
        }
        return items;
    }

    public long getSortOrder(Launcher launcher, HideAppItem item) {
        // Reads the stored order again through HideAppsManager instead of using the item's cached
        // sortOrder.
        return HideAppsManager.getInstance().getSortOrder(launcher, item.componentName);
    }
}
