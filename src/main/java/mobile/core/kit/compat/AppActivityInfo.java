/*
 * Wraps a resolved launcher activity together with the package manager that loads its label and
 * icon on demand, plus the user it was listed for.
 */
package mobile.core.kit.compat;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * One launchable activity of one user.
 */
public class AppActivityInfo {

    private final ResolveInfo info;
    private final UserKey user;
    private final PackageManager pm;

    /**
     * Package-private: instances come from LauncherAppsHelper.
     */
    AppActivityInfo(PackageManager pm, ResolveInfo info, UserKey user) {
        this.pm = pm;
        this.info = info;
        this.user = user;
    }

    public ComponentName getComponentName() {
        // Builds a new ComponentName on each call from the activity's package and class name.
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    public UserKey getUserKey() {
        return user;
    }

    public CharSequence getLabel() {
        return info.loadLabel(pm);
    }

    public Drawable getIcon() {
        return info.loadIcon(pm);
    }
}
