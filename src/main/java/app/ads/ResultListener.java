/*
 * Callback interface through which a BidResult is delivered to its implementer.
 */
package app.ads;

interface ResultListener {
  void onResult(BidResult responseSet);
}
