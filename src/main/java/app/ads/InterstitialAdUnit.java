/*
 * Describes an interstitial placement as an AdSlotInfo. The slot id is the ad unit id given at
 * construction, the type is always interstitial, sizes start as an empty mutable list, and the
 * context is the interstitial's activity. BidResponse.from matches bids against getSlotId, and
 * MoPubTargeting.applyTo stores that id under "__auid__".
 */
package app.ads;

import android.content.Context;

import com.monet.bidder.AdServerWrapper;
import com.monet.bidder.AdSize;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdUnit implements AdSlotInfo {
    public List<AdSize> sizes;
    public final MoPubInterstitial interstitial;

    public String adUnitId;

    public InterstitialAdUnit(MoPubInterstitial interstitial, String adUnitId) {
        this.interstitial = interstitial;
        this.adUnitId = adUnitId;
        sizes = new ArrayList<>();
    }

    public MoPubInterstitial getInterstitial(){
        return interstitial;
    }

    @Override
    public AdServerWrapper.Type getAdType() {
        return AdServerWrapper.Type.INTERSTITIAL;
    }

    @Override
    public String getSlotId() {
        return adUnitId;
    }

    @Override
    public List<AdSize> getSizes() {
        return sizes;
    }

    @Override
    public Context getContext() {
        return interstitial.getActivity();
    }
}
