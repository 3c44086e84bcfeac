/*
 * Holds one style for the whole process, and Launcher asks it for each piece of the home as it
 * builds the screen. set swaps the style for every later get. Launcher reads the style during
 * onCreate and bindHome, so a style set afterwards reaches only views built later.
 */
package com.renrafen.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.launcher.lib.R;
import com.renrafen.launcher.lib.protocol.skin.view.AbsSkinDefaultWidget;

import mobile.core.kit.DeviceProfile;

/**
 * The one place the home's look comes from: wallpaper, dock, app icons and labels, page indicator,
 * all-apps button, search view and widget. This default draws plain placeholders; a launcher theme
 * sets its own HomeStyle with set().
 */
public class HomeStyle {

    /**
     * Static, and shared by every caller in the process.
     */
    private static HomeStyle sStyle = new HomeStyle();

    public static HomeStyle get() {
        return sStyle;
    }

    public static void set(HomeStyle style) {
        sStyle = style;
    }

    public void drawWallpaper(View home) {
        // Replaces any background the home view already had.
        home.setBackgroundResource(R.drawable.launcher_wallpaper);
    }

    public void drawDock(View dock) {
        dock.setBackgroundResource(R.drawable.launcher_dock);
    }

    /** The icon of app component drawn as the launcher shows it (iconWidthPx square). */
    public Bitmap drawIcon(Context context, Drawable icon, ComponentName component) {
        // The size comes from DeviceProfile: for example, an iconWidthPx of 144 gives a 144×144
        // ARGB bitmap of 82,944 bytes.
        int size = new DeviceProfile(context).iconWidthPx;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // setBounds changes the drawable that was passed in, so its bounds stay at this size
        // afterwards.
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Called for every icon in bindHome; the default leaves the label as it was inflated.
     */
    public void drawLabel(TextView label) {
    }

    /** Fills bar with the indicator of the shown page; the default shows none. */
    public void drawPageIndicator(ViewGroup bar) {
    }

    /** The default has no all-apps button. */
    public void drawAllAppsButton(ImageView button) {
        button.setVisibility(View.GONE);
    }

    /** The search view above the apps, or null for none. */
    public View makeSearchView(Context context) {
        return null;
    }

    /** The home-screen widget, or null for none. */
    public AbsSkinDefaultWidget makeWidget(Context launcherContext) {
        return null;
    }
}
