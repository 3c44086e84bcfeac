/*
 * Built either from a launchable activity, where the label and icon are loaded and the hidden
 * state is read from HideAppsManager, or as a field-by-field copy of another AppInfo.
 */
package mobile.core.kit;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;

import com.renrafen.launcher.HomeStyle;

import mobile.core.kit.compat.AppActivityInfo;
import mobile.core.kit.compat.UserKey;

/**
 * One launchable app as the launcher shows it: component, label and drawn icon.
 */
public class AppInfo {

    public ComponentName componentName;
    public CharSequence title;
    public Bitmap icon;
    public UserKey user;
    public UserHandle userHandle;
    /** True while the app is hidden (the hide-apps checklist shows it checked). */
    public boolean selected;
    /** Where a launch came from, e.g. "hide_apps". */
    public String sourceContainer;

    public AppInfo(Context context, AppActivityInfo info, UserKey user, UserHandle userHandle) {
        componentName = info.getComponentName();
        // String.valueOf turns a null label into the text "null" rather than leaving title null.
        title = String.valueOf(info.getLabel());
        // HomeStyle turns the loaded drawable into the stored bitmap and is given the component as
        // well.
        icon = HomeStyle.get().drawIcon(context, info.getIcon(), componentName);
        this.user = user;
        this.userHandle = userHandle;
        // selected starts as the stored hidden state, so a hidden app shows checked at once.
        selected = HideAppsManager.getInstance().isHidden(context, componentName);
    }

    /**
     * Shallow copy: the icon bitmap and the user objects are shared with the source, not
     * duplicated.
     */
    public AppInfo(AppInfo info) {
        componentName = info.componentName;
        title = info.title;
        icon = info.icon;
        user = info.user;
        userHandle = info.userHandle;
        selected = info.selected;
        sourceContainer = info.sourceContainer;
    }
}
