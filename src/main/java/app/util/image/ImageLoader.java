/*
 * Static helpers that start Glide loads of a URL into an ImageView: plain, with rounded corners,
 * or with a placeholder drawable. One more helper starts an animated drawable the view already
 * holds. Every entry point first asks canLoad, so no request is made for a null context or for a
 * finishing or destroyed activity.
 */
package app.util.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.util.DensityUtils;

/**
 * Image loading over Glide 4. A load for a destroyed activity is skipped, since Glide refuses it.
 */
public class ImageLoader {

    /**
     * Corner radius in dp, turned into pixels by DensityUtils.dpToPx on each rounded load.
     */
    private static final int ROUND_CORNER_DP = 8;

    public static void loadImage(Context context, ImageView view, String url) {
        if (canLoad(context)) {
            Glide.with(context).load(url).into(view);
        }
    }

    public static void loadRoundImage(Context context, ImageView view, String url) {
        if (canLoad(context)) {
            // The radius is recomputed on every call from the given context, so it follows that
            // context's display density.
            RequestOptions options = RequestOptions.bitmapTransform(
                    new RoundedCorners(DensityUtils.dpToPx(context, ROUND_CORNER_DP)));
            Glide.with(context).load(url).apply(options).into(view);
        }
    }

    /**
     * placeholderRes shows while loading and stays when the load fails.
     */
    public static void loadWithDefault(Context context, ImageView view, String url, int placeholderRes) {
        if (canLoad(context)) {
            RequestOptions options = new RequestOptions().placeholder(placeholderRes).error(placeholderRes);
            Glide.with(context).load(url).apply(options).into(view);
        }
    }

    /**
     * Runs the loading animation the view holds (an animated drawable set in its layout).
     */
    public static void loadInto(Activity activity, ImageView view) {
        if (!canLoad(activity) || view == null) {
            return;
        }
        // Only a drawable that implements Animatable is started; any other drawable, or none at
        // all, leaves the view unchanged.
        Drawable drawable = view.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    /**
     * An activity passes only while it is neither finishing nor destroyed; any other non-null
     * context, such as an application context, always passes.
     */
    private static boolean canLoad(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }
}
