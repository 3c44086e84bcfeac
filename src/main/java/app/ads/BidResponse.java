/*
 * Models one auction bid and the checks made before it is rendered. fromJson and fromJsonWithFlag
 * build a bid from JSON, with nested extras turned into plain maps and lists by parseObject and
 * parseArray. isValid combines the shared usedBids registry, the bid's age against
 * getTimeoutMillis (which falls back to per-bidder values loaded by storeExpirations), and whether
 * the render web view is still known to MoPubAdHost. fitsAnySize adds a size check, and
 * describeInvalidity and getInvalidReason name the first failed check. Tracking pixels go out
 * asynchronously through the shared HTTP client, while addToBundle and destroySafely hand bids and
 * ad views to the host side.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;

import com.monet.bidder.AdSize;
import com.monet.bidder.AdView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.caller.util.HttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Represents bid response.
 */
public class BidResponse implements Serializable {
    /**
     * Interstitial display options read from the bid's "interstitial" object; allowClose comes
     * from its "close" flag.
     */
    public static class Fixies implements Serializable {
        public final boolean allowClose;

        public Fixies(String format, boolean allowClose) {
            this.allowClose = allowClose;
        }
    }

    /**
     * Static and shared by all bids: maps a bidder code to an expiration in seconds.
     * storeExpirations fills it, and getTimeoutMillis reads it when a bid has no expiration of its
     * own.
     */
    public static final Map<String, Long> bidderExpirations = new HashMap<>();
    /**
     * Process-wide record of used bids, keyed by uuid with the bid id as value. recordUsed writes
     * it and isUsed reads it.
     */
    public static final Map<String, String> usedBids = new HashMap<>();
    public static final AppMonetLogger log = new AppMonetLogger("BidResp");

    /**
     * Local identity for the bid and the key into usedBids; it is random unless the constructor is
     * handed one.
     */
    public final String uuid;

    public final long timestamp;
    public final String adm; // ad markup
    public final String id;
    public final String code;
    public final String bidder;
    public final String adUnitId;
    public final String keywords;
    public final String renderPixel;
    public final String clickPixel;
    public final String userId;
    public final String adType;
    public final String webViewUuid;
    public final double cpm;
    public final int width;
    public final int height;
    public final int duration;
    public final int destroyDelay;
    public final int refresh;
    /**
     * When true, fitsAnySize skips the size comparison. Only fromJsonWithFlag sets it, after
     * construction.
     */
    public boolean flexSize = false;
    /**
     * The bid's own lifetime in ms after toMillis; 0 means the bidder default applies.
     */
    public final long expirationMillis;
    public final Fixies fixies;
    public Map<String, Object> extras = Collections.emptyMap();
    public String originUrl = null;

    // status
    public boolean used = false;

    /**
     * A non-renderable bid is never isRenderable, and hasRenderWebView always passes for it.
     */
    public final boolean renderable;

    public BidResponse(String adm, String id, String code, int width, int height, long ts, double cpm, String bidder,
                       String adUnitId, String keywords, String renderPixel, String clickPixel, String u, String uuid,
                       int destroyDelay, boolean renderable, String wvUUID, int duration, long expiration, boolean allowFlex,
                       String adType, int refresh, Fixies fixies) {
        this.timestamp = ts;
        this.adm = adm;
        this.id = id;
        this.userId = u;
        this.code = code;
        this.renderable = renderable;
        this.width = width;
        this.height = height;
        this.cpm = cpm;
        this.bidder = bidder;
        this.adUnitId = adUnitId;
        this.keywords = keywords;
        this.renderPixel = renderPixel;
        this.clickPixel = clickPixel;
        // fromJson passes null, so a parsed bid gets a fresh uuid and does not share usedBids
        // state with the bid it was serialized from.
        this.uuid = uuid == null ? UUID.randomUUID().toString() : uuid;
        this.destroyDelay = destroyDelay;
        this.webViewUuid = wvUUID;
        this.duration = duration;
        this.expirationMillis = toMillis(expiration);
        this.adType = adType;
        this.refresh = refresh;
        this.fixies = fixies;
    }

    /**
     * Values below 1000 are taken as seconds and larger ones as ms. For example 30 gives 30000,
     * 45000 stays 45000, and 0 or a negative value gives 0. Note that 999 becomes 999000 while
     * 1000 stays 1000.
     */
    public static long toMillis(long expiration) {
        return expiration <= 0 ? 0 : expiration < 1000 ? expiration * 1000 : expiration;
    }

    /**
     * Sets the per-instance flag only while the bid is renderable and unused; it does not touch
     * usedBids, so isValid is unaffected.
     */
    public void markUsed() {
        if (isRenderable()) {
            used = true;
        }

    }

    /**
     * Recurses into nested arrays and objects so that no org.json containers remain; other values,
     * including JSONObject.NULL, are kept as they are.
     */
    public static List<Object> parseArray(JSONArray array) throws JSONException {
        List<Object> result = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            Object val = array.get(i);
            if (val instanceof JSONArray) {
                val = parseArray((JSONArray) val);
            } else if (val instanceof JSONObject) {
                val = parseObject((JSONObject) val);
            }
            result.add(val);
        }
        return result;
    }

    /**
     * The bid that options already carry for the slot's ad unit, or null.
     */
    public static BidResponse from(AdSlotInfo slotInfo, AdRequestOptions options) {
        // Linear scan that returns the first bid whose adUnitId equals the slot id. A null list or
        // no match gives null.
        List<BidResponse> bids = options.getKeywords();
        for (int i = 0; bids != null && i < bids.size(); i++) {
            if (slotInfo.getSlotId().equals(bids.get(i).adUnitId)) {
                return bids.get(i);
            }
        }
        return null;
    }

    /**
     * Strips the uuid, so every parse yields a new identity.
     */
    public static BidResponse fromJson(JSONObject bid) {
        return fromJsonWithFlag(bid, true);
    }

    public static BidResponse fromJsonWithFlag(JSONObject bid, boolean stripUUID) {
        // Required fields are read with get*, which throws JSONException when a field is missing
        // or of the wrong type. The outer catch turns that into a null result, so callers must
        // handle null.
        try {
            String code = bid.optString("code", null);
            if (code == null) {
                log.warn("json missing bid code: defaulting");
                code = "default";
            }

            BidResponse res;
            // With refresh above 0, "cdown" is not read and destroyDelay is 0, so destroySafely
            // destroys at once.
            int refresh = bid.optInt("refresh", 0);
            Fixies fixies = null;
            JSONObject fixJson = bid.optJSONObject("interstitial");
            if (fixJson != null) {
                // Once "interstitial" is present, both "format" and "close" are required; if one
                // is missing the whole bid becomes null.
                fixies = new Fixies(
                    fixJson.getString("format"),
                    fixJson.getBoolean("close")
                );
            }
            res = new BidResponse(bid.getString("adm"), bid.getString("id"), code, bid.getInt("width"),
                bid.getInt("height"), bid.getLong("ts"), bid.getDouble("cpm"), bid.getString("bidder"),
                bid.getString("adUnitId"), bid.getString("keywords"), bid.getString("renderPixel"),
                bid.getString("clickPixel"), bid.getString("u"), stripUUID ? null : bid.getString("uuid"),
                refresh > 0 ? 0 : bid.getInt("cdown"),  bid.getBoolean("naRender"),
                bid.getString("wvUUID"), bid.getInt("duration"),bid.getLong("expiration"),
                bid.getBoolean("mega"), bid.optString("adType", ""), refresh, fixies);
            // "url" is optional. If it is missing, a warning is logged and originUrl stays null,
            // but the bid is kept.
            try {
                String url = bid.getString("url");
                if (url != null) {
                    res.originUrl = url;
                }
            } catch (JSONException e) {
                log.warn("invalid bid received; defaulting origin");
            }

            // flexSize is read only when "queueNext" is present as an int; otherwise it stays
            // false.
            try {
                bid.getInt("queueNext");
                res.flexSize = bid.getBoolean("flexSize");
            } catch (JSONException e) {

            }
            // Any failure here, including a missing "extras" key, leaves the empty-map default.
            try {
                res.extras = parseObject(bid.getJSONObject("extras"));
            } catch (Exception e) {
            }

            return res;
        } catch (Exception e) {
            log.error("malformed bid: ", e.getMessage());
        }
        return null;
    }

    /**
     * Same conversion as parseArray, for objects. Keys go into a HashMap, so JSON key order is not
     * kept.
     */
    public static Map<String, Object> parseObject(JSONObject obj) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> iter = obj.keys();

        while (iter.hasNext()) {
            String key = iter.next();
            Object val = obj.get(key);
            if (val instanceof JSONArray) {
                val = parseArray((JSONArray) val);
            } else if (val instanceof JSONObject) {
                val = parseObject((JSONObject) val);
            }
            map.put(key, val);
        }
        return map;
    }

    /**
    * Fires the event pixel with the event name substituted into it.
    */
    public static void fireEventPixel(String pixel, TrackingEvent eventName) {
        if (pixel == null || pixel.equals("")) {
            log.warn("invalid pixel for bid");
            return;
        }

        // Every "__event__" is replaced with the event's short code; for example IMPRESSION
        // becomes "himp". A pixel without the placeholder is logged and not fired.
        if (pixel.contains("__event__")) {
            fireUrl(pixel.replace("__event__", eventName.toString()));
        } else {
            log.warn("invalid pixel: no replace");
        }
    }

    /**
     * Returns before the request completes. Null or empty pixels are logged and dropped.
     */
    public static void fireUrl(String pixel) {
        if (pixel == null || pixel.equals("")) {
            log.warn("invalid pixel for bid");
            return;
        }

        // Queued on the shared client; the answer is not read, and a failure (also a URL the
        // client cannot take) is only reported.
        try {
            HttpClient.getInstance().enqueueGet(pixel, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ErrorLogger.report(e, "fireUrl");
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closing the response releases the connection back to the shared client's
                    // pool.
                    response.close();
                }
            });
        } catch (IllegalArgumentException e) {
            ErrorLogger.report(e, "fireUrl");
        }
    }

    /**
     * Expects {"keys": [codes], "<code>": seconds, ...}, where each listed code is read as a long
     * from the same object. An empty list returns false without changes. A missing value throws
     * partway through the loop, which keeps the earlier entries and returns false.
     */
    public static boolean storeExpirations(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray arr = obj.getJSONArray("keys");
            if (arr.length() != 0) {
                int len = arr.length();
                for (int i = 0; i < len; i++) {
                    String code = arr.getString(i);
                    bidderExpirations.put(code, obj.getLong(code));
                }
                return true;
            }
        } catch (JSONException e) {
            log.error("error setting bidder expiration: " + e.getMessage());
        }
        return false;
    }

    /**
     * Appends this bid to the ArrayList stored under "__bid__", creating the list if absent, and
     * writes it back. Two calls add the bid twice. The cast requires that key to hold an
     * ArrayList.
     */
    public void addToBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        ArrayList<BidResponse> bids = (ArrayList<BidResponse>) bundle.getSerializable("__bid__");
        if (bids == null) {
            bids = new ArrayList<>();
        }

        bids.add(this);
        bundle.putSerializable("__bid__", bids);
    }

    /**
     * Destroys at once when destroyDelay is 0 or less. Otherwise it posts the destroy after
     * destroyDelay ms to a Handler on the calling thread's Looper, so the delayed path must run on
     * a thread that has one.
     */
    public void destroySafely(final AdView adView) {
        if (destroyDelay <= 0) {
            adView.destroy();
        } else {
            final Handler handler = new Handler();
            handler.postDelayed(new CatchingTask() {
                @Override
                public void runTask() {
                    if (adView == null) {
                        return;
                    }

                    adView.destroy();
                }

                @Override
                public void onError(Exception e) {
                    ErrorLogger.report(e, "destroySafely");
                }
            }, destroyDelay);
        }

    }

    /**
     * With flexSize set or a null or empty list, this reduces to isValid. Otherwise the bid must
     * be valid and fit at least one entry. Width is compared to a and height to b, and the first
     * match wins.
     */
    public boolean fitsAnySize(List<AdSize> allowed) {
        if (!flexSize && allowed != null && !allowed.isEmpty()) {
            if (!isValid()) {
                return false;
            }

            for (AdSize adSize : allowed) {
                boolean wfit = width <= adSize.a;
                boolean hfit  = height <= adSize.b;
                // A lone 0x0 entry accepts any valid bid. In a longer list, 0x0 matches only a bid
                // with non-positive sides, because the checks below compare against 0.
                if (adSize.b == 0 && adSize.a == 0 && allowed.size() == 1) {
                    return true;
                }
                // A non-positive a or b leaves only the other dimension to check. A 300x250 bid
                // passes a=0, b=250.
                if (adSize.a <= 0 && hfit) {
                    log.debug("adSize doesn't fit on width, trying height");
                    return true;
                }
                if (adSize.b <= 0 && wfit) {
                    log.debug("adsize doesn't fit on height, trying width");
                    return true;
                }
                // For example, a 320x50 bid fits a 320x50 or 728x90 entry but not a 300x250 one.
                if (wfit && hfit) {
                    return true;
                }
                log.debug("no fit found for " + adSize.a + "x" + adSize.b + "  vs " + width + "x" + height);

            }
            log.debug("no fit on adunitSize/bidSize. Invalid");
            return false;
        }

        return isValid();
    }

    /**
    * Returns true if the bid can be rendered.
    */
    public boolean isRenderable() {
        return renderable && !used;
    }
    /**
    * Record that the bid was used.
     */
    public void recordUsed() {
        // Makes isUsed, and so isValid, false for every instance with this uuid. It is separate
        // from the per-instance flag set by markUsed.
        usedBids.put(uuid, id);
    }
    /**
    * Test if the bid was already used.
     */
    public boolean isUsed() {
        return usedBids.containsKey(uuid);
    }

    public final long getAgeMillis() {
        // Meaningful only if ts is epoch milliseconds; a ts in the future gives a negative age.
        return System.currentTimeMillis() - timestamp;
    }

    /**
     * The bid's own expiration wins; otherwise the bidder's value in seconds is used, else 300 s.
     * For example, bidder value 60 gives 60000, and an unknown bidder gives 300000.
     */
    public long getTimeoutMillis() {
        if (expirationMillis > 0) {
            return expirationMillis;
        }

        Long expire = bidderExpirations.get(bidder);
        if (expire == null) {
            expire = 300L;
        }

        return expire * 1000;
    }

    public boolean isFresh() {
        // Strict comparison, so an age equal to the timeout counts as expired.
        return getAgeMillis() < getTimeoutMillis();
    }

    public boolean isValid() {
        // Short-circuits left to right, and adm is null-checked before equals is called on it.
        return !isUsed() && adm != null && isFresh() && !adm.equals("")
            && hasRenderWebView();
    }

    @SuppressLint("DefaultLocale")
    public String describeInvalidity() {
        // Meant for a bid already known to be invalid; a valid bid falls through to the adm
        // message, as does a null adm ("invalid adm -null").
        if (isUsed()) {
            return "bid used";
        }

        if (!isFresh()) {
            long age = getAgeMillis();
            // For example, age 400000 with timeout 300000 gives "bid expired - 400000ms old
            // (400000) -- 300000".
            return "bid expired - " + age + "ms old " +
                String.format("(%d) -- %d",  age, getTimeoutMillis());
        }

        if (!hasRenderWebView()) {
            return "missing render webView";
        }

        return "invalid adm -" + adm;
    }

    public String getInvalidReason() {
        // Same check order as describeInvalidity, returned as fixed codes.
        if (isUsed()) {
            return "USED_BID";
        }

        if (!isFresh()) {
            return "EXPIRED_BID";
        }

        if (!hasRenderWebView()) {
            return "MISSING_WEBVIEW";
        }

        return "INVALID_ADM";
    }

    public final boolean hasRenderWebView() {
        // Passes when the bid is not renderable or has no web view uuid. Otherwise the uuid must
        // be in the MoPubAdHost singleton's webViews.
        return !renderable || webViewUuid == null
            || MoPubAdHost.getInstance().webViews.contains(webViewUuid);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public String toString() {
        // cpm is shown with two decimals.
        return String.format("<BidResponse cpm=%.2f bidder=%s width=%d height=%d id=%s auid=%s />",
            cpm, bidder, width, height, id, adUnitId);
    }
    /**
     * toString yields the short code that fireEventPixel substitutes into pixels.
     */
    public enum TrackingEvent {
        IMPRESSION ("himp"),
        REQUEST ("hreq"),
        VAST_IMPRESSION("vimp"),
        VAST_FIRST_QUARTILE("vfq"),
        VAST_MIDPOINT("vmp"),
        VAST_THIRD_QUARTILE("vtq"),
        VAST_COMPLETE("vcmp"),
        VAST_ERROR("verr"),
        ERROR("herr");

        public final String value;
        TrackingEvent(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
