/*
 * Starts the mobile ads SDK with the given activity when the platform calls init, and does nothing
 * else.
 */
package com.cocos.vs.interfaceimpl;

import android.app.Activity;

import com.cocos.vs.interfacecore.ad.IAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Ads through Google's SDK (AdType.AD_GOOGLE).
 */
public class GoogleAd implements IAd {

    @Override
    public void init(Activity activity) {
        MobileAds.initialize(activity);
    }
}
