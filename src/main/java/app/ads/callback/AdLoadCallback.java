/*
 * Base listener for AdLoader results: a load is recorded with AdManager under the ad's unit id,
 * and a click goes to an optional AdClickCallback.
 */
package app.ads.callback;

import com.amberweather.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;

import app.ads.AdManager;

/**
 * Hears the result of an ad load. The base onAdLoaded reports the ad as shown; a click goes to
 * the click callback, if one is set.
 */
public class AdLoadCallback {

    public interface AdClickCallback {
        void onAdClick();
    }

    public AdClickCallback adClickCallback;

    public void setAdClickCallback(AdClickCallback adClickCallback) {
        this.adClickCallback = adClickCallback;
    }

    public void onAdLoaded(AmberMultiNativeAd ad) {
        // Subclasses that override this should call super, or the show goes unrecorded.
        AdManager.getInstance().onAdShow(ad.getUnitId());
    }

    public void onAdClick() {
        if (adClickCallback != null) {
            adClickCallback.onAdClick();
        }
    }
}
