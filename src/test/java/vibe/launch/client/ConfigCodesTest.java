/*
 * Checks the refusal rules of Configs and CrosshairCode without starting the game. A class-wide
 * temp game dir is loaded once; then import codes, renames and crosshair codes are fed in, and the
 * exact error messages or boolean results are compared. Saved configs persist in that shared dir
 * between tests.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of named configs and of the two share codes (config, crosshair). */
class ConfigCodesTest {
    @TempDir static Path dir;

    @BeforeAll
    static void gameDir() {
        System.setProperty("host.gameDir", dir.toString());
        VibeConfig.load();
    }

    private static Configs.Entry entry(String name) {
        // orElseThrow fails at once when the entry is absent, instead of passing null on.
        return Configs.list().stream().filter(e -> e.name().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void foreignBrokenAndNewerCodesAreRefused() throws Exception {
        // Text without the prefix is not recognised as a code at all; with the prefix but an
        // undecodable body it counts as damaged.
        assertEquals("это не код конфига VibeLaunch",
                assertThrows(IOException.class, () -> Configs.importCode("hello")).getMessage());
        assertEquals("код повреждён",
                assertThrows(IOException.class, () -> Configs.importCode("VL1.garbage")).getMessage());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            gz.write("{\"version\": 2, \"name\": \"Future\"}".getBytes(StandardCharsets.UTF_8));
        }
        // A well-formed code built by hand: gzipped JSON, base64url without padding, "VL1." in
        // front. Only its version of 2 makes it too new to import.
        String newer = "VL1." + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes.toByteArray());
        assertEquals("конфиг из более новой версии клиента",
                assertThrows(IOException.class, () -> Configs.importCode(newer)).getMessage());
    }

    @Test
    void renameRefusesATakenOrInvalidName() throws Exception {
        Configs.save("One");
        Configs.save("Two");
        // A taken name and a name with a slash are both refused. Only a successful rename removes
        // "One" from the list.
        assertFalse(Configs.rename(entry("One"), "Two"));
        assertFalse(Configs.rename(entry("One"), "a/b"));
        assertFalse(Configs.validName("   "));
        assertTrue(Configs.rename(entry("One"), "Three"));
        assertTrue(Configs.list().stream().noneMatch(e -> e.name().equals("One")));
    }

    @Test
    void crosshairCodeRefusesOtherText() {
        // A known value first, so the last line proves that none of the three refused codes
        // changed it.
        Settings.CROSS_SIZE.set(12);
        // A config-code prefix, not a crosshair-code prefix.
        assertFalse(CrosshairCode.apply("VL1.abc"));
        // The right prefix and a body that decodes, but only two comma-separated fields.
        assertFalse(CrosshairCode.apply("VLC1:" + Base64.getUrlEncoder().encodeToString("1,2".getBytes(StandardCharsets.UTF_8))));
        // The right prefix, but a body that is not base64.
        assertFalse(CrosshairCode.apply("VLC1:%%%"));
        assertEquals(12, Settings.CROSS_SIZE.get());
    }
}
