/*
 * Supplies skin textures for the local player from files the launcher keeps in a skins folder, for
 * offline sessions only. get is the entry point and is rate-limited: within two seconds of its
 * last check it returns the cached result. Otherwise it rereads index.json, finds the skin
 * selected for the lowercased player name, and reloads the PNG only when the file path,
 * modification time or model changes. A failure or a missing entry resets the cache through clear
 * and yields null, and upgrade widens legacy 32-pixel-tall images before they are registered.
 */
package vibe.launch.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_12079;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7920;
import net.minecraft.class_8685;

/** Превью выбранного в лаунчере скина прямо в игре: читает skins/index.json,
 *  грузит PNG (64×32 старые скины автоматически расширяются до 64×64) и отдаёт
 *  текстуры скина для собственного игрока. Работает для оффлайн-аккаунтов; на
 *  лицензии используется vanilla-скин. */
public final class LocalSkin {
    /**
     * One fixed texture id is reused for every load, so registering again replaces the image
     * behind the same id.
     */
    private static final class_2960 TEXTURE =
            class_2960.method_60655("vibelaunch", "skins/local");
    private static final long RECHECK_MS = 2000L;
    /**
     * lastCheck starts at 0, so the first call always checks; loadedKey and textures form the
     * cache that clear resets together.
     */
    private static long lastCheck;
    private static String loadedKey = "";
    private static class_8685 textures;

    private LocalSkin() {}

    private static Path skinsDir() {
        // vibelaunch.home задаёт лаунчер; иначе берём каталог на два уровня выше папки игры.
        String home = System.getProperty("vibelaunch.home");
        // With no property set, the root is two directories above the game folder's absolute path.
        Path root = home != null
                ? Path.of(home)
                : FabricLoader.getInstance().getGameDir()
                        .toAbsolutePath().getParent().getParent();
        return root.resolve("skins");
    }

    /** Текстуры выбранного для ника скина либо null (тогда vanilla-логика). */
    public static class_8685 get() {
        var client = class_310.method_1551();
        long now = System.currentTimeMillis();
        // Returns the cached value, which may be null, for two seconds after each check, including
        // failed ones, because lastCheck is set before the try.
        if (now - lastCheck < RECHECK_MS) return textures;
        lastCheck = now;
        try {
            String nick = client.method_1548().method_1676().toLowerCase(Locale.ROOT);
            // A session whose UUID differs from the offline UUID derived from the name is treated
            // as licensed and gets no override.
            if (!Accounts.offlineUuid(client.method_1548().method_1676())
                    .equals(client.method_1548().method_44717())) {
                return clear(); // лицензия — vanilla-скин игрока
            }
            Path index = skinsDir().resolve("index.json");
            if (!Files.exists(index)) return clear();
            JsonObject root;
            try (var r = Files.newBufferedReader(index,
                    StandardCharsets.UTF_8)) {
                root = JsonParser.parseReader(r).getAsJsonObject();
            }
            var selected = root.has("selected") && root.get("selected").isJsonObject()
                    ? root.getAsJsonObject("selected") : null;
            // index.json is read as {selected: {name: id}, skins: [{id, file, model}]}, and the
            // name key must be lowercase.
            if (selected == null || !selected.has(nick)) return clear();
            String id = selected.get(nick).getAsString();
            JsonObject skin = null;
            var list = root.has("skins") ? root.getAsJsonArray("skins") : new JsonArray();
            // There is no break, so with duplicate ids the last matching entry wins.
            for (var el : list)
                if (id.equals(el.getAsJsonObject().get("id").getAsString()))
                    skin = el.getAsJsonObject();
            if (skin == null) return clear();
            Path file = skinsDir().resolve(skin.get("file").getAsString());
            boolean slim = "slim".equals(skin.get("model").getAsString());
            // A changed PNG path, timestamp or slim flag makes a new key and forces a reload; an
            // unchanged key reuses the existing textures.
            String key = file + "|" + Files.getLastModifiedTime(file).toMillis() + "|" + slim;
            if (key.equals(loadedKey) && textures != null) return textures;

            class_1011 image;
            try (var in = Files.newInputStream(file)) {
                image = class_1011.method_4309(in);
            }
            // A 32-pixel-tall image uses the legacy layout and is expanded to 64×64 first.
            if (image.method_4323() == 32) image = upgrade(image);
            client.method_1531().method_4616(TEXTURE,
                    new class_1043(
                            () -> "vibelaunch local skin", image));
            var body = new class_12079.class_10726(TEXTURE, TEXTURE);
            textures = class_8685.method_74884(body, null, null,
                    slim ? class_7920.field_41122 : class_7920.field_41123);
            loadedKey = key;
        } catch (Exception e) {
            VibeLaunchClient.LOGGER.warn(
                    "Не удалось загрузить скин из лаунчера", e);
            return clear();
        }
        return textures;
    }

    /**
     * Emptying loadedKey as well makes the next successful lookup register the texture afresh.
     */
    private static class_8685 clear() {
        textures = null;
        loadedKey = "";
        return null;
    }

    /** Старый формат 64×32 → 64×64: достраиваем левые ноги и руки зеркалом правых. */
    private static class_1011 upgrade(class_1011 old) {
        // The old image is copied into the top of a new 64×64 image and then closed. Each copy
        // below takes a source corner, an offset and a size: the first shifts the 4×4 block at (4,
        // 16) by (16, 32) to (20, 48).
        var img = new class_1011(64, 64, true);
        img.method_4317(old);
        old.close();
        img.method_4326(0, 32, 64, 32, 0); // нижняя половина — прозрачная
        // Левая нога и левая рука ← зеркальные копии правых в нижней половине текстуры.
        img.method_4304(4, 16, 16, 32, 4, 4, true, false);
        img.method_4304(8, 16, 16, 32, 4, 4, true, false);
        img.method_4304(0, 20, 24, 32, 4, 12, true, false);
        img.method_4304(4, 20, 16, 32, 4, 12, true, false);
        img.method_4304(8, 20, 8, 32, 4, 12, true, false);
        img.method_4304(12, 20, 16, 32, 4, 12, true, false);
        img.method_4304(44, 16, -8, 32, 4, 4, true, false);
        img.method_4304(48, 16, -8, 32, 4, 4, true, false);
        img.method_4304(40, 20, 0, 32, 4, 12, true, false);
        img.method_4304(44, 20, -8, 32, 4, 12, true, false);
        img.method_4304(48, 20, -16, 32, 4, 12, true, false);
        img.method_4304(52, 20, -8, 32, 4, 12, true, false);
        return img;
    }
}
