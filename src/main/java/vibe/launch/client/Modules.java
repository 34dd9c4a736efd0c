/*
 * Holds the fixed catalog of toggleable features as static Module records, each tagged with a tab,
 * a name, a default state and an optional key hint. Static initialization runs add for each listed
 * module, filling ALL in declaration order, while gone records a name in REMOVED and keeps the
 * module out of ALL. A module's state is read from the config on every on() call, with removed
 * names and locked tabs forced off, and toggle writes the flipped state and saves. all returns a
 * sorted copy, so callers cannot change the registry.
 */
package vibe.launch.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Реестр модулей VibeLaunch. on()/toggle() отражаются сразу в HUD/рендере.
 *  Удалённые модули (gone) не попадают в all() и всегда выключены. */
public final class Modules {
    /**
     * Declaration order matters: all sorts by ordinal, so Visuals modules come first and Мечи
     * last.
     */
    public enum Tab {
        VISUALS("Visuals"), HUD("HUD"), UTILITIES("Utilities"), COSMETICS("Cosmetics"), SWORDS("Мечи");
        public final String title;
        Tab(String t) { this.title = t; }
    }

    /** byDefault — что считать включённым, если в конфиге ещё нет записи. */
    public record Module(Tab tab, String name, boolean byDefault, String keyHint) {
        /**
         * For example, Crosshair with no config entry reads true from byDefault, but if its tab is
         * locked it reads false whatever is stored.
         */
        public boolean on() {
            // Удалённые модули и закрытые вкладки возвращают false ДАЖЕ с
            // enabled=true в сохранённом конфиге.
            return !REMOVED.contains(name) && !Access.locked(tab)
                    && VibeConfig.get().isOn(name, byDefault);
        }
        public void toggle() {
            // Stores the negation of the effective state rather than of the stored flag, so for a
            // locked tab or a removed name it writes true while on() stays false.
            VibeConfig.get().set(name, !on());
            VibeConfig.save();
        }
    }

    /**
     * ALL and REMOVED must be declared above the module constants, because static fields
     * initialize in textual order and add or gone would otherwise find a null list.
     */
    private static final List<Module> ALL = new ArrayList<>();

    /** Имена удалённых модулей. */
    private static final Set<String> REMOVED = new HashSet<>();

    /**
     * A removed module stays a named constant for existing references, but it is never in ALL, has
     * no key hint and defaults to off.
     */
    private static Module gone(Tab tab, String name) {
        REMOVED.add(name);
        return new Module(tab, name, false, null);
    }

    private static Module add(Tab tab, String name, boolean byDefault) {
        return add(tab, name, byDefault, null);
    }

    /**
     * Names are not checked for uniqueness, and config state is keyed by name, so two modules with
     * the same name would share state.
     */
    private static Module add(Tab tab, String name, boolean byDefault, String keyHint) {
        Module m = new Module(tab, name, byDefault, keyHint);
        ALL.add(m);
        return m;
    }

    // ===== Visuals =====
    public static final Module ANIMATIONS        = add(Tab.VISUALS, "Animations", false);
    public static final Module BLOCK_OVERLAY     = add(Tab.VISUALS, "Block Overlay", false);
    public static final Module CHINA_HAT         = add(Tab.VISUALS, "China Hat", false);
    public static final Module CROSSHAIR         = add(Tab.VISUALS, "Crosshair", true);
    public static final Module HITBOX_CUSTOMIZER = add(Tab.VISUALS, "Hitbox Customizer", false);
    public static final Module ITEM_SHADERS      = add(Tab.VISUALS, "Item Shaders", false);
    public static final Module NIMB              = add(Tab.VISUALS, "Nimb", false);
    /**
     * Tab Customizer, No Fluid and Render Tweaks are in REMOVED, so on() is false for them
     * regardless of the config.
     */
    public static final Module TAB_CUSTOMIZER    = gone(Tab.VISUALS, "Tab Customizer");
    public static final Module HIT_SOUND         = add(Tab.VISUALS, "Hit Sound", false);
    public static final Module HAND_POS          = add(Tab.VISUALS, "Hand Position", false);
    public static final Module HIT_COLOR         = add(Tab.VISUALS, "Hit Color", false);
    public static final Module FULL_BRIGHT       = add(Tab.VISUALS, "Full Bright", false);
    public static final Module HIT_BUBBLE        = add(Tab.VISUALS, "Hit Bubble", false);
    public static final Module JUMP_CIRCLES      = add(Tab.VISUALS, "Jump Circles", false);
    public static final Module KILL_EFFECT       = add(Tab.VISUALS, "Kill Effect", false);
    public static final Module LOW_FIRE          = add(Tab.VISUALS, "Low Fire", true);
    public static final Module NO_FLUID          = gone(Tab.VISUALS, "No Fluid");
    public static final Module PARTICLES         = add(Tab.VISUALS, "Particles", false);
    public static final Module RENDER_TWEAKS     = gone(Tab.VISUALS, "Render Tweaks");
    public static final Module SELF_NAMETAG      = add(Tab.VISUALS, "Self Nametag", false);
    // Listed only under the blades catalog (VisualsScreen.visible), so kept out of all() but not removed.
    public static final Module SWORD_EDITOR      = new Module(Tab.VISUALS, "Sword Editor", false, null);
    public static final Module TARGET_ESP        = add(Tab.VISUALS, "Target ESP", false);
    public static final Module TRAILS            = add(Tab.VISUALS, "Trails", false);
    public static final Module ASPECT_RATIO      = add(Tab.VISUALS, "Aspect Ratio", false);
    /**
     * The hint is display text only; keyHint is null for modules added without one.
     */
    public static final Module WAYPOINTS         = add(Tab.VISUALS, "Waypoints", false, "N — метка");
    public static final Module PROJECTILE_TRAILS = add(Tab.VISUALS, "Projectile Trails", false);
    public static final Module WORLD_LYRICS      = add(Tab.VISUALS, "World Lyrics", false);

    // ===== HUD =====
    public static final Module HOTBAR            = add(Tab.HUD, "Hotbar", true);
    /**
     * Filed under Visuals although it sits below the HUD heading; all() sorts by tab, so it
     * appears with the Visuals modules.
     */
    public static final Module WORLD_CUSTOMIZER  = add(Tab.VISUALS, "World Customizer", false);

    public static final Module WORLD_PARTICLES   = add(Tab.VISUALS, "World Particles", false);

    /**
     * Free Look and Zoom default to on and carry hints naming their keys.
     */
    public static final Module FREE_LOOK         = add(Tab.VISUALS, "Free Look", true, "ALT");
    public static final Module ZOOM              = add(Tab.VISUALS, "Zoom", true, "C");


    public static final Module ARMOR_HUD         = add(Tab.HUD, "Armor HUD", true);
    public static final Module COOLDOWNS_HUD     = add(Tab.HUD, "Cooldowns HUD", false);
    /**
     * Coordinates, CPS, Effect Notify and Lyrics are removed HUD entries.
     */
    public static final Module COORDINATES       = gone(Tab.HUD, "Coordinates");
    public static final Module CPS               = gone(Tab.HUD, "CPS");
    public static final Module EFFECT_NOTIFY     = gone(Tab.HUD, "Effect Notify");
    public static final Module HIT_COUNTER       = add(Tab.HUD, "Hit Counter", false);
    public static final Module HOTKEYS           = add(Tab.HUD, "Hotkeys", false);
    public static final Module INVENTORY_HUD     = add(Tab.HUD, "Inventory HUD", false);
    public static final Module KEYSTROKES        = add(Tab.HUD, "Keystrokes", false);
    public static final Module LOW_HP            = add(Tab.HUD, "Low HP", false);
    public static final Module LYRICS            = gone(Tab.HUD, "Lyrics");
    public static final Module PLAYER_NEAR       = add(Tab.HUD, "Player Near", false);
    public static final Module POTIONS           = add(Tab.HUD, "Potions", true);
    public static final Module WATERMARK         = add(Tab.HUD, "Watermark", true);
    public static final Module SATURATION_HUD    = add(Tab.HUD, "Saturation HUD", false);
    public static final Module TARGET_HUD        = add(Tab.HUD, "Target HUD", true);
    public static final Module TNT_TIMER         = add(Tab.HUD, "TNT Timer", false);
    public static final Module TOTEM_BAR         = add(Tab.HUD, "Totem Bar", false);


    public static final Module ARMOR_NOTIFIER    = add(Tab.UTILITIES, "Armor Notifier", true);

    public static final Module AUTO_COMMAND      = add(Tab.UTILITIES, "Auto Command", false);
    public static final Module AUTO_RECONNECT    = add(Tab.UTILITIES, "Auto Reconnect", false);
    public static final Module AUTO_RESPAWN      = add(Tab.UTILITIES, "Auto Respawn", false);

    public static final Module AUTO_SPRINT       = add(Tab.UTILITIES, "Auto Sprint", false);
    public static final Module CHAT_HELPER       = add(Tab.UTILITIES, "Chat Helper", false);
    public static final Module FAKE_PLAYER       = add(Tab.UTILITIES, "Fake Player", false);
    // Хелперы режимов — на вкладке Utilities
    public static final Module AUC_HELPER        = add(Tab.UTILITIES, "Auc Helper", false);

    public static final Module FT_HELPER         = add(Tab.UTILITIES, "FT Helper", false);
    public static final Module HW_HELPER         = add(Tab.UTILITIES, "HW Helper", false);
    public static final Module RW_HELPER         = add(Tab.UTILITIES, "RW Helper", false);


    /**
     * Every cosmetics module defaults to off.
     */
    public static final Module CAPE              = add(Tab.COSMETICS, "Cape", false);
    public static final Module WINGS             = add(Tab.COSMETICS, "Wings", false);
    public static final Module DEMON_PET         = add(Tab.COSMETICS, "Demon Pet", false);
    public static final Module FOX_HAT           = add(Tab.COSMETICS, "Fox Hat", false);
    public static final Module BACKPACK          = add(Tab.COSMETICS, "Backpack", false);
    public static final Module TOTEM             = add(Tab.COSMETICS, "Totem", false);


    /**
     * Katana is on the Cosmetics tab, and no module here uses SWORDS, so all() returns nothing for
     * that tab.
     */
    public static final Module KATANA            = add(Tab.COSMETICS, "Katana", false, "G — осмотр");



    private Modules() {}

    public static List<Module> all() {
        // Copying first keeps the sort from reordering ALL, and each call builds a fresh list.
        // Ties on tab fall back to the String order of names, which is case-sensitive: among
        // Visuals, Aspect Ratio comes before Block Overlay.
        List<Module> out = new ArrayList<>(ALL);
        out.sort(Comparator.comparing((Module m) -> m.tab().ordinal())
                .thenComparing(Module::name));
        return out;
    }
}
