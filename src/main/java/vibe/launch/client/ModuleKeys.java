package vibe.launch.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import vibe.launch.client.hud.VibeHud;

/** Клавиши модулей: любой модуль можно повесить на клавишу. Обычный модуль
 *  переключается по нажатию (edge-detect) и только когда не открыт ни один экран;
 *  модули удержания (FreeLook/Zoom) используют vanilla KeyBinding. */
public final class ModuleKeys {
    private ModuleKeys() {}

    /**
     * Null means no key is bound.
     */
    public static Integer get(Modules.Module m) {
        return VibeConfig.get().moduleKeys.get(m.name());
    }

    /**
     * Passing null unbinds the key. Each call writes the config to disk.
     */
    public static void set(Modules.Module m, Integer key) {
        if (key == null) VibeConfig.get().moduleKeys.remove(m.name());
        else VibeConfig.get().moduleKeys.put(m.name(), key);
        VibeConfig.save();
    }

    /** Для удержания-модулей бинд ставится в vanilla-настройки — возвращаем
     *  соответствующий KeyBinding. */
    public static class_304 holdKey(Modules.Module m) {
        if (m == Modules.FREE_LOOK) return VibeLaunchClient.freeLookKey;
        if (m == Modules.ZOOM) return VibeLaunchClient.zoomKey;
        // Every other module uses the key stored in the config instead.
        return null;
    }

    /** Назначение vanilla-клавиши удержания. Принимает код клавиатуры
     *  или мыши; обновляет таблицу клавиш и сохраняет настройки. */
    public static void setHoldKey(class_304 kb, int code, boolean mouse) {
        kb.method_1422((mouse
                ? class_3675.class_307.field_1672
                : class_3675.class_307.field_1668).method_1447(code));
        class_304.method_1426();
        class_310.method_1551().field_1690.method_1640();
    }

    /** Сброс vanilla-клавиши удержания к дефолту. */
    public static void resetHoldKey(class_304 kb) {
        kb.method_1422(kb.method_1429());
        class_304.method_1426();
        class_310.method_1551().field_1690.method_1640();
    }

    public static String label(Modules.Module m) {
        var hold = holdKey(m);
        if (hold != null)
            return hold.method_1415() ? null : hold.method_16007().getString().toUpperCase();
        Integer key = get(m);
        return key == null ? m.keyHint() : Binds.keyName(key, false);
    }

    private static final Map<String, Boolean> wasDown = new HashMap<>();

    public static void tick(class_310 client) {
        // With no player, nothing toggles and pressed states are not updated.
        if (client.field_1724 == null) return;
        boolean active = client.field_1755 == null;
        for (var m : Modules.all()) {
            Integer key = get(m);
            if (key == null) continue;
            // Several modules bound to the same key all toggle together.
            boolean down = class_3675.method_15987(client.method_22683(), key);
            // Toggles only on the press edge. wasDown is recorded even while a screen is open, so
            // a key still held after closing a screen does not toggle.
            if (down && !wasDown.getOrDefault(m.name(), false) && active) {
                m.toggle();
                VibeHud.notify(m.name()
                        + (m.on() ? " — включено" : " — выключено"));
            }
            wasDown.put(m.name(), down);
        }
    }
}
