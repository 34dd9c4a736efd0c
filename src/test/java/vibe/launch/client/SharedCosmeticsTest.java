/*
 * Starts CosmeticsServer on a free local port and points the client's config at it. Over HTTP, the
 * test then acts as another client: it fetches a nonce, uploads a cape with that nonce as proof,
 * and posts an emote. A scripted run turns a cape on from the catalog, waits through the upload
 * and poll ticks, and plays an emote from the wheel. Afterwards the test reads back what the
 * server stored for the local player's offline UUID and counts the capes in the last frame.
 * Finally it applies the other client's emote to a fresh model inside a game class loader booted
 * separately.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.impl.launch.StandInLauncher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.CosmeticsServer;

class SharedCosmeticsTest {
    @TempDir Path dir;
    final HttpClient http = HttpClient.newHttpClient();
    String server;

    /**
     * nameUUIDFromBytes makes a name-based (MD5) UUID from "OfflinePlayer:" plus the name, so the
     * same name always gives the same UUID. offline("Player") is the local client's own id.
     */
    static UUID offline(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    String send(String method, String path, String body) throws Exception {
        // Every request carries the same Authorization header.
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(server + path)).header("Authorization", "Bearer alex-key");
        // A null body always means GET, whatever method is passed. Otherwise the given method is
        // sent with the body, as in send("PUT", path, json).
        b = body == null ? b.GET() : b.method(method, HttpRequest.BodyPublishers.ofString(body));
        return http.send(b.build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    void uploadsAfterProofFetchesAnotherCapeAndTradesEmotes() throws Exception {
        int port;
        // Port 0 lets the system choose a free port. The socket is closed before the server
        // starts, so the port is free for the server to bind.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        CosmeticsServer.main(new String[] {String.valueOf(port)});
        server = "http://127.0.0.1:" + port;
        HostRun.config(dir, "{\"menuAnimations\": false, \"cosmeticsServer\": \"" + server + "\"}");

        // Alex, another client, has shared a "Звёзды" cape and just played emote 4.
        UUID alex = offline("Alex"), me = offline("Player");
        // The nonce has to be fetched first, because the cape upload below carries it as proof.
        String nonce = JsonParser.parseString(send("GET", "/v1/nonce", null)).getAsJsonObject().get("nonce").getAsString();
        send("PUT", "/v1/cosmetics", "{\"uuid\":\"" + alex + "\",\"cosmetics\":{\"cape\":true,\"capeStyle\":3},"
                + "\"proof\":{\"nonce\":\"" + nonce + "\"}}");
        send("PUT", "/v1/emote", "{\"uuid\":\"" + alex + "\",\"emote\":4}");

        // Cape on from the catalog; ticks 20 (upload refused, proof made), 40 (upload, fetch), 50 (emote poll);
        // then B and a click on the wheel's top emote.
        String out = HostRun.run(dir, "join", "player Alex 1.5 64 2.5", "key 344", "tick", "click 260 45",
                "click 118 140", "key 256", "tick 19", "wait 250", "tick 20", "wait 250", "tick 10", "wait 250",
                "key 66", "tick", "click 213 28", "wait 250", "key 294", "frame");

        // The reply nests each player's fields under "players" and then the UUID string.
        JsonObject mine = JsonParser.parseString(send("GET", "/v1/cosmetics?uuids=" + me, null))
                .getAsJsonObject().getAsJsonObject("players").getAsJsonObject(me.toString());
        assertTrue(mine.get("cape").getAsBoolean(), mine.toString());
        // Style 1 is the cape the scripted run picked from the catalog, distinct from the other
        // client's style 3.
        assertEquals(1, mine.get("capeStyle").getAsInt());
        JsonObject emotes = JsonParser.parseString(send("GET", "/v1/emotes?uuids=" + me, null)).getAsJsonObject();
        // The wheel's top emote was uploaded as id 0.
        assertEquals(0, emotes.getAsJsonObject("emotes").getAsJsonObject(me.toString()).get("id").getAsInt());

        // Two capes in the third-person frame: the local "Туман" and Alex's "Звёзды".
        String frame = out.substring(out.lastIndexOf("screen "));
        // The number of split parts minus one is the number of matches, so two capes give three
        // parts.
        assertEquals(2, frame.split("vertices entity_cutout:vibelaunch:cosmetics/cape_").length - 1, frame);

        // The poll has Alex's emote playing: his model's right arm is raised by it.
        Matcher id = Pattern.compile("player Alex id (\\d+)").matcher(out);
        assertTrue(id.find(), out);
        // The game classes come from the loader that boot returns. That is why the model and
        // Emotes.apply are reached by name through reflection.
        ClassLoader game = StandInLauncher.boot();
        Object model = game.loadClass("net.minecraft.class_591").getConstructor(boolean.class).newInstance(false);
        game.loadClass("vibe.launch.client.cosmetics.Emotes").getMethod("apply", model.getClass(), int.class)
                .invoke(null, model, Integer.parseInt(id.group(1)));
        // Emotes.apply must leave field_3654 of the model's field_3401 at a value other than 0.
        Object arm = model.getClass().getField("field_3401").get(model);
        assertNotEquals(0f, arm.getClass().getField("field_3654").getFloat(arm));
    }
}
