// Stand-in for the ad SDK's ad-server request: the options' extras with a bid attached.
package app.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    public Bundle extras;
    public List<BidResponse> bids;

    /** The bid's "k:v,k:v" keywords become string extras. */
    public AdRequest(AdRequestOptions options, BidResponse bid) {
        extras = options.getExtras();
        for (String pair : bid.keywords.split(",")) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                extras.putString(pair.substring(0, colon), pair.substring(colon + 1));
            }
        }
        bids = new ArrayList<>();
        bids.add(bid);
    }
}
