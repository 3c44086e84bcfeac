// Stand-in for the AppMonet SDK's com.monet.bidder.AdServerWrapper (the ad-server side of bidding).
package com.monet.bidder;

import app.ads.AdRequest;
import app.ads.AdRequestOptions;

public interface AdServerWrapper {
    enum Type { INTERSTITIAL }

    AdRequestOptions a();

    AdRequestOptions a(AdRequest adRequest, Type adType);

    AdSize a(Integer height, Integer width);
}
