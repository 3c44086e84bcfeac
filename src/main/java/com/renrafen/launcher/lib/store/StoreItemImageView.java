/*
 * Loads a store item's picture with Glide. When a gif URL is given, the still image is loaded as
 * Glide's thumbnail, so it shows until the animation arrives; otherwise only the still image is
 * loaded. The placeholder covers both cases.
 */
package com.renrafen.launcher.lib.store;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.renrafen.launcher.lib.R;

/**
 * A store item's picture: the animation when the item has one, with the still image shown until
 * it arrives.
 */
public class StoreItemImageView extends AppCompatImageView {

    public StoreItemImageView(Context context) {
        super(context);
    }

    public StoreItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImg(String imgUrl, String gifUrl) {
        Context context = getContext();
        // Glide refuses to start a load for a destroyed Activity, so the load is skipped when the
        // view belongs to one.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        RequestManager glide = Glide.with(this);
        // Both null and "" count as having no animation.
        if (TextUtils.isEmpty(gifUrl)) {
            glide.load(imgUrl).placeholder(R.drawable.store_item_placeholder).into(this);
        } else {
            glide.load(gifUrl).thumbnail(glide.load(imgUrl))
                    .placeholder(R.drawable.store_item_placeholder).into(this);
        }
    }
}
