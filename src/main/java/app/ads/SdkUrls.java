/*
 * Constants for the bidder SDK: a debug flag, the CDN base, and the addresses of the auction and
 * SDK scripts, which pin a script version.
 */
package app.ads;

public class SdkUrls {
    public static final Boolean DEBUG = true;
    public static final String CDN_BASE = "https://cdn.bidder-sdk.example";
    public static final String AUCTION_SCRIPT_URL = CDN_BASE + "/js/3.6.3-auction.sdk.v2.min.js?v=3.6.3&nocache=true";
    public static final String SDK_SCRIPT_URL = CDN_BASE + "/js/3.6.3-sdk.v2.js?v=3.6.3&";
}
