/*
 * A singleton over one private preferences file whose keys are flattened component names and whose
 * values are the order of hiding. The read methods check membership or list the entries. The
 * nested helper writes one app at a time, updates that AppInfo's selected flag, then tells the
 * launcher's model through bindAppsHidden or bindAppsUnhidden. removePackages only edits prefs and
 * tells no model.
 */
package mobile.core.kit;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import com.renrafen.launcher.Launcher;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import mobile.core.kit.compat.UserKey;

/**
 * The hidden apps, kept in prefs as component → order of hiding (1, 2, ...). Changes go through
 * the helper, which tells the launcher's model so the home and both hide-apps views follow.
 */
public class HideAppsManager {

    private static final HideAppsManager INSTANCE = new HideAppsManager();
    private final Helper helper = new Helper();
    /**
     * Built lazily under the instance lock, so concurrent callers get the same handle.
     */
    private UserHandle userHandle;

    public static HideAppsManager getInstance() {
        return INSTANCE;
    }

    public Helper getHelper() {
        return helper;
    }

    public synchronized UserHandle getUserHandle() {
        if (userHandle == null) userHandle = new UserHandle(UserKey.getCurrentUser());
        return userHandle;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("hide_apps", Context.MODE_PRIVATE);
    }

    public boolean isHidden(Context context, ComponentName component) {
        return prefs(context).contains(component.flattenToString());
    }

    /** Hidden components with their order of hiding. */
    public Map<ComponentName, Long> getHiddenApps(Context context) {
        Map<ComponentName, Long> apps = new HashMap<>();
        for (Map.Entry<String, ?> e : prefs(context).getAll().entrySet()) {
            // Every value is cast to Long, so the file must hold only long values, as hideApp
            // writes them.
            apps.put(ComponentName.unflattenFromString(e.getKey()), (Long) e.getValue());
        }
        return apps;
    }

    public long getSortOrder(Context context, ComponentName component) {
        // Returns 0 for an app that is not hidden, since stored orders start at 1.
        return prefs(context).getLong(component.flattenToString(), 0);
    }

    /** Forgets the hidden apps of removed packages. */
    public void removePackages(Context context, String[] packages) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Collects all removals in one editor and applies them once; apply() writes
        // asynchronously.
        for (ComponentName c : getHiddenApps(context).keySet()) {
            for (String pkg : packages) {
                if (c.getPackageName().equals(pkg)) editor.remove(c.flattenToString());
            }
        }
        editor.apply();
    }

    public class Helper {

        public void hideApp(Launcher launcher, AppInfo info) {
            String key = info.componentName.flattenToString();
            // Already hidden: returns without touching prefs, selected or the model, so hiding
            // twice keeps the first order.
            if (prefs(launcher).contains(key)) return;
            long order = 0;
            // The new order is one past the highest stored; for example, orders 1, 2 and 5 give 6,
            // and with none stored it is 1.
            for (long o : getHiddenApps(launcher).values()) order = Math.max(order, o);
            prefs(launcher).edit().putLong(key, order + 1).apply();
            // Set to match the new pref entry before the model is told.
            info.selected = true;
            launcher.getModel().bindAppsHidden(Collections.singletonList(info));
        }

        public void unhideApp(Launcher launcher, AppInfo info) {
            String key = info.componentName.flattenToString();
            // Not hidden: nothing changes and the model is not told.
            if (!prefs(launcher).contains(key)) return;
            prefs(launcher).edit().remove(key).apply();
            info.selected = false;
            launcher.getModel().bindAppsUnhidden(Collections.singletonList(info));
        }
    }
}
