/*
 * Forwards changes to the registered views. Each bind method hands the same list or array,
 * unchanged, to every registered Callbacks in registration order, on the calling thread.
 */
package com.renrafen.launcher;

import java.util.ArrayList;
import java.util.List;

import mobile.core.kit.AppInfo;

/**
 * Passes changes of the hidden apps to the registered views.
 */
public class LauncherModel {

    /**
     * addApps: apps newly hidden; removeApps: apps unhidden; removePackages: packages uninstalled.
     */
    public interface Callbacks {
        void addApps(List<AppInfo> list);

        void removeApps(List<AppInfo> list);

        void removePackages(String[] packages);
    }

    /**
     * Only ever grows: there is no removal, and adding the same Callbacks twice makes it receive
     * every change twice.
     */
    private final List<Callbacks> callbacks = new ArrayList<>();

    public void addCallbacks(Callbacks c) {
        callbacks.add(c);
    }

    public void bindAppsHidden(List<AppInfo> apps) {
        for (Callbacks c : callbacks) c.addApps(apps);
    }

    public void bindAppsUnhidden(List<AppInfo> apps) {
        for (Callbacks c : callbacks) c.removeApps(apps);
    }

    public void bindPackagesRemoved(String[] packages) {
        for (Callbacks c : callbacks) c.removePackages(packages);
    }
}
