/*
 * Starts a multi-native ad load with the application context from AppHolder and turns the SDK
 * listener's events into AdLoadCallback calls. A null callback is allowed and simply receives
 * nothing.
 */
package app.ads;

import com.amberweather.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.amberweather.sdk.amberadsdk.natived.helper.AmberViewBinder;

import app.ads.callback.AdLoadCallback;
import app.core.AppHolder;

/**
 * Loads ads through the Amber ad SDK and reports to an AdLoadCallback.
 */
public class AdLoader {

    public static void loadMultiNativeAd(AmberViewBinder viewBinder, String unitId, final AdLoadCallback callback) {
        new AmberMultiNativeAd(AppHolder.getContext(), unitId, viewBinder, new AmberMultiNativeAd.AdListener() {
            @Override
            public void onAdLoaded(AmberMultiNativeAd ad) {
                if (callback != null) {
                    callback.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdClick(AmberMultiNativeAd ad) {
                if (callback != null) {
                    // The click is forwarded without the ad object, and AdLoadCallback passes it
                    // on to its own click callback.
                    callback.onAdClick();
                }
            }
        }).loadAd();
    }
}
