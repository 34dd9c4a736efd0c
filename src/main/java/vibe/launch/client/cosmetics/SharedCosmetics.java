/*
 * Uploads the local player's loadout to a configurable HTTP server and keeps a cache of other
 * players' loadouts and emotes, all driven from tick(), which runs upload, fetch and emote polling
 * on separate tick intervals. Every request is sent with sendAsync, so callbacks on the HTTP
 * client's threads write the shared static state (CACHE, PENDING, lastSent, retryAfter,
 * proofNonce) while tick reads it on the calling thread. A 403 upload whose body mentions proof
 * starts prove(), which arms the next upload to carry a nonce. Uploads and emote sends carry a
 * per-install bearer key from secret().
 */
package vibe.launch.client.cosmetics;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

import vibe.launch.client.VibeConfig;
import vibe.launch.client.VibeLaunchClient;

/**
 * Shares cosmetics between players. Periodically uploads the local loadout (debounced),
 * fetches nearby players' loadouts into a cache, and polls nearby players for emotes
 * so they animate for everyone. Setting <cosmeticsServer> to "off" disables all of it.
 */
public final class SharedCosmetics {
    /**
     * One player's cached result: loadout is null when the server had none or the fetch failed,
     * and time is the wall-clock millis used to expire it after CACHE_MS.
     */
    private record Entry(Loadout loadout, long time) {
    }

    /**
     * An entry stored at t=0 is requested again on the first fetch pass after t=60000.
     */
    private static final long CACHE_MS = 60_000;
    /**
     * Caps ids per request: 120 players needing a fetch become requests of 50, 50 and 20.
     */
    private static final int BATCH = 50;
    private static final Map<UUID, Entry> CACHE = new ConcurrentHashMap<>();
    /**
     * UUIDs with a fetch in flight, so overlapping passes don't ask for them twice; each callback
     * removes its own batch in finally.
     */
    private static final Set<UUID> PENDING = ConcurrentHashMap.newKeySet();

    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5)).build();

    /**
     * Last seen client.field_1687; a different value clears lastSent so the loadout is pushed
     * again.
     */
    private static class_638 lastWorld;
    /**
     * JSON the server last accepted; empty means nothing sent yet, which also skips the 3s
     * debounce.
     */
    private static String lastSent = "";
    /**
     * Latest distinct loadout JSON and the time it first appeared, for the debounce.
     */
    private static String changed = "";
    private static long changedAt;
    /**
     * Time of the last upload attempt, successful or not; prove() zeroes it.
     */
    private static long lastUpload;
    /**
     * Uploads are skipped until this wall-clock time after a failure; fetch and emote polling
     * ignore it.
     */
    private static long retryAfter;
    private static int ticks;

    /**
     * Cached bearer key, filled lazily by secret().
     */
    private static String secret;

    /** Nonce proven through the session service, sent along with the next upload. */
    private static volatile String proofNonce;
    /**
     * True while a nonce request is in flight, so a second proof-demanding 403 does not start
     * another.
     */
    private static volatile boolean proving;

    /** Default for {@code cosmeticsServer}, used when the setting is blank. "off" turns cosmetics networking off. */
    public static final String DEFAULT_SERVER = "https://cosmetics.example";

    private SharedCosmetics() {
    }

    /** The shared loadout for a player, or null if unknown or has no effects on. */
    public static Loadout get(UUID uuid) {
        Entry e = CACHE.get(uuid);
        return e == null || e.loadout == null || !e.loadout.any() ? null : e.loadout;
    }

    /**
     * A blank setting falls back to DEFAULT_SERVER, "off" in any letter case and ignoring
     * surrounding spaces returns null, and one trailing slash is stripped so paths like
     * /v1/cosmetics join cleanly.
     */
    private static String server() {
        String s = VibeConfig.get().cosmeticsServer;
        if (s == null || s.isBlank()) s = DEFAULT_SERVER;
        if ("off".equalsIgnoreCase(s.trim())) return null;
        s = s.trim();
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    /** Call once per client tick. */
    public static void tick(class_310 client) {
        String server = server();
        // Clearing lastWorld here makes the next usable tick count as a new world.
        if (server == null || client.field_1687 == null || client.field_1724 == null) {
            lastWorld = null;
            return;
        }
        // Joining a new world resets the upload state so the loadout gets pushed once.
        if (client.field_1687 != lastWorld) {
            lastWorld = client.field_1687;
            lastSent = "";
        }
        long now = System.currentTimeMillis();
        ticks++;
        // The three tasks run every 20th, 40th and 50th tick.
        if (ticks % 20 == 0 && now > retryAfter) upload(client, server, now);
        if (ticks % 40 == 0) fetchNearby(client, server, now);
        if (ticks % 50 == 0) pollEmotes(client, server);
    }

    private static void upload(class_310 client, String server, long now) {
        String json = Loadout.local().toJson().toString();
        if (json.equals(lastSent)) return;
        // Debounce: only send once the loadout has stopped changing for a moment
        // (unless we have never sent any), and no more than once every 10s.
        if (!json.equals(changed)) {
            changed = json;
            changedAt = now;
        }
        // Example: a change first seen at t=100000 with lastUpload=95000 is held at t=101000
        // (stable only 1000ms) and at t=103000 (8000ms since lastUpload), and goes out at
        // t=105000.
        if ((now - changedAt < 3000 && !lastSent.isEmpty()) || now - lastUpload < 10_000) return;
        // Set before sending, so failed attempts also count toward the 10s floor.
        lastUpload = now;

        UUID uuid = client.field_1724.method_5667();
        JsonObject body = new JsonObject();
        body.addProperty("uuid", uuid.toString());
        body.addProperty("name", client.field_1724.method_7334().name());
        body.add("cosmetics", JsonParser.parseString(json));
        // A nonce proven by prove() is sent once with the next upload.
        String proof = proofNonce;
        if (proof != null) {
            JsonObject p = new JsonObject();
            p.addProperty("nonce", proof);
            body.add("proof", p);
            proofNonce = null;
        }

        HttpRequest req = HttpRequest.newBuilder(URI.create(server + "/v1/cosmetics"))
                .timeout(Duration.ofSeconds(8))
                .header("Content-Type", "application/json")
                .header("Authorization", "Bearer " + secret())
                .header("User-Agent", "VibeLaunch/1.0")
                .PUT(HttpRequest.BodyPublishers.ofString(body.toString())).build();
        // A 2xx records lastSent and caches our own loadout; a 403 mentioning proof, sent without
        // one, starts prove(); anything else backs off.
        HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString()).whenComplete((res, err) -> {
            if (err == null && res.statusCode() / 100 == 2) {
                lastSent = json;
                CACHE.put(uuid, new Entry(Loadout.fromJson(
                        JsonParser.parseString(json).getAsJsonObject()), System.currentTimeMillis()));
            } else if (err == null && res.statusCode() == 403
                    && res.body().contains("\"proof\"") && proof == null && !proving) {
                // No backoff on this path; prove() clears lastUpload and lastSent so the next
                // upload tick retries with the nonce.
                prove(server, uuid);
            } else {
                // Don't hammer a server that's rejecting us.
                retryAfter = System.currentTimeMillis() + (err == null && res.statusCode() == 403
                        ? 600_000 : 60_000);
                VibeLaunchClient.LOGGER.debug("cosmetics upload failed: {}",
                        err != null ? err.toString() : res.statusCode() + " " + res.body());
            }
        });
    }

    /**
     * Fetches a nonce from the server and joins it through the session service
     * (server id = SHA-1 of the nonce); the next upload then carries the nonce.
     */
    private static void prove(String server, UUID uuid) {
        // Cleared in finally on every outcome, including exceptions.
        proving = true;
        HttpRequest req = HttpRequest.newBuilder(URI.create(server + "/v1/nonce"))
                .timeout(Duration.ofSeconds(6)).header("User-Agent", "VibeLaunch/1.0").GET().build();
        HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString()).whenComplete((res, err) -> {
            try {
                // A failed nonce fetch backs uploads off for a minute without attempting a join.
                if (err != null || res.statusCode() != 200) {
                    retryAfter = System.currentTimeMillis() + 60_000;
                    return;
                }
                String nonce = JsonParser.parseString(res.body()).getAsJsonObject()
                        .get("nonce").getAsString();
                class_310 client = class_310.method_1551();
                String token = client.method_1548().method_1674();
                // The server id is the lowercase hex SHA-1 of the UTF-8 nonce, 40 characters long.
                String serverId = HexFormat.of().formatHex(
                        MessageDigest.getInstance("SHA-1")
                                .digest(nonce.getBytes(StandardCharsets.UTF_8)));
                // If this or any step above throws, the catch backs off ten minutes and proofNonce
                // stays unset.
                client.method_73361().comp_837().joinServer(uuid, token, serverId);
                proofNonce = nonce;
                // Zeroing lastUpload skips the 10s floor.
                lastUpload = 0;
                lastSent = ""; // force the next debounced upload to carry the proof
            } catch (Exception e) {
                retryAfter = System.currentTimeMillis() + 600_000;
                VibeLaunchClient.LOGGER.debug("cosmetics proof failed", e);
            } finally {
                proving = false;
            }
        });
    }

    /** Tell the server about an emote so everyone else sees it too. */
    public static void sendEmote(int id) {
        // Sent without waiting: the response and errors are discarded and retryAfter is not
        // checked; it does nothing when networking is off or field_1724 is null.
        String server = server();
        class_746 p = class_310.method_1551().field_1724;
        if (server == null || p == null) return;
        JsonObject body = new JsonObject();
        body.addProperty("uuid", p.method_5667().toString());
        body.addProperty("emote", id);
        HttpRequest req = HttpRequest.newBuilder(URI.create(server + "/v1/emote"))
                .timeout(Duration.ofSeconds(6))
                .header("Content-Type", "application/json")
                .header("Authorization", "Bearer " + secret())
                .header("User-Agent", "VibeLaunch/1.0")
                .PUT(HttpRequest.BodyPublishers.ofString(body.toString())).build();
        HTTP.sendAsync(req, HttpResponse.BodyHandlers.discarding());
    }

    /** Pull nearby players' emotes into {@link Emotes}. Only players with a cached loadout are polled. */
    private static void pollEmotes(class_310 client, String server) {
        StringBuilder ids = new StringBuilder();
        int n = 0;
        for (class_1657 p : client.field_1687.method_18456()) {
            // Skips field_1724 and players without a cached non-null loadout, so emotes are only
            // polled for players who were found on the server.
            if (p == client.field_1724 || !CACHE.containsKey(p.method_5667())) continue;
            if (CACHE.get(p.method_5667()).loadout == null) continue;
            // Breaks on the 51st eligible player after 50 ids; n is used only to tell zero from
            // some.
            if (n++ >= BATCH) break;
            ids.append(ids.isEmpty() ? "" : ",").append(p.method_5667());
        }
        if (n == 0) return;
        // The comma-joined list is encoded as one query value, so commas travel as %2C.
        HttpRequest req = HttpRequest.newBuilder(URI.create(server + "/v1/emotes?uuids="
                        + URLEncoder.encode(ids.toString(), StandardCharsets.UTF_8)))
                .timeout(Duration.ofSeconds(6)).header("User-Agent", "VibeLaunch/1.0").GET().build();
        HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString()).whenComplete((res, err) -> {
            try {
                // Expects {"emotes": {uuid: {"id", "age"}}}; a missing field or bad UUID throws,
                // is logged, and drops the rest of that response.
                if (err != null || res.statusCode() != 200) return;
                JsonObject em = JsonParser.parseString(res.body()).getAsJsonObject()
                        .getAsJsonObject("emotes");
                if (em == null) return;
                for (String key : em.keySet()) {
                    JsonObject o = em.getAsJsonObject(key);
                    Emotes.remote(UUID.fromString(key), o.get("id").getAsInt(),
                            o.get("age").getAsLong());
                }
            } catch (RuntimeException e) {
                VibeLaunchClient.LOGGER.debug("emotes fetch failed", e);
            }
        });
    }

    private static void fetchNearby(class_310 client, String server, long now) {
        List<UUID> want = new ArrayList<>();
        // Wants players other than field_1724 that have no fetch in flight and no entry newer than
        // CACHE_MS; failed entries expire the same way.
        for (class_1657 p : client.field_1687.method_18456()) {
            UUID id = p.method_5667();
            if (p == client.field_1724 || PENDING.contains(id)) continue;
            Entry e = CACHE.get(id);
            if (e != null && now - e.time <= CACHE_MS) continue;
            want.add(id);
        }
        for (int i = 0; i < want.size(); i += BATCH) {
            List<UUID> part = want.subList(i, Math.min(want.size(), i + BATCH));
            // Marked pending before sending so the next pass, 40 ticks on, skips them even if this
            // request is slow.
            PENDING.addAll(part);
            StringBuilder ids = new StringBuilder();
            for (UUID id : part) ids.append(ids.isEmpty() ? "" : ",").append(id);
            HttpRequest req = HttpRequest.newBuilder(URI.create(server
                            + "/v1/cosmetics?uuids=" + URLEncoder.encode(ids.toString(),
                            StandardCharsets.UTF_8)))
                    .timeout(Duration.ofSeconds(8))
                    .header("User-Agent", "VibeLaunch/1.0")
                    .GET().build();
            // Copied because part is a view over want, which the callback must not depend on.
            List<UUID> batch = List.copyOf(part);
            HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString()).whenComplete((res, err) -> {
                long t = System.currentTimeMillis();
                try {
                    if (err != null || res.statusCode() != 200) {
                        // Cache misses briefly so we don't re-request every poll.
                        for (UUID id : batch) CACHE.putIfAbsent(id, new Entry(null, t));
                        return;
                    }
                    JsonObject players = JsonParser.parseString(res.body())
                            .getAsJsonObject().getAsJsonObject("players");
                    for (UUID id : batch) {
                        // Players missing from the response or given a non-object value are cached
                        // as null for CACHE_MS.
                        JsonElement el = players == null ? null : players.get(id.toString());
                        Loadout l = el != null && el.isJsonObject()
                                ? Loadout.fromJson(el.getAsJsonObject()) : null;
                        CACHE.put(id, new Entry(l, t));
                    }
                } catch (RuntimeException e) {
                    VibeLaunchClient.LOGGER.debug("cosmetics fetch failed", e);
                } finally {
                    // Runs on success, failure and parse errors alike, so the batch can be
                    // requested again.
                    PENDING.removeAll(batch);
                }
            });
        }
    }

    /** Stable per-install identity, generated once and reused for updates. */
    private static synchronized String secret() {
        // Synchronized, so concurrent first callers share one key instead of each generating their
        // own.
        if (secret != null) return secret;
        Path file = FabricLoader.getInstance().getConfigDir().resolve("vibelaunch").resolve("cosmetics.key");
        try {
            if (Files.exists(file)) {
                String s = Files.readString(file).trim();
                // A file whose trimmed content is not exactly 64 lowercase hex digits is replaced
                // by a new key.
                if (s.matches("[0-9a-f]{64}")) return secret = s;
            }
            byte[] b = new byte[32];
            new SecureRandom().nextBytes(b);
            secret = HexFormat.of().formatHex(b);
            Files.createDirectories(file.getParent());
            Files.writeString(file, secret);
        } catch (Exception e) {
            // When the file cannot be read or written, the key exists only in memory for this run;
            // a new one is made only if none was produced before the failure.
            VibeLaunchClient.LOGGER.warn("cosmetics key", e);
            if (secret == null) {
                byte[] b = new byte[32];
                new SecureRandom().nextBytes(b);
                secret = HexFormat.of().formatHex(b);
            }
        }
        return secret;
    }
}
