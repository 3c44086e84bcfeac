/*
 * One shared instance logs ad shows and clicks by slot; only shows are also passed on to the ad
 * check manager.
 */
package app.ads;

import com.renrafen.lib.ads_check.AdCheckManager;

import app.base.AppLogger;

/**
 * The app's record of ads shown and clicked, by slot.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void onAdShow(String slot) {
        AppLogger.debug("ad shown: " + slot);
        AdCheckManager.getInstance().onAdShow(slot);
    }

    public void onAdClicked(String slot) {
        AppLogger.debug("ad clicked: " + slot);
    }
}
