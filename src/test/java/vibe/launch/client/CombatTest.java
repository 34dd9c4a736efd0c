/*
 * Covers three combat checks. A HostRun session toggles modules through the menu and inspects the
 * drawn frames. HitSounds' private synth is called by reflection for every sound. HitColor is
 * driven directly against a loaded config, with real time passing.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CombatTest {
    @TempDir Path dir;

    /** Opens the menu, searches the module and flips the switch in its header, then closes the menu. */
    private static void toggle(List<String> lines, String module) {
        // The click positions assume the default window. Toggling draws no frame, so the frame
        // count of a run stays exact.
        lines.addAll(List.of("key 344", "tick", "click 320 41", "type " + module, "click 386 76", "key 256", "tick"));
    }

    private static int fills(String frame) {
        // (?m) makes ^ and $ match at each line, so only a line that is exactly "fills N" counts.
        // -1 when there is none, which any real count exceeds.
        Matcher m = Pattern.compile("(?m)^fills (\\d+)$").matcher(frame);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    @Test
    void hitFeedbackGlintFullBrightLowFireAndTheCrosshairShowInTheFrame() throws Exception {
        List<String> lines = new ArrayList<>(List.of("join", "player Bob 0.5 64 2.5", "give mainhand diamond_sword", "frame"));
        for (String m : List.of("Hit Color", "Hit Sound", "Item Shaders", "Full Bright")) toggle(lines, m);
        lines.addAll(List.of("fire 3", "frame", "attack 2", "frame", "wait 400", "frame"));
        toggle(lines, "Crosshair");
        lines.add("frame");
        String out = HostRun.run(dir, lines.toArray(String[]::new));

        List<String> f = new ArrayList<>();
        // Chunks that do not start with "screen " (output before the first frame) are dropped, so
        // f holds frames only.
        for (String s : out.split("(?m)^(?=screen )")) if (s.startsWith("screen ")) f.add(s);
        // Five frames: the baseline, after the toggles and the fire command, after the attack,
        // after the wait, and after the Crosshair toggle.
        assertEquals(5, f.size(), out);
        String before = f.get(0), on = f.get(1), hit = f.get(2), later = f.get(3), vanilla = f.get(4);
        // The baseline frame has no vanilla crosshair texture; only after Crosshair is toggled
        // does the last frame bind it.
        assertTrue(before.contains("lightmap 0.5") && !before.contains("glint:") && !before.contains("hud/crosshair"), before);
        // Item Shaders: the held sword glints with the mod's texture; Full Bright: the lightmap at full gamma;
        // burning shows the fire overlay that Low Fire lowers.
        assertTrue(on.contains("vertices glint:vibelaunch:textures/misc/glint_nebula.png"), on);
        assertTrue(on.contains("lightmap 16.0"), on);
        assertTrue(on.contains("vertices fire_screen_effect:"), on);
        // The hit marker shows right after the hit and is gone 400 ms later; the hit sound fails quietly.
        assertTrue(fills(hit) > fills(later), hit + later);
        // Any "error:" line anywhere in the output fails the test, so a hit sound that threw would
        // show here.
        assertFalse(out.contains("error:"), out);
        assertTrue(vanilla.contains("texture minecraft:hud/crosshair 1"), vanilla);
    }

    @Test
    void everyHitSoundIsSynthesisedAndAHigherPitchIsShorter() throws Exception {
        // synth is private and static: getDeclaredMethod finds it, setAccessible opens it, and
        // invoke passes null as the receiver.
        Method synth = HitSounds.class.getDeclaredMethod("synth", int.class, float.class);
        synth.setAccessible(true);
        for (int id = 0; id < HitSounds.NAMES.length; id++) {
            short[] pcm = (short[]) synth.invoke(null, id, 1f);
            short[] high = (short[]) synth.invoke(null, id, 2f);
            int peak = 0;
            for (short s : pcm) peak = Math.max(peak, Math.abs(s));
            // A peak above 1000 in the 16-bit samples means the sound is more than near silence.
            assertTrue(peak > 1000, HitSounds.NAMES[id] + " is heard: " + peak);
            // At pitch 2 every sound must return fewer samples than at pitch 1.
            assertTrue(high.length < pcm.length, HitSounds.NAMES[id]);
        }
    }

    @Test
    void aHitTintsOnlyThatEntityAndOnlyUntilItsTimeIsUp() throws Exception {
        // HitColor consults Modules and Settings, so a config must be loaded first; Hit Color
        // starts off in this fresh one.
        System.setProperty("host.gameDir", dir.toString());
        VibeConfig.load();
        HitColor.hit(7);
        // -1 stands for no tint; while the module is off, a hit leaves none.
        assertEquals(-1, HitColor.tint(7), "no tint while Hit Color is off");
        Modules.HIT_COLOR.toggle();
        // 100 ms, which the 150 ms sleep below outlasts by 50 ms.
        Settings.HC_DURATION.set(100.0);
        HitColor.hit(7);
        int tint = HitColor.tint(7);
        assertNotEquals(-1, tint);
        // -1 has every bit set, 0xFFFFFFFF, so multiplying it by the tint must return the tint
        // unchanged.
        assertEquals(tint, HitColor.multiply(-1, tint), "white times the tint is the tint");
        // Entity 8 was never hit, so only 7 carries a tint.
        assertEquals(-1, HitColor.tint(8));
        Thread.sleep(150);
        assertEquals(-1, HitColor.tint(7));
    }
}
