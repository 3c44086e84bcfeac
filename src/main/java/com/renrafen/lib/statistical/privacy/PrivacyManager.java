/*
 * One shared instance holds a public flag. canSendEvent ignores its context and decides from
 * saveParam and eventAllowed alone.
 */
package com.renrafen.lib.statistical.privacy;

import android.content.Context;

/**
 * Consent gate of the analytics sinks: an event that asks for the check is sent only while the user
 * allows analytics (eventAllowed); an event that doesn't ask is always sent.
 */
public class PrivacyManager {

    private static final PrivacyManager instance = new PrivacyManager();

    /**
     * Public and mutable; it stays true until some caller sets it false.
     */
    public boolean eventAllowed = true;

    public static PrivacyManager getInstance() {
        return instance;
    }

    public boolean canSendEvent(Context context, boolean saveParam) {
        // saveParam false always gives true; saveParam true gives the current eventAllowed.
        return !saveParam || eventAllowed;
    }
}
