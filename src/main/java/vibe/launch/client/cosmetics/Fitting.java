package vibe.launch.client.cosmetics;

import vibe.launch.client.Access;
import vibe.launch.client.Modules;
import vibe.launch.client.Settings;

/** Preview of a single cosmetic in a chosen style. */
public final class Fitting {
    /**
     * Static, so only one preview exists at a time.
     */
    private static Modules.Module module;
    /** The style the preview shows. */
    private static int style;
    static boolean active;

    private Fitting() {}

    /** Toggle the preview: press the same one again to take it off. */
    public static void tryOn(Modules.Module m, int s) {
        // Choosing a different style of the same module switches styles instead of clearing.
        if (module == m && style == s) module = null;
        else { module = m; style = s; }
    }

    public static boolean trying(Modules.Module m, int s) {
        // A null module never matches, even when nothing is previewed.
        return m != null && module == m && style == s;
    }

    /** The previewed module, or null when none is set or the cosmetics tab
     *  is not locked. */
    static Modules.Module current() {
        // The stored preview is kept but reported as null while the cosmetics tab is not locked.
        return module != null && Access.locked(Modules.Tab.COSMETICS) ? module : null;
    }

    /** The style the preview draws. */
    static int style() { return style; }

    /** The setting a module's look is chosen by, or null when there is none. */
    static Settings.Setting styleOf(Modules.Module m) {
        return m == Modules.CAPE ? Settings.CAPE_STYLE
            : m == Modules.WINGS ? Settings.WINGS_STYLE
            : m == Modules.FOX_HAT ? Settings.FOX_MODEL
            : m == Modules.DEMON_PET ? Settings.PET_MODEL
            : m == Modules.BACKPACK ? Settings.BACKPACK_STYLE
            : m == Modules.TOTEM ? Settings.TOTEM_STYLE : null;
    }
}
