/*
 * Wraps a list of event names and answers membership with List.contains, so a match is exact and
 * case-sensitive. The list is kept as given, so later changes to it affect later checks.
 */
package com.renrafen.lib.statistical.firebase.extra;

import java.util.List;

/** Names events that FirebaseEvent sends whatever PrivacyManager says. */
public class EventControllerAlways {

    public final List<String> eventNames;

    public EventControllerAlways(List<String> eventNames) {
        this.eventNames = eventNames;
    }

    public boolean isAlways(String event) {
        return eventNames.contains(event);
    }
}
