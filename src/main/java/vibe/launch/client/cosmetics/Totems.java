package vibe.launch.client.cosmetics;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Замена модели тотема бессмертия на выбранный косметический тотем.
 */
public final class Totems {

    private Totems() {
    }

    /** Названия тотемов, по индексу стиля. */
    public static final String[] NAMES = {
        "Лисёнок", "Демон", "Призрак", "Утёнок", "Тень",
        "Камень", "Страж", "Аметист", "Золотой", "Обсидиан",
    };

    /**
     * Модель тотема для стека: своя, если у держателя включён тотем, иначе {@code current}.
     *
     * @param entity  держатель предмета, может быть {@code null}
     * @param current исходная модель
     */
    public static Object model(class_1799 stack, class_1309 entity, Object current) {
        class_310 mc = class_310.method_1551();
        // Empty stacks and anything other than class_1802.field_8288 keep the original model.
        if (stack.method_7960() || !stack.method_31574(class_1802.field_8288)) return current;

        Loadout l;
        // A null entity, a null mc.field_1724, or the entity being mc.field_1724 all use the local
        // loadout.
        if (entity == null || mc.field_1724 == null || entity == mc.field_1724) {
            l = Loadout.local();
        } else {
            if (!(entity instanceof class_1657 player)) return current; // NPC не переопределяем
            l = SharedCosmetics.get(player.method_5667());
        }
        // A missing loadout or a disabled totem keeps the original model.
        if (l == null || !l.totem) return current;
        // The style is clamped to 0..9, so the path is always totem_0 to totem_9.
        int st = Math.max(0, Math.min(NAMES.length - 1, l.totemStyle));
        return class_2960.method_60655("vibelaunch", "totem_" + st);
    }
}
