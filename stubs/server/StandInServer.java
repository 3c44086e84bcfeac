// Stand-in for the app's remote servers (store API, game platform; other areas add theirs): answers from data files.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

/**
 * An HTTP server on this machine for the app's server_url (assets/config.properties). Each area
 * has one handler class, under its own path; an area joins by adding its handler to AREAS.
 * Data files are read from stubs/server/data (or the directory in -Dstandin.data).
 */
public final class StandInServer {

    static final List<Area> AREAS = Arrays.asList(
            new StoreArea(),
            new UpdateArea(),
            new GameArea());

    private static HttpServer server;

    /** Starts on that port (0: any free port) and returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (Area area : AREAS) {
            server.createContext(area.path(), area);
        }
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/");
    }
}
