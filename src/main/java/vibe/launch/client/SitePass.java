/*
 * Loads a subscription pass token from the vibelaunch.home directory, checks its Ed25519 signature
 * and turns its claims into a Pass record. get() rereads the file at most once a minute, caches
 * the result under a lock, and hides passes whose exp has passed. verify() splits the token into
 * three dot-separated parts, requires an EdDSA header, checks the signature over header and
 * payload with key(), and parses the payload only after that check. key() loads the verification
 * key once for the process, and parse() accepts PEM text, bare Base64, or a raw 32-byte key.
 */
package vibe.launch.client;

import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * Читает пропуск подписки site-pass.jwt из каталога vibelaunch.home
 * и проверяет его подпись Ed25519 (EdDSA) средствами JDK.
 */
public final class SitePass {

    /** Декодированный пропуск. */
    public record Pass(String nick, String plan, boolean cosmetics, boolean swords, List<String> owned, long exp) {
        public boolean valid() {
            // exp is in epoch seconds; a missing exp becomes 0, which never counts as valid.
            return exp > System.currentTimeMillis() / 1000L;
        }
    }

    private static Pass cached;
    /**
     * Starts at 0, so the first get() reads the file immediately.
     */
    private static long readAt;
    private static PublicKey key;

    private SitePass() {}

    /** Текущий пропуск с диска (перечитывается раз в минуту). null = нет/битый. */
    public static synchronized Pass get() {
        long now = System.currentTimeMillis();
        // A failed read is also cached as null for the full minute.
        if (now - readAt > 60_000) { readAt = now; cached = read(); }
        // Expiry is checked on every call, so a pass that lapses between reads is dropped at once.
        return cached != null && cached.valid() ? cached : null;
    }

    private static Pass read() {
        try {
            String home = System.getProperty("vibelaunch.home");
            // A missing property or file returns null without logging.
            if (home == null) return null;
            java.nio.file.Path file = java.nio.file.Path.of(home).resolve("site-pass.jwt");
            if (!java.nio.file.Files.exists(file)) return null;
            // trim removes a trailing newline, which would otherwise break Base64 decoding of the
            // signature part.
            java.lang.String jwt = java.nio.file.Files.readString(file).trim();
            Pass pass = verify(jwt);
            if (pass == null) VibeLaunchClient.LOGGER.warn("Пропуск подписки не принят: подпись не сходится");
            return pass;
        } catch (Exception e) {
            VibeLaunchClient.LOGGER.warn("Пропуск подписки не прочитан", e);
            return null;
        }
    }

    /** Проверить Ed25519-подпись JWT публичным ключом и вытащить claims; null = не сходится. */
    static Pass verify(String jwt) throws Exception {
        java.lang.String[] p = jwt.split("\\.");
        // split drops trailing empty strings, so a token like "a.b." yields 2 parts and is
        // rejected.
        if (p.length != 3) return null;
        java.util.Base64.Decoder d = java.util.Base64.getUrlDecoder();
        // алгоритм из заголовка — только EdDSA
        com.google.gson.JsonObject head = com.google.gson.JsonParser
                .parseString(new java.lang.String(d.decode(p[0]), java.nio.charset.StandardCharsets.UTF_8))
                .getAsJsonObject();
        // A missing alg compares as "" and is rejected, as is any other algorithm name.
        if (!"EdDSA".equals(head.has("alg") ? head.get("alg").getAsString() : "")) return null;
        java.security.Signature sig = java.security.Signature.getInstance("Ed25519");
        sig.initVerify(key());
        // The signed bytes are the still-encoded header and payload joined by a dot.
        sig.update((p[0] + "." + p[1]).getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        // Claims are read only after the signature passes.
        if (!sig.verify(d.decode(p[2]))) return null;
        com.google.gson.JsonObject b = com.google.gson.JsonParser
                .parseString(new java.lang.String(d.decode(p[1]), java.nio.charset.StandardCharsets.UTF_8))
                .getAsJsonObject();
        java.util.List<java.lang.String> owned = new java.util.ArrayList<java.lang.String>();
        // A non-array owned value is ignored, and null entries are skipped.
        if (b.has("owned") && b.get("owned").isJsonArray()) {
            for (com.google.gson.JsonElement el : b.getAsJsonArray("owned"))
                if (el != null && !el.isJsonNull()) owned.add(el.getAsString());
        }
        // Missing strings become "", missing booleans become false, and a missing exp becomes 0,
        // which makes the Pass invalid.
        return new Pass(str(b, "nick"), str(b, "plan"),
                bool(b, "cosmetics"), bool(b, "swords"),
                owned, b.has("exp") ? b.get("exp").getAsLong() : 0L);
    }

    /** Публичный ключ проверки. jar-ресурс assets/vibelaunch/site-pubkey.pem, либо
     *  dev-override системным свойством vibelaunch.siteDevKey (PEM/Base64 of spki/raw). */
    private static PublicKey key() throws Exception {
        if (key == null) {
            String dev = System.getProperty("vibelaunch.siteDevKey");
            // The property is honoured only in a development environment; otherwise the bundled
            // resource is used.
            if (dev != null && !dev.isBlank() && net.fabricmc.loader.api.FabricLoader.getInstance().isDevelopmentEnvironment()) {
                // ключ из свойства принимается только в dev-окружении
                key = parse(dev);
                return key;
            }
            try (var in = SitePass.class.getResourceAsStream("/assets/vibelaunch/site-pubkey.pem")) {
                key = parse(new java.lang.String(in.readAllBytes(), java.nio.charset.StandardCharsets.US_ASCII));
            }
        }
        return key;
    }

    private static PublicKey parse(String text) throws Exception {
        // Strips the PEM markers and all whitespace, so both PEM text and bare Base64 decode the
        // same way.
        String body = text.replace("-----BEGIN PUBLIC KEY-----", "")
                .replace("-----END PUBLIC KEY-----", "").replaceAll("\\s", "");
        byte[] der = java.util.Base64.getDecoder().decode(body);
        // A 32-byte raw key gets a fixed 12-byte prefix, making 44 bytes that X509EncodedKeySpec
        // accepts; any other length is passed through unchanged.
        if (der.length == 32) { // сырой Ed25519-ключ -> обёртка SubjectPublicKeyInfo
            byte[] spki = new byte[44];
            byte[] head = {0x30, 0x2A, 0x30, 0x05, 0x06, 0x03, 0x2B, 0x65, 0x70, 0x03, 0x21, 0x00};
            System.arraycopy(head, 0, spki, 0, 12);
            System.arraycopy(der, 0, spki, 12, 32);
            der = spki;
        }
        return java.security.KeyFactory.getInstance("Ed25519").generatePublic(new X509EncodedKeySpec(der));
    }

    private static String str(com.google.gson.JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static boolean bool(com.google.gson.JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean();
    }
}
