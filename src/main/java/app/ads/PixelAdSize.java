package app.ads;

import android.content.Context;

import com.monet.bidder.AdSize;

/**
 * Stores width in a and height in b; a(Context) returns the height and b(Context) the width, each
 * through EmbeddedIcon.dpToPxRounded.
 */
public class PixelAdSize extends AdSize {
    public PixelAdSize(Integer height, Integer width) {
        a = width;
        b = height;
    }

    @Override
    public int a(Context context) {
        return EmbeddedIcon.dpToPxRounded(b, context);
    }

    @Override
    public int b(Context context) {
        return EmbeddedIcon.dpToPxRounded(a, context);
    }
}
