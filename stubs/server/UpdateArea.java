// Stand-in for the app's update server (update and recover messages).
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * GET /update/2/all/appinfo/info?pkg=...: data/update/appinfo.json as it is. Counts the requests
 * it answers.
 */
public class UpdateArea extends Area {

    public static final AtomicInteger requests = new AtomicInteger();

    @Override
    public String path() {
        return "/update/";
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().equals("/update/2/all/appinfo/info") && query(exchange).containsKey("pkg")) {
            requests.incrementAndGet();
            send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(dataFile("update/appinfo.json").toPath()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }
}
