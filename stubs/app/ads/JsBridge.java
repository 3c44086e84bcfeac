// Stand-in for the ad SDK's JsBridge to the auction script: it keeps the bids handed to it, no script runs.
package app.ads;

import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JsBridge {
    final Map<String, BidResponse> bids = new HashMap<>();

    /** A bid as the auction script sends it: returns null when kept, else why it was refused. */
    public synchronized String onBid(String json) {
        BidResponse bid;
        try {
            bid = BidResponse.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            bid = null;
        }
        if (bid == null) {
            return "MALFORMED_BID";
        }
        if (!bid.isValid()) {
            return bid.getInvalidReason();
        }
        bids.put(bid.adUnitId, bid);
        return null;
    }

    synchronized BidResponse getBid(String adUnitId) {
        return bids.get(adUnitId);
    }

    public void executeJs(String script) {
    }

    public void executeJsForResult(String script, int timeoutMs, ValueCallback<String> callback) {
        callback.onReceiveValue(null);
    }

    public BidResponse fetchBid(AdSlotInfo slotInfo, AdRequestOptions options) {
        BidResponse bid = getBid(slotInfo.getSlotId());
        return bid != null && bid.fitsAnySize(slotInfo.getSizes()) ? bid : null;
    }

    public void fetchBidAsync(AdSlotInfo slotInfo, AdRequestOptions options, int timeoutMs,
        ValueCallback<BidResponse> callback) {
        callback.onReceiveValue(fetchBid(slotInfo, options));
    }

    public void trackRequest(String adUnitId, String source) {
    }
}
