package net.minecraft;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Stand-in for Minecraft's InputUtil (class_3675): key identities and which keys are held. */
public final class class_3675 {
    private static final Set<Integer> HELD = new HashSet<>();
    private static final Map<Integer, String> NAMES = new HashMap<>();

    static {
        String[] named = {
            "32 space", "39 apostrophe", "44 comma", "45 minus", "46 period", "47 slash", "59 semicolon",
            "61 equal", "91 left.bracket", "92 backslash", "93 right.bracket", "96 grave.accent",
            "256 escape", "257 enter", "258 tab", "259 backspace", "260 insert", "261 delete", "262 right",
            "263 left", "264 down", "265 up", "266 page.up", "267 page.down", "268 home", "269 end",
            "280 caps.lock", "281 scroll.lock", "282 num.lock", "283 print.screen", "284 pause",
            "335 keypad.enter", "340 left.shift", "341 left.control", "342 left.alt", "343 left.win",
            "344 right.shift", "345 right.control", "346 right.alt", "347 right.win", "348 menu"};
        for (String n : named) {
            int sp = n.indexOf(' ');
            NAMES.put(Integer.parseInt(n.substring(0, sp)), n.substring(sp + 1));
        }
        for (int c = 48; c <= 57; c++) NAMES.put(c, String.valueOf((char) c));
        for (int c = 65; c <= 90; c++) NAMES.put(c, String.valueOf((char) (c + 32)));
        for (int f = 1; f <= 25; f++) NAMES.put(289 + f, "f" + f);
        for (int k = 0; k <= 9; k++) NAMES.put(320 + k, "keypad." + k);
    }

    public static final class_306 field_16237 = class_307.field_1668.method_1447(-1);

    private class_3675() {}

    public static boolean method_15987(class_1041 window, int code) {
        // The window is ignored here: the answer comes from the keys that standInSet marked, where
        // Minecraft asks GLFW about that window.
        synchronized (HELD) {
            return HELD.contains(code);
        }
    }

    /** The key that a translation key names, as options.txt stores it ("key.keyboard.x", "key.mouse.left"). */
    public static class_306 method_1439(String translationKey) {
        for (class_307 type : class_307.values())
            for (int code = -1; code <= 348; code++)
                if (type.translationKey(code).equals(translationKey)) return type.method_1447(code);
        return field_16237;
    }

    /** Stand-in only: the host's input marks a keyboard key as held or released. */
    public static void standInSet(int code, boolean down) {
        synchronized (HELD) {
            if (down) HELD.add(code);
            else HELD.remove(code);
        }
    }

    /** Stand-in for InputUtil.Type. */
    public enum class_307 {
        field_1668, // keyboard key codes
        field_1671, // scancodes
        field_1672; // mouse buttons

        private static final Map<class_307, Map<Integer, class_306>> KEYS = new EnumMap<>(class_307.class);

        public class_306 method_1447(int code) {
            synchronized (KEYS) {
                Map<Integer, class_306> keys = KEYS.computeIfAbsent(this, t -> new HashMap<>());
                class_306 key = keys.get(code);
                // Not computeIfAbsent: a new key's name may initialise this class, which creates a key too.
                if (key == null) {
                    key = new class_306(this, code);
                    keys.put(code, key);
                }
                return key;
            }
        }

        private String translationKey(int code) {
            return switch (this) {
                case field_1672 -> switch (code) {
                    case 0 -> "key.mouse.left";
                    case 1 -> "key.mouse.right";
                    case 2 -> "key.mouse.middle";
                    default -> "key.mouse." + (code + 1);
                };
                case field_1671 -> "scancode." + code;
                case field_1668 -> "key.keyboard." + NAMES.getOrDefault(code, "unknown");
            };
        }
    }

    /** Stand-in for InputUtil.Key: one key of one input type. */
    public static final class class_306 {
        private final class_307 type;
        private final int code;
        private final String translationKey;

        private class_306(class_307 type, int code) {
            this.type = type;
            this.code = code;
            this.translationKey = type.translationKey(code);
        }

        public String method_1441() { return translationKey; }

        // As Minecraft does: a printable keyboard key shows its character (what GLFW names it),
        // every other key its translated name.
        public class_2561 method_27445() {
            // Printable names come from the fixed table above in this stub, whereas Minecraft asks
            // GLFW, whose names follow the keyboard layout.
            if (type == class_307.field_1668 && code >= 32 && code <= 96 && NAMES.containsKey(code)
                    && NAMES.get(code).length() == 1)
                return class_2561.method_43470(NAMES.get(code).toUpperCase(Locale.ROOT));
            if (type == class_307.field_1672 && code > 2)
                return class_2561.method_43469("key.mouse", code + 1);
            return class_2561.method_43471(translationKey);
        }

        @Override
        public boolean equals(Object o) { return o instanceof class_306 k && k.type == type && k.code == code; }

        @Override
        public int hashCode() { return 31 * type.hashCode() + code; }
    }
}
