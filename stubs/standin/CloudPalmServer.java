package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the cloud palm server: an HTTP server on 127.0.0.1 serving CloudApiClient's endpoints.
 * It stores registered users with their wallet, mnemonic and palm template, and authenticates a palm
 * feature against the stored templates with PalmAlgorithms' distance.
 */
public final class CloudPalmServer {
    private static final int DEEP_FEATURE_LEN = 512;
    private static final int INDEX_TEMPLATE_LEN = 2048;

    private final Gson gson = new Gson();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final HttpServer server;

    public CloudPalmServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/health", exchange -> send(exchange, 200, Map.of("status", "ok")));
        server.createContext("/api/v1/palm/register", this::register);
        server.createContext("/api/v1/palm/authenticate", this::authenticate);
        server.createContext("/api/v1/users", this::users);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void register(HttpExchange exchange) throws IOException {
        JsonObject request = read(exchange);
        String userId = request.get("userId").getAsString();
        if (users.containsKey(userId)) {
            send(exchange, 200, Map.of("success", false, "message", "User already registered"));
            return;
        }
        request.addProperty("palmId", "palm_" + UUID.randomUUID().toString().replace("-", ""));
        request.addProperty("createdAt", System.currentTimeMillis());
        users.put(userId, request);
        send(exchange, 200, Map.of("success", true, "message", "Registered", "palmId", request.get("palmId").getAsString(),
                "user", userInfo(request)));
    }

    /** Matches the feature's traditional part against each template's; confidence = 100 - 2 x distance. */
    private synchronized void authenticate(HttpExchange exchange) throws IOException {
        JsonObject request = read(exchange);
        byte[] feature = Base64.getDecoder().decode(request.get("feature").getAsString());
        int threshold = request.get("threshold").getAsInt();
        JsonObject best = null;
        int bestConfidence = -1;
        for (JsonObject user : users.values()) {
            byte[] template = Base64.getDecoder().decode(user.get("template").getAsString());
            int confidence = 100 - 2 * PalmAlgorithms.distance(feature, DEEP_FEATURE_LEN, template, INDEX_TEMPLATE_LEN,
                    PalmAlgorithms.FEATURE_LEN);
            if (confidence > bestConfidence) {
                best = user;
                bestConfidence = confidence;
            }
        }
        if (best == null || bestConfidence < threshold) {
            send(exchange, 200, Map.of("success", false, "message", "Palm not found"));
            return;
        }
        send(exchange, 200, Map.of("success", true, "message", "Authenticated", "palmId", best.get("palmId").getAsString(),
                "user", userInfo(best), "mnemonic", best.get("mnemonic").getAsString(), "confidence", bestConfidence));
    }

    private synchronized void users(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String userId = path.length() > "/api/v1/users/".length() ? path.substring("/api/v1/users/".length()) : null;
        if (userId == null) {
            List<Map<String, Object>> all = new ArrayList<>();
            users.values().forEach(user -> all.add(userInfo(user)));
            send(exchange, 200, Map.of("success", true, "message", "OK", "count", all.size(), "users", all));
        } else if (!users.containsKey(userId)) {
            send(exchange, 404, Map.of("success", false, "message", "User not found"));
        } else if ("DELETE".equals(exchange.getRequestMethod())) {
            users.remove(userId);
            send(exchange, 200, Map.of("success", true, "message", "Deleted", "deleted", true));
        } else {
            send(exchange, 200, userInfo(users.get(userId)));
        }
    }

    private static Map<String, Object> userInfo(JsonObject user) {
        Map<String, Object> info = new LinkedHashMap<>();
        for (String key : new String[]{"userId", "palmId", "name", "phone", "walletAddress", "walletAddressHex", "networkType"}) {
            if (user.has(key) && !user.get(key).isJsonNull()) {
                info.put(key, user.get(key).getAsString());
            }
        }
        info.put("createdAt", user.get("createdAt").getAsLong());
        return info;
    }

    private JsonObject read(HttpExchange exchange) {
        return gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
    }

    private void send(HttpExchange exchange, int status, Map<String, ?> body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
