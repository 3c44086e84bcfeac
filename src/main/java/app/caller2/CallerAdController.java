/*
 * Fills a container with a multi-native ad on the end-of-call overlay. show first remembers the
 * container. If an ad is waiting in pendingAd, it attaches that ad. Otherwise, unless adLoaded is
 * set, it starts loadAd, and the callback attaches whatever ad arrives. loadAd binds the ad to the
 * caller ad layout, reports clicks to AdManager, and requests the unit configured under
 * "UNIT_ID_CALLER_END". addAdView is the single place where views are added, for both the waiting
 * and the freshly loaded ad.
 */
package app.caller2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.launcher.LauncherApplication;
import com.renrafen.launcher.lib.R;
import com.amberweather.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.amberweather.sdk.amberadsdk.natived.helper.AmberViewBinder;

import androidx.transition.TransitionManager;

import java.util.Arrays;

import app.ads.AdLoader;
import app.ads.AdManager;
import app.ads.callback.AdLoadCallback;
import app.caller.core.OverlayHandler;

public class CallerAdController implements OverlayHandler {

    public ViewGroup adContainer;
    public AmberMultiNativeAd pendingAd;
    public boolean adLoaded = false;

    @Override
    public boolean isShowing() {
        // Reports the overlay as showing no matter what state the controller is in.
        return true;
    }

    @Override
    public void show(Context context, ViewGroup container) {
        this.adContainer = container;
        AmberMultiNativeAd ad = this.pendingAd;
        if (ad != null) {
            // Cleared before attaching, so a later show call cannot add the same ad view a second
            // time.
            this.pendingAd = null;
            addAdView(container, ad);
            return;
        }
        // When adLoaded is true and nothing is waiting, show neither attaches an ad nor starts a
        // new load.
        if (adLoaded) {
            return;
        }
        loadAd(new AdLoadCallback() {
            @Override
            public void onAdLoaded(AmberMultiNativeAd ad) {
                super.onAdLoaded(ad);
                addAdView(container, ad);
            }

        });
    }

    @Override
    public void hide() {

    }

    /**
     * Returns true only after the view is added. It returns false for a null container, a null ad,
     * or an ad that produces no view, and then leaves the container untouched.
     */
    public final boolean addAdView(ViewGroup container, AmberMultiNativeAd ad) {
        if (container == null || ad == null) {
            return false;
        }
        View adView = ad.getAdView(container);
        if (adView == null) {
            return false;
        }
        container.addView(adView);
        if (ad.isNative()) {
            // Native ads animate their appearance on the container's parent, so that parent must
            // be a ViewGroup or this cast fails.
            TransitionManager.beginDelayedTransition((ViewGroup) container.getParent());
        }
        return true;
    }

    public static void loadAd(AdLoadCallback listener) {

        AmberViewBinder viewBinder = new AmberViewBinder.Builder(R.layout.ad_layout_caller)
                .mainImageId(R.id.iv_ad_image)
                .titleId(R.id.tv_head_line)
                .callToActionId(R.id.tv_action)
                .iconImageId(R.id.iv_ad_logo)
                .privacyInformationIconImageId(R.id.iv_ad_choice)
                .build();

        // Only the call-to-action view is registered for interaction.
        viewBinder.registerViewForInteraction(Arrays.asList(viewBinder.callToActionId));

        // A null listener is accepted: the ad still loads, but no click callback is attached.
        if (listener != null) {
            listener.setAdClickCallback(new AdLoadCallback.AdClickCallback() {
                @Override
                public void onAdClick() {
                    AdManager.getInstance().onAdClicked("UNIT_ID_CALLER_END");
                }

            });
        }

        // The unit id is looked up under the same key that click reports use, so loads and clicks
        // are counted against one unit.
        AdLoader.loadMultiNativeAd(viewBinder,
                LauncherApplication.getConfig().getAdConfig().getUnitId("UNIT_ID_CALLER_END"), listener);
    }
}
