// Stand-in for the ad SDK's DefaultAdBidder: request options for ad servers other than MoPub.
package app.ads;

import android.os.Bundle;

import java.util.List;

public class DefaultAdBidder extends AdRequestOptions {
    private final Bundle extras = new Bundle();
    private List<BidResponse> bids;

    public static AdRequestOptions fromAdRequest(AdRequest adRequest) {
        DefaultAdBidder bidder = new DefaultAdBidder();
        bidder.extras.putAll(adRequest.extras);
        bidder.bids = adRequest.bids;
        return bidder;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    @Override
    public List<BidResponse> getKeywords() {
        return bids;
    }
}
