// Stands in for the LRCLIB lyrics service (/api/get, /api/search) used by vibe.launch.client.music.Lyrics.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Serves lyrics from a folder of JSON files, one LRCLIB-style record per track (trackName,
 * artistName, albumName, duration in seconds, syncedLyrics, plainLyrics), on 127.0.0.1.
 * Usage: {@code stubs.LyricsServer <port> <folder>}. The folder is re-read on every request.
 */
public final class LyricsServer {
    private static Path folder;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        folder = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (RuntimeException e) {
                send(ex, 400, error(400, "BadRequest", String.valueOf(e.getMessage())));
            } finally {
                ex.close();
            }
        });
        server.start();
        System.out.println("lyrics server on http://127.0.0.1:" + port + " serving " + folder.toAbsolutePath());
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        switch (ex.getRequestURI().getPath()) {
            case "/api/get" -> {
                String track = q.get("track_name"), artist = q.get("artist_name"), album = q.get("album_name");
                // Album and duration may be left out here, while LRCLIB's /api/get requires
                // album_name and duration as well; without them the first record, in file order,
                // whose track and artist match case-insensitively wins.
                if (track == null || artist == null) {
                    send(ex, 400, error(400, "QueryParamsMissing", "track_name and artist_name are required"));
                    return;
                }
                Double duration = q.containsKey("duration") ? Double.valueOf(q.get("duration")) : null;
                for (JsonObject r : records()) {
                    if (same(r, "trackName", track) && same(r, "artistName", artist)
                            && (album == null || same(r, "albumName", album))
                            && (duration == null || Math.abs(num(r, "duration") - duration) <= 2)) {
                        send(ex, 200, r);
                        return;
                    }
                }
                send(ex, 404, error(404, "TrackNotFound", "Failed to find specified track"));
            }
            case "/api/search" -> {
                Set<String> words = new HashSet<>();
                // Any of the four parameters alone is enough here, so artist_name or album_name
                // without q or track_name still gets results, where LRCLIB rejects such a request.
                for (String p : new String[]{"q", "track_name", "artist_name", "album_name"})
                    if (q.containsKey(p)) words.addAll(words(q.get(p)));
                if (words.isEmpty()) {
                    send(ex, 400, error(400, "QueryParamsMissing", "q or track_name is required"));
                    return;
                }
                record Hit(JsonObject r, int n) {}
                List<Hit> hits = new ArrayList<>();
                for (JsonObject r : records()) {
                    Set<String> has = words(str(r, "trackName") + " " + str(r, "artistName") + " " + str(r, "albumName"));
                    // Ranking is a plain whole-word overlap count rather than LRCLIB's own search:
                    // a query "blue moon" scores 2 on a track "Blue Moon" and 1 on "Moon River",
                    // and a record sharing no word is dropped.
                    int n = (int) words.stream().filter(has::contains).count();
                    if (n > 0) hits.add(new Hit(r, n));
                }
                hits.sort(Comparator.comparingInt(Hit::n).reversed()); // stable: ties keep file order
                JsonArray out = new JsonArray();
                hits.stream().limit(20).forEach(h -> out.add(h.r()));
                send(ex, 200, out);
            }
            default -> send(ex, 404, error(404, "NotFound", "Not found"));
        }
    }

    /** All records in the folder, in file-name order; each gets an "id" (its position) if it has none. */
    private static List<JsonObject> records() throws IOException {
        List<JsonObject> out = new ArrayList<>();
        try (Stream<Path> files = Files.list(folder)) {
            for (Path f : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                try {
                    JsonObject r = JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (!r.has("id")) r.addProperty("id", out.size() + 1);
                    out.add(r);
                } catch (RuntimeException e) {
                    System.err.println("skipping " + f + ": " + e.getMessage());
                }
            }
        }
        return out;
    }

    private static boolean same(JsonObject r, String field, String value) {
        return str(r, field).trim().equalsIgnoreCase(value.trim());
    }

    private static String str(JsonObject r, String field) {
        JsonElement e = r.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject r, String field) {
        JsonElement e = r.get(field);
        return e == null || e.isJsonNull() ? -1000 : e.getAsDouble();
    }

    private static Set<String> words(String s) {
        Set<String> out = new HashSet<>(Arrays.asList(s.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
        out.remove("");
        return out;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) out.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static JsonObject error(int code, String name, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("name", name);
        o.addProperty("message", message);
        return o;
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }
}
