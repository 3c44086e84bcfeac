/*
 * Reads the icon size, label height and column count from resources once, at construction.
 */
package mobile.core.kit;

import android.content.Context;
import android.content.res.Resources;

import com.renrafen.launcher.lib.R;

/**
 * The launcher's sizes on this screen.
 */
public class DeviceProfile {

    public final int iconWidthPx;
    /** Height of an icon cell: the icon and its label. */
    public final int iconHeightPx;
    public final int numColumns;

    public DeviceProfile(Context context) {
        Resources res = context.getResources();
        iconWidthPx = res.getDimensionPixelSize(R.dimen.launcher_icon_size);
        // Cell height adds the label under the icon; for example, a 48 px icon with a 16 px label
        // gives 64 px.
        iconHeightPx = iconWidthPx + res.getDimensionPixelSize(R.dimen.launcher_icon_label_height);
        numColumns = res.getInteger(R.integer.launcher_columns);
    }
}
