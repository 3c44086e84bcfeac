// Stand-in for the ad SDK's EmbeddedIcon (built-in bitmaps and dp conversion).
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;

public enum EmbeddedIcon {
    TRANSPARENT;

    public Bitmap decodeBitmap(Context context) {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    public static int dpToPxRounded(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
