/*
 * Looks up ad unit ids by slot name in the application's manifest meta-data. The lookup is
 * repeated on every call and nothing is cached.
 */
package lib.launcher.config.setup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.core.AppHolder;

/**
 * Ad unit ids of the build, one per slot name. They come from the manifest's application
 * meta-data, e.g. &lt;meta-data android:name="UNIT_ID_CALLER_END" android:value="..."/&gt;.
 */
public class AdConfig {

    /**
     * The unit id for the slot, or null when the build has none for it.
     */
    public String getUnitId(String slot) {
        Context context = AppHolder.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Returns null when there is no meta-data or no entry. Bundle.getString also gives
            // null when the entry is not a string, for example a purely numeric android:value.
            return metaData == null ? null : metaData.getString(slot);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
