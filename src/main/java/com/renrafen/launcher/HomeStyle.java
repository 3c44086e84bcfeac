package com.renrafen.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.renrafen.launcher.lib.R;

import mobile.core.kit.DeviceProfile;

/**
 * The one place the home's look comes from: wallpaper, dock and app icons. This default draws plain
 * placeholders; a launcher theme sets its own HomeStyle with set().
 */
public class HomeStyle {

    private static HomeStyle sStyle = new HomeStyle();

    public static HomeStyle get() {
        return sStyle;
    }

    public static void set(HomeStyle style) {
        sStyle = style;
    }

    public void drawWallpaper(View home) {
        home.setBackgroundResource(R.drawable.launcher_wallpaper);
    }

    public void drawDock(View dock) {
        dock.setBackgroundResource(R.drawable.launcher_dock);
    }

    /** The app's icon drawn as the launcher shows it (iconWidthPx square). */
    public Bitmap drawIcon(Context context, Drawable icon) {
        int size = new DeviceProfile(context).iconWidthPx;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }
}
