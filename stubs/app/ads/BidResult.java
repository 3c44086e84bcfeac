// Stand-in for the ad SDK's BidResult (the set of bids an auction returns).
package app.ads;

public class BidResult {
}
