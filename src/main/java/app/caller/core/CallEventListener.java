package app.caller.core;

import java.util.List;

/**
 * Receives call events forwarded by CallerFacade. It is optional: when none is set, every event is
 * dropped.
 */
public interface CallEventListener {
    void onBlockStarted();
    void onCallAnswered(String number);
    void onCallIdle();
    void onCallMissed(String number);
    void onCallRecorded(String fileName);
    void onCallRejected(String number);
    void onContactsUpdated(List<String> numbers);
    void onIncomingCall(String number);
    void onNumberBlocked(String number);
    void onSpamCall(String number);
}
