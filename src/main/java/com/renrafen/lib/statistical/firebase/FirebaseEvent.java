/*
 * An analytics sink that writes each accepted event to the log. sendEvent first drops empty names,
 * then asks every EventControllerAlways whether the name is exempt, and only for non-exempt events
 * consults PrivacyManager. sendRevenueEvent turns a revenue amount into a "purchase" event that
 * goes through the same checks.
 */
package com.renrafen.lib.statistical.firebase;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.firebase.extra.EventControllerAlways;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Event sink of type 2. There is no Firebase SDK in this build: an event it sends is written to the
 * log. Events named by an EventControllerAlways pass without PrivacyManager's check.
 */
public class FirebaseEvent extends AbsEventAble {

    private static final FirebaseEvent instance = new FirebaseEvent();

    /**
     * Copy-on-write, so controllers can be added while events are being sent.
     */
    public final List<EventControllerAlways> eventControllers = new CopyOnWriteArrayList<>();

    public static FirebaseEvent getInstance() {
        return instance;
    }

    public void addEventController(EventControllerAlways controller) {
        // There is no duplicate check; a controller added twice is asked twice, which does not
        // change the answer.
        eventControllers.add(controller);
    }

    @Override
    public boolean sendEvent(Context context, String event, boolean saveParam, String value, Map<String, String> params) {
        if (TextUtils.isEmpty(event)) {
            // Null or empty names are rejected before any other check.
            return false;
        }
        boolean always = false;
        for (EventControllerAlways controller : eventControllers) {
            // |= keeps asking the remaining controllers after a match; any one controller naming
            // the event is enough.
            always |= controller.isAlways(event);
        }
        // Example: saveParam false passes even with eventAllowed false; saveParam true with
        // eventAllowed false returns false unless the event is exempt.
        if (!always && !PrivacyManager.getInstance().canSendEvent(context, saveParam)) {
            return false;
        }
        // A null value or null params prints as an empty string; params print through
        // Map.toString.
        Log.i("FirebaseEvent", event + " " + (value == null ? "" : value) + " " + (params == null ? "" : params));
        return true;
    }

    @Override
    public void sendRevenueEvent(Context context, boolean saveParam, BigDecimal revenue, Currency currency) {
        Map<String, String> params = new HashMap<>();
        // toPlainString avoids exponent notation: a revenue of 1E+3 is sent as "1000".
        params.put("value", revenue.toPlainString());
        // The ISO 4217 code, such as "USD".
        params.put("currency", currency.getCurrencyCode());
        sendEvent(context, "purchase", saveParam, null, params);
    }

    @Override
    public int getType() {
        return 2;
    }
}
