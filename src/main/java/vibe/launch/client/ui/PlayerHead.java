package vibe.launch.client.ui;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.yggdrasil.ProfileResult;
import com.mojang.authlib.yggdrasil.response.NameAndId;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.class_1068;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_7497;
import net.minecraft.class_7532;
import net.minecraft.class_8685;

import vibe.launch.client.LocalSkin;

/** Draws player heads, with each name's skin looked up once and cached. */
public final class PlayerHead {
    /**
     * Keyed by exact name. Each entry is a supplier so the default skin can be served while the
     * real one loads and later swapped in. A name stays cached for good, so a failed lookup is
     * never retried.
     */
    private static final Map<String, Supplier<class_8685>> cache = new HashMap<>();

    private PlayerHead() {}

    /** Draws the logged-in account's head. */
    public static void draw(class_332 ctx, int x, int y, int size) {
        class_310 client = class_310.method_1551();
        draw(ctx, client.method_1548().method_1676(), client.method_1548().method_44717(), x, y, size);
    }

    public static void draw(class_332 ctx, String name, UUID uuid, int x, int y, int size) {
        // For the logged-in account, prefer the local skin when one is available.
        if (name.equals(class_310.method_1551().method_1548().method_1676())) {
            class_8685 local = LocalSkin.get();
            if (local != null) {
                class_7532.method_52722(ctx, local, x, y, size);
                return;
            }
        }
        class_7532.method_52722(ctx, skin(name, uuid), x, y, size);
    }

    private static class_8685 skin(String name, UUID uuid) {
        Supplier<class_8685> s = cache.get(name);
        if (s == null) {
            class_310 client = class_310.method_1551();
            // With no UUID given, a name-derived offline UUID is used instead. The lookup
            // recognises it by recomputing it from the name.
            GameProfile own = new GameProfile(uuid != null ? uuid : offline(name), name);
            class_8685 fallback = class_1068.method_52854(own);
            // The default skin shows until the lookup finishes; the cache is only
            // updated on the client thread, never from the worker.
            cache.put(name, () -> fallback);
            // The lookup runs off the drawing thread. Its result is applied through the client
            // executor, so the map is never written from the worker.
            CompletableFuture.supplyAsync(() -> lookup(client, own), class_156.method_27958())
                .thenAcceptAsync(profile -> {
                    if (profile != null) {
                        // A null profile leaves the default skin in place.
                        cache.put(name, client.method_1582().method_73544(profile, false));
                    }
                }, client);
            s = cache.get(name);
        }
        return s.get();
    }

    private static UUID offline(String name) {
        // The same name always gives the same name-based UUID, so the comparison in lookup is
        // deterministic.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static GameProfile lookup(class_310 client, GameProfile own) {
        try {
            class_7497 api = client.method_73361();
            // An offline-derived UUID is not a real one, so look the name up instead.
            UUID id = own.id();
            if (id.equals(offline(own.name()))) {
                id = api.comp_839().findProfileByName(own.name())
                    .map(NameAndId::id).orElse(null);
            }
            if (id == null) return null;

            ProfileResult result = api.comp_837().fetchProfile(id, false);
            return result != null ? result.profile() : null;
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
