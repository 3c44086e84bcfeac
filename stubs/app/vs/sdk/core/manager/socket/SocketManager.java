// Stand-in for the platform's long-lived socket client (the stand-in server has no socket end).
package app.vs.sdk.core.manager.socket;

public class SocketManager {

    private static final SocketManager INSTANCE = new SocketManager();
    private boolean connected;

    public static SocketManager getInstance() {
        return INSTANCE;
    }

    public void connect(String url) {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
