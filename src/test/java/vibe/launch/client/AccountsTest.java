/*
 * Drives the accounts screen end to end against a launcher home of its own. The home holds an
 * accounts file with four kinds of entry and a skin index. The run lists the accounts, adds an
 * offline name, switches to it and leaves the screen, and the test finally reads the accounts file
 * back. vibelaunch.home must be set before HostRun.run so the run finds this home.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AccountsTest {
    @TempDir Path dir;

    @Test
    void launcherAccountsAreListedAddedAndSwitchedLive() throws Exception {
        Path home = Files.createDirectories(dir.resolve("launcher"));
        // The four cases: an offline entry without a uuid, a licensed-type entry whose expiry lies
        // ahead, a licensed-type entry whose expiry has passed, and an offline entry with a uuid.
        Files.writeString(home.resolve("accounts.json"), """
                {"accounts": [
                 {"id": "a0", "type": "offline", "name": "NoUuid"},
                 {"id": "a1", "type": "microsoft", "name": "Notch", "uuid": "069a79f444e94726a5befca90e38aaf5",
                  "accessToken": "t", "expiresAt": "2099-01-01T00:00:00Z"},
                 {"id": "a2", "type": "microsoft", "name": "Old", "uuid": "11111111-2222-3333-4444-555555555555",
                  "accessToken": "t", "expiresAt": "2001-01-01T00:00:00Z"},
                 {"id": "a3", "type": "offline", "name": "Alex_1", "uuid": "00000000000000000000000000000001"}]}""");
        // The launcher's skin for the offline "Player" the run starts as: an old 64×32 skin.
        Files.createDirectories(home.resolve("skins"));
        // A blank ARGB image of the old 64 by 32 size; the first frame must bind it as
        // vibelaunch:skins/local.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB), "png", home.resolve("skins/old.png").toFile());
        Files.writeString(home.resolve("skins/index.json"),
                "{\"selected\": {\"player\": \"s1\"}, \"skins\": [{\"id\": \"s1\", \"file\": \"old.png\", \"model\": \"wide\"}]}");
        System.setProperty("vibelaunch.home", home.toString());

        String out = HostRun.run(dir.resolve("game"), "frame",
                "click 200 140", "click 200 93", "frame",
                "click 200 65", "click 150 158", "type Steve_2010", "key 257", "type x", "frame",
                "key 256", "frame");
        // The leading newline makes the first frame land at index 1.
        String[] frames = ("\n" + out).split("\n(?=screen )");
        assertTrue(frames[1].contains("texture vibelaunch:skins/local 1"), frames[1]);
        // Both expected labels for licensed accounts must appear on the list page.
        assertTrue(frames[2].contains("Лицензия · войдите через лаунчер") && frames[2].contains("Нужен вход через лаунчер"), frames[2]);
        assertFalse(frames[2].contains("NoUuid"), frames[2]);   // an entry without a uuid is skipped
        assertTrue(frames[3].contains("Steve_2010") && frames[3].contains("Текущий") && frames[3].contains("Аккаунт: Steve_2010"), frames[3]);
        // The x typed after confirming is drawn on its own, so the field starts empty after an
        // add.
        assertTrue(frames[3].contains("text 264 180 #FFFFFFFF Добавить\n") && frames[3].contains("text 111 181 #FFEDEDEF x\n"), frames[3]);
        assertTrue(frames[4].startsWith("screen vibe.launch.client.screen.VibeTitleScreen") && frames[4].contains("#FFEDEDEF Steve_2010"), frames[4]);
        String file = Files.readString(home.resolve("accounts.json"));
        // The added offline entry is written with a uuid computed from its name. The expected hex
        // is fixed, so that computation must stay deterministic.
        assertTrue(file.contains("\"name\": \"Steve_2010\"") && file.contains("\"uuid\": \"6e3ff8371628306b8555c9857e4f7caf\""), file);
    }
}
