// Stand-in for the ad SDK's AdContainerView: holds a rendered ad view whose ad unit has a bid.
package app.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AdContainerView extends FrameLayout {
    public final AdLoadParams params;

    public AdContainerView(MoPubAdHost host, AdLoadParams params, Context context) {
        super(context);
        this.params = params;
        addView(params.adView);
    }

    public static class AdLoadParams {
        public final View adView;
        public final BidResponse bid;
        public final Integer width;
        public final Integer height;
        public final String adUnitId;

        public AdLoadParams(MoPubAdHost host, View adView, BidResponse bid, Integer width, Integer height,
            String adUnitId) {
            this.adView = adView;
            this.bid = bid;
            this.width = width;
            this.height = height;
            this.adUnitId = adUnitId;
        }
    }
}
