// Stand-in for the launcher store's API server.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * GET /store/keyboards?locale=&offset=&count= : a page of data/store/keyboards.json as
 * {"code":0,"total":n,"data":[...]}; image paths there starting with "/" are made absolute on this
 * server. GET /store/img/NAME : a picture from data/store/img.
 */
public class StoreArea extends Area {

    @Override
    public String path() {
        return "/store/";
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/store/keyboards")) {
            keyboards(exchange);
        } else if (path.startsWith("/store/img/") && !path.contains("..")) {
            File file = dataFile("store/img/" + path.substring("/store/img/".length()));
            if (file.isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private void keyboards(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int count = Integer.parseInt(query.getOrDefault("count", "12"));
        JsonArray all;
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile("store/keyboards.json")),
                StandardCharsets.UTF_8)) {
            all = new JsonParser().parse(reader).getAsJsonArray();
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        JsonArray page = new JsonArray();
        for (int i = Math.max(offset, 0); i < all.size() && i < offset + count; i++) {
            JsonObject item = all.get(i).getAsJsonObject().deepCopy();
            for (String key : new String[]{"imgUrl", "gifUrl"}) {
                JsonElement url = item.get(key);
                if (url != null && url.getAsString().startsWith("/")) {
                    item.addProperty(key, base + url.getAsString());
                }
            }
            page.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.addProperty("total", all.size());
        result.add("data", page);
        send(exchange, 200, "application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
    }
}
