/*
 * Implements the bidder's ad-server hooks: a default DefaultAdBidder, request options from an ad
 * request (MoPubTargeting for interstitials, DefaultAdBidder for every other type), and
 * PixelAdSize sizes.
 */
package app.ads;

import com.monet.bidder.AdServerWrapper;
import com.monet.bidder.AdSize;

public class AdServerAdapter implements AdServerWrapper {
    @Override
    public AdRequestOptions a() {
        return new DefaultAdBidder();
    }

    @Override
    public AdRequestOptions a(AdRequest adRequest, AdServerWrapper.Type adType) {
        if (adType == AdServerWrapper.Type.INTERSTITIAL) {
            return MoPubTargeting.fromAdRequest(adRequest);
        }
        return DefaultAdBidder.fromAdRequest(adRequest);
    }

    @Override
    public AdSize a(Integer height, Integer width){
        return new PixelAdSize(height, width);
    }
}
