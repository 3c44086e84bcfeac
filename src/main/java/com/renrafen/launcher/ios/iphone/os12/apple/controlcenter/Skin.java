/*
 * Provides this theme's resources to the launcher's skin base class: folder, dock, indicator,
 * all-apps and wallpaper drawables, icon layout fractions, a font, and drawables for known app
 * type codes. Generic app icons go through onDrawCommonAppIconImp. It resizes the icon to the
 * target size, then lets createBitmapResult decide from the icon's alpha shape whether to shrink
 * it onto the common background or enlarge it to fill. Finally it clips the icon to the mask
 * drawable. Most getters load a fresh drawable from resources on every call.
 */
package com.renrafen.launcher.ios.iphone.os12.apple.controlcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Keep;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import lib.skin.base.BaseSkin;

@Keep
public class Skin extends BaseSkin {

    //==================Folder===========================================================
    @Override
    public void fillFolderIconAcceptingBgDrawableImp(Context context, Drawable[] bgDrawables) {
        // bgDrawables must have at least two slots; slot 0 gets the same drawable that
        // getFolderIconBgDrawableImp returns.
        bgDrawables[0] = getFolderIconBgDrawable(context);
        bgDrawables[1] = context.getResources().getDrawable(R.drawable.g3n9_ic_folder_raw_posi_bg);
    }

    @Override
    public Drawable getFolderIconBgDrawableImp(Context context) {
        return context.getResources().getDrawable(R.drawable.g3n9_ic_folder);
    }

    @Override
    public Drawable getFolderExpandBgDrawableImp(Context context) {
        return context.getResources().getDrawable(R.drawable.g3n9_ic_folder_expand);
    }
    @Override
    public float[][] getFolderIconItemPositionImp(Context context, Float folderIconWidth) {
        // folderIconWidth is unboxed, so it must not be null. The layout is a 3x3 grid: padding is
        // 5% of the width, each icon 21.67%, and the outer margin splits the rest, (1 - 0.10 -
        // 0.65)/2 = 12.5%. For a 120 px icon that gives padding 6, icon 26 and margin 15, so slot
        // 4 sits at (15 + 32, 15 + 32) = (47, 47). The third value is the icon size as a fraction
        // of the width.
        float width = folderIconWidth;
        float padding = width * 0.05f;//padding
        float itemIconWidth = width * 0.21666666666666667f;
        float horizontalMarginOut = (width - padding * 2 - itemIconWidth * 3)/2;
        float[][] positions = new float[9][3];
        for(int i = 0;i<positions.length;i++){
            float offsetX = horizontalMarginOut + (i % 3) * (itemIconWidth + padding);
            float offsetY = horizontalMarginOut + (i / 3) * (itemIconWidth + padding);
            positions[i][0] = offsetX;
            positions[i][1] = offsetY;
            positions[i][2] = 0.21666667f;
        }
        return positions;

    }

    @Override
    public Drawable getHotseatBgDrawableImp(Context context) {
        return context.getResources().getDrawable(R.drawable.g3n9_dockbg);
    }

    @Override
    public int getSpecialAppIconDrawableResIdImp(int specialType, String pkgName) {
        // -1 means no themed icon and is returned for any type code not listed below.
        int resId = -1;
        switch (specialType){
            case 110:
                resId = R.drawable.g3n9_ic_app_gallery;
                break;
            case 111:
                resId = R.drawable.g3n9_ic_app_email;
                break;
            case 101:
                resId = R.drawable.g3n9_ic_app_phone;
                break;
            case 102:
                resId = R.drawable.g3n9_ic_app_contacts;
                break;
            case 104:
                resId = R.drawable.g3n9_ic_app_browser;
                break;
            case 105:
                resId = R.drawable.g3n9_ic_app_setting;
                break;
            case 108:
                resId = R.drawable.g3n9_ic_app_camera;
                break;
            case 103:
                resId = R.drawable.g3n9_ic_app_messages;
                break;
            case 106:
                resId = R.drawable.g3n9_ic_app_calendar;
                break;
            case 107:
                resId = R.drawable.g3n9_ic_app_calculator;
                break;
            case 109:
                resId = R.drawable.g3n9_ic_app_clock;
                break;
            case 201:
                resId = R.drawable.g3n9_ic_app_themes;
                break;
            case 202:
                resId = R.drawable.g3n9_ic_app_wallpaper;
                break;
            case 203:
                resId = R.drawable.g3n9_ic_app_weather;
                break;
            case 204:
                resId = R.drawable.g3n9_ic_app_news;
                break;
            case 205:
                resId = R.drawable.g3n9_ic_app_torch;
                break;
            default:
                break;
        }
        if (resId < 0) {
            switch (pkgName) {
                case "com.google.android.talk":
                    break;
                case "com.viber.voip":
                    break;
                case "com.google.android.apps.maps":
                    break;
                case "org.telegram.messenger":
                    break;
                case "com.whatsapp":
                    break;
                case "jp.naver.line.android":
                    break;
                case "com.android.chrome":
                    break;
                case "com.android.vending":
                    break;
                case "com.google.android.gm":
                    break;
                case "com.facebook.orca":
                    break;
                case "com.facebook.katana":
                    break;
                case "com.google.android.apps.plus":
                    break;
                case "com.google.android.apps.photos":
                    break;
                case "com.google.android.music":
                    break;
                case "com.google.android.play.games":
                    break;
                case "com.snapchat.android":
                    break;
                case "com.google.android.youtube":
                    break;
                case "com.instagram.android":
                    break;
                case "com.skype.raider":
                    break;
                case "com.twitter.android":
                    break;
                default:
                    break;
            }
        }
        return resId;
    }

    /**
     * 没图标的桌面，系统图标默认的底图
     */
    @Override
    public Bitmap getIconContentBg(Context context, Integer width, Integer height) {
        // width and height are unboxed and must be positive for createBitmap. A null context
        // yields only the blank transparent bitmap; otherwise the common app background is
        // stretched over the full size.
        Bitmap bg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (context == null) return bg;
        Canvas canvas = new Canvas(bg);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.g3n9_ic_bg_common_app);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bg;
    }

    @Override
    public float[] getIconContentParams(Context context, Integer width, Integer height){
        return new float[]{0.8f, 0, 0};
    }

    @Override
    public void onDrawCommonAppIconImp(Context context, Canvas canvas, Bitmap iconContent, int width, int height) {

        // The icon is resized to exactly width x height, so createBitmapResult works at the target
        // size and returns a bitmap of that size.
        if(iconContent.getWidth() != width || iconContent.getHeight() != height){
            iconContent = Bitmap.createScaledBitmap(iconContent,width,height,true);
        }
        List<Integer> list = new ArrayList<>();
        // createBitmapResult adds an entry to list only when it shrinks the icon to 70%. The list
        // serves only as that flag, and a shrunk icon then gets the common background drawn behind
        // it.
        iconContent = createBitmapResult(iconContent, list);
        if(!list.isEmpty()){
            Drawable drawableBg = context.getResources().getDrawable(R.drawable.g3n9_ic_bg_common_app);
            drawableBg.setBounds(0, 0, width, height);
            drawableBg.draw(canvas);
        }
        // The mask and icon are composed in an offscreen layer. The mask is drawn first, then the
        // icon with SRC_IN keeps icon pixels only where the mask is opaque, and restoreToCount
        // blends the result over any background already drawn.
        int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        Drawable drawable = context.getResources().getDrawable(R.drawable.g3n9_ic_common_app_mask);

        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The normalized bitmap is exactly width x height, so both offsets come out as 0.
        canvas.drawBitmap(iconContent, (width - iconContent.getWidth()) / 2,(height - iconContent.getHeight()) / 2,paint);
        canvas.restoreToCount(saveCount);
        // iconContent now refers to the new bitmap built by createBitmapResult, which is owned
        // here and recycled once drawn.
        iconContent.recycle();

    }

    /**
     * Returns a new bitmap of the source size holding the source rescaled about its centre. It is
     * either enlarged so its fully opaque bounds reach the edges, or shrunk to 70% of that when
     * its shape looks non-square, sparse or round-cornered; in that case hasTransparentList gets
     * an entry. A null source returns null.
     */
    private Bitmap createBitmapResult(Bitmap sourceBitmap, List<Integer> hasTransparentList){
        if(sourceBitmap == null){
            return null;
        }
        final int sourceBitmapWidth = sourceBitmap.getWidth();
        final int sourceBitmapHeight = sourceBitmap.getHeight();
        final int halfWidth = sourceBitmapWidth/2;
        final int halfHeight = sourceBitmapHeight/2;
        final boolean isPole = true;
        boolean isNeedBeSmall = false;
        Point topRight = new Point();
        Point topLeft = new Point();
        Point bottomLeft = new Point();
        Point bottomRight = new Point();
        int twoThirdsWidth = sourceBitmapWidth/3*2;
        int twoThirdsHeight = sourceBitmapHeight/3*2;
        // The threshold is 40% of one quadrant's area: for 192x192 the half is 96, so (int)(96 *
        // 96 * 0.4) = 3686 non-opaque pixels.
        int cornerAreaThreshold = (int) (halfWidth * halfHeight * 0.4f);
        // half of tan(22.5°)
        final float skewedTangent = 0.207107f;
        // For a width of 192 this is (int)39.76 - 1 = 38, and it is compared with the corner
        // insets measured along the diagonals.
        final int circleCornerThreshold = (int) (skewedTangent * sourceBitmapWidth) - 1;
        int leftTop = 0, rightTop = 0, leftBottom = 0, rightBottom = 0;
        // The rect starts inverted (left and top at the far edge, right and bottom at 0), so the
        // first opaque pixel sets all four sides. The loop then grows it into the bounding box of
        // pixels with alpha 255.
        Rect rect = new Rect(sourceBitmap.getWidth()-1, sourceBitmap.getHeight()-1, 0, 0);
        for(int x = 0; x<sourceBitmap.getWidth(); x++){
            for(int y = 0; y<sourceBitmap.getHeight(); y++){
                // Shifting the ARGB int right by 24 and masking with 255 isolates the alpha byte.
                int alpha = 255 & (sourceBitmap.getPixel(x,y)>>24);
                // not fully opaque
                boolean transparent = alpha != 255;
                if (!transparent){
                    if(x < rect.left){
                        rect.left = x;
                    }
                    if(y < rect.top){
                        rect.top = y;
                    }
                    if(x > rect.right){
                        rect.right = x;
                    }
                    if(y > rect.bottom){
                        rect.bottom = y;
                    }
                }else {
                    // A pixel that is entirely zero (Color.TRANSPARENT) within a quarter of the
                    // width from the centre forces the shrink path. The radius uses integer
                    // division, e.g. 192/4 = 48.
                    double d = Math.sqrt(Math.pow(Math.abs(x- halfWidth), 2) + Math.pow(Math.abs(y-halfHeight), 2));
                    if(d <= sourceBitmap.getWidth()/4){
                        if (sourceBitmap.getPixel(x, y) == Color.TRANSPARENT) {
                            isNeedBeSmall = true;
                        }
                    }

                    // Non-opaque pixels are tallied per quadrant. A pixel on the centre row or
                    // column counts only for the first branch it matches, so none is counted
                    // twice.
                    if(x<=halfWidth && y<= halfHeight){
                        leftTop++;
                    }else if(x>=halfWidth && y<= halfHeight){
                        rightTop++;
                    }else if(x<=halfWidth && y>= halfHeight){
                        leftBottom++;
                    }else if(x>=halfWidth && y>= halfHeight){
                        rightBottom++;
                    }
                }
            }
        }

        // Only square bitmaps get the diagonal scan; for any other shape all four corner points
        // stay at (0,0).
        if(isPole && sourceBitmapHeight == sourceBitmapWidth){
            // walk each diagonal from its corner up to the first opaque pixel
            for(int index = 0; index < halfWidth; index++){
                if((sourceBitmap.getPixel(index,index) & 0xFF000000) == 0xFF000000){
                    break;
                }
                // Each point keeps the last non-opaque pixel before the first alpha-255 one. An
                // opaque corner pixel leaves the point at (0,0), and otherwise its distance from
                // its corner measures how far the shape is cut away along that diagonal.
                topLeft.x = index;
                topLeft.y = index;
            }
            int sourceWidthAndHeight = sourceBitmapWidth - 1;
            for(int index = sourceWidthAndHeight; index >= halfWidth; index--){
                int indexY = sourceWidthAndHeight - index;
                if((sourceBitmap.getPixel(index, indexY) & 0xFF000000) == 0xFF000000){
                    break;
                }
                topRight.x = index;
                topRight.y = indexY;
            }
            for(int index = 0; index < halfWidth; index++){
                int indexY = sourceWidthAndHeight - index;
                if((sourceBitmap.getPixel(index, indexY) & 0xFF000000) == 0xFF000000){
                    break;
                }
                bottomLeft.x = index;
                bottomLeft.y = indexY;
            }
            for(int index = sourceWidthAndHeight; index >= halfWidth; index--){
                if((sourceBitmap.getPixel(index,index) & 0xFF000000) == 0xFF000000){
                    break;
                }
                bottomRight.x = index;
                bottomRight.y = index;
            }
        }

        // No fully opaque pixel leaves the bounds inverted: the whole bitmap is taken.
        if(rect.left > rect.right){
            rect.left = 0;
            rect.right = sourceBitmapWidth - 1;
        }
        if(rect.top > rect.bottom){
            rect.top = 0;
            rect.bottom = sourceBitmapHeight - 1;
        }
        // Each padding is the distance from an opaque edge to the bitmap edge. Each opposite pair
        // is then set to its smaller value, so the box is centred and never cuts opaque pixels;
        // e.g. left 10 and right 14 both become 10.
        int rightPadding = sourceBitmapWidth - 1 - rect.right;
        int bottomPadding = sourceBitmapHeight - 1 - rect.bottom;
        int topPadding = rect.top;
        int leftPadding = rect.left;

        if(rightPadding > leftPadding){
            rightPadding = leftPadding;
        }else {
            leftPadding = rightPadding;
        }
        if(topPadding > bottomPadding){
            topPadding = bottomPadding;
        }else {
            bottomPadding = topPadding;
        }

        final int w = sourceBitmap.getWidth() - leftPadding*2;
        final int h = sourceBitmap.getHeight() - topPadding * 2;
        String MY_LOG_TAG = "\n";

        String messge = MY_LOG_TAG + "isNeedBeSmall=== 1 : " + isNeedBeSmall;

        if(!isNeedBeSmall) {
            // The icon shrinks when the box is far from square or too small. For a 192 px square,
            // the two-thirds size is 192/3*2 = 128, so a box 120 px wide, or one of 150x110 (ratio
            // 0.73), is shrunk.
            isNeedBeSmall =  (float) Math.min(h, w) / Math.max(w, h) < 0.8f || w < twoThirdsWidth || h < twoThirdsHeight;
        }
        messge = MY_LOG_TAG + "isNeedBeSmall=== 2 : " + isNeedBeSmall;
        if(!isNeedBeSmall){
            // The icon also shrinks when any quadrant holds at least the 40% non-opaque threshold.
            isNeedBeSmall = leftTop>=cornerAreaThreshold || leftBottom >= cornerAreaThreshold || rightTop >= cornerAreaThreshold || rightBottom >= cornerAreaThreshold;
        }
        messge = MY_LOG_TAG + "isNeedBeSmall=== 3 : " + isNeedBeSmall;
        if(!isNeedBeSmall && isPole){
            // √2 times a diagonal index gives the inset length along the diagonal. The icon counts
            // as round and shrinks only when every tested inset reaches circleCornerThreshold;
            // with threshold 38, a top-left point at (27,27) gives 38.18 and passes.
            if(Math.sqrt(2)*topLeft.x >= circleCornerThreshold && Math.sqrt(2)*topLeft.y >= circleCornerThreshold && Math.sqrt(2)*topRight.y >= circleCornerThreshold && Math.sqrt(2)*(sourceBitmapHeight - bottomRight.y) >= circleCornerThreshold){
                isNeedBeSmall = true;
            }else {
                isNeedBeSmall = false;
            }
            messge = MY_LOG_TAG + "isNeedBeSmall=== 4 : " + isNeedBeSmall;
            if(!isNeedBeSmall){
                // This estimates the top-left corner's angle. With halfWidth 96, topLeft at
                // (10,10) and the box starting at 0, both ratios are 8.6, each atan is about
                // 83.4°, and res = 270 - 166.7 = 103.3, which is under 131, so there is no shrink.
                // A zero denominator gives Infinity in double math, whose atan is 90°.
                double x =  Math.abs((halfWidth - topLeft.x)/(double)(topLeft.y - rect.top));
                double y =  Math.abs((halfHeight - topLeft.y)/(double)(topLeft.x - rect.left));
                final double res = 270-Math.atan(x)*180/Math.PI - Math.atan(y)*180/Math.PI;
                String messge2 = "角度: " + res;
                if(res > 131){
                    isNeedBeSmall = true;
                }
                messge = MY_LOG_TAG + "isNeedBeSmall=== 5 : " + isNeedBeSmall;
            }
        }

        float scale = 1.0f;
        float layerScale = 1.0f;
        // Shrinking changes only layerScale to 0.7; the list entry is what tells
        // onDrawCommonAppIconImp to draw the background.
        if(isNeedBeSmall){
            layerScale = 0.7f;
            if(hasTransparentList != null){
                hasTransparentList.add(1);
            }

        }
        if(!isNeedBeSmall){
            // An unshrunk icon is scaled by the larger padding, so the box fills the axis with
            // more space and the other axis may spill past the edge; width 192 with padding 16
            // gives 96/80 = 1.2. A shrunk icon uses the smaller padding so the whole box fits,
            // e.g. 0.7 * 1.2 = 0.84. Zero padding leaves the scale at layerScale.
            if(rightPadding > topPadding){
                scale = layerScale * (sourceBitmapWidth/2f) /(sourceBitmapWidth/2f - leftPadding);
            }else {
                scale = layerScale * (sourceBitmapHeight/2f) /(sourceBitmapHeight/2f - topPadding);
            }

        }else {
            if(leftPadding < topPadding){
                scale = layerScale * (sourceBitmapWidth/2f) /(sourceBitmapWidth/2f - leftPadding);
            }else {
                scale = layerScale * (sourceBitmapHeight/2f) /(sourceBitmapHeight/2f - topPadding);
            }

        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap bitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) (sourceBitmapWidth * scale), (int) (sourceBitmapHeight * scale), true);
        Bitmap standardBitmap = Bitmap.createBitmap(sourceBitmapWidth, sourceBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(standardBitmap);
        // The scaled copy is centred on a transparent canvas of the source size. When it is
        // larger, the negative offset, e.g. (192 - 230)/2 = -19, crops it equally on both sides.
        canvas.drawBitmap(bitmap, (sourceBitmapWidth - bitmap.getWidth())/2, (sourceBitmapHeight - bitmap.getHeight())/2, null);
        canvas.save();

        // An immutable source at scale 1 comes back as the same object: it stays the caller's.
        if(bitmap != sourceBitmap){
            bitmap.recycle();
        }
        return standardBitmap;
    }

    @Override
    public float[][] getIconAndTestSizeScaleImpl(Context context) {
        return new float[][]{{0.96f, 0.9f}, {0.93f, 0.8f}, {0.96f, 0.9f},{1f}};
    }
    @Override
    public float getRedDotRadiusFractionImpl(Context context) {
        return 6.5f;
    }
    @Override
    public float[] getRedDotOffsetImpl(Context context, int widthPX, int heightPX) {
        return new float[]{ 0.47f, -0.47f};
    }
    @Override
    public Typeface getIconTextTypefaceImp(Context context) {
        // A new Typeface is built from the bundled font asset on every call, so that file must be
        // present in assets.
        return Typeface.createFromAsset(context.getAssets(), "Helvetica.ttf");
    }

    @Override
    public void fillIndicatorDrawablesImp(Context context, Drawable[] indicatorDrawables) {
        // indicatorDrawables needs at least three slots: active, inactive and add.
        indicatorDrawables[0] = context.getResources().getDrawable(R.drawable.g3n9_indicator_active);
        indicatorDrawables[1] = context.getResources().getDrawable(R.drawable.g3n9_indicator_inactive);
        indicatorDrawables[2] = context.getResources().getDrawable(R.drawable.g3n9_ic_indicator_add);
    }
    @Override
    public Drawable getBgPreviewDrawableImp(Context context) {
        return context.getResources().getDrawable(R.drawable.preview_1);
    }
    @Override
    public Drawable getAllAppsButtonDrawableImp(Context context) {
        return context.getResources().getDrawable(R.drawable.g3n9_ic_button);
    }
    @Override
    public Drawable[][] getAllPreviewsDrawableImpl(Context context) {
        return super.getAllPreviewsDrawableImpl(context);
    }

    @Override
    public Drawable getAllAppsVerticalHighLightAbBgDrawableImp(Context context) {
        // Returns null, so callers must handle the absence of this drawable.
        return null;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getGlobalSearchViewImp(Context context) {
        // Because it is inflated with a null parent, layout_* attributes on the layout's root
        // element are not applied.
        return LayoutInflater.from(context).inflate(R.layout.g3n9_global_search_view, null);
    }

    @Override
    public Bitmap getWallpaperBitmapImp(Context context) {
        // The wallpaper resource must decode to a BitmapDrawable, or the cast throws
        // ClassCastException.
        return ((BitmapDrawable) context.getResources().getDrawable(R.drawable.g3n9_bg_wallpaper)).getBitmap();
    }
}
