// Stand-in for the AppMonet SDK's com.monet.bidder.AdSize (an ad slot size in dp).
package com.monet.bidder;

import android.content.Context;

public class AdSize {
    public int a;
    public int b;

    public int a(Context context) {
        return a;
    }

    public int b(Context context) {
        return b;
    }
}
