/*
 * Process-wide singleton that forwards call-state events and queries to one RingerController.
 * INSTANCE is created when RingerManagerHolder is first loaded, which the JVM does once, so the
 * controller and its audio setup are built on the first getInstance() call.
 */
package app.audio.ringer;

import android.content.Context;

import app.caller.ContextHelper;

public class RingerManager implements RingerStateHandler {
    /**
     * Currently always a RingerController; calls pass straight through.
     */
    public RingerStateHandler delegate;

    public static RingerManager getInstance() {
        return RingerManagerHolder.get();
    }

    private RingerManager() {
        this.delegate = new RingerController();
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        delegate.onCallStateChanged(state, phoneNumber);
    }

    @Override
    public int getCallState() {
        return delegate.getCallState();
    }

    @Override
    public Context getContext() {
        return ContextHelper.getContext(this);
    }

    public static class RingerManagerHolder {
        public static final RingerManager INSTANCE = new RingerManager();

        public static RingerManager get() {
            return INSTANCE;
        }
    }
}
