// Stand-in for the game platform's server (com.cocos.vs.core.net.CoreNetWork, app.net.api.ApiService).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * POST /game/api/NAME with a RequestBean {"service":..,"dataContent":{..}}; answers
 * {"code":0,"msg":"ok","data":{..}} or a non-zero code with its msg. Games, home and the per-game
 * lists come from data/game/*.json (picture paths starting with "/" made absolute on this server);
 * users are made at their first login, one per open id, and kept while this process runs. The
 * request named in the system property standin.refuse is refused, as a server that says no.
 */
public class GameArea extends Area {

    static final int NO_OPEN_ID = 1001;
    static final int NOT_SIGNED_IN = 1002;
    static final int REFUSED = 1003;

    private static final Map<String, JsonObject> USERS_BY_OPEN_ID = new HashMap<>();
    private static int lastUserId = 1000;

    @Override
    public String path() {
        return "/game/";
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.startsWith("/game/api/") ? path.substring("/game/api/".length()) : "";
        JsonObject content;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = new JsonParser().parse(reader);
            JsonElement data = body.isJsonObject() ? body.getAsJsonObject().get("dataContent") : null;
            content = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        JsonObject answer;
        synchronized (GameArea.class) {
            answer = answer(name, content);
        }
        if (answer == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        absolute(answer, base);
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject answer(String name, JsonObject content) throws IOException {
        if (name.equals(System.getProperty("standin.refuse"))) {
            return error(REFUSED, "refused");
        }
        switch (name) {
            case "login":
                return login(content);
            case "gameList":
                return ok(data("games.json"));
            case "homeInfo":
                return ok(data("home.json"));
            case "refreshOnlineNum":
                return ok(onlineCounts());
            case "modifyUserInfo":
            case "gameGiftList":
            case "recommendGameList":
            case "customerServiceContact":
                JsonObject user = signedIn(content);
                if (user == null) {
                    return error(NOT_SIGNED_IN, "not signed in");
                }
                if (name.equals("modifyUserInfo")) {
                    user.add("nickName", content.get("nickName"));
                    user.add("photoUrl", content.get("photoUrl"));
                    return ok(new JsonObject());
                }
                return ok(perGame(name, content.get("gameId").getAsString()));
            default:
                return null;
        }
    }

    private static JsonObject login(JsonObject content) {
        String openId = string(content, "channelOpenId");
        if (openId.isEmpty() || string(content, "channelAuthToken").isEmpty()) {
            return error(NO_OPEN_ID, "no open id or token");
        }
        JsonObject user = USERS_BY_OPEN_ID.get(openId);
        boolean created = user == null;
        if (created) {
            user = new JsonObject();
            user.addProperty("userId", ++lastUserId);
            user.addProperty("authToken", UUID.randomUUID().toString());
            String nickName = string(content, "channelNickName");
            user.addProperty("nickName", nickName.isEmpty() ? "Guest " + lastUserId : nickName);
            user.addProperty("photoUrl", "");
            USERS_BY_OPEN_ID.put(openId, user);
        }
        JsonObject answer = user.deepCopy();
        answer.addProperty("isRegister", created ? 1 : 0);
        return ok(answer);
    }

    private static JsonObject signedIn(JsonObject content) {
        for (JsonObject user : USERS_BY_OPEN_ID.values()) {
            if (user.get("authToken").getAsString().equals(string(content, "authToken"))
                    && user.get("userId").getAsString().equals(string(content, "userId"))) {
                return user;
            }
        }
        return null;
    }

    /** Every module game of the home page with its count from home.json. */
    private static JsonObject onlineCounts() throws IOException {
        JsonObject home = data("home.json").getAsJsonObject();
        JsonArray counts = new JsonArray();
        JsonArray modules = home.getAsJsonArray("configGameModuleList").deepCopy();
        modules.add(home.get("playedGamesModule"));
        for (JsonElement module : modules) {
            for (JsonElement game : module.getAsJsonObject().getAsJsonArray("gameList")) {
                JsonObject count = new JsonObject();
                count.add("moduleGameId", game.getAsJsonObject().get("moduleGameId"));
                count.add("onlineCount", game.getAsJsonObject().get("onlineCount"));
                counts.add(count);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("gameList", counts);
        answer.add("notice", data("extras.json").getAsJsonObject().get("notice"));
        return answer;
    }

    /** extras.json's entry of that list for the game, else its "default". */
    private static JsonElement perGame(String list, String gameId) throws IOException {
        JsonObject lists = data("extras.json").getAsJsonObject().getAsJsonObject(list);
        return lists.has(gameId) ? lists.get(gameId) : lists.get("default");
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonElement data(String file) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile("game/" + file)), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = error(0, "ok");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** Picture paths ("/store/img/..") become URLs on this server. */
    private static void absolute(JsonElement element, String base) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() && value.getAsString().startsWith("/")) {
                    entry.setValue(new JsonPrimitive(base + value.getAsString()));
                } else {
                    absolute(value, base);
                }
            }
        } else if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                absolute(item, base);
            }
        }
    }
}
