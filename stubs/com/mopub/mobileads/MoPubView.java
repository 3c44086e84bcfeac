// Stand-in for the MoPub SDK's com.mopub.mobileads.MoPubView (a banner view; ad loading is not rebuilt).
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    public MoPubView(Context context) {
        super(context);
    }

    public int getAdWidth() {
        return getWidth();
    }

    public int getAdHeight() {
        return getHeight();
    }
}
