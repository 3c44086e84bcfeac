// Stand-in for the MoPub SDK's com.mopub.mobileads.MoPubInterstitial (ad loading is not rebuilt).
package com.mopub.mobileads;

import android.app.Activity;
import android.location.Location;

import java.util.HashMap;
import java.util.Map;

public class MoPubInterstitial {
    private final Activity activity;
    private Map<String, Object> localExtras = new HashMap<>();
    private String keywords;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Map<String, Object> getLocalExtras() {
        return localExtras;
    }

    public void setLocalExtras(Map<String, Object> localExtras) {
        this.localExtras = localExtras;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public Location getLocation() {
        return null;
    }
}
