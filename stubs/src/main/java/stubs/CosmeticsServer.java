// Stands in for the cosmetics-sharing server used by vibe.launch.client.cosmetics.SharedCosmetics.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * In-memory cosmetics server on 127.0.0.1. Usage: {@code stubs.CosmeticsServer <port>}.
 * A uuid's first upload must carry {"proof":{"nonce"}} with a nonce from /v1/nonce that was
 * not used before; that upload ties the bearer key to the uuid.
 */
public final class CosmeticsServer {
    private record Emote(int id, long time) {}

    private static final long EMOTE_MS = 4000;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Set<String> nonces = new HashSet<>();      // issued, not yet used
    private static final Map<String, String> keys = new HashMap<>(); // uuid -> bearer key
    private static final Map<String, JsonElement> loadouts = new HashMap<>();
    private static final Map<String, Emote> emotes = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (RuntimeException e) { // malformed JSON or missing fields
                send(ex, 400, error("bad request"));
            } finally {
                ex.close();
            }
        });
        server.start();
        System.out.println("cosmetics server on http://127.0.0.1:" + port);
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        switch (method + " " + path) {
            case "GET /v1/nonce" -> {
                byte[] b = new byte[16];
                RANDOM.nextBytes(b);
                String nonce = HexFormat.of().formatHex(b);
                nonces.add(nonce);
                JsonObject o = new JsonObject();
                o.addProperty("nonce", nonce);
                send(ex, 200, o);
            }
            case "PUT /v1/cosmetics" -> putCosmetics(ex);
            case "PUT /v1/emote" -> {
                JsonObject body = body(ex);
                String uuid = uuid(body.get("uuid").getAsString());
                String key = bearer(ex);
                if (key == null) { send(ex, 401, error("missing key")); return; }
                if (uuid == null || !key.equals(keys.get(uuid))) { send(ex, 403, error("key not tied to uuid")); return; }
                emotes.put(uuid, new Emote(body.get("emote").getAsInt(), System.currentTimeMillis()));
                send(ex, 200, ok());
            }
            case "GET /v1/cosmetics" -> {
                JsonObject players = new JsonObject();
                for (String u : uuids(ex)) if (loadouts.containsKey(u)) players.add(u, loadouts.get(u));
                JsonObject o = new JsonObject();
                o.add("players", players);
                send(ex, 200, o);
            }
            case "GET /v1/emotes" -> {
                long now = System.currentTimeMillis();
                JsonObject list = new JsonObject();
                for (String u : uuids(ex)) {
                    Emote e = emotes.get(u);
                    if (e == null || now - e.time >= EMOTE_MS) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("id", e.id);
                    o.addProperty("age", now - e.time); // milliseconds
                    list.add(u, o);
                }
                JsonObject o = new JsonObject();
                o.add("emotes", list);
                send(ex, 200, o);
            }
            default -> send(ex, 404, error("not found"));
        }
    }

    private static void putCosmetics(HttpExchange ex) throws IOException {
        JsonObject body = body(ex);
        String uuid = uuid(body.get("uuid").getAsString());
        String key = bearer(ex);
        if (key == null) { send(ex, 401, error("missing key")); return; }
        if (uuid == null || !body.has("cosmetics") || !body.get("cosmetics").isJsonObject()) {
            send(ex, 400, error("uuid and cosmetics object required"));
            return;
        }
        String tied = keys.get(uuid);
        if (tied == null) {
            JsonObject proof = body.has("proof") && body.get("proof").isJsonObject() ? body.getAsJsonObject("proof") : null;
            String nonce = proof != null && proof.has("nonce") ? proof.get("nonce").getAsString() : null;
            // The body names "proof" so the client fetches a nonce and proves it.
            if (nonce == null || !nonces.remove(nonce)) {
                JsonObject o = error("proof required");
                o.addProperty("need", "proof");
                send(ex, 403, o);
                return;
            }
            keys.put(uuid, key);
        } else if (!tied.equals(key)) {
            send(ex, 403, error("uuid is tied to another key"));
            return;
        }
        loadouts.put(uuid, body.get("cosmetics"));
        send(ex, 200, ok());
    }

    private static String bearer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.startsWith("Bearer ")) return null;
        String k = h.substring(7).trim();
        return k.isEmpty() ? null : k;
    }

    /** Canonical uuid string, or null if it does not parse. */
    private static String uuid(String s) {
        try {
            return UUID.fromString(s.trim()).toString();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The canonical uuids of the {@code uuids} query parameter (comma-separated). */
    private static Set<String> uuids(HttpExchange ex) {
        Set<String> out = new HashSet<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return out;
        for (String pair : q.split("&")) {
            if (!pair.startsWith("uuids=")) continue;
            for (String s : URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8).split(",")) {
                String u = uuid(s);
                if (u != null) out.add(u);
            }
        }
        return out;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        return JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("ok", true);
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static void send(HttpExchange ex, int status, JsonObject o) throws IOException {
        byte[] b = o.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }
}
