/*
 * STAND-IN for the app's server (stubs/): a small HTTP server on 127.0.0.1 that serves the left
 * menu, the room type lists and the room pages from its JSON data file (stubs/server/data.json),
 * cuts the pages by the file's page size, checks logins against the file's users, hands out live
 * tokens to logged-in users, and opens and stops the hosts' rooms. "{server}" in the data stands
 * for this server's own address.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LiveServer {
    private final JSONObject mData;
    private final Set<String> mLoggedIn = new HashSet<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private final Map<Integer, String> mRooms = new HashMap<>();
    private int mNextRoomId = 20001;
    private HttpServer mServer;

    public LiveServer(File dataFile) throws IOException, JSONException {
        mData = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
    }

    /** The data served; changes show in the next answers. */
    public JSONObject data() {
        return mData;
    }

    /** Whether roomId was opened and not stopped. */
    public synchronized boolean isOpen(int roomId) {
        return mRooms.containsKey(roomId);
    }

    public void start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        Object answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), query);
        } catch (JSONException e) {
            answer = null;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body = answer == null ? new byte[0] : answer.toString().replace("{server}", base).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> query) throws JSONException {
        String user = query.get("user");
        String token = query.get("token");
        switch (path) {
        case "/menu":
            return mData.getJSONObject("menu");
        case "/types": {
            JSONArray types = mData.getJSONObject("types").optJSONArray(String.valueOf(query.get("group")));
            if (types == null) {
                return envelope(1, "房间类型不存在", null);
            }
            return envelope(0, "", new JSONObject().put("TotalCount", types.length()).put("TypeList", types));
        }
        case "/rooms": {
            JSONArray rooms = mData.getJSONObject("rooms").optJSONArray(String.valueOf(query.get("type")));
            if (rooms == null) {
                return envelope(1, "房间列表不存在", null);
            }
            int size = mData.getInt("pageSize");
            int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 0;
            JSONArray cut = new JSONArray();
            for (int i = page * size; i < Math.min(rooms.length(), (page + 1) * size); i++) {
                cut.put(rooms.get(i));
            }
            JSONObject output = new JSONObject().put("RoomList", cut);
            if ((page + 1) * size < rooms.length()) {
                output.put("NextPageUrl", "{server}/rooms?type=" + query.get("type") + "&page=" + (page + 1));
            }
            return envelope(0, "", output);
        }
        case "/login": {
            JSONObject found = mData.getJSONObject("users").optJSONObject(String.valueOf(user));
            if (found == null) {
                return new JSONObject().put("code", 2).put("desc", "用户不存在");
            }
            if (!found.getString("pass").equals(query.get("pass"))) {
                return new JSONObject().put("code", 1).put("desc", "密码错误");
            }
            mLoggedIn.add(user);
            return new JSONObject().put("code", 0).put("nick", found.getString("nick")).put("head", found.getString("head"));
        }
        case "/token": {
            if (!mLoggedIn.contains(user)) {
                return new JSONObject().put("code", 1).put("desc", "用户未登录");
            }
            String newToken = UUID.randomUUID().toString();
            mTokens.put(newToken, user);
            return new JSONObject().put("code", 0).put("token", newToken);
        }
        case "/room/create": {
            if (!mTokens.containsKey(token)) {
                return new JSONObject().put("code", 1).put("desc", "token无效");
            }
            int roomId = mNextRoomId++;
            mRooms.put(roomId, token);
            return new JSONObject().put("code", 0).put("roomId", roomId).put("groupId", "group" + roomId);
        }
        case "/room/stop": {
            String roomId = query.get("roomId");
            if (roomId == null || !roomId.matches("\\d+") || token == null || !token.equals(mRooms.get(Integer.parseInt(roomId)))) {
                return new JSONObject().put("code", 1).put("desc", "房间不存在");
            }
            mRooms.remove(Integer.parseInt(roomId));
            return new JSONObject().put("code", 0);
        }
        default:
            return null;
        }
    }

    private static JSONObject envelope(int err, String desc, JSONObject output) throws JSONException {
        JSONObject data = new JSONObject().put("code", err).put("desc", desc);
        if (output != null) {
            data.put("OutPut", output);
        }
        return new JSONObject().put("Qid", 0).put("Err", err).put("Counter", 1).put("Data", data);
    }
}
