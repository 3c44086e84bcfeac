/*
 * Static checks decide whether each permission is held. The two special permissions are tested
 * through their settings and all others through checkSelfPermission, and areGranted requires every
 * one to pass. isSpecial and settingsIntent decide, for a permission, whether a settings screen is
 * needed and which one opens. The singleton only hands out request builders bound to a context.
 */
package lib.permission.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

/**
 * Checks and requests permissions. Two special permissions are granted in settings screens rather
 * than by the system's dialog: SYSTEM_ALERT_WINDOW (Settings.canDrawOverlays) and
 * BIND_NOTIFICATION_LISTENER_SERVICE (this package among the enabled notification listeners).
 */
public class PermissionUtils {
    static final String OVERLAY = "android.permission.SYSTEM_ALERT_WINDOW";
    static final String NOTIFICATION_LISTENER = "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE";

    private static final PermissionUtils INSTANCE = new PermissionUtils();

    public static PermissionUtils getInstance() {
        return INSTANCE;
    }

    public PermissionRequest.PermissionRequestBuilder newRequest(Context context) {
        return new PermissionRequest.PermissionRequestBuilder(context);
    }

    /**
     * type is the request type (0); every type checks the same way.
     */
    public static boolean isGranted(Context context, int type, String permission) {
        // Before API 23 the overlay permission counts as granted, so canDrawOverlays, which
        // arrived in API 23, is only called from 23 on.
        if (OVERLAY.equals(permission)) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        }
        if (NOTIFICATION_LISTENER.equals(permission)) {
            // The secure setting lists the enabled listeners as flattened component names joined
            // by colons.
            String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            // A null or empty setting means no listener is enabled, so the permission is not
            // granted.
            if (TextUtils.isEmpty(enabled)) {
                return false;
            }
            for (String flat : enabled.split(":")) {
                // Entries that do not parse give null and are skipped; any component of this
                // package counts, whatever its class.
                ComponentName name = ComponentName.unflattenFromString(flat);
                if (name != null && context.getPackageName().equals(name.getPackageName())) {
                    return true;
                }
            }
            return false;
        }
        // Every other permission goes to the runtime check; type never changes the result.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission not held; an empty list passes and returns true.
     */
    public static boolean areGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            // Passes type 0, since every type checks the same way.
            if (!isGranted(context, 0, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True where the overlay permission has no settings screen to watch: before API 23 it is
     * granted at install.
     */
    public static boolean isWatcherDisabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    static boolean isSpecial(String permission) {
        return OVERLAY.equals(permission) || NOTIFICATION_LISTENER.equals(permission);
    }

    static Intent settingsIntent(Context context, String permission) {
        if (OVERLAY.equals(permission)) {
            // Opens the overlay screen for this package through a package: URI.
            return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        }
        if (NOTIFICATION_LISTENER.equals(permission)) {
            return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        }
        // Any other permission falls back to this app's details screen.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
    }
}
