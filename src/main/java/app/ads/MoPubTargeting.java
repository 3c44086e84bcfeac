/*
 * Keeps targeting as a map of local extras plus a list of bids. It can start empty, start from an
 * interstitial's existing local extras, or be copied from an AdRequest. applyTo writes the bids
 * and slot id back into the interstitial under "bids" and "__auid__", the key
 * AdUnitIds.resolveAdUnitId checks first, and sets the interstitial's keyword string. getExtras
 * flattens the map into a Bundle, which transformRequest merges into outgoing requests.
 */
package app.ads;

import android.location.Location;
import android.os.Bundle;

import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoPubTargeting extends AdRequestOptions {
    /**
     * Holds values of any type; only String values reach buildKeywords, and getExtras converts the
     * rest.
     */
    public final Map<String, Object> localExtras;
    public final MoPubInterstitial interstitial;
    public List<BidResponse> bids;

    public MoPubTargeting() {
        localExtras = new HashMap<>();
        interstitial = null;
        bids = new ArrayList<>();
    }

    public MoPubTargeting(MoPubInterstitial interstitial) {
        localExtras = interstitial.getLocalExtras();
        this.interstitial = interstitial;
        this.bids = new ArrayList<>();

        // Picks up bids stored by an earlier applyTo. The cast requires the value to be an
        // ArrayList.
        if(localExtras.containsKey("bids")) {
            this.bids = (ArrayList<BidResponse>) localExtras.get("bids");
        }
    }

    public static MoPubTargeting fromAdRequest(AdRequest adRequest) {
        MoPubTargeting targeting = new MoPubTargeting();
        // Requires adRequest.extras to be non-null. Each value is copied into the map.
        for (String key : adRequest.extras.keySet()) {
            targeting.localExtras.put(key, adRequest.extras.get(key));
        }

        if (adRequest.bids != null) {
            // The list is assigned, not copied, so later changes are shared with the request.
            targeting.bids = adRequest.bids;
        }
        return targeting;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getExtras() {
        Bundle bundle = new Bundle();
        // Null values are skipped, Lists are stored as string array lists, Bundles are nested, and
        // anything else becomes its toString; for example Integer 5 becomes "5".
        for (Map.Entry<String, Object> entry : localExtras.entrySet()) {
            Object val = entry.getValue();
            if (val == null) {
                continue;
            }

            try {
                if (val instanceof List) {
                    try {
                        // A List that is not an ArrayList fails the cast; the error is logged and
                        // that entry dropped. Element types are not checked here.
                        bundle.putStringArrayList(entry.getKey(), (ArrayList<String>) entry.getValue());
                    } catch (Exception e) {
                        log.warn("failed to set custom targeting", e.getMessage());
                    }
                } else if (val instanceof Bundle) {
                    bundle.putBundle(entry.getKey(), (Bundle) val);
                } else {
                    bundle.putString(entry.getKey(), val.toString());
                }

            } catch (Exception e) {
            }
        }

        return bundle;
    }
    @Override
    public AdRequest transformRequest(AdRequest request, AdSlotInfo slotInfo) {
        if (request.extras == null) {
            request.extras = new Bundle();
        }
        // Existing request extras are kept, and equal keys are overwritten by the targeting
        // values.
        request.extras.putAll(stripInternalKeys(getExtras()));
        return request;
    }

    public void applyTo(InterstitialAdUnit adUnit) {
        MoPubInterstitial interstitial = adUnit.getInterstitial();
        // Both entries are set before buildKeywords runs, so the String "__auid__" appears among
        // the keywords, e.g. "__auid__:abc,", while the bid list does not.
        localExtras.put("bids", bids);
        localExtras.put("__auid__", adUnit.getSlotId());

        interstitial.setLocalExtras(localExtras);
        interstitial.setKeywords(buildKeywords());
    }

    @Override
    public Date getBirthday() {
        if (localExtras.containsKey("birthday")) {
            // The cast requires a Date under "birthday".
            return (Date) localExtras.get("birthday");
        }

        return null;
    }

    @Override
    public String getGender() {
        return (String) localExtras.get("gender");
    }

    @Override
    public List<BidResponse> getKeywords() {
        return bids;
    }

    public Boolean hasBids() {
        // Null or empty both give false.
        return bids != null && bids.size() > 0;
    }

    @Override
    public Location getLocation() {
        if (interstitial == null) {
            return null;
        }

        return interstitial.getLocation();
    }

    public String getContentUrl() {
        if (localExtras.containsKey("content_url")) {
            return (String) localExtras.get("content_url");
        }

        return null;
    }

    /**
     * Emits "key:value," for each String value, with a trailing comma and map iteration order. For
     * example {gender: "m"} gives "gender:m,", and no String values gives "".
     */
    public String buildKeywords() {
        StringBuilder keywords = new StringBuilder();
        for (Map.Entry<String, Object> entry : localExtras.entrySet()) {
            if (entry.getValue() instanceof String) {
                keywords.append(entry.getKey());
                keywords.append(":");
                keywords.append(entry.getValue());
                keywords.append(",");
            }
        }

        return keywords.toString();
    }

}
