/*
 * Robolectric tests of the header-bidding layer. Bids arrive as JSON text through JsBridge.onBid,
 * which returns null when it accepts a bid and a reason string when it refuses one. MoPubAdHost
 * then attaches a stored bid to an ad unit's local extras and keywords. The other tests cover size
 * matching, targeting fields, event pixels, ad-view wrapping and cached scripts.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.monet.bidder.AdView;
import com.mopub.mobileads.MoPubInterstitial;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeaderBiddingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a complete bid in single-quoted JSON, which org.json accepts. ts sets its timestamp
     * so a test can make a fresh or an old bid, and its keywords carry hb_pb:1.50.
     */
    private static String bid(String adUnitId, long ts) {
        return "{code:'c',adm:'<b>ad</b>',id:'b1',width:320,height:480,ts:" + ts + ",cpm:1.5,bidder:'x',"
            + "adUnitId:'" + adUnitId + "',keywords:'hb_pb:1.50',renderPixel:'',clickPixel:'',u:'',cdown:0,"
            + "naRender:false,wvUUID:'w',duration:0,expiration:0,mega:false}";
    }

    /**
     * Starts the shared host and feeds one fresh bid per ad unit through its bridge, asserting
     * that each one is accepted (a null reason).
     */
    private MoPubAdHost startedHost(String... adUnitIds) {
        MoPubAdHost host = MoPubAdHost.getInstance();
        host.start(app);
        for (String adUnitId : adUnitIds) {
            assertNull(host.bridge.onBid(bid(adUnitId, System.currentTimeMillis())));
        }
        return host;
    }

    /**
     * A bid is on an interstitial when the first entry of its bids extra names the ad unit and its
     * keywords hold both the bid's keyword and an __auid__ entry, each ending in a comma.
     */
    private static void assertBidOn(MoPubInterstitial interstitial, String adUnitId) {
        List<?> bids = (List<?>) interstitial.getLocalExtras().get("bids");
        assertEquals(adUnitId, ((BidResponse) bids.get(0)).adUnitId);
        assertTrue(interstitial.getKeywords().contains("hb_pb:1.50,"));
        assertTrue(interstitial.getKeywords().contains("__auid__:" + adUnitId + ","));
    }

    @Test
    public void bidForInterstitialAdUnitLandsInItsExtrasAndKeywords() throws Exception {
        MoPubAdHost host = startedHost("inter-sync", "inter-async");
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        MoPubInterstitial sync = new MoPubInterstitial(activity, "inter-sync");
        // The plain addBids applies the bid before it returns, so the result can be checked at
        // once.
        host.addBids(sync, "inter-sync");
        assertBidOn(sync, "inter-sync");

        MoPubInterstitial async = new MoPubInterstitial(activity, "inter-async");
        Looper[] doneOn = new Looper[1];
        // The callback records the looper it ran on. The loop polls for up to 200 rounds of 10 ms,
        // about two seconds, and idles the main looper each round so a callback posted there can
        // run.
        host.addBids(async, "inter-async", 500, () -> doneOn[0] = Looper.myLooper());
        for (int i = 0; i < 200 && doneOn[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(Looper.getMainLooper(), doneOn[0]);
        assertBidOn(async, "inter-async");
    }

    @Test
    public void malformedOrExpiredBidIsRefusedWithItsReason() {
        JsBridge bridge = new JsBridge();
        // A bid missing most fields is malformed; one whose timestamp is 301 000 ms old is
        // expired.
        assertEquals("MALFORMED_BID", bridge.onBid("{adUnitId:'u1',code:'c'}"));
        assertEquals("EXPIRED_BID", bridge.onBid(bid("u1", System.currentTimeMillis() - 301_000)));
        assertNull(bridge.getBid("u1"));
    }

    /** A 320 x 480 bid fits a slot of that size from the ad-server adapter (height first), not a 480 x 320 one. */
    @Test
    public void bidFitsOnlySlotsOfItsWidthAndHeight() throws Exception {
        BidResponse bid = BidResponse.fromJson(new JSONObject(bid("sized", System.currentTimeMillis())));
        AdServerAdapter adapter = new AdServerAdapter();
        assertTrue(bid.fitsAnySize(Collections.singletonList(adapter.a(480, 320))));
        assertFalse(bid.fitsAnySize(Collections.singletonList(adapter.a(320, 480))));
    }

    /** Bids say nothing of the audience, and a content URL is no user id. */
    @Test
    public void bidsAndContentUrlAreNotTakenForAudienceOrUser() throws Exception {
        MoPubTargeting targeting = new MoPubTargeting();
        targeting.bids.add(BidResponse.fromJson(new JSONObject(bid("targeted", System.currentTimeMillis()))));
        targeting.localExtras.put("content_url", "http://example.org/page");
        assertNull(targeting.getChildDirected());
        assertNull(targeting.getUserId());
    }

    @Test
    public void eventPixelIsRequestedWithTheEventCode() throws Exception {
        BlockingQueue<String> hits = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port. The handler records the path and query and
        // answers 204 with no body (a length of -1).
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        // The URL's __event__ placeholder is replaced with the event's code, himp for IMPRESSION.
        BidResponse.fireEventPixel("http://127.0.0.1:" + server.getAddress().getPort() + "/p?e=__event__",
            BidResponse.TrackingEvent.IMPRESSION);
        // poll waits up to ten seconds, so the check holds whether the request is sent on this
        // thread or on another.
        assertEquals("/p?e=himp", hits.poll(10, TimeUnit.SECONDS));
        server.stop(0);
    }

    @Test
    public void adViewIsWrappedOnlyWhenItsAdUnitHasABid() {
        MoPubAdHost host = startedHost("banner-bid");
        View view = new View(app);
        AdViewFactory factory = new AdViewFactory();

        // With a bid, the view comes back as the first child of an AdContainerView; with no bid,
        // the same view is returned unwrapped.
        View wrapped = factory.createAdView(host, view, host.getBidForAdUnit("banner-bid"), "banner-bid");
        assertSame(view, ((AdContainerView) wrapped).getChildAt(0));
        assertSame(view, factory.createAdView(host, view, null, "banner-none"));
    }

    @Test
    public void adViewServesCachedResponseForMatchingUrl() {
        AdView adView = new AdView(app);
        CachingWebViewClient client = (CachingWebViewClient) shadowOf(adView).getWebViewClient();
        ErrorLogger.CachedResponse.put(SdkUrls.CDN_BASE + "/js/auction.js", "text/javascript", "run()");

        // The request carries a query string that the cached URL lacks, yet the cached type and
        // body are served.
        WebResourceResponse response = client.shouldInterceptRequest(adView,
            request(SdkUrls.CDN_BASE + "/js/auction.js?v=3.6.3"));
        assertEquals("text/javascript", response.getMimeType());
        assertEquals("run()", new Scanner(response.getData()).nextLine());
    }

    /**
     * Minimal request for shouldInterceptRequest: only the URL varies, and the rest are fixed GET
     * values with no headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
