// Stand-in for the ad SDK's MoPubAdHost: builds the bid manager and carries bids onto MoPub interstitials.
package app.ads;

import android.content.Context;

import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.executor.WorkThreadExecutor;

public class MoPubAdHost {
    private static MoPubAdHost instance;

    public final Set<String> webViews = new HashSet<>();
    public final Map<String, MoPubView> moPubViews = new HashMap<>();
    public final JsBridge bridge = new JsBridge();
    BidManager bidManager;

    public static synchronized MoPubAdHost getInstance() {
        if (instance == null) {
            instance = new MoPubAdHost();
        }
        return instance;
    }

    public void start(Context context) {
        new BidManager(context, bridge, new AdServerAdapter(), manager -> bidManager = manager,
            new WorkThreadExecutor());
    }

    public MoPubView getMoPubView(String adUnitId) {
        return moPubViews.get(adUnitId);
    }

    public BidResponse getBidForAdUnit(String adUnitId) {
        return bridge.getBid(adUnitId);
    }

    public void addBids(MoPubInterstitial interstitial, String adUnitId) {
        InterstitialAdUnit adUnit = new InterstitialAdUnit(interstitial, adUnitId);
        apply(bidManager.addBidsSafe(adUnit, new MoPubTargeting(interstitial)), adUnit);
    }

    /** done runs on the main thread once the bids are on the interstitial. */
    public void addBids(MoPubInterstitial interstitial, String adUnitId, int timeoutMs, final Runnable done) {
        final InterstitialAdUnit adUnit = new InterstitialAdUnit(interstitial, adUnitId);
        bidManager.addBidsAsync(adUnit, new MoPubTargeting(interstitial), timeoutMs, options -> {
            apply(options, adUnit);
            done.run();
        });
    }

    private static void apply(AdRequestOptions options, InterstitialAdUnit adUnit) {
        if (options instanceof MoPubTargeting) {
            ((MoPubTargeting) options).applyTo(adUnit);
        }
    }
}
