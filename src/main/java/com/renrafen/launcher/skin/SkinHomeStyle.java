/*
 * Draws the launcher home with one theme. The constructor loads the theme's code and label
 * typeface once. Each draw method then asks that BaseSkin for a drawable, view or bitmap, always
 * passing the theme's context. Icons go through getSpecialType to choose between the theme's own
 * icon and the theme reshaping the app's icon.
 */
package com.renrafen.launcher.skin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.launcher.HomeStyle;
import com.renrafen.launcher.lib.protocol.skin.view.AbsSkinDefaultWidget;

import lib.skin.base.BaseSkin;

/**
 * The home drawn with a theme: its wallpaper, dock, indicator, all-apps button, search view,
 * widget and label typeface; apps of a special type (phone, contacts, messages...) get the theme's
 * own icon, the others are reshaped by the theme.
 */
public class SkinHomeStyle extends HomeStyle {

    /** Special app types and the intents whose handlers are of that type. */
    private static final Object[][] SPECIAL_TYPES = {
            {101, new Intent(Intent.ACTION_DIAL)},
            {102, main(Intent.CATEGORY_APP_CONTACTS)},
            {103, main(Intent.CATEGORY_APP_MESSAGING)},
            {104, main(Intent.CATEGORY_APP_BROWSER)},
            {105, new Intent(Settings.ACTION_SETTINGS)},
            {106, main(Intent.CATEGORY_APP_CALENDAR)},
            {107, main(Intent.CATEGORY_APP_CALCULATOR)},
            {108, new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)},
            {109, new Intent(AlarmClock.ACTION_SHOW_ALARMS)},
            {110, main(Intent.CATEGORY_APP_GALLERY)},
            {111, main(Intent.CATEGORY_APP_EMAIL)},
    };

    private final Skin skin;
    private final Context skinContext;
    private final BaseSkin baseSkin;
    private final Typeface typeface;

    /**
     * Loads the skin's code once here; every later draw reuses this BaseSkin and skinContext.
     */
    public SkinHomeStyle(Skin skin) {
        this.skin = skin;
        skinContext = skin.getSkinContext();
        baseSkin = skin.loadSkin();
        typeface = baseSkin.getIconTextTypeface(skinContext);
    }

    private static Intent main(String category) {
        return new Intent(Intent.ACTION_MAIN).addCategory(category);
    }

    /** The special type of the app's package (101-111), or 0. */
    static int getSpecialType(Context context, String pkg) {
        for (Object[] type : SPECIAL_TYPES) {
            // Copies the shared template before setPackage, so the static intents are never
            // changed between calls.
            Intent intent = new Intent((Intent) type[1]).setPackage(pkg);
            // Any activity of the package that answers the intent makes it that type.
            if (!context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) return (Integer) type[0];
        }
        return 0;
    }

    @Override
    public void drawWallpaper(View home) {
        home.setBackground(new BitmapDrawable(home.getResources(), baseSkin.getWallpaperBitmap(skinContext)));
    }

    @Override
    public void drawDock(View dock) {
        dock.setBackground(baseSkin.getHotseatBgDrawable(skinContext));
    }

    @Override
    public Bitmap drawIcon(Context context, Drawable icon, ComponentName component) {
        String pkg = component.getPackageName();
        // A package with no special type is passed as type 0; a positive resource id means the
        // theme has its own icon for it.
        int resId = baseSkin.getSpecialAppIconDrawableResId(getSpecialType(context, pkg), pkg);
        if (resId > 0) {
            // The theme's own icon still goes through the base drawing, so it gets the same size
            // and treatment as other icons.
            return super.drawIcon(context, skinContext.getResources().getDrawable(resId), component);
        }
        Bitmap content = super.drawIcon(context, icon, component);
        // Otherwise the base draws the app's icon first and the theme reshapes that bitmap,
        // keeping its width and height.
        return baseSkin.drawCommonAppIcon(skinContext, content, content.getWidth(), content.getHeight());
    }

    @Override
    public void drawLabel(TextView label) {
        // A theme without a typeface leaves the label's current typeface.
        if (typeface != null) label.setTypeface(typeface);
    }

    @Override
    public void drawPageIndicator(ViewGroup bar) {
        // The bar is rebuilt with a single view showing only the first indicator drawable.
        bar.removeAllViews();
        ImageView active = new ImageView(bar.getContext());
        active.setImageDrawable(baseSkin.getIndicatorDrawables(skinContext)[0]);
        bar.addView(active);
    }

    @Override
    public void drawAllAppsButton(ImageView button) {
        button.setImageDrawable(baseSkin.getAllAppsButtonDrawable(skinContext));
    }

    @Override
    public View makeSearchView(Context context) {
        return baseSkin.getGlobalSearchView(skinContext);
    }

    @Override
    public AbsSkinDefaultWidget makeWidget(Context launcherContext) {
        // May be null when the theme has no widget.
        return skin.createWidget(launcherContext);
    }
}
