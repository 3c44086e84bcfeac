// Stand-in for the Amber ad SDK's AmberMultiNativeAd (no ad network: the "ad" is the binder's layout, inflated as is).
package com.amberweather.sdk.amberadsdk.multinative.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amberweather.sdk.amberadsdk.natived.helper.AmberViewBinder;

public class AmberMultiNativeAd {

    public interface AdListener {
        void onAdLoaded(AmberMultiNativeAd ad);

        void onAdClick(AmberMultiNativeAd ad);
    }

    public final Context context;
    public final String unitId;
    public final AmberViewBinder viewBinder;
    public final AdListener listener;

    public AmberMultiNativeAd(Context context, String unitId, AmberViewBinder viewBinder, AdListener listener) {
        this.context = context;
        this.unitId = unitId;
        this.viewBinder = viewBinder;
        this.listener = listener;
    }

    /** Always "loads": the listener hears onAdLoaded on the main thread. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(this));
    }

    public String getUnitId() {
        return unitId;
    }

    public boolean isNative() {
        return true;
    }

    public View getAdView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewBinder.layoutId, parent, false);
        for (int id : viewBinder.interactionViewIds) {
            View target = view.findViewById(id);
            if (target != null) {
                target.setOnClickListener(v -> listener.onAdClick(this));
            }
        }
        return view;
    }
}
