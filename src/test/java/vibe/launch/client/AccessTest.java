/*
 * Prepares one shared temporary home before all tests: site auth switched on, a pass file holding
 * a token whose signature cannot verify, and a game config that asks for Cape and Zoom. The first
 * test drives the game through HostRun. The others call VibeConfig, Access and SitePass directly,
 * relying on the properties from the setup staying set for the whole class.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Random;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Site-linked runs (-Dvibelaunch.siteAuth=1) with only a forged pass: the paid tabs stay locked. */
class AccessTest {
    @TempDir static Path dir;

    @BeforeAll
    static void siteLinkedWithAForgedPass() throws Exception {
        // These properties are never cleared in this class, so they stay set for the whole JVM
        // run.
        System.setProperty("vibelaunch.siteAuth", "1");
        System.setProperty("vibelaunch.home", dir.toString());
        Files.writeString(dir.resolve("site-pass.jwt"), token("{\"alg\":\"EdDSA\",\"typ\":\"JWT\"}"));
        Files.createDirectories(dir.resolve("game/config"));
        // Both Cape and Zoom are requested; only Zoom is expected to survive, since Cape sits on a
        // locked tab.
        Files.writeString(dir.resolve("game/config/vibelaunch.json"), "{\"modules\": {\"Cape\": true, \"Zoom\": true}}");
    }

    /** A token whose claims grant everything, under random bytes instead of the site's signature. */
    private static String token(String header) {
        Base64.Encoder b = Base64.getUrlEncoder().withoutPadding();
        byte[] signature = new byte[64];
        // The fixed seed gives the same 64 signature bytes on every run, so a failure repeats
        // exactly.
        new Random(1).nextBytes(signature);
        // Three base64url parts without padding, joined by dots: header, claims, signature. Only
        // the header varies between callers, so each call isolates the header check.
        return b.encodeToString(header.getBytes(StandardCharsets.UTF_8)) + "."
                + b.encodeToString("{\"nick\":\"Player\",\"plan\":\"pro\",\"cosmetics\":true,\"swords\":true,\"exp\":4102444800}"
                        .getBytes(StandardCharsets.UTF_8)) + "." + b.encodeToString(signature);
    }

    @Test
    void cosmeticsTabIsLockedAndTheEmoteWheelStaysShut() throws Exception {
        String out = HostRun.run(dir.resolve("game"), "join", "key 66", "tick", "frame",
                "key 344", "tick", "click 255 47", "frame");
        // The leading newline lets the lookahead split before the very first screen line too.
        // frames[0] is whatever output came before it.
        String[] frames = ("\n" + out).split("\n(?=screen )");
        assertTrue(frames[1].startsWith("screen none"), frames[1]);
        // The frame after the click must name the Cosmetics tab and bind the lock icon's texture.
        assertTrue(frames[2].contains("Cosmetics") && frames[2].contains("texture vibelaunch:textures/gui/icon/lock.png 11"), frames[2]);
    }

    @Test
    void onlyThePaidTabsLockAndTheirModulesAreOff() {
        // Pointed at the game folder written in the setup, before the load reads it.
        System.setProperty("host.gameDir", dir.resolve("game").toString());
        VibeConfig.load();
        for (Modules.Tab tab : Modules.Tab.values())
            assertEquals(tab == Modules.Tab.COSMETICS || tab == Modules.Tab.SWORDS, Access.locked(tab), tab.name());
        assertFalse(Modules.CAPE.on());
        assertTrue(Modules.ZOOM.on());
        assertTrue(Access.itemLocked("cape_0"));
        assertFalse(Access.premium());
        // testLocks is cleared in finally so it cannot leak into other tests. With it set, SWORDS
        // still locks and HUD still stays open.
        System.setProperty("vibelaunch.testLocks", "true");
        try {
            assertTrue(Access.locked(Modules.Tab.SWORDS));
            assertFalse(Access.locked(Modules.Tab.HUD));
        } finally {
            System.clearProperty("vibelaunch.testLocks");
        }
    }

    @Test
    void sitePassRefusesMalformedWrongAlgAndForgedTokens() throws Exception {
        // Two parts instead of three.
        assertNull(SitePass.verify("abc.def"));
        assertNull(SitePass.verify(token("{\"alg\":\"HS256\"}")));
        // No alg field at all.
        assertNull(SitePass.verify(token("{\"typ\":\"JWT\"}")));
        SitePass.Pass forged = null;
        try {
            // With an EdDSA header the outcome is either null or an exception. Both count as
            // refusal, and only a non-null pass fails the test.
            forged = SitePass.verify(token("{\"alg\":\"EdDSA\"}"));
        } catch (Exception refused) {
            // no key to check against: refused as well
        }
        assertNull(forged);
        // The forged pass written to disk in the setup is never accepted either.
        assertNull(SitePass.get());
    }
}
