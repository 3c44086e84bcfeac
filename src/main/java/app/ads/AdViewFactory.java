/*
 * Wraps an ad view in an AdContainerView when the host has a bid manager and a bid for the ad
 * unit, and otherwise returns the view unchanged.
 */
package app.ads;

import android.view.View;

import com.mopub.mobileads.MoPubView;

public class AdViewFactory {

    public View createAdView(MoPubAdHost host, final View adView, final BidResponse response,
        final String adUnitId) {
        AdContainerView parent;
        MoPubView mpView = host.getMoPubView(adUnitId);
        // Width and height are taken from the MoPub view only when one exists for this unit.
        if (host.bidManager != null && host.getBidForAdUnit(adUnitId) != null && mpView != null) {
            AdContainerView.AdLoadParams params = new AdContainerView.AdLoadParams(host, adView,
                response, mpView.getAdWidth(), mpView.getAdHeight(), adUnitId);
            parent = new AdContainerView(host, params, adView.getContext());
        } else if (host.bidManager != null && host.getBidForAdUnit(adUnitId) != null) {
            // no MoPub view available, so no ad size is passed on
            AdContainerView.AdLoadParams params = new AdContainerView.AdLoadParams(host, adView,
                response, null, null, adUnitId);
            parent = new AdContainerView(host, params, adView.getContext());
        } else {
            // Callers can therefore get either the container or the original view.
            return adView;
        }

        return parent;
    }
}
