/*
 * Holds a fixed table of short Russian descriptions keyed by exact module name, and resolves a
 * module's description from it, falling back to the module's key hint or an empty string when the
 * name has no entry.
 */
package vibe.launch.client.screen;

import java.util.Map;

import vibe.launch.client.Modules;

/** Short descriptions of modules, keyed by module name. */
final class ModuleInfo {

    /**
     * Map.ofEntries builds an unmodifiable map and throws IllegalArgumentException if a key
     * repeats, so adding a duplicate name here fails when the class is first initialised. Keys
     * must match Modules.Module.name() exactly, including case and spaces. A name like "Zoom " or
     * "zoom" finds no entry and falls back to the key hint.
     */
    private static final Map<String, String> TEXT = Map.ofEntries(
        Map.entry("Animations", "Плавный и более медленный взмах рукой"),
        Map.entry("Block Overlay", "Подсвечивает блок, на который ты смотришь"),
        Map.entry("China Hat", "Конусная шляпа над головой (видно от третьего лица)"),
        Map.entry("Crosshair", "Свой прицел: пресеты, размер, зазор, цвет"),
        Map.entry("Hitbox Customizer", "Свои хитбоксы существ вместо белых (F3+B)"),
        Map.entry("Item Shaders", "Переливающиеся предметы в руке"),
        Map.entry("Nimb", "Светящийся нимб над головой"),
        Map.entry("Tab Customizer", "Свой список игроков на Tab"),
        Map.entry("Hit Sound", "Свой звук попадания"),
        Map.entry("Hit Color", "Цвет вспышки у задетого существа"),
        Map.entry("Full Bright", "Видно в темноте без факелов"),
        Map.entry("Hit Bubble", "Кольцо частиц при ударе"),
        Map.entry("Jump Circles", "Круги на земле при прыжке"),
        Map.entry("Kill Effect", "Эффект, когда цель погибла"),
        Map.entry("Low Fire", "Огонь на экране ниже и прозрачнее"),
        Map.entry("No Fluid", "Без затемнения под водой и в лаве"),
        Map.entry("Particles", "Свои частицы при ударе и срабатывании тотема"),
        Map.entry("Render Tweaks", "Без тряски камеры и виньетки"),
        Map.entry("Self Nametag", "Свой ник над головой от третьего лица"),
        Map.entry("Sword Editor", "Положение и размер меча в руке, пресеты, сила взмаха"),
        Map.entry("Target ESP", "Отметка на цели удара (не видна сквозь стены)"),
        Map.entry("Trails", "Светящийся след за тобой"),
        Map.entry("Aspect Ratio", "Растянуть картинку под 16:9, 4:3 и другие"),
        Map.entry("Waypoints", "Метки в мире: луч, название и расстояние"),
        Map.entry("Projectile Trails", "Следы за стрелами, жемчугами и снарядами"),
        Map.entry("World Lyrics", "Слова играющей песни появляются в мире"),
        Map.entry("World Customizer", "Небо, туман и цвет мира"),
        Map.entry("World Particles", "Частицы в воздухе вокруг тебя"),
        Map.entry("Free Look", "Осмотреться, не поворачивая персонажа"),
        Map.entry("Zoom", "Приближение на клавишу"),
        Map.entry("Armor HUD", "Броня и её прочность на экране"),
        Map.entry("Cooldowns HUD", "Перезарядка предметов"),
        Map.entry("Coordinates", "Координаты и направление"),
        Map.entry("CPS", "Клики в секунду"),
        Map.entry("Hand Position", "Где рука с предметом: сдвиг X/Y/Z, размер и сила взмаха"),
        Map.entry("Effect Notify", "Сообщение о новых и закончившихся эффектах"),
        Map.entry("Hit Counter", "Серия ударов подряд"),
        Map.entry("Hotkeys", "Подсказка горячих клавиш"),
        Map.entry("Hotbar", "Свой тёмный хотбар с подсветкой ячейки"),
        Map.entry("Inventory HUD", "Инвентарь на экране"),
        Map.entry("Keystrokes", "Нажатые клавиши WASD и мышь"),
        Map.entry("Low HP", "Красная дымка по краям при малом здоровье"),
        Map.entry("Lyrics", "Текст играющей песни на экране"),
        Map.entry("Player Near", "Игроки рядом: ник, расстояние и стрелка"),
        Map.entry("Potions", "Эффекты списком с таймерами"),
        Map.entry("Watermark", "Название визуалов, FPS и пинг"),
        Map.entry("Saturation HUD", "Насыщение"),
        Map.entry("Target HUD", "Цель удара: здоровье и броня"),
        Map.entry("TNT Timer", "Время до взрыва ТНТ рядом"),
        Map.entry("Totem Bar", "Сколько тотемов в инвентаре"),
        Map.entry("Armor Notifier", "Предупреждение о низкой прочности брони"),
        Map.entry("Auto Command", "Команды после входа на сервер"),
        Map.entry("Auto Reconnect", "Переподключение после разрыва"),
        Map.entry("Auto Respawn", "Возрождение без экрана смерти"),
        Map.entry("Auto Sprint", "Бег без зажатия клавиши"),
        Map.entry("Chat Helper", "Время и упоминания в чате"),
        Map.entry("Fake Player", "Бот для проверки визуалов"),
        Map.entry("Backpack", "Рюкзак на спине"),
        Map.entry("Auc Helper", "Подсветка выгодных лотов аукциона, цены и сводка (только подсказки)"),
        Map.entry("FT Helper", "FunTime: зона предмета в руке (стан, трапка, пыль, смерч, аура, пласт) и ивенты"),
        Map.entry("HW Helper", "HolyWorld: зона трапок и стана в руке и точки ивентов"),
        Map.entry("RW Helper", "ReallyWorld: зона трапки, пласта и дезориентации в руке и ивенты")
    );

    /**
     * The class only holds static data and a lookup, so it is never instantiated.
     */
    private ModuleInfo() {}

    /** Description for the module, falling back to its key hint (or an empty string). */
    static String describe(Modules.Module m) {
        // The fallback argument is computed before the lookup, so keyHint() is called on every
        // call, even when the name is found. For a module named "Zoom", the result is "Приближение
        // на клавишу". For an unlisted name whose keyHint() returns null, the result is "", so
        // callers always get a non-null string.
        return TEXT.getOrDefault(m.name(), m.keyHint() != null ? m.keyHint() : "");
    }
}
