/*
 * Starts a local lyrics server over JSON song files and reaches it by http, then checks the lyrics
 * feature in two ways. The first test runs a child game process that reads a now-playing file and
 * draws synced lines. The second calls Lyrics.get in-process to check title cleanup, search
 * ranking by duration and the on-disk cache.
 */
package vibe.launch.client.music;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.LyricsServer;
import vibe.launch.client.VibeConfig;

class LyricsTest {
    @TempDir static Path dir;
    static Path songs;
    static String server;

    static void song(String file, String track, String artist, int seconds, String synced) throws Exception {
        // The "\\n" written by the callers becomes a backslash-n in the file, which is the JSON
        // escape for a line break; no value is escaped, so arguments must not contain quotes.
        Files.writeString(songs.resolve(file), "{\"trackName\":\"" + track + "\",\"artistName\":\"" + artist
                + "\",\"duration\":" + seconds + ",\"syncedLyrics\":\"" + synced + "\"}");
    }

    @BeforeAll
    static void lyricsServer() throws Exception {
        songs = Files.createDirectories(dir.resolve("songs"));
        song("1.json", "Night Drive", "Test Band", 120,
                "[00:00.00]Alpha\\n[00:04.00]Bravo\\n[00:08.00]Charlie\\n[00:12.00]Delta");
        song("2.json", "Lonely Road", "Somebody", 300, "[00:01.00]far off\\n[00:02.00]by duration");
        song("3.json", "Lonely Road", "Someone", 181, "[00:01.00]close\\n[00:02.00]by duration");
        int port;
        // Binding port 0 picks a free port, which is closed again and handed to the server.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        LyricsServer.main(new String[] {String.valueOf(port), songs.toString()});
        server = "http://127.0.0.1:" + port;
    }

    /** The start in a child JVM declared as Windows, with the stand-in powershell.exe first on PATH. */
    @Test
    void worldLyricsShowsTheSyncedLineAndMovesOn() throws Exception {
        Path game = Files.createDirectories(dir.resolve("game/config"));
        // The child reads this config, which points it at the local server.
        Files.writeString(game.resolve("vibelaunch.json"), "{\"menuAnimations\": false, \"lyricsServer\": \"" + server + "\"}");
        Path track = dir.resolve("now-playing.txt");
        Files.writeString(track, "title=Night Drive\nartist=Test Band\nduration=120\nposition=1\nplaying=true\n");

        ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djoml.nounsafe=true", "-Dos.name=Windows", "-cp", System.getProperty("java.class.path"),
                "net.minecraft.client.main.Main", "--gameDir", game.getParent().toString());
        pb.environment().put("PATH", Path.of("stubs/bin").toAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        pb.environment().put("NOW_PLAYING", track.toString());
        pb.redirectError(ProcessBuilder.Redirect.DISCARD);
        Process p = pb.start();
        // World Lyrics turned on in the menu (search "World"), then the track plays: a line every 4 s, from 0:01.
        p.getOutputStream().write(String.join("\n", "join", "key 344", "tick", "click 330 45", "type World",
                "click 60 102", "click 376 72", "key 256", "tick", "wait 500", "frame", "wait 1200", "frame",
                "wait 3500", "frame", "quit", "").getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        // readAllBytes blocks until the child closes its output, so the 30-second limit below only
        // covers the exit that follows.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        String[] frames = out.split("(?m)^screen ");
        // Only the last two of the three frames are checked. With position=1, the waits before
        // them add up to 1.7 s and 5.2 s. About 2.7 s falls between Alpha at 0:00 and Bravo at
        // 0:04, and about 6.2 s falls between Bravo and Charlie at 0:08.
        String first = frames[frames.length - 2], second = frames[frames.length - 1];
        assertTrue(first.contains(" Alpha\n") && !first.contains(" Bravo\n"), first);
        assertTrue(second.contains(" Bravo\n"), second);
        assertTrue(Files.readString(game.resolve("vibelaunch.json")).contains("\"World Lyrics\": true"));
    }

    static List<Lyrics.Line> lookUp(String title, String artist, long durationMs) throws Exception {
        MediaSession.Track t = new MediaSession.Track(title, artist, "", durationMs, 0, 0, false, "");
        // Polls up to 200 times at 25 ms each, about 5 s, while get returns the LOADING object
        // itself, compared by identity; after that the final get is returned as it is.
        for (int i = 0; i < 200 && Lyrics.get(t) == Lyrics.LOADING; i++) Thread.sleep(25);
        return Lyrics.get(t);
    }

    static Path cacheFile(String title, String artist) throws Exception {
        // Title and artist are joined with "|" and lowercased before hashing, so Night Drive by
        // Test Band maps to the SHA-1 of "night drive|test band" in hex, plus ".lrc".
        byte[] h = MessageDigest.getInstance("SHA-1").digest((title + "|" + artist).toLowerCase().getBytes(StandardCharsets.UTF_8));
        return dir.resolve("lookups/config/vibelaunch/lyrics/" + HexFormat.of().formatHex(h) + ".lrc");
    }

    @Test
    void variantsSearchRankingAndTheDiskCache() throws Exception {
        // Gives the cache its own lookups directory, apart from the first test's game directory;
        // the server is set on the in-memory config, not in a file.
        System.setProperty("host.gameDir", dir.resolve("lookups").toString());
        VibeConfig.get().lyricsServer = server;

        // YouTube noise stripped and "Artist - Title" split; then the main artist of a "feat." credit.
        List<Lyrics.Line> got = lookUp("Test Band - Night Drive (Official Video)", "", 120_000);
        assertEquals("Bravo", got.get(1).text());
        assertEquals(4000, got.get(1).timeMs());
        assertEquals("Charlie", lookUp("Night Drive", "Test Band feat. Guest", 120_000).get(2).text());
        // The cache file is named after the cleaned title and the main artist, not after the raw
        // strings passed in.
        assertTrue(Files.readString(cacheFile("Night Drive", "Test Band")).startsWith("[00:00.00]Alpha"));

        // No exact match: the search result whose duration fits wins over the first listed.
        assertEquals("close", lookUp("Lonely Road", "Nobody", 180_000).get(0).text());
        // Nothing good enough: a miss, kept on disk as an empty file.
        assertSame(Lyrics.NONE, lookUp("Unknown Song", "Nobody", 60_000));
        assertEquals("", Files.readString(cacheFile("Unknown Song", "Nobody")));

        // What is on disk is used without asking the service; a stale miss is searched again.
        Path cached = cacheFile("Only Here", "Local");
        Files.createDirectories(cached.getParent());
        // Only tags at the start of a line are parsed. [00:01.5] gives 1500 ms, the later [00:02]
        // stays as text, and a line with two tags yields one entry per tag with the same text.
        Files.writeString(cached, "[00:01.5]from [00:02]the disk\n[00:04][00:06]cache");
        assertEquals(List.of(new Lyrics.Line(1500, "from [00:02]the disk"), new Lyrics.Line(4000, "cache"), new Lyrics.Line(6000, "cache")),
                lookUp("Only Here", "Local", 0));
        Path stale = cacheFile("Lonely Road", "Someone");
        Files.writeString(stale, "");
        // Empty and four days old, this cached miss is searched again, and Someone's 181 s song is
        // found.
        Files.setLastModifiedTime(stale, FileTime.fromMillis(System.currentTimeMillis() - 4L * 24 * 3600_000));
        assertEquals("close", lookUp("Lonely Road", "Someone", 181_000).get(0).text());
    }
}
