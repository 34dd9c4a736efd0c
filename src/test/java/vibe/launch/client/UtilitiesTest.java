/*
 * One run in @BeforeAll enables six utility modules, stores three auto commands, and binds Chat
 * Helper to key 75. The script then joins, lands a hit, damages armour, receives a chat timer
 * message, dies, disconnects and receives chat lines. The tests read both the whole output and its
 * frames. The "\n" prefix before splitting makes frames[0] the text before the first frame, so
 * frames[1] to frames[8] follow the script's eight frame lines.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Utilities tab through the start: auto commands, fake player, armour notifier, FT helper, auto respawn and reconnect, chat helper. */
class UtilitiesTest {
    @TempDir static Path dir;
    /**
     * The whole output is kept because the sent lines are printed before any frame.
     */
    static String out;
    static String[] frames;

    @BeforeAll
    static void run() throws Exception {
        HostRun.config(dir, """
                {"modules": {"Auto Command": true, "Fake Player": true, "FT Helper": true,
                             "Auto Respawn": true, "Auto Reconnect": true, "Chat Helper": true},
                 "autoCommands": ["/spawn", "  ", "kit start"], "moduleKeys": {"Chat Helper": 75},
                 "cosmeticsServer": "off"}""");
        out = HostRun.run(dir,
                "join play.example.net", "tick 41", "sent",
                "attack -1337", "tick", "frame",
                "give chest diamond_chestplate", "damage chest 520",
                "give mainhand netherite_sword", "name mainhand Трапка",
                "chat АИРДРОП упадёт через 2 м на 3 64 40", "tick", "frame",
                "health 0", "frame", "tick", "frame",
                "disconnect Timed out", "tick", "frame", "tick 100", "frame",
                "chat Player, привет!", "chat Всем привет", "key 84", "tick", "frame",
                "key 256", "hold 75", "tick", "release 75", "tick", "chat Player, пока", "key 84", "tick", "frame");
        frames = ("\n" + out).split("\n(?=screen )");
    }

    @Test
    void autoCommandsAreSentAfterJoin() {
        // The blank "  " entry is never sent, and "kit start" goes out with a slash added, giving
        // exactly the two lines checked here.
        assertTrue(out.contains("sent /spawn\nsent /kit start\n"), out);
        // Exactly two sent lines in the whole run means nothing else was sent, including during
        // the later chat steps.
        assertEquals(2, out.lines().filter(l -> l.startsWith("sent ")).count(), out);
    }

    @Test
    void fakePlayerTakesAHit() {
        // After attack -1337, frames[1] must show VibeBot together with 19.0.
        assertTrue(frames[1].contains("VibeBot") && frames[1].contains("19.0"), frames[1]);
    }

    @Test
    void armourNotifierAbilityZoneAndChatTimerShowOnTheHud() {
        assertTrue(frames[2].contains("Прочность (нагрудник): 1%"), frames[2]);
        assertTrue(frames[2].contains("Трапка · 5×5"), frames[2]);
        // Only the prefix "через 1:5" is matched, so any time from 1:50 to 1:59 passes.
        assertTrue(frames[2].contains("Аирдроп · 40m · через 1:5"), frames[2]);
    }

    @Test
    void deathScreenIsLeftByAutoRespawn() {
        // The frame printed right after health 0 shows class_418, and after one more tick no
        // screen is open.
        assertTrue(frames[3].startsWith("screen net.minecraft.class_418"), frames[3]);
        assertTrue(frames[4].startsWith("screen none"), frames[4]);
    }

    @Test
    void disconnectedScreenCountsDownThenReconnects() {
        // The frame after the disconnect shows class_419 mentioning Auto Reconnect. After tick 100
        // the player is back in a world, with the Vibe Visuals watermark drawn.
        assertTrue(frames[5].startsWith("screen net.minecraft.class_419") && frames[5].contains("Auto Reconnect"), frames[5]);
        assertTrue(frames[6].startsWith("screen none") && frames[6].contains("Vibe Visuals"), frames[6]);
    }

    @Test
    void chatHelperTimesEachLineAndMarksTheOwnName() {
        assertTrue(frames[7].startsWith("screen net.minecraft.class_408"), frames[7]);
        // the own name: the line in the theme's accent, not the plain white of the others
        assertTrue(frames[7].matches("(?s).*#(?!FFFFFFFF)\\p{XDigit}{8} \\[\\d\\d:\\d\\d] Player, привет!\n.*"), frames[7]);
        assertTrue(frames[7].matches("(?s).*#FFFFFFFF \\[\\d\\d:\\d\\d] Всем привет\n.*"), frames[7]);
        // After K turns Chat Helper off, the line is drawn in white without the [mm:ss] prefix.
        assertTrue(frames[8].contains("#FFFFFFFF Player, пока\n"), frames[8]);
    }
}
