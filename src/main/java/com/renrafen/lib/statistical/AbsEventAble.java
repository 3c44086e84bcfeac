/*
 * Base of the analytics sinks: a subclass supplies sendEvent, sendRevenueEvent and a type number,
 * and sendRevenue fills in the sink's own default flag. The saveParam flag travels unchanged from
 * the caller to the sink, which decides how to apply it.
 */
package com.renrafen.lib.statistical;

import android.content.Context;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

/**
 * One analytics sink. StatisticalManager hands each event to every registered sink; a sink sends it
 * on to its service and returns whether it did. saveParam asks the sink to check the user's consent
 * (PrivacyManager) first; isSaveParam() is what a sink uses when the caller doesn't say.
 */
public abstract class AbsEventAble {

    public abstract boolean sendEvent(Context context, String event, boolean saveParam, String value, Map<String, String> params);

    /** The revenue event with the sink's own saveParam. */
    public void sendRevenue(Context context, BigDecimal revenue, Currency currency) {
        sendRevenueEvent(context, isSaveParam(), revenue, currency);
    }

    public abstract void sendRevenueEvent(Context context, boolean saveParam, BigDecimal revenue, Currency currency);

    public abstract int getType();

    public boolean isSaveParam() {
        // Defaults to true: unless a subclass overrides this, events sent without an explicit flag
        // ask for the consent check.
        return true;
    }
}
