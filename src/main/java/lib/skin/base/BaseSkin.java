/*
 * Base for a launcher theme. The public entry points forward to overridable hooks whose defaults
 * return null, -1 or 0, or do nothing, so a theme that overrides nothing supplies nothing. Two
 * entry points do more than forward: drawCommonAppIcon makes a new ARGB_8888 bitmap and lets the
 * hook paint on it, and getIndicatorDrawables hands the hook a three-slot array to fill. Several
 * hooks, such as the folder, red dot and preview ones, have no forwarding method in this class.
 */
package lib.skin.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The code of a launcher theme. A theme overrides the *Imp/*Impl hooks (null or -1: the launcher's
 * own look); the launcher calls the public methods with the skin's own context.
 */
public abstract class BaseSkin {

    //================== launcher calls =================================================

    public Drawable getFolderIconBgDrawable(Context context) {
        return getFolderIconBgDrawableImp(context);
    }

    public Drawable getHotseatBgDrawable(Context context) {
        return getHotseatBgDrawableImp(context);
    }

    /** The theme's icon resource for a special app type (101-111, 201-205), or -1. */
    public int getSpecialAppIconDrawableResId(int specialType, String pkgName) {
        // Passes the type and package straight through; the default hook answers -1, meaning no
        // theme resource.
        return getSpecialAppIconDrawableResIdImp(specialType, pkgName);
    }

    /** Another app's icon reshaped by the theme onto a width x height bitmap. */
    public Bitmap drawCommonAppIcon(Context context, Bitmap iconContent, int width, int height) {
        // Makes a fresh bitmap on every call; width and height must be positive or createBitmap
        // throws.
        Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The hook draws through a canvas on that bitmap, so whatever it paints is what gets
        // returned.
        onDrawCommonAppIconImp(context, new Canvas(icon), iconContent, width, height);
        return icon;
    }

    public Typeface getIconTextTypeface(Context context) {
        return getIconTextTypefaceImp(context);
    }

    /** The page indicator drawables: active, inactive, add. */
    public Drawable[] getIndicatorDrawables(Context context) {
        // Created here so the hook only fills slots and cannot change the count; slots it leaves
        // unset stay null.
        Drawable[] drawables = new Drawable[3];
        fillIndicatorDrawablesImp(context, drawables);
        return drawables;
    }

    public Drawable getAllAppsButtonDrawable(Context context) {
        return getAllAppsButtonDrawableImp(context);
    }

    public View getGlobalSearchView(Context context) {
        return getGlobalSearchViewImp(context);
    }

    public Bitmap getWallpaperBitmap(Context context) {
        return getWallpaperBitmapImp(context);
    }

    //================== hooks ==========================================================

    public void fillFolderIconAcceptingBgDrawableImp(Context context, Drawable[] bgDrawables) {
    }

    public Drawable getFolderIconBgDrawableImp(Context context) {
        return null;
    }

    public Drawable getFolderExpandBgDrawableImp(Context context) {
        return null;
    }

    public float[][] getFolderIconItemPositionImp(Context context, Float folderIconWidth) {
        return null;
    }

    public Drawable getHotseatBgDrawableImp(Context context) {
        return null;
    }

    public int getSpecialAppIconDrawableResIdImp(int specialType, String pkgName) {
        return -1;
    }

    public Bitmap getIconContentBg(Context context, Integer width, Integer height) {
        return null;
    }

    public float[] getIconContentParams(Context context, Integer width, Integer height) {
        return null;
    }

    /**
     * By default the icon is scaled with filtering to the full width x height and drawn at the
     * top-left corner. For example, a 96x96 icon going into a 144x144 bitmap is drawn stretched to
     * 144x144.
     */
    public void onDrawCommonAppIconImp(Context context, Canvas canvas, Bitmap iconContent, int width, int height) {
        canvas.drawBitmap(Bitmap.createScaledBitmap(iconContent, width, height, true), 0, 0, null);
    }

    public float[][] getIconAndTestSizeScaleImpl(Context context) {
        return null;
    }

    public float getRedDotRadiusFractionImpl(Context context) {
        return 0;
    }

    public float[] getRedDotOffsetImpl(Context context, int widthPX, int heightPX) {
        return null;
    }

    public Typeface getIconTextTypefaceImp(Context context) {
        return null;
    }

    /**
     * The default fills nothing, so every indicator slot stays null.
     */
    public void fillIndicatorDrawablesImp(Context context, Drawable[] indicatorDrawables) {
    }

    public Drawable getBgPreviewDrawableImp(Context context) {
        return null;
    }

    public Drawable getAllAppsButtonDrawableImp(Context context) {
        return null;
    }

    /** The wallpaper previews, one row of the theme's preview. */
    public Drawable[][] getAllPreviewsDrawableImpl(Context context) {
        // The default wraps the single background preview in a one-by-one array, so that one cell
        // is null unless getBgPreviewDrawableImp is overridden.
        return new Drawable[][]{{getBgPreviewDrawableImp(context)}};
    }

    public Drawable getAllAppsVerticalHighLightAbBgDrawableImp(Context context) {
        return null;
    }

    public View getGlobalSearchViewImp(Context context) {
        return null;
    }

    public Bitmap getWallpaperBitmapImp(Context context) {
        return null;
    }
}
