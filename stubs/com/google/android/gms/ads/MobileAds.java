// Stand-in for the Google Mobile Ads SDK's entry (com.google.android.gms.ads.MobileAds): logs the call.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context) {
        Log.i("MobileAds", "initialize");
    }
}
