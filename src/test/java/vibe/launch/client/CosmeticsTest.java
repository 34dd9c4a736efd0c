package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.google.gson.JsonParser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import vibe.launch.client.cosmetics.Loadout;

class CosmeticsTest {
    @TempDir static Path dir;
    static String menu, world;

    /** In the menu's catalog: cape "Туман", wings, fox hat, demon pet; the cape's colour in its settings; then F5. */
    @BeforeAll
    static void wearThroughTheCatalog() throws Exception {
        HostRun.config(dir, "{\"menuAnimations\": false}");
        String out = HostRun.run(dir, "join", "key 344", "tick", "click 260 45",
                "click 118 140", "click 90 75", "click 60 140", "click 138 75", "click 60 140",
                "click 182 75", "click 60 140", "click 45 75", "click 118 140 1",
                "scroll 100 150 -30", "frame", "scroll 100 150 -30", "click 150 128", "frame",
                "key 256", "key 256", "key 294", "frame");
        String[] frames = out.split("(?m)^screen ");
        menu = frames[frames.length - 2];
        world = frames[frames.length - 1];
    }

    @Test
    void piecesDrawOnTheDollAndOnThePlayerInThirdPerson() {
        for (String frame : new String[] {menu, world}) {
            assertTrue(frame.matches("(?s).*vertices entity_cutout:vibelaunch:cosmetics/cape_\\w+ 24\n.*"), frame);
            assertTrue(frame.contains("vertices entity_cutout:vibelaunch:cosmetics/site_palette_"), frame); // wings
            assertTrue(frame.contains("vertices entity_cutout:vibelaunch:cosmetics/fox_hat_"), frame);
            assertTrue(frame.contains("vertices entity_cutout:vibelaunch:cosmetics/demon_"), frame);
        }
        assertTrue(world.startsWith("none"), world);
    }

    @Test
    void localLoadoutReportsTheSavedChoicesAndSurvivesJson() {
        VibeConfig.load(); // the file the run above saved
        Loadout l = Loadout.local();
        assertTrue(l.cape && l.wings && l.fox && l.pet);
        assertFalse(l.backpack || l.totem);
        assertEquals(1, l.capeStyle);
        assertEquals(0xFF000000 | Settings.hsv(Settings.CAPE_COLOR.get() / 360.0, 0.75, 1.0), l.capeColor);
        assertTrue(Settings.CAPE_COLOR.get() > 0);
        assertEquals(l.toJson(), Loadout.fromJson(l.toJson()).toJson());
    }

    @Test
    void strangersJsonIsClampedOrDefaulted() {
        Loadout l = Loadout.fromJson(JsonParser.parseString(
                "{\"cape\":1,\"capeStyle\":99,\"wingsSize\":\"big\",\"petSize\":0,\"capeColor\":-1}").getAsJsonObject());
        assertTrue(l.cape);
        assertEquals((int) Settings.CAPE_STYLE.max, l.capeStyle);
        assertEquals((float) Settings.WINGS_SIZE.def, l.wingsSize);
        assertEquals((float) Settings.PET_SIZE.min, l.petSize);
        assertEquals(0xFFFFFFFF, l.capeColor);
        assertFalse(Loadout.fromJson(null).any());
    }
}
