/*
 * Call phases that CallStateMachine moves between as telephony events arrive.
 */
package app.call.monitor;

public enum CallState {
    OUT_GOING,
    OUT_GOING_OFF_HOOK,
    IDLE,
    INCOMING_RING,
    INCOMING_OFF_HOOK;
}
