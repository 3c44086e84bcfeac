/*
 * Builds, for one component, a list dialog of actions chosen by a MenuConfig. The entries go into
 * two parallel lists, intents and names, which must stay in the same order because the tapped
 * index picks the intent to start. The app's label and system flag come from PackageManager before
 * anything is shown.
 */
package app.common.launcher.menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.renrafen.launcher.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions for one app, as a list dialog titled with the app's label: open it, open the
 * system's app info screen, uninstall it (not offered for system apps).
 */
public class AppOptionsMenu {
    private final Activity activity;

    private AppOptionsMenu(Activity activity) {
        this.activity = activity;
    }

    public static AppOptionsMenu getInstance(Activity activity) {
        return new AppOptionsMenu(activity);
    }

    public void show(ComponentName component, MenuConfig config) {
        PackageManager pm = activity.getPackageManager();
        String pkg = component.getPackageName();
        CharSequence label = pkg;
        boolean system = false;
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            label = info.loadLabel(pm);
            system = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // An app that is not installed gets no dialog at all.
            return;
        }
        final List<Intent> intents = new ArrayList<>();
        List<CharSequence> names = new ArrayList<>();
        if (config.showOpen) {
            Intent open = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intents.add(open);
            names.add(activity.getString(R.string.app_menu_open));
        }
        Uri uri = Uri.fromParts("package", pkg, null);
        if (config.showSystemInfo) {
            intents.add(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
            names.add(activity.getString(R.string.app_menu_system_info));
        }
        // System apps cannot be uninstalled, so that entry is left out. With the default config a
        // system app shows Open and System info, and index 1 starts the details screen.
        if (config.showUninstall && !system) {
            intents.add(new Intent(Intent.ACTION_DELETE, uri));
            names.add(activity.getString(R.string.app_menu_uninstall));
        }
        new AlertDialog.Builder(activity)
                .setTitle(label)
                .setItems(names.toArray(new CharSequence[0]), (dialog, which) -> {
                    try {
                        activity.startActivity(intents.get(which));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                })
                .show();
    }
}
