package vibe.launch.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import vibe.launch.client.cosmetics.Backpacks;
import vibe.launch.client.cosmetics.Totems;
import vibe.launch.client.katana.KatanaModel;

/**
 * Настройки модулей — слайдеры, режимы, цвета. Хранятся в VibeConfig.settings
 * (ключ «Модуль/Имя»).
 */
public final class Settings {

    /** Тип настройки — определяет вид виджета в панели. */
    public enum Kind { TOGGLE, SLIDER, MODE, COLOR }

    /** Одна настройка. Для COLOR значение = hue 0..360, либо -1 (цвет из темы). */
    public static final class Setting {
        public final Modules.Module module;
        public final String name;
        public final Kind kind;
        public final double min;
        public final double max;
        public final double step;
        public final double def;
        /**
         * Names for MODE settings only. Every other kind passes null.
         */
        public final String[] modes;

        /**
         * Package-private: settings are created only through the factory methods, which also
         * register them in BY_MODULE.
         */
        Setting(Modules.Module module, String name, Kind kind, double min, double max, double step, double def, String[] modes) {
            this.module = module; this.name = name; this.kind = kind;
            this.min = min; this.max = max; this.step = step; this.def = def;
            this.modes = modes;
        }

        /**
         * The config key is "module name/setting name". Renaming either one loses the saved value,
         * and the setting falls back to def. Two settings with the same module and name would
         * share one stored value.
         */
        private String key() { return module.name() + "/" + name; }

        /** Текущее значение (из конфига или дефолт). */
        public double get() {
            Double v = VibeConfig.get().settings.get(key());
            // The default is returned without clamping. A def outside [min, max] reaches callers
            // unchanged, and mode() returns it as is. Only modeName() bounds the index.
            if (v == null) return def;
            // A stored value outside [min, max], such as a hand-edited config entry, is clamped on
            // every read. The stored entry itself is not rewritten.
            return Math.max(min, Math.min(max, v));
        }

        public void set(double value) {
            // Clamp first, then snap. A step ≤ 0 leaves the clamped value as is. No factory below
            // passes one.
            double v = Math.max(min, Math.min(max, value));
            // Snaps to the grid anchored at min, not at zero. Example for TRAIL_LENGTH (min 0.3,
            // step 0.1): 0.84 → (0.84 − 0.3) / 0.1 = 5.4 → 5 → 0.8. The stored double can carry
            // binary noise (0.8000000000000002). If max − min is not a whole number of steps,
            // rounding can land above max. get() clamps again on read, so callers still see a
            // value inside [min, max].
            if (step > 0) v = min + Math.round((v - min) / step) * step;
            VibeConfig.get().settings.put(key(), v);
        }

        public float f() { return (float) get(); }
        /**
         * Anything at or above 0.5 counts as on. Toggles are stored as 0 or 1 because step is 1.
         */
        public boolean on() { return get() >= 0.5; }
        /**
         * Rounds rather than truncates, so 1.6 selects index 2.
         */
        public int mode() { return (int) Math.round(get()); }
        /**
         * Valid only for MODE settings. Other kinds are built with a null modes array, so calling
         * this on them throws. The index is clamped, so a stale index past the end shows the last
         * name.
         */
        public String modeName() { return modes[Math.max(0, Math.min(modes.length - 1, mode()))]; }

        /** Цвет: hue >= 0 → цвет по hue, иначе — цвет темы. */
        public int colorValue() {
            double h = get();
            // −1 (or any negative) means "use the theme accent". Otherwise the hue in degrees
            // becomes 0..1 with saturation 0.75, and full alpha is added. Example: 270 → 0.75 →
            // 0xFF9F3FFF. 360 gives the same red as 0.
            return h < 0 ? VibeTheme.accent() : 0xFF000000 | hsv(h / 360.0, 0.75, 1.0);
        }

        public String display() {
            double v = get();
            // Settings with a step of 1 or more print as integers. Finer steps print one decimal,
            // so 0.22 with step 0.01 shows as "0.2". Locale.ROOT keeps the decimal point a '.'
            // whatever the system locale, which matters for locales that use a comma.
            return step >= 1 ? String.valueOf(Math.round(v)) : String.format(Locale.ROOT, "%.1f", v);
        }
    }

    /**
     * Static fields initialise in textual order. This map must stay declared above every Setting
     * constant, because each constant calls add() while the class is being initialised.
     * LinkedHashMap keeps modules in declaration order.
     */
    private static final Map<Modules.Module, List<Setting>> BY_MODULE = new LinkedHashMap<>();

    private static Setting add(Setting s) {
        // Each module's list grows in declaration order, which is the order the panel shows.
        // FOX_MODEL is declared before the BACKPACK block, so it comes first among the FOX_HAT
        // settings.
        BY_MODULE.computeIfAbsent(s.module, m -> new ArrayList<>()).add(s);
        return s;
    }

    private static Setting toggle(Modules.Module m, String name, boolean def) {
        // Stored as 0 or 1 on a 0..1 range with step 1, so set() rounds any input to one of the
        // two.
        return add(new Setting(m, name, Kind.TOGGLE, 0, 1, 1, def ? 1 : 0, null));
    }

    private static Setting slider(Modules.Module m, String name, double min, double max, double step, double def) {
        return add(new Setting(m, name, Kind.SLIDER, min, max, step, def, null));
    }

    private static Setting mode(Modules.Module m, String name, int def, String... modes) {
        // A MODE stores the index into modes, not the name. Inserting or reordering names, here or
        // in an external array such as WorldShaders.NAMES, shifts what every saved value selects.
        // The range is 0..n−1 with step 1. With zero names, max becomes −1 and modeName() has no
        // element to return.
        return add(new Setting(m, name, Kind.MODE, 0, modes.length - 1, 1, def, modes));
    }

    private static Setting color(Modules.Module m) {
        return color(m, "Цвет", -1);
    }

    private static Setting color(Modules.Module m, String name, double def) {
        // COLOR settings range from −1 to 360 in whole steps, with −1 meaning theme colour.
        // Snapping is measured from −1, so −0.5 rounds up to hue 0. Only values below −0.5 stay
        // −1.
        return add(new Setting(m, name, Kind.COLOR, -1, 360, 1, def, null));
    }

    // ── Траекторий ──
    public static final Setting TRAIL_MODE = mode(Modules.TRAILS, "Вид", 0, "Сплеш");
    public static final Setting TRAIL_LENGTH = slider(Modules.TRAILS, "Длина (сек)", 0.3, 3.0, 0.1, 1.2);
    public static final Setting TRAIL_COLOR = color(Modules.TRAILS);
    public static final Setting TRAIL_RAINBOW = toggle(Modules.TRAILS, "Радуга", false);
    public static final Setting TRAIL_HIDE_FIRST_PERSON = toggle(Modules.TRAILS, "Скрыть от первого лица", false);
    public static final Setting TRAIL_SHADER = toggle(Modules.TRAILS, "Шейдеры", false);
    public static final Setting TRAIL_GLOW = slider(Modules.TRAILS, "Сила свечения", 0.2, 2.0, 0.1, 1.0);
    public static final Setting TRAIL_SHIMMER = slider(Modules.TRAILS, "Скорость переливов", 0.1, 3.0, 0.1, 1.0);

    // ── Пропорции экрана ──
    public static final Setting AR_MODE = mode(Modules.ASPECT_RATIO, "Соотношение", 2, "16:9", "16:10", "4:3", "5:4", "21:9", "Своё");
    /**
     * Used when AR_MODE is on its last entry. The value is width divided by height, e.g. 1.5 for
     * 3:2.
     */
    public static final Setting AR_CUSTOM = slider(Modules.ASPECT_RATIO, "Своё (ширина/высота)", 1.0, 2.5, 0.01, 1.5);

    // ── Положение рук ──
    public static final Setting HP_X = slider(Modules.HAND_POS, "X (вправо)", -0.5, 0.5, 0.01, 0);
    public static final Setting HP_Y = slider(Modules.HAND_POS, "Y (вверх)", -0.5, 0.5, 0.01, 0);
    public static final Setting HP_Z = slider(Modules.HAND_POS, "Z (вперёд)", -0.5, 0.5, 0.01, 0);
    public static final Setting HP_SCALE = slider(Modules.HAND_POS, "Размер", 0.5, 1.5, 0.05, 1);
    public static final Setting HP_SWING = slider(Modules.HAND_POS, "Сила взмаха", 0.0, 1.0, 0.05, 1);
    public static final Setting HP_KNIFE_X = slider(Modules.HAND_POS, "Нож: к кромке", -0.2, 0.2, 0.01, 0);
    public static final Setting HP_KNIFE_Y = slider(Modules.HAND_POS, "Нож: вдоль клинка", -0.2, 0.2, 0.01, 0);
    public static final Setting HP_KNIFE_Z = slider(Modules.HAND_POS, "Нож: поперёк", -0.2, 0.2, 0.01, 0);
    public static final Setting HP_KNIFE_TILT = slider(Modules.HAND_POS, "Нож: наклон", -60, 60, 1, 0);
    public static final Setting HP_KNIFE_SIZE = slider(Modules.HAND_POS, "Нож: размер", 0.6, 1.6, 0.05, 1);
    public static final Setting HP_KNIFE_FLIP = toggle(Modules.HAND_POS, "Развернуть нож", true);
    public static final Setting HP_KNIFE_TURN = slider(Modules.HAND_POS, "Поворот ножа", 0, 360, 5, 0);
    public static final Setting LH_SHOW = toggle(Modules.HAND_POS, "Показывать левую руку", true);

    // ── Маркеры ──
    public static final Setting WPT_BEAM = toggle(Modules.WAYPOINTS, "Луч в небо", true);
    public static final Setting WPT_NAMES = toggle(Modules.WAYPOINTS, "Названия меток", true);
    public static final Setting WPT_DIST = toggle(Modules.WAYPOINTS, "Расстояние", true);
    public static final Setting WPT_SIZE = slider(Modules.WAYPOINTS, "Размер меток", 0.5, 2.0, 0.1, 1.0);
    /**
     * With a step of 32 from 32, stored values are multiples of 32 up to 4096.
     */
    public static final Setting WPT_MAX = slider(Modules.WAYPOINTS, "Макс. дистанция", 32, 4096, 32, 512);

    // ── Следы полёта ──
    public static final Setting PT_LENGTH = slider(Modules.PROJECTILE_TRAILS, "Длительность, мс", 100, 2000, 50, 500);
    public static final Setting PT_WIDTH = slider(Modules.PROJECTILE_TRAILS, "Ширина", 0.05, 0.6, 0.05, 0.2);
    public static final Setting PT_COLOR = color(Modules.PROJECTILE_TRAILS);
    public static final Setting PT_SHADER = toggle(Modules.PROJECTILE_TRAILS, "Шейдер", false);

    // ── 3D текст песни в мире ──
    public static final Setting WL_DISTANCE = slider(Modules.WORLD_LYRICS, "Расстояние", 3, 15, 0.5, 7);
    public static final Setting WL_SIZE = slider(Modules.WORLD_LYRICS, "Размер", 0.5, 3.0, 0.1, 1.0);
    public static final Setting WL_ARC = slider(Modules.WORLD_LYRICS, "Изгиб дуги", 0.0, 1.0, 0.05, 0.5);
    public static final Setting WL_SPREAD = slider(Modules.WORLD_LYRICS, "Разброс", 0.0, 1.0, 0.05, 0.15);
    public static final Setting WL_COLOR_A = color(Modules.WORLD_LYRICS, "Цвет: начало", 270);
    public static final Setting WL_COLOR_B = color(Modules.WORLD_LYRICS, "Цвет: конец", 320);
    public static final Setting WL_SYNC = slider(Modules.WORLD_LYRICS, "Сдвиг синхронизации, с", -3, 3, 0.1, 0);
    public static final Setting WL_ROADSIDE = toggle(Modules.WORLD_LYRICS, "Обочина", true);
    public static final Setting WL_GLOW = toggle(Modules.WORLD_LYRICS, "Свечение", true);
    public static final Setting WL_GLOW_POWER = slider(Modules.WORLD_LYRICS, "Сила свечения", 0.1, 1.0, 0.05, 0.85);

    // ── Водяной знак ──
    public static final Setting WM_NAME = mode(Modules.WATERMARK, "Название", 0, "Vibe Visuals", "VibeLaunch");
    public static final Setting WM_FPS = toggle(Modules.WATERMARK, "FPS", true);
    public static final Setting WM_PING = toggle(Modules.WATERMARK, "Пинг", true);
    public static final Setting WM_TIME = toggle(Modules.WATERMARK, "Время", false);
    public static final Setting WM_SCALE = slider(Modules.WATERMARK, "Масштаб", 0.6, 2.0, 0.1, 1.0);

    // ── Игроки рядом ──
    public static final Setting PN_RANGE = slider(Modules.PLAYER_NEAR, "Радиус, блоков", 10, 100, 1, 100);
    public static final Setting PN_MAX = slider(Modules.PLAYER_NEAR, "Сколько показывать", 1, 10, 1, 5);
    public static final Setting PN_ARROWS = toggle(Modules.PLAYER_NEAR, "Стрелки у прицела", true);
    public static final Setting PN_SCALE = slider(Modules.PLAYER_NEAR, "Масштаб", 0.6, 2.0, 0.1, 1.0);

    // ── Круги при прыжке ──
    public static final Setting JUMP_RADIUS = slider(Modules.JUMP_CIRCLES, "Радиус", 0.3, 1.5, 0.1, 0.7);
    public static final Setting JUMP_COLOR = color(Modules.JUMP_CIRCLES);
    public static final Setting JUMP_RAINBOW = toggle(Modules.JUMP_CIRCLES, "Радуга", false);

    // ── Китайская шляпа ──
    public static final Setting HAT_SIZE = slider(Modules.CHINA_HAT, "Размер", 0.3, 1.2, 0.05, 0.6);
    public static final Setting HAT_HEIGHT = slider(Modules.CHINA_HAT, "Высота", 0.1, 0.6, 0.02, 0.28);
    public static final Setting HAT_COLOR = color(Modules.CHINA_HAT);
    public static final Setting HAT_RAINBOW = toggle(Modules.CHINA_HAT, "Радуга", false);

    // ── Нимб ──
    public static final Setting NIMB_SIZE = slider(Modules.NIMB, "Размер", 0.15, 0.6, 0.01, 0.3);
    public static final Setting NIMB_HEIGHT = slider(Modules.NIMB, "Высота над головой", 0.1, 0.8, 0.05, 0.3);
    public static final Setting NIMB_COLOR = color(Modules.NIMB);
    public static final Setting NIMB_RAINBOW = toggle(Modules.NIMB, "Радуга", false);
    public static final Setting NIMB_GLOW = toggle(Modules.NIMB, "Свечение", true);

    // ── Контур блоков ──
    public static final Setting OVERLAY_COLOR = color(Modules.BLOCK_OVERLAY);
    public static final Setting OVERLAY_FILL = toggle(Modules.BLOCK_OVERLAY, "Заливка", true);
    public static final Setting OVERLAY_OPACITY = slider(Modules.BLOCK_OVERLAY, "Прозрачность заливки", 0.05, 0.6, 0.05, 0.22);
    public static final Setting OVERLAY_WIDTH = slider(Modules.BLOCK_OVERLAY, "Толщина рамки", 1, 6, 0.5, 2.5);
    public static final Setting OVERLAY_EFFECT = mode(Modules.BLOCK_OVERLAY, "Эффект", 0,
            "Обычный", "Пульс", "Градиент", "Свечение", "Радуга");
    public static final Setting OVERLAY_COLOR2 = color(Modules.BLOCK_OVERLAY, "Второй цвет", 350);
    public static final Setting OVERLAY_FILL_TYPE = mode(Modules.BLOCK_OVERLAY, "Тип заливки", 0, "Обычная", "Шейдер");
    /**
     * The index refers to WorldShaders.NAMES. That array must already hold its names when Settings
     * initialises, since its length fixes max here.
     */
    public static final Setting OVERLAY_SHADER = mode(Modules.BLOCK_OVERLAY, "Шейдер", 0, WorldShaders.NAMES);
    public static final Setting OVERLAY_SHADER_SPEED = slider(Modules.BLOCK_OVERLAY, "Скорость шейдера", 0.2, 3.0, 0.1, 1.0);
    public static final Setting OVERLAY_THEME_COLOR = toggle(Modules.BLOCK_OVERLAY, "Цвет темы для шейдера", false);

    // ── HitBox ──
    public static final Setting HITBOX_COLOR = color(Modules.HITBOX_CUSTOMIZER);
    public static final Setting HITBOX_WIDTH = slider(Modules.HITBOX_CUSTOMIZER, "Толщина линий", 1, 6, 0.5, 2);
    public static final Setting HITBOX_RANGE = slider(Modules.HITBOX_CUSTOMIZER, "Дальность", 8, 64, 4, 32);
    public static final Setting HITBOX_PLAYERS_ONLY = toggle(Modules.HITBOX_CUSTOMIZER, "Только игроки", false);
    public static final Setting HITBOX_FILL = toggle(Modules.HITBOX_CUSTOMIZER, "Заливка", false);
    public static final Setting HITBOX_FILL_OPACITY = slider(Modules.HITBOX_CUSTOMIZER, "Прозрачность заливки", 0.05, 0.6, 0.05, 0.2);
    public static final Setting HITBOX_OUTLINE = mode(Modules.HITBOX_CUSTOMIZER, "Обводка", 0, "Полная", "Уголки", "Нет");
    public static final Setting HITBOX_GRADIENT = toggle(Modules.HITBOX_CUSTOMIZER, "Градиент", false);
    public static final Setting HITBOX_COLOR2 = color(Modules.HITBOX_CUSTOMIZER, "Цвет градиента", 200);

    // ── Прицел ──
    public static final Setting CROSS_STYLE = mode(Modules.CROSSHAIR, "Прицел", 0, Crosshairs.STYLES);
    public static final Setting CROSS_COLOR = color(Modules.CROSSHAIR);
    public static final Setting CROSS_SIZE = slider(Modules.CROSSHAIR, "Длина линий, px", 0, 40, 1, 8);
    public static final Setting CROSS_GAP = slider(Modules.CROSSHAIR, "Отступ от центра, px", 0, 30, 1, 3);
    public static final Setting CROSS_THICK = slider(Modules.CROSSHAIR, "Толщина, px", 1, 10, 1, 2);
    public static final Setting CROSS_DOT = toggle(Modules.CROSSHAIR, "Точка в центре ", false);
    public static final Setting CROSS_DOT_SIZE = slider(Modules.CROSSHAIR, "Размер точки, px", 1, 8, 1, 2);
    public static final Setting CROSS_ALPHA = slider(Modules.CROSSHAIR, "Непрозрачность", 0.1, 1, 0.05, 1);
    public static final Setting CROSS_OUTLINE = toggle(Modules.CROSSHAIR, "Тёмная обводка", true);
    public static final Setting CROSS_OUTLINE_W = slider(Modules.CROSSHAIR, "Толщина обводки, px", 1, 4, 1, 1);
    public static final Setting CROSS_OUTLINE_COLOR = mode(Modules.CROSSHAIR, "Цвет обводки", 0, "Чёрный", "Белый", "Цвет темы");
    public static final Setting CROSS_HIDE_3P = toggle(Modules.CROSSHAIR, "Скрывать в третьем лице", true);
    public static final Setting CROSS_DYNAMIC = toggle(Modules.CROSSHAIR, "Разброс при движении", false);
    public static final Setting CROSS_COOLDOWN = toggle(Modules.CROSSHAIR, "Готовность удара", true);
    public static final Setting CROSS_HITMARKER = toggle(Modules.CROSSHAIR, "Хит-маркер", true);
    public static final Setting CROSS_PRESET = mode(Modules.CROSSHAIR, "Пресет", 0, "Свой", "Classic", "Dot", "Circle", "Valorant", "CS", "Sniper");

    // ── Эффект на предметах ──
    public static final Setting SHADER_MODE = mode(Modules.ITEM_SHADERS, "Шейдер", 0,
            "Туманность", "Звёзды", "Паутина", "Галактика", "Сияние");
    public static final Setting SHADER_HANDS = toggle(Modules.ITEM_SHADERS, "На предметах в руках", true);

    // ── Пузырь удара ──
    public static final Setting BUBBLE_COLOR = color(Modules.HIT_BUBBLE);

    // ── Анимации ──
    public static final Setting ANIM_STYLE = mode(Modules.ANIMATIONS, "Удар", 0, SwingAnimations.names());
    public static final Setting SWING_SPEED = slider(Modules.ANIMATIONS, "Скорость взмаха", 0.5, 3.0, 0.1, 1.5);
    public static final Setting ANIM_POWER = slider(Modules.ANIMATIONS, "Сила анимации", 0.2, 2.0, 0.1, 1.0);

    // ── Частицы мира ──
    public static final Setting WP_TYPE = mode(Modules.WORLD_PARTICLES, "Частицы", 0, WorldParticles.TYPES);
    public static final Setting WP_AMOUNT = slider(Modules.WORLD_PARTICLES, "Плотность", 1, 10, 1, 5);
    public static final Setting WP_SPEED = slider(Modules.WORLD_PARTICLES, "Скорость", 0.2, 3.0, 0.1, 1.0);
    public static final Setting WP_SIZE = slider(Modules.WORLD_PARTICLES, "Размер", 0.4, 3.0, 0.1, 1.0);
    public static final Setting WP_TINT = toggle(Modules.WORLD_PARTICLES, "Свой цвет", false);
    public static final Setting WP_COLOR = color(Modules.WORLD_PARTICLES);
    public static final Setting WP_GLOW = slider(Modules.WORLD_PARTICLES, "Свечение", 0, 1.0, 0.05, 0.5);
    public static final Setting WP_RADIUS = slider(Modules.WORLD_PARTICLES, "Радиус", 6, 48, 2, 24);

    // ── Кастомизация мира ──
    public static final Setting WC_SKY = mode(Modules.WORLD_CUSTOMIZER, "Небо", 0, Skies.names());
    public static final Setting WC_SHADERS = toggle(Modules.WORLD_CUSTOMIZER, "Шейдеры", false);
    public static final Setting WC_SHADER_SPEED = slider(Modules.WORLD_CUSTOMIZER, "Скорость анимации неба", 0.0, 3.0, 0.1, 1.0);
    public static final Setting WC_STARS = slider(Modules.WORLD_CUSTOMIZER, "Количество звёзд", 0, 2.0, 0.1, 1.0);
    public static final Setting WC_CLOUDS = slider(Modules.WORLD_CUSTOMIZER, "Облака", 0, 1.0, 0.05, 0.5);
    public static final Setting WC_SKY_BRIGHT = slider(Modules.WORLD_CUSTOMIZER, "Яркость неба", 0.4, 1.6, 0.05, 1.0);
    public static final Setting WC_SKY_TINT = color(Modules.WORLD_CUSTOMIZER, "Оттенок неба", -1);
    public static final Setting WC_SKY_TINT_POWER = slider(Modules.WORLD_CUSTOMIZER, "Сила оттенка неба", 0.0, 1.0, 0.05, 0.0);
    public static final Setting WC_TINT = mode(Modules.WORLD_CUSTOMIZER, "Тон мира", 0, "Нет", "Тёплый", "Холодный", "Бордо", "Сумерки", "Мятный", "Свой цвет");
    public static final Setting WC_TINT_COLOR = color(Modules.WORLD_CUSTOMIZER, "Цвет тона", -1);
    public static final Setting WC_TINT_POWER = slider(Modules.WORLD_CUSTOMIZER, "Сила тона", 0.05, 0.5, 0.05, 0.18);

    public static final Setting WC_SHOOTING = toggle(Modules.WORLD_CUSTOMIZER, "Падающие звёзды", true);
    public static final Setting WC_SHOOTING_RATE = slider(Modules.WORLD_CUSTOMIZER, "Частота падающих звёзд", 1, 10, 1, 4);

    // ── FakePlayer ──
    public static final Setting FP_HEALTH = slider(Modules.FAKE_PLAYER, "Здоровье", 2, 100, 2, 20);
    public static final Setting FP_ARMOR = toggle(Modules.FAKE_PLAYER, "В незеритовой броне", true);

    // ── FreeLook ──
    public static final Setting FL_DISTANCE = slider(Modules.FREE_LOOK, "Расстояние камеры", 2, 8, 0.5, 4);

    // ── Zoom ──
    public static final Setting ZOOM_FACTOR = slider(Modules.ZOOM, "Приближение", 2, 10, 0.5, 4);

    // ── LowFire ──
    public static final Setting LOW_FIRE_HEIGHT = slider(Modules.LOW_FIRE, "Насколько ниже", 0.1, 0.6, 0.05, 0.3);

    // ── Эффект убийства ──
    public static final Setting KILL_MODE = mode(Modules.KILL_EFFECT, "Эффект", 0,
            "Молния", "Частицы", "Молния и частицы", "Взрыв душ", "Вихрь", "Звездопад", "Разлом", "Сердца", "Конфетти");
    public static final Setting KILL_COLOR = color(Modules.KILL_EFFECT);

    // ── Звук удара ──
    public static final Setting HS_SOUND = mode(Modules.HIT_SOUND, "Звук", 0, HitSounds.NAMES);
    /**
     * Default index 12 assumes HitSounds.NAMES has at least 13 entries. The unclamped default is
     * returned by mode() as is; modeName() clamps it to the last entry.
     */
    public static final Setting HS_CRIT_SOUND = mode(Modules.HIT_SOUND, "Звук крита", 12, HitSounds.NAMES);
    public static final Setting HS_VOLUME = slider(Modules.HIT_SOUND, "Громкость", 0.1, 1.0, 0.05, 0.7);
    public static final Setting HS_PITCH = slider(Modules.HIT_SOUND, "Высота звука", 0.5, 2.0, 0.05, 1.0);
    public static final Setting HS_RANDOM = slider(Modules.HIT_SOUND, "Случайная высота", 0.0, 0.3, 0.05, 0.1);
    public static final Setting HS_ONLY_CRIT = toggle(Modules.HIT_SOUND, "Только криты", false);

    // ── Цвет удара ──
    public static final Setting HC_COLOR = color(Modules.HIT_COLOR);
    public static final Setting HC_DURATION = slider(Modules.HIT_COLOR, "Длительность, мс", 100, 1000, 50, 350);
    public static final Setting HC_OPACITY = slider(Modules.HIT_COLOR, "Сила цвета", 0.2, 1.0, 0.05, 0.75);

    // ── Частицы удара ──
    public static final Setting TRAIL_PARTICLES_HIT = slider(Modules.PARTICLES, "Количество", 4, 40, 1, 12);
    public static final Setting PARTICLE_EFFECT = mode(Modules.PARTICLES, "Эффект", 3, ParticleFx.EFFECTS);
    public static final Setting PARTICLE_PHYSICS = mode(Modules.PARTICLES, "Физика", 0, "Реалистичная", "Гравитация", "Прямая", "Магнит");
    public static final Setting PARTICLE_SIZE = slider(Modules.PARTICLES, "Размер", 0.3, 3.0, 0.1, 1.0);
    public static final Setting PARTICLE_LIFE = slider(Modules.PARTICLES, "Время жизни, с", 0.3, 3.0, 0.1, 1.2);
    public static final Setting PARTICLE_COLOR = color(Modules.PARTICLES);
    public static final Setting PARTICLE_ON_HIT = toggle(Modules.PARTICLES, "При ударе", true);
    public static final Setting PARTICLE_ON_TOTEM = toggle(Modules.PARTICLES, "При срабатывании тотема", true);

    // ── Масштаб HUD-блоков ──
    public static final Setting POTIONS_SCALE = slider(Modules.POTIONS, "Масштаб", 0.5, 2.0, 0.1, 1.0);
    public static final Setting ARMOR_SCALE = slider(Modules.ARMOR_HUD, "Масштаб", 0.5, 2.0, 0.1, 1.0);
    public static final Setting ARMOR_DURABILITY = toggle(Modules.ARMOR_HUD, "Прочность в процентах", false);
    public static final Setting TARGET_SCALE = slider(Modules.TARGET_HUD, "Масштаб", 0.5, 2.0, 0.1, 1.0);
    public static final Setting TARGET_ARMOR = toggle(Modules.TARGET_HUD, "Броня противника", true);

    // ── Прочее ──
    public static final Setting LOW_HP_THRESHOLD = slider(Modules.LOW_HP, "Порог (сердец)", 1, 10, 0.5, 3);
    public static final Setting INVENTORY_SCALE = slider(Modules.INVENTORY_HUD, "Масштаб", 0.5, 1.5, 0.1, 1.0);

    // ── ESP цели ──
    public static final Setting ESP_STYLE = mode(Modules.TARGET_ESP, "Вид", 0, TargetEsp.STYLES);
    public static final Setting ESP_COLOR = color(Modules.TARGET_ESP);
    public static final Setting ESP_GRADIENT = toggle(Modules.TARGET_ESP, "Градиент", true);
    public static final Setting ESP_COLOR2 = color(Modules.TARGET_ESP, "Второй цвет", 350);
    public static final Setting ESP_RAINBOW = toggle(Modules.TARGET_ESP, "Радуга", false);
    public static final Setting ESP_GLOW = slider(Modules.TARGET_ESP, "Свечение", 0, 1.0, 0.05, 0.6);
    public static final Setting ESP_SPEED = slider(Modules.TARGET_ESP, "Скорость", 0.2, 3.0, 0.1, 1.0);
    public static final Setting ESP_SIZE = slider(Modules.TARGET_ESP, "Размер", 0.5, 2.0, 0.05, 1.0);

    // ── Плащ ──
    public static final Setting CAPE_STYLE = mode(Modules.CAPE, "Узор", 0, "Крест", "Туман", "Бордо", "Звёзды", "Свой цвет",
            "Туманный бастион", "Звёздный герб", "Когти", "Пламя в тумане", "Тень");
    public static final Setting CAPE_COLOR = color(Modules.CAPE);
    public static final Setting CAPE_SPARKLES = toggle(Modules.CAPE, "Блёстки", true);
    public static final Setting CAPE_WIND = slider(Modules.CAPE, "Сила ветра", 0.3, 2.0, 0.1, 1.0);

    // ── Крылья ──
    public static final Setting WINGS_STYLE = mode(Modules.WINGS, "Вид", 0,
            "Вороново крыло", "Кандалы", "Багровые путы", "Ангельские", "Золото-фиолетовые",
            "Терновые", "Ледяные", "Чёрно-золотые", "Демонические", "Крылья Vibe", "Огненный дракон",
            "Токсичный дракон", "Фиолетовый дракон", "Сумеречные", "Багровый демон", "Пустота",
            "Паучьи", "Плоть",
            "Всевидящее око");
    public static final Setting WINGS_TINT = toggle(Modules.WINGS, "Свой цвет", false);
    public static final Setting WINGS_COLOR = color(Modules.WINGS);
    public static final Setting WINGS_SIZE = slider(Modules.WINGS, "Размер", 0.6, 1.4, 0.05, 1.0);
    public static final Setting WINGS_FLAP = slider(Modules.WINGS, "Сила взмахов", 0.3, 2.0, 0.1, 1.0);

    // ── Питомцы ──
    public static final Setting PET_MODEL = mode(Modules.DEMON_PET, "Модель", 0, "Демон", "Бесёнок", "Лисёнок", "Жнец", "Летучая мышь", "Призрак", "Мини-голем", "Тыквоголовый", "Паучок", "Тёмный жнец", "Снежная совушка", "Клоун", "Франкенштейн", "Пугало", "Ледяной призрак", "Ворон", "Ведьмочка");
    public static final Setting PET_SIZE = slider(Modules.DEMON_PET, "Размер", 0.5, 1.5, 0.05, 1.0);
    public static final Setting PET_SIDE = mode(Modules.DEMON_PET, "Сторона", 0, "Справа", "Слева");
    public static final Setting PET_PARTICLES = toggle(Modules.DEMON_PET, "Искры", true);
    public static final Setting PET_FIRST_PERSON = toggle(Modules.DEMON_PET, "Видно от первого лица", false);
    public static final Setting PET_TINT = toggle(Modules.DEMON_PET, "Свой цвет", false);
    public static final Setting PET_COLOR = color(Modules.DEMON_PET);

    // ── Лисья шапка: модель ──
    public static final Setting FOX_MODEL = mode(Modules.FOX_HAT, "Модель", 0, "Лиса", "Лисёнок", "Панда", "Овечка", "Призрак", "Ведьмина шляпа", "Инопланетянин", "Шляпа волшебника", "Цилиндр");

    // ── Рюкзак ──
    public static final Setting BACKPACK_STYLE = mode(Modules.BACKPACK, "Вид", 0, Backpacks.NAMES);
    public static final Setting BACKPACK_SIZE = slider(Modules.BACKPACK, "Размер", 0.7, 1.3, 0.05, 1.0);

    // ── Лисья шапка ──
    public static final Setting FOX_STYLE = mode(Modules.FOX_HAT, "Окрас", 0, "Рыжая", "Снежная", "Чёрно-бурая", "Цвет темы");
    public static final Setting FOX_SIZE = slider(Modules.FOX_HAT, "Размер", 0.8, 1.3, 0.05, 1.0);
    public static final Setting FOX_OVER_HELMET = toggle(Modules.FOX_HAT, "Поверх шлема", true);
    public static final Setting FOX_TAIL = toggle(Modules.FOX_HAT, "Хвост", true);

    // ── Лирика ──
    public static final Setting LYR_STYLE = mode(Modules.LYRICS, "Стиль", 0, "Караоке", "Неон", "Минимал");
    public static final Setting LYR_POS = mode(Modules.LYRICS, "Где", 0, "Снизу", "Сверху", "Слева", "Справа", "Случайно");
    public static final Setting LYR_SIZE = slider(Modules.LYRICS, "Размер", 0.8, 2.5, 0.1, 1.4);
    public static final Setting LYR_COLOR = color(Modules.LYRICS);
    public static final Setting LYR_PANEL = toggle(Modules.LYRICS, "Подложка", true);
    public static final Setting LYR_NEXT = toggle(Modules.LYRICS, "Следующая строка", true);
    public static final Setting LYR_TRACK = toggle(Modules.LYRICS, "Название, если нет текста", true);
    /**
     * Registered under WORLD_LYRICS despite the LYR_ prefix. It appears in that module's panel and
     * is stored under that module's key.
     */
    public static final Setting LYR_SPEECH = mode(Modules.WORLD_LYRICS, "Распознавание речи", 1, "Выкл", "Только если нет текста", "Всегда");
    public static final Setting LYR_SPEECH_GET = toggle(Modules.WORLD_LYRICS, "Скачать распознавание (~150 МБ)", false);
    public static final Setting LYR_OFFSET = slider(Modules.LYRICS, "Сдвиг (сек)", -2, 2, 0.1, 0);

    // ── Редактор меча ──
    public static final Setting SE_PRESET = mode(Modules.SWORD_EDITOR, "Положение", 0, HandEdit.PRESETS);
    public static final Setting SE_X = slider(Modules.SWORD_EDITOR, "Влево / вправо", -0.6, 0.6, 0.01, 0);
    public static final Setting SE_Y = slider(Modules.SWORD_EDITOR, "Вниз / вверх", -0.6, 0.6, 0.01, 0);
    public static final Setting SE_SIZE = slider(Modules.SWORD_EDITOR, "Размер", 0.4, 1.8, 0.05, 1.0);
    public static final Setting SE_POWER = slider(Modules.SWORD_EDITOR, "Сила взмаха, %", 0, 200, 5, 100);

    // ── Тотем ──
    public static final Setting TOTEM_STYLE = mode(Modules.TOTEM, "Вид", 0, Totems.NAMES);

    // ── Катана ──
    public static final Setting KAT_STYLE = mode(Modules.KATANA, "Вид", 0, KatanaModel.STYLES);
    public static final Setting KAT_FLIP = toggle(Modules.KATANA, "Развернуть клинок", false);
    public static final Setting KNIFE_ARM = toggle(Modules.KATANA, "Видна рука с ножом", true);
    public static final Setting KAT_CUSTOM = toggle(Modules.KATANA, "Свои цвета", false);
    public static final Setting KAT_BLADE = color(Modules.KATANA, "Цвет клинка", 185);
    public static final Setting KAT_WRAP = color(Modules.KATANA, "Цвет обмотки", -1);
    public static final Setting KAT_GUARD = color(Modules.KATANA, "Цвет цубы", 25);

    // ── Помощник аукциона ──
    public static final Setting AUC_MODE = mode(Modules.AUC_HELPER, "Режим цены", 0, "За штуку", "За стак");
    public static final Setting AUC_DURABILITY = toggle(Modules.AUC_HELPER, "Учёт прочности", true);
    public static final Setting AUC_TAGS = mode(Modules.AUC_HELPER, "Ценники", 0, "Лучшие", "Все", "Выкл");
    public static final Setting AUC_DIM = toggle(Modules.AUC_HELPER, "Затемнять дорогие", true);
    public static final Setting AUC_STATS = toggle(Modules.AUC_HELPER, "Панель статистики", true);

    // ── Хелпер FT ──
    public static final Setting FT_STUN = slider(Modules.FT_HELPER, "Стан, радиус", 2, 30, 1, 15);
    public static final Setting FT_TRAP = slider(Modules.FT_HELPER, "Трапка, размер куба", 3, 9, 1, 5);
    public static final Setting FT_DISORIENT = slider(Modules.FT_HELPER, "Дезориентация, радиус", 2, 30, 1, 10);
    public static final Setting FT_DUST = slider(Modules.FT_HELPER, "Явная пыль, радиус", 2, 30, 1, 10);
    public static final Setting FT_SNOW = slider(Modules.FT_HELPER, "Снежок, радиус", 1, 15, 1, 5);
    public static final Setting FT_TORNADO = slider(Modules.FT_HELPER, "Огненный смерч, радиус", 2, 20, 1, 8);
    public static final Setting FT_AURA = slider(Modules.FT_HELPER, "Божья аура, радиус", 2, 20, 1, 10);
    public static final Setting FT_PLATE = slider(Modules.FT_HELPER, "Пласт, размер", 3, 9, 1, 5);
    public static final Setting FT_EVENTS = toggle(Modules.FT_HELPER, "Точки ивентов из чата", true);

    // ── Хелпер HW ──
    public static final Setting HW_BLAST = slider(Modules.HW_HELPER, "Взрывная трапка, радиус", 1, 15, 0.5, 3);
    public static final Setting HW_TRAP = slider(Modules.HW_HELPER, "Трапка, размер куба", 3, 9, 1, 5);
    public static final Setting HW_STUN = slider(Modules.HW_HELPER, "Стан, радиус", 2, 30, 1, 10);
    public static final Setting HW_EVENTS = toggle(Modules.HW_HELPER, "Точки ивентов из чата", true);

    // ── Хелпер RW ──
    public static final Setting RW_TRAP = slider(Modules.RW_HELPER, "Трапка, размер куба", 3, 9, 1, 5);
    public static final Setting RW_PLATE = slider(Modules.RW_HELPER, "Пласт, размер", 3, 9, 1, 5);
    public static final Setting RW_DISORIENT = slider(Modules.RW_HELPER, "Дезориентация, радиус", 2, 30, 1, 10);
    public static final Setting RW_EVENTS = toggle(Modules.RW_HELPER, "Точки ивентов из чата", true);

    // ── Автореконнект ──
    public static final Setting RECONNECT_DELAY = slider(Modules.AUTO_RECONNECT, "Задержка (сек)", 1, 30, 1, 5);
    public static final Setting RECONNECT_TRIES = slider(Modules.AUTO_RECONNECT, "Попыток", 1, 10, 1, 3);

    private Settings() { }

    public static List<Setting> of(Modules.Module m) {
        // Returns the registry's own list for the module, not a copy. A module with no settings
        // gets an immutable empty list.
        return BY_MODULE.getOrDefault(m, List.of());
    }

    // ── Общие утилиты цвета ──

    /** Радуга, если включена, иначе цвет настройки. */
    public static int color(Setting color, boolean rainbow, double offset) {
        // Rainbow overrides the setting's hue entirely. With it off, a hue of −1 still falls
        // through to the theme accent.
        return rainbow ? color(true, offset) : color.colorValue();
    }

    /** Радуга со смещением offset (по позиции/индексу — разные блоки идут в разных цветах). */
    public static int color(boolean rainbow, double offset) {
        // With rainbow off, offset is ignored and the plain theme accent is returned.
        if (!rainbow) return VibeTheme.accent();
        // One full hue cycle every 3000 ms. offset is in turns, so 0.5 runs half a circle
        // (opposite colour) ahead. The % keeps the hue in 0..1 for non-negative time plus offset.
        double hue = (System.currentTimeMillis() / 3000.0 + offset) % 1.0;
        // Saturation 0.65 here versus 0.75 in colorValue(), so rainbow colours are a little paler
        // than fixed hues.
        return 0xFF000000 | hsv(hue, 0.65, 1.0);
    }

    /** Множитель яркости RGB (без альфы). */
    public static int shadeRgb(int color, float k) {
        // Each channel is scaled separately and capped at 255, so k > 1 brightens without
        // wrapping. Example: 0x804020 × 1.5 → 0xC06030.
        int r = Math.min(255, (int) (((color >> 16) & 255) * k));
        int g = Math.min(255, (int) (((color >> 8) & 255) * k));
        int b = Math.min(255, (int) ((color & 255) * k));
        // Alpha is dropped: the result has a zero top byte, so callers must OR their own alpha
        // back in.
        return (r << 16) | (g << 8) | b;
    }

    /** HSV (h в 0..1) → RGB 0xRRGGBB. */
    public static int hsv(double h, double s, double v) {
        // c is the chroma, x the second-largest component, and m lifts all three up to value v.
        // Worked for h = 0.75, s = 0.75, v = 1: c = 0.75, h·6 = 4.5, x = 0.75·(1 − |0.5 − 1|) =
        // 0.375, m = 0.25.
        double c = v * s;
        double x = c * (1 - Math.abs((h * 6) % 2 - 1));
        double m = v - c;
        double r, g, b;
        // Picks one of six 60° sectors by truncation. The % 6 folds h = 1.0 (sector 6) back into
        // sector 0, so hue 360 renders as red.
        switch ((int) (h * 6) % 6) {
            case 0 -> { r = c; g = x; b = 0; }
            case 1 -> { r = x; g = c; b = 0; }
            case 2 -> { r = 0; g = c; b = x; }
            case 3 -> { r = 0; g = x; b = c; }
            // Sector 4 (magenta side) continues the example: r = 0.375, g = 0, b = 0.75.
            case 4 -> { r = x; g = 0; b = c; }
            default -> { r = c; g = 0; b = x; }
        }
        // Channels are truncated, not rounded. The example gives (0.625·255, 0.25·255, 1·255) →
        // 159, 63, 255 = 0x9F3FFF. Only the low 24 bits are set; callers add alpha.
        return ((int) ((r + m) * 255) << 16) | ((int) ((g + m) * 255) << 8) | (int) ((b + m) * 255);
    }
}
