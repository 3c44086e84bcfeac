/*
 * Process-wide singleton that turns ringing, off-hook, idle and outgoing events into a CallState
 * plus timestamps, and reports a call's number to CallHandler at most once. Ringing from any other
 * state, and off-hook while idle, start a new call by clearing the number, the handled flag and
 * the off-hook and idle times. Every event passes its number through handleNumberOnce, so the
 * first accepted number wins and later checks based on notifications are ignored until the next
 * call starts.
 */
package app.call.monitor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import app.caller.CallHandler;
import app.caller.CallerPrefs;

import androidx.core.content.ContextCompat;

public final class CallStateMachine {

    public static CallStateMachine getInstance() {
        return InstanceHolder.get();
    }

    public static final class InstanceHolder {
        public static final CallStateMachine INSTANCE = new CallStateMachine();

        public static CallStateMachine get() {
            return INSTANCE;
        }
    }

    public CallState state = CallState.IDLE;
    public String number;
    public long startTime;
    /**
     * offHookTime and idleTime stay at -1 until stamped; getCallDuration treats an offHookTime of
     * -1 as a call that was never answered.
     */
    public long offHookTime;
    public long idleTime;
    public boolean numberHandled;

    public CallStateMachine() {
        startTime = -1;
        offHookTime = -1;
        idleTime = -1;
        numberHandled = false;
        number = null;
    }

    public CallState getState() {
        return state;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Example: off-hook at 10000 ms and idle at 73000 ms gives 63000. It returns -1 when no
     * off-hook was recorded; before idle is stamped, idleTime is still -1 and the result comes out
     * negative.
     */
    public long getCallDuration() {
        if (offHookTime < 0) {
            return -1;
        }
        return idleTime - offHookTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * onNumberUpdate, onNumberRecheck and onNumberCheck all pass straight through to
     * handleNumberOnce.
     */
    public void onNumberUpdate(Context context, String phoneNumber) {
        handleNumberOnce(context, phoneNumber);
    }

    public void onNumberRecheck(Context context, String phoneNumber) {
        handleNumberOnce(context, phoneNumber);
    }

    public void onNumberCheck(Context context, String phoneNumber) {
        handleNumberOnce(context, phoneNumber);
    }

    public void onRinging(Context context, String phoneNumber) {
        // A repeated ringing event keeps the current call's data, so a number already reported is
        // not cleared.
        if (state != CallState.INCOMING_RING) {
            numberHandled = false;
            number = null;
            offHookTime = -1;
            idleTime = -1;
        }
        state = CallState.INCOMING_RING;
        updateStateTime(context, state);
        handleNumberOnce(context, phoneNumber);
    }

    public void onOffHook(Context context, String phoneNumber) {
        // INCOMING_RING becomes INCOMING_OFF_HOOK; IDLE becomes OUT_GOING and starts a new call;
        // OUT_GOING becomes OUT_GOING_OFF_HOOK. In any other state the state stays the same, but
        // its timestamp is set again below.
        if (state == CallState.INCOMING_RING) {
            state = CallState.INCOMING_OFF_HOOK;
        } else if (state == CallState.IDLE) {
            state = CallState.OUT_GOING;
            numberHandled = false;
            number = null;
            offHookTime = -1;
            idleTime = -1;
        } else if (state == CallState.OUT_GOING) {
            state = CallState.OUT_GOING_OFF_HOOK;
        }
        updateStateTime(context, state);
        onNumberUpdate(context, phoneNumber);
        // The ringing is over either way: onCallEnded only takes down the call window and flash.
        CallHandler.onCallEnded(context, phoneNumber);
    }

    public void onIdle(Context context, String phoneNumber) {
        state = CallState.IDLE;
        updateStateTime(context, state);
        onNumberRecheck(context, phoneNumber);
        CallHandler.endCallWithFlag(context, phoneNumber, false);
    }

    public void onAnswer(Context context, String phoneNumber) {
        onRinging(context, phoneNumber);
        // Before API 26 no permission is checked; from API 26 the call is handled only when
        // ANSWER_PHONE_CALLS is granted. Blocked numbers go to endCallWithType with the black-list
        // block type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || ContextCompat.checkSelfPermission(context, "android.permission.ANSWER_PHONE_CALLS") == PackageManager.PERMISSION_GRANTED) {
            if (!CallHandler.isBlocked(context, phoneNumber)) {
                CallHandler.onIncomingCall(context, phoneNumber);
            } else {
                CallHandler.endCallWithType(context, phoneNumber, CallerPrefs.BLOCK_TYPE_BLACK_LIST);
            }
        }
    }

    public void onOutgoing(Context context, String phoneNumber) {
        // startTime is stamped only when entering OUT_GOING, so repeated outgoing events keep the
        // first timestamp.
        if (state != CallState.OUT_GOING) {
            state = CallState.OUT_GOING;
            updateStateTime(context, state);
        }
        handleNumberOnce(context, phoneNumber);
    }

    public final void handleNumberOnce(Context context, String phoneNumber) {
        // Skips the number when one was already handled for this call, when CallHandler rejects
        // it, or when it equals the stored number. Example: ringing with 5551234 reports it and
        // sets the flag, and a later notification check with any number returns here.
        if (numberHandled || !CallHandler.isValidNumber(phoneNumber) || isSameNumber(phoneNumber)) {
            return;
        }
        number = phoneNumber;
        numberHandled = true;
        CallHandler.onCallRinging(context, phoneNumber);
    }

    public final void updateStateTime(Context context, CallState callState) {
        switch (callState) {
            case IDLE:
                idleTime = System.currentTimeMillis();
                break;

            case INCOMING_OFF_HOOK:
            case OUT_GOING_OFF_HOOK:
                offHookTime = System.currentTimeMillis();
                break;

            case INCOMING_RING:
                startTime = System.currentTimeMillis();
                break;

            case OUT_GOING:
                startTime = System.currentTimeMillis();
                break;

            default:
                break;
        }
    }

    public final boolean isSameNumber(String phoneNumber) {
        // Empty numbers never count as the same, so isValidNumber alone decides whether they are
        // accepted.
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        return TextUtils.equals(phoneNumber, number);
    }
}
