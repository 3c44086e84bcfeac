// Stand-in for the Cocos game runtime's native bridge (com.cocos.game.JNI): records the calls instead of passing them to native code.
package com.cocos.game;

import java.util.ArrayList;
import java.util.List;

public class JNI {

    /** What the runtime does with a call; the stand-in runtime screen shows it. */
    public interface Receiver {
        void onJniCall(String call);
    }

    public static final List<String> received = new ArrayList<>();
    private static Receiver receiver;

    public static void setReceiver(Receiver r) {
        receiver = r;
    }

    public static void onGetLocation(String json) {
        record("onGetLocation " + json);
    }

    public static void onPreviewImageComplete(boolean success) {
        record("onPreviewImageComplete " + success);
    }

    private static void record(String call) {
        received.add(call);
        if (receiver != null) {
            receiver.onJniCall(call);
        }
    }
}
