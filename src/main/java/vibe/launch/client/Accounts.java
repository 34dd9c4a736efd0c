package vibe.launch.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.yggdrasil.ProfileResult;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_320;

import vibe.launch.client.mixin.MinecraftClientAccessor;

/**
 * Менеджер аккаунтов с переключением «на лету»:
 *  • файлы лаунчера (читаем/пишем): game-accounts.json и accounts.json;
 *  • переключение: игровую сессию (имя+UUID+токен) и кэш профиля меняем прямо у живого клиента через
 *    MinecraftClientAccessor;
 *  • добавление оффлайн-ника.
 */
public final class Accounts {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String GAME = "game-accounts.json";
    private static final String LAUNCHER = "accounts.json";

    /**
     * Сохранённый аккаунт. type: "offline" | "microsoft". expiresAt — срок токена (для оффлайна null).
     */
    public record Account(String id, String type, String name, UUID uuid, String accessToken, OffsetDateTime expiresAt) {
        public boolean microsoft() { return "microsoft".equals(type); }
        /** Протух ли вход (касается только microsoft). */
        public boolean expired() {
            // Only microsoft accounts can expire. A missing token counts as expired; a token with
            // no expiresAt never expires.
            return microsoft() && (accessToken == null || (expiresAt != null && expiresAt.isBefore(OffsetDateTime.now())));
        }
    }

    private Accounts() {}

    private static Path file(String name) {
        // Папка берётся из свойства vibelaunch.home, иначе — на два уровня выше папки игры.
        String home = System.getProperty("vibelaunch.home");
        // Without vibelaunch.home the root is two levels above the game directory, where both
        // account files are expected.
        Path root = (home != null)
                ? java.nio.file.Path.of(home)
                : FabricLoader.getInstance().getGameDir().toAbsolutePath().getParent().getParent();
        return root.resolve(name);
    }

    private static JsonObject read(String name) {
        try (Reader r = Files.newBufferedReader(file(name), StandardCharsets.UTF_8)) {
            JsonObject o = GSON.fromJson(r, JsonObject.class);
            // An empty file parses to null, and any read or parse failure also yields an empty
            // object. A missing file looks the same as one with no accounts.
            return o != null ? o : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static void write(String name, JsonObject o) {
        try {
            // Write to a sibling .tmp file, then move it over the target, so a failed write never
            // leaves a half-written file. Failures are only logged.
            Path tmp = file(name).resolveSibling(name + ".tmp");
            try (Writer w = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) { GSON.toJson(o, w); }
            Files.move(tmp, file(name), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            VibeLaunchClient.LOGGER.warn("Не удалось сохранить " + name, e);
        }
    }

    /** Куда писать: в оба файла, если есть game-accounts.json, иначе только в accounts.json. */
    private static String[] targets() {
        // accounts.json is always written. game-accounts.json is written only if it already
        // exists; it is never created.
        return Files.exists(file(GAME)) ? new String[]{GAME, LAUNCHER} : new String[]{LAUNCHER};
    }

    /** Все сохранённые аккаунты. Читаем game-accounts.json, а при его отсутствии — accounts.json. */
    public static List<Account> list() {
        List<Account> out = new ArrayList<>();
        // Reads one file only, preferring game-accounts.json, which matches where targets() writes
        // first.
        JsonObject g = Files.exists(file(GAME)) ? read(GAME) : read(LAUNCHER);
        JsonElement arr = g.get("accounts");
        if (arr == null || !arr.isJsonArray()) return out;
        for (JsonElement el : arr.getAsJsonArray()) {
            JsonObject o = el.getAsJsonObject();
            // Пропускаем повреждённую запись вместо падения всего списка.
            try {
                OffsetDateTime exp = null;
                if (o.has("expiresAt")) {
                    // An unparsable expiresAt becomes null. Account.expired() then treats the
                    // token as non-expiring.
                    try { exp = OffsetDateTime.parse(o.get("expiresAt").getAsString()); } catch (Exception ignored) {}
                }
                // Missing fields become "". A missing uuid makes parseUuid throw, so the entry is
                // skipped by the catch below.
                out.add(new Account(str(o, "id"), str(o, "type"), str(o, "name"),
                        parseUuid(str(o, "uuid")), o.has("accessToken") ? o.get("accessToken").getAsString() : null, exp));
            } catch (Exception e) {
                VibeLaunchClient.LOGGER.warn("Пропущен повреждённый аккаунт в accounts.json", e);
            }
        }
        return out;
    }

    private static String str(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsString() : ""; }

    private static UUID parseUuid(String s) {
        // Accepts the dashless 32-hex form stored by addOffline and reinserts dashes as
        // 8-4-4-4-12. Any other length goes to UUID.fromString unchanged.
        if (s.length() == 32) s = s.substring(0, 8) + "-" + s.substring(8, 12) + "-" + s.substring(12, 16) + "-" + s.substring(16, 20) + "-" + s.substring(20);
        return UUID.fromString(s);
    }

    /** Детерминированный оффлайн-UUID по нику. */
    public static UUID offlineUuid(String nick) {
        // The same nick always yields the same UUID. The nick is case-sensitive, so "Steve" and
        // "steve" differ.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + nick).getBytes(StandardCharsets.UTF_8));
    }

    /** Валидный ник Minecraft (3-16, буквы/цифры/_). */
    public static boolean validNick(String nick) { return nick.matches("[A-Za-z0-9_]{3,16}"); }

    /** Добавить новый оффлайн-аккаунт. Возвращает запись. Дубликат по нику не плодим. */
    public static Account addOffline(String nick) {
        UUID uuid = offlineUuid(nick);                                  // стабильный UUID из ника
        String hex = uuid.toString().replace("-", "");
        for (Account a : list()) {
            // Duplicates are detected by offline UUID, not by id, so re-adding an existing nick
            // returns the stored record unchanged.
            if ("offline".equals(a.type()) && uuid.equals(a.uuid())) return a; // уже в списке — не дублируем
        }
        byte[] rnd = new byte[8];
        new SecureRandom().nextBytes(rnd);
        JsonObject acc = new JsonObject();
        // 8 random bytes give a 16-character hex id.
        acc.addProperty("id", HexFormat.of().formatHex(rnd));           // случайный id записи
        acc.addProperty("type", "offline");
        acc.addProperty("name", nick);
        acc.addProperty("uuid", hex);                                   // БЕЗ дефисов
        for (String f : targets()) {
            JsonObject root = read(f);
            JsonArray arr = root.has("accounts") && root.get("accounts").isJsonArray()
                    ? root.getAsJsonArray("accounts") : new JsonArray();
            // Each target file gets its own copy of the entry.
            arr.add(acc.deepCopy());
            root.add("accounts", arr);
            write(f, root);
        }
        // Offline records carry no token or expiry.
        return new Account(acc.get("id").getAsString(), "offline", nick, uuid, null, null);
    }

    /** Удалить аккаунт по id из файлов аккаунтов. */
    public static void remove(Account a) {
        for (String f : targets()) {
            JsonObject root = read(f);
            if (!root.has("accounts") || !root.get("accounts").isJsonArray()) continue;
            JsonArray kept = new JsonArray();
            for (JsonElement el : root.getAsJsonArray("accounts")) {
                // Entries are matched by id only. Every entry with that id is dropped, and entries
                // without an id (read as "") are kept unless a.id() is "".
                if (!a.id().equals(str(el.getAsJsonObject(), "id"))) kept.add(el);
            }
            root.add("accounts", kept);
            write(f, root);
        }
    }

    /** Сейчас играем на ЭТОМ аккаунте? Сравниваем и UUID, и имя. */
    public static boolean isCurrent(Account a) {
        class_320 s = class_310.method_1551().method_1548();
        // Both UUID and name must match, so two records sharing a UUID but not a name are told
        // apart.
        return a.uuid().equals(s.method_44717()) && a.name().equals(s.method_1676());
    }

    /** Переключить активный аккаунт сессии на лету без рестарта. */
    public static void switchTo(Account a) {
        class_310 mc = class_310.method_1551();
        // Offline sessions get the literal token "0". A microsoft account passes its stored token
        // even if expired() is true.
        String mcToken = a.microsoft() ? a.accessToken() : "0"; // microsoft: сохранённый токен; offline: "0"
        class_320 s = new class_320(a.name(), a.uuid(), mcToken, Optional.empty(), Optional.empty());
        MinecraftClientAccessor c = (MinecraftClientAccessor) mc;
        c.vibelaunch$setSession(s);
        // The profile future is already completed, so the new profile is available immediately
        // without a lookup.
        c.vibelaunch$setGameProfileFuture(CompletableFuture.completedFuture(new ProfileResult(new GameProfile(a.uuid(), a.name()))));
    }
}
