/*
 * Attaches bids from a JavaScript bridge to ad server requests, either blocking or through a
 * callback. Both paths first record the slot, and a response built from its options, in two maps
 * keyed by slot id. They then ask the bridge for a bid and record the request with the bridge. If
 * a bid came back, they hand options, bid and ad type to the ad server wrapper. The async path
 * fetches on the executor and attaches the bid on the main thread through a Handler; on error it
 * passes the unmodified options to the callback.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.webkit.ValueCallback;

import com.monet.bidder.AdServerWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * I'm responsible for bidding logic.
 * I cache ad slot requests and transform ad server requests with bids.
 */
class BidManager {
  private static final AppMonetLogger LOG = new AppMonetLogger("Bdr");

  /**
   * Keyed by slot id, so a later request for the same slot replaces the earlier entry.
   */
  private final Map<String, AdSlotInfo> requestsByKey = new HashMap<>();
  private final Map<String, BidResponse> responsesByKey = new HashMap<>();

  private final Handler mainHandler;
  private final JsBridge bridge;
  private final AdServerWrapper adServer;
  private final ExecutorService executor;

  BidManager(final Context context, JsBridge bridge, AdServerWrapper adServer,
      Registrar<BidManager> registrar, ExecutorService executor) {
    this.mainHandler = new Handler(context.getMainLooper());
    this.bridge = bridge;
    this.adServer = adServer;
    this.executor = executor;
    // Registration comes after every field is assigned, so the registrar receives a fully built
    // instance.
    registrar.register(this);
  }

  /**
   * Synchronously fetches a bid, if one exists, for the given ad slot and attaches it
   * to {@code options}.
   *
   * @param params ad slot information to cache.
   * @param options the ad server request options.
   * @return the options with the bid attached, or {@code options} unchanged when no bid
   *     was received or an error occurred.
   */
  AdRequestOptions addBidsSafe(AdSlotInfo params, AdRequestOptions options) {
    try {
      return addBidsCore(params, options);
    } catch (Exception e) {
      ErrorLogger.report(e, "addBids-sync");
    }
    return options;
  }

  AdRequestOptions requestBid(AdRequestOptions options, BidResponse bid, AdServerWrapper.Type type) {
    // Options and bid are wrapped into one AdRequest, and the wrapper's result is what callers
    // receive as the new options.
    return adServer.a(new AdRequest(options, bid), type);
  }

  void evaluateScript(String script) {
    bridge.executeJs(script);
  }

  void runScript(String script, int timeoutMs, ValueCallback<String> callback) {
    bridge.executeJsForResult(script, timeoutMs, callback);
  }

  void addBidsAsync(final AdSlotInfo slotInfo, final AdRequestOptions options,
      int timeoutMs, ValueCallback<AdRequestOptions> callback) {
    try {
      dispatchAsync(slotInfo, options, timeoutMs, callback);
    } catch (Exception e) {
      ErrorLogger.report(e, "addBids");
      // The caller still gets a value, the unchanged options, when dispatching itself throws.
      callback.onReceiveValue(options);
    }
  }

  private AdRequestOptions addBidsCore(AdSlotInfo slotInfo, AdRequestOptions options) {
    cacheRequest(slotInfo, options);
    BidResponse bid = bridge.fetchBid(slotInfo, options);
    // Tracking comes after the fetch and before the null check, so the request is recorded whether
    // or not a bid arrived.
    bridge.trackRequest(slotInfo.getSlotId(), "addBids");
    if (bid == null) {
      LOG.debug("no bid received");
      return options;
    }
    return requestBid(options, bid, slotInfo.getAdType());
  }

  private void dispatchAsync(final AdSlotInfo slotInfo, final AdRequestOptions options,
      final int timeoutMs, final ValueCallback<AdRequestOptions> callback) {
    cacheRequest(slotInfo, options);
    // Only cacheRequest runs on the calling thread; the bid fetch runs on the executor.
    executor.execute(new CatchingTask() {
      public void runTask() {
        final AdRequestOptions finalOptions = options;
        bridge.fetchBidAsync(slotInfo, options, timeoutMs, new ValueCallback<BidResponse>() {
          public void onReceiveValue(final BidResponse response) {
            // the bid is attached on the main thread
            mainHandler.post(new CatchingTask() {
              public void runTask() {
                bridge.trackRequest(slotInfo.getSlotId(), "addBidsAsync");

                if (response == null) {
                  LOG.info("no bid returned from js");
                  callback.onReceiveValue(finalOptions);
                } else {
                  AdRequestOptions newOptions = requestBid(finalOptions, response, slotInfo.getAdType());
                  LOG.debug("passing bid to main thread");
                  callback.onReceiveValue(newOptions);
                }
              }

              // If attaching fails, the callback receives the options as given, without a bid.
              @Override public void onError(Exception e) {
                ErrorLogger.report(e, "attachBid");
                callback.onReceiveValue(finalOptions);
              }
            });
          }
        });
      }

      @Override public void onError(Exception e) {
        ErrorLogger.report(e, "addBids");
        callback.onReceiveValue(options);
      }
    });
  }

  private void cacheRequest(AdSlotInfo slotInfo, AdRequestOptions options) {
    if (slotInfo == null) {
      return;
    }
    String slotId = slotInfo.getSlotId();
    requestsByKey.put(slotId, slotInfo);
    // A null slot skips both maps; null options still record the slot but store no response.
    if (options == null) {
      return;
    }
    responsesByKey.put(slotId, BidResponse.from(slotInfo, options));
  }
}
