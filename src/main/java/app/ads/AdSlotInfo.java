/*
 * Describes an ad slot by its Android context, slot id, ad server type and list of ad sizes.
 */
package app.ads;

import android.content.Context;

import com.monet.bidder.AdServerWrapper;
import com.monet.bidder.AdSize;

import java.util.List;

public interface AdSlotInfo {
    Context getContext();
    String getSlotId();
    AdServerWrapper.Type getAdType();
    List<AdSize> getSizes();
}
