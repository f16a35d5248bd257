// Stand-in for the app's remote API server (the user/ and trial/ calls of app.net.ApiUrls): a small
// HTTP server on this machine's loopback with users, trial and unlock progress and the catalogue
// of stubs/apiserver/catalogue.json (covers in stubs/apiserver/media/).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ApiServer {
    /** The data folder, relative to the project directory (the working directory of mvn and the README's run). */
    static final String DATA_DIR = "stubs/apiserver/";

    static final int CODE_SUCCESS = 1;
    static final int CODE_NOT_LOGGED_IN = 1001;
    static final int CODE_NO_DATA = 3007;

    private static HttpServer server;
    private static JsonObject catalogue;
    private static final Map<String, User> usersByDevice = new HashMap<>();
    private static final Map<String, User> usersById = new HashMap<>();
    private static int nextUserId;
    /** Calls answered per path since start, for the host to check what the app asked for. */
    private static final Map<String, Integer> calls = new java.util.concurrent.ConcurrentHashMap<>();

    static final class User {
        String userid;
        String nickname;
        String token;
        int lookNum;
        int remainNum;
        int currentNum;
        String progress = "0";
        /** unlock calls made per video id */
        final Map<String, Integer> unlockCalls = new HashMap<>();
        final Set<String> unlocked = new HashSet<>();
        /** first index of the last batch answered per "type/tag" */
        final Map<String, Integer> batchStart = new HashMap<>();
    }

    public static synchronized void start(int port) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(DATA_DIR + "catalogue.json"), "UTF-8")) {
            catalogue = JsonParser.parseReader(reader).getAsJsonObject();
        }
        usersByDevice.clear();
        usersById.clear();
        calls.clear();
        nextUserId = 10001;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring("/api/".length());
                byte[] body;
                if (path.startsWith("media/")) {
                    File file = new File(DATA_DIR + path);
                    body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                } else {
                    JsonObject answer = answer(path, readParams(exchange));
                    body = answer == null ? null : answer.toString().getBytes("UTF-8");
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                }
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                }
                exchange.close();
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    public static String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    /** Movie url -> length in milliseconds, for every video of the catalogue. */
    public static Map<String, Integer> getMovieDurations() {
        Map<String, Integer> durations = new LinkedHashMap<>();
        for (JsonElement element : catalogue.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            durations.put(getBaseUrl() + video.get("movie").getAsString(),
                    Integer.parseInt(video.get("totalTime").getAsString()) * 1000);
        }
        return durations;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("API server at " + getBaseUrl());
    }

    /** Form fields of the body and of the query string. */
    static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String form : new String[]{query, bytes.toString("UTF-8")}) {
            if (form == null || form.isEmpty()) {
                continue;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    public static int getCalls(String path) {
        Integer count = calls.get(path);
        return count == null ? 0 : count;
    }

    /** The {code, message, data} answer of one call, or null for an unknown path. */
    static JsonObject answer(String path, Map<String, String> params) {
        calls.merge(path, 1, Integer::sum);
        if ("user/guest_login".equals(path)) {
            return result(CODE_SUCCESS, "success", userInfo(guestLogin(params.get("device_id"))));
        }
        if ("user/get_config".equals(path)) {
            return result(CODE_SUCCESS, "success", catalogue.get("config"));
        }
        User user = usersById.get(params.get("uid"));
        boolean known = user != null && user.token.equals(params.get("token"));
        switch (path) {
            case "user/get_user_info":
                return known ? result(CODE_SUCCESS, "success", userInfo(user)) : notLoggedIn();
            case "trial/getLiveList":
                return known ? liveList(user, params.get("type"), params.get("tag"), params.get("change")) : notLoggedIn();
            case "trial/getDetail":
                return known ? detail(user, params.get("liveid")) : notLoggedIn();
            case "trial/unlockFullLive":
                return known ? unlock(user, params.get("liveid")) : notLoggedIn();
            case "trial/addUserLiveRecord":
                return known ? liveRecord(user, params.get("liveid")) : notLoggedIn();
            case "trial/addVipNumRecord":
                return known ? vipNumRecord(user) : notLoggedIn();
            default:
                return null;
        }
    }

    static User guestLogin(String deviceId) {
        User user = usersByDevice.get(deviceId);
        if (user == null) {
            user = new User();
            user.userid = String.valueOf(nextUserId++);
            user.nickname = "游客" + user.userid;
            user.token = UUID.randomUUID().toString();
            user.remainNum = configNum();
            usersByDevice.put(deviceId, user);
            usersById.put(user.userid, user);
        }
        return user;
    }

    static JsonObject userInfo(User user) {
        JsonObject info = new JsonObject();
        info.addProperty("userid", user.userid);
        info.addProperty("nickname", user.nickname);
        info.addProperty("avatar", getBaseUrl() + catalogue.get("avatar").getAsString());
        info.addProperty("token", user.token);
        info.addProperty("hold_coin", "0");
        info.addProperty("config_num", String.valueOf(configNum()));
        info.addProperty("look_num", String.valueOf(user.lookNum));
        info.addProperty("progress", user.progress);
        info.addProperty("remain_num", String.valueOf(user.remainNum));
        info.addProperty("current_num", String.valueOf(user.currentNum));
        return info;
    }

    /** The next batch of the videos filed under type and tag when change is "1", the first batch otherwise. */
    static JsonObject liveList(User user, String type, String tag, String change) {
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement element : catalogue.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            if (listed(video.getAsJsonArray("types"), type) && listed(video.getAsJsonArray("tags"), tag)) {
                matches.add(video);
            }
        }
        if (matches.isEmpty()) {
            return result(CODE_NO_DATA, "暂无数据", null);
        }
        int size = catalogue.get("batch_size").getAsInt();
        String key = type + "/" + tag;
        int start = 0;
        if ("1".equals(change) && user.batchStart.containsKey(key)) {
            start = user.batchStart.get(key) + size;
            if (start >= matches.size()) {
                start = 0;
            }
        }
        user.batchStart.put(key, start);
        JsonArray list = new JsonArray();
        for (JsonObject video : matches.subList(start, Math.min(start + size, matches.size()))) {
            JsonObject item = new JsonObject();
            item.add("id", video.get("id"));
            item.addProperty("image", getBaseUrl() + video.get("image").getAsString());
            item.add("title", video.get("title"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return result(CODE_SUCCESS, "success", data);
    }

    static JsonObject detail(User user, String liveId) {
        JsonObject video = findVideo(liveId);
        if (video == null) {
            return result(CODE_NO_DATA, "暂无数据", null);
        }
        JsonObject details = new JsonObject();
        details.add("id", video.get("id"));
        details.add("desc", video.get("desc"));
        details.addProperty("movie", getBaseUrl() + video.get("movie").getAsString());
        details.add("mark", video.get("mark"));
        details.add("totalTime", video.get("totalTime"));
        details.addProperty("unlocked", user.unlocked.contains(liveId) ? "1" : "0");
        details.add("barrage", video.get("barrage"));
        JsonArray comments = new JsonArray();
        for (JsonElement element : video.getAsJsonArray("comment")) {
            JsonObject comment = element.getAsJsonObject().deepCopy();
            comment.addProperty("avatar", getBaseUrl() + comment.get("avatar").getAsString());
            comments.add(comment);
        }
        details.add("comment", comments);
        return result(CODE_SUCCESS, "success", details);
    }

    /** One unlock step: can_unlock_num steps unlock the video for this user. */
    static JsonObject unlock(User user, String liveId) {
        if (findVideo(liveId) == null) {
            return result(CODE_NO_DATA, "暂无数据", null);
        }
        int steps = canUnlockNum();
        int calls = unlockCalls(user, liveId);
        if (calls < steps) {
            calls++;
            user.unlockCalls.put(liveId, calls);
        }
        if (calls >= steps) {
            user.unlocked.add(liveId);
        }
        user.progress = fraction(calls, steps);
        return result(CODE_SUCCESS, "success", deblocking(user.progress, fraction(100, steps), calls));
    }

    /** The trial view of a video: answers where its unlocking stands. */
    static JsonObject liveRecord(User user, String liveId) {
        if (findVideo(liveId) == null) {
            return result(CODE_NO_DATA, "暂无数据", null);
        }
        int calls = unlockCalls(user, liveId);
        return result(CODE_SUCCESS, "success", deblocking(fraction(calls, canUnlockNum()), "0", calls));
    }

    /** One ad record of the super-user trial: config_num records use up remain_num. */
    static JsonObject vipNumRecord(User user) {
        if (user.remainNum > 0) {
            user.remainNum--;
            user.currentNum++;
            user.lookNum++;
        }
        return result(CODE_SUCCESS, "success", deblocking(fraction(user.currentNum, configNum()), "0", user.lookNum));
    }

    static JsonObject deblocking(String progress, String coin, int lookNum) {
        JsonObject deblocking = new JsonObject();
        deblocking.addProperty("progress", progress);
        deblocking.addProperty("coin", coin);
        deblocking.addProperty("look_num", String.valueOf(lookNum));
        return deblocking;
    }

    static JsonObject result(int code, String message, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        result.add("data", data);
        return result;
    }

    static JsonObject notLoggedIn() {
        return result(CODE_NOT_LOGGED_IN, "登录已失效,请重新登录", null);
    }

    static JsonObject findVideo(String id) {
        for (JsonElement element : catalogue.getAsJsonArray("videos")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static int unlockCalls(User user, String liveId) {
        Integer calls = user.unlockCalls.get(liveId);
        return calls == null ? 0 : calls;
    }

    static int configNum() {
        return Integer.parseInt(catalogue.get("config_num").getAsString());
    }

    static int canUnlockNum() {
        return Integer.parseInt(catalogue.getAsJsonObject("config").get("can_unlock_num").getAsString());
    }

    /** a / b with at most two decimals: 1 / 3 gives "0.33", 5 / 5 gives "1". */
    static String fraction(int a, int b) {
        return new BigDecimal(a).divide(new BigDecimal(b), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static boolean listed(JsonArray names, String name) {
        for (JsonElement element : names) {
            if (element.getAsString().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
