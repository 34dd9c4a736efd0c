package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Minecraft's KeyBinding (class_304): bound key, held state and counted presses. */
public class class_304 {
    // Every binding ever created, in creation order, and the bindings per bound key.
    private static final List<class_304> ALL = new ArrayList<>();
    private static final Map<class_3675.class_306, List<class_304>> BY_KEY = new HashMap<>();

    private final String translationKey;
    private final class_3675.class_306 defaultKey;
    private final class_11900 category;
    private class_3675.class_306 boundKey;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.defaultKey = type.method_1447(code);
        this.boundKey = defaultKey;
        this.category = category;
        synchronized (ALL) {
            ALL.add(this);
            BY_KEY.computeIfAbsent(boundKey, k -> new ArrayList<>()).add(this);
        }
    }

    public boolean method_1434() { return pressed; }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public boolean method_1417(class_11908 input) {
        // Only the key code is compared here; Minecraft's also matches by scancode when the key
        // code is unknown.
        return boundKey.equals(class_3675.class_307.field_1668.method_1447(input.comp_4795()));
    }

    public String method_1431() { return translationKey; }

    public class_3675.class_306 method_1429() { return defaultKey; }

    public void method_1422(class_3675.class_306 key) { this.boundKey = key; }

    class_3675.class_306 boundKey() { return boundKey; }

    public boolean method_1415() { return boundKey.equals(class_3675.field_16237); }

    public class_2561 method_16007() { return boundKey.method_27445(); }

    /** Rebuilds the key-to-binding table after bound keys changed, as Minecraft's does. */
    public static void method_1426() {
        synchronized (ALL) {
            BY_KEY.clear();
            for (class_304 b : ALL) BY_KEY.computeIfAbsent(b.boundKey, k -> new ArrayList<>()).add(b);
        }
    }

    /** Releases every binding and forgets pending presses, as when a screen opens. */
    public static void method_1437() {
        for (class_304 b : all()) {
            b.pressed = false;
            b.timesPressed = 0;
        }
    }

    /** Stand-in only: a keyboard key went down or up; every binding bound to it follows. */
    public static void standInKey(int code, boolean down) {
        press(class_3675.class_307.field_1668.method_1447(code), down);
    }

    static void press(class_3675.class_306 key, boolean down) {
        List<class_304> bound;
        synchronized (ALL) {
            bound = new ArrayList<>(BY_KEY.getOrDefault(key, List.of()));
        }
        for (class_304 b : bound) {
            b.pressed = down;
            if (down) b.timesPressed++;
        }
    }

    static List<class_304> all() {
        synchronized (ALL) {
            return new ArrayList<>(ALL);
        }
    }

    /** Stand-in for KeyBinding.Category: the group a binding is listed under. */
    public record class_11900(class_2960 id) {
        private static final List<class_11900> CATEGORIES = new ArrayList<>();

        public static class_11900 method_74698(class_2960 id) {
            class_11900 category = new class_11900(id);
            synchronized (CATEGORIES) {
                CATEGORIES.add(category);
            }
            return category;
        }
    }
}
