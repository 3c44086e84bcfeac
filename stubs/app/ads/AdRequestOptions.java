// Stand-in for the ad SDK's AdRequestOptions: the targeting an ad-server request carries.
package app.ads;

import android.location.Location;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class AdRequestOptions {
    final AppMonetLogger log = new AppMonetLogger("Options");

    public Bundle getExtras() {
        return new Bundle();
    }

    public AdRequest transformRequest(AdRequest request, AdSlotInfo slotInfo) {
        return request;
    }

    public Date getBirthday() {
        return null;
    }

    public String getGender() {
        return null;
    }

    public List<BidResponse> getKeywords() {
        return null;
    }

    public Boolean getChildDirected() {
        return null;
    }

    public Location getLocation() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    /** Drops the SDK's own keys, those starting with "__". */
    public Bundle stripInternalKeys(Bundle bundle) {
        for (String key : new ArrayList<>(bundle.keySet())) {
            if (key.startsWith("__")) {
                bundle.remove(key);
            }
        }
        return bundle;
    }
}
