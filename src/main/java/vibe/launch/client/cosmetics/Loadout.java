/*
 * Holds one player's cosmetic choices as plain public fields and moves them between three sources.
 * local() reads them from the modules and settings, preview() is local() with the piece being
 * fitted forced on, and toJson and fromJson carry them to and from the cosmetics server. The
 * private constructor fills every value with its setting's default, and local(), preview() and
 * fromJson all start from it. fromJson's helpers turn missing or malformed values into that
 * default or clamp them into the setting's range.
 */
package vibe.launch.client.cosmetics;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import vibe.launch.client.Modules;
import vibe.launch.client.Settings;
import vibe.launch.client.VibeTheme;

/**
 * One player's set of cosmetics: which pieces are on and how each one looks. The local loadout is
 * read from the modules and settings; other players' loadouts arrive as JSON through
 * {@link SharedCosmetics}.
 */
public final class Loadout {

    /**
     * The loadout being drawn right now. Pieces whose textures or meshes are built without a
     * loadout argument read it from here. Never null: until the first draw it holds a loadout with
     * every piece off.
     */
    static Loadout current = new Loadout();

    /**
     * Each piece is an on flag followed by how it looks; style, model and side fields are indices
     * within the matching setting's range.
     */
    public boolean cape;
    public int capeStyle;
    /** ARGB. Readers force the alpha opaque. */
    public int capeColor;

    public boolean wings;
    public int wingsStyle;
    public float wingsSize;
    public boolean wingsTint;
    public int wingsColor;

    public boolean backpack;
    public int backpackStyle;
    public float backpackSize;

    public boolean fox;
    public int foxModel;
    public int foxStyle;
    public float foxSize;
    public boolean foxTail;
    /** The theme accent, used by the "Цвет темы" fox style. */
    public int foxColor;

    public boolean pet;
    public int petModel;
    public float petSize;
    public int petSide;
    public boolean petTint;
    public int petColor;

    public boolean totem;
    public int totemStyle;

    /**
     * Every piece off, every other value at its setting's default. fromJson starts from this, so
     * a missing key keeps the default (a size left at 0 would hide the piece).
     */
    private Loadout() {
        // Index settings keep their default as a double; rounding picks the nearest index.
        capeStyle = (int) Math.round(Settings.CAPE_STYLE.def);
        capeColor = defColor(Settings.CAPE_COLOR);
        wingsStyle = (int) Math.round(Settings.WINGS_STYLE.def);
        wingsSize = (float) Settings.WINGS_SIZE.def;
        // A default counts as on from 0.5 up, the same threshold flag uses for numbers from JSON.
        wingsTint = Settings.WINGS_TINT.def >= 0.5;
        wingsColor = defColor(Settings.WINGS_COLOR);
        backpackStyle = (int) Math.round(Settings.BACKPACK_STYLE.def);
        backpackSize = (float) Settings.BACKPACK_SIZE.def;
        foxModel = (int) Math.round(Settings.FOX_MODEL.def);
        foxStyle = (int) Math.round(Settings.FOX_STYLE.def);
        foxSize = (float) Settings.FOX_SIZE.def;
        foxTail = Settings.FOX_TAIL.def >= 0.5;
        // The fox colour has no setting of its own; it is the theme accent at construction.
        foxColor = VibeTheme.accent();
        petModel = (int) Math.round(Settings.PET_MODEL.def);
        petSize = (float) Settings.PET_SIZE.def;
        petSide = (int) Math.round(Settings.PET_SIDE.def);
        petTint = Settings.PET_TINT.def >= 0.5;
        petColor = defColor(Settings.PET_COLOR);
        totemStyle = (int) Math.round(Settings.TOTEM_STYLE.def);
    }

    /** The local player's loadout, read fresh from the modules and settings on every call. */
    public static Loadout local() {
        // Every field below is overwritten, so no constructor default shows through in the local
        // loadout.
        Loadout l = new Loadout();
        l.cape = Modules.CAPE.on();
        l.capeStyle = Settings.CAPE_STYLE.mode();
        l.capeColor = Settings.CAPE_COLOR.colorValue();

        l.wings = Modules.WINGS.on();
        l.wingsStyle = Settings.WINGS_STYLE.mode();
        l.wingsSize = Settings.WINGS_SIZE.f();
        l.wingsTint = Settings.WINGS_TINT.on();
        l.wingsColor = Settings.WINGS_COLOR.colorValue();

        l.backpack = Modules.BACKPACK.on();
        l.backpackStyle = Settings.BACKPACK_STYLE.mode();
        l.backpackSize = Settings.BACKPACK_SIZE.f();

        l.fox = Modules.FOX_HAT.on();
        l.foxModel = Settings.FOX_MODEL.mode();
        l.foxStyle = Settings.FOX_STYLE.mode();
        l.foxSize = Settings.FOX_SIZE.f();
        l.foxTail = Settings.FOX_TAIL.on();
        l.foxColor = VibeTheme.accent();

        l.pet = Modules.DEMON_PET.on();
        l.petModel = Settings.PET_MODEL.mode();
        l.petSize = Settings.PET_SIZE.f();
        l.petSide = Settings.PET_SIDE.mode();
        l.petTint = Settings.PET_TINT.on();
        l.petColor = Settings.PET_COLOR.colorValue();

        l.totem = Modules.TOTEM.on();
        l.totemStyle = Settings.TOTEM_STYLE.mode();
        return l;
    }

    /**
     * The inventory doll's loadout: the local one with the piece being tried on switched on in the
     * tried style. Reads only modules and settings, never a player or the world.
     */
    public static Loadout preview() {
        Loadout l = local();
        // With no piece being fitted the plain local loadout is returned.
        Modules.Module m = Fitting.current();
        if (m == null) return l;
        // Only the fitted piece is forced on; the others keep their module state.
        if (m == Modules.CAPE) l.cape = true;
        else if (m == Modules.WINGS) l.wings = true;
        else if (m == Modules.BACKPACK) l.backpack = true;
        else if (m == Modules.FOX_HAT) l.fox = true;
        else if (m == Modules.DEMON_PET) l.pet = true;
        else if (m == Modules.TOTEM) l.totem = true;

        // The setting that selects the fitted piece's look; with none the piece shows in its
        // current look.
        Settings.Setting s = Fitting.styleOf(m);
        if (s == null) return l;
        // Clamped like a stored value, so a stale index never reaches the renderers.
        int style = (int) Math.round(Math.max(s.min, Math.min(s.max, Fitting.style())));
        // The fox hat and the pet are fitted by model, the other pieces by style.
        if (s == Settings.CAPE_STYLE) l.capeStyle = style;
        else if (s == Settings.WINGS_STYLE) l.wingsStyle = style;
        else if (s == Settings.BACKPACK_STYLE) l.backpackStyle = style;
        else if (s == Settings.FOX_MODEL) l.foxModel = style;
        else if (s == Settings.PET_MODEL) l.petModel = style;
        else if (s == Settings.TOTEM_STYLE) l.totemStyle = style;
        return l;
    }

    /** Whether any piece is on. */
    public boolean any() {
        return cape || wings || backpack || fox || pet || totem;
    }

    /**
     * The loadout as sent to the cosmetics server. Keys are the field names and always come in the
     * same order, so equal loadouts give equal text. Colours go out as RGB without alpha.
     */
    public JsonObject toJson() {
        // Colours lose their alpha with & 0xFFFFFF here and get it back in color() on reading.
        JsonObject o = new JsonObject();
        o.addProperty("cape", cape);
        o.addProperty("capeStyle", capeStyle);
        o.addProperty("capeColor", capeColor & 0xFFFFFF);

        o.addProperty("wings", wings);
        o.addProperty("wingsStyle", wingsStyle);
        o.addProperty("wingsSize", wingsSize);
        o.addProperty("wingsTint", wingsTint);
        o.addProperty("wingsColor", wingsColor & 0xFFFFFF);

        o.addProperty("backpack", backpack);
        o.addProperty("backpackStyle", backpackStyle);
        o.addProperty("backpackSize", backpackSize);

        o.addProperty("fox", fox);
        o.addProperty("foxModel", foxModel);
        o.addProperty("foxStyle", foxStyle);
        o.addProperty("foxSize", foxSize);
        o.addProperty("foxTail", foxTail);
        o.addProperty("foxColor", foxColor & 0xFFFFFF);

        o.addProperty("pet", pet);
        o.addProperty("petModel", petModel);
        o.addProperty("petSize", petSize);
        o.addProperty("petSide", petSide);
        o.addProperty("petTint", petTint);
        o.addProperty("petColor", petColor & 0xFFFFFF);

        o.addProperty("totem", totem);
        o.addProperty("totemStyle", totemStyle);
        return o;
    }

    /**
     * Reads a loadout written by {@link #toJson()}, usually another player's. Missing, mistyped or
     * out-of-range values fall back to the setting's default or are clamped to its range, so a
     * malformed entry never throws and never yields a zero size.
     */
    public static Loadout fromJson(JsonObject o) {
        // A null object yields the all-off default loadout.
        Loadout l = new Loadout();
        if (o == null) return l;
        // Each read passes the current value as its fallback, so a missing key leaves the
        // constructor's default in place.
        l.cape = flag(o, "cape", l.cape);
        l.capeStyle = mode(o, "capeStyle", Settings.CAPE_STYLE, l.capeStyle);
        l.capeColor = color(o, "capeColor", l.capeColor);

        l.wings = flag(o, "wings", l.wings);
        l.wingsStyle = mode(o, "wingsStyle", Settings.WINGS_STYLE, l.wingsStyle);
        l.wingsSize = size(o, "wingsSize", Settings.WINGS_SIZE, l.wingsSize);
        l.wingsTint = flag(o, "wingsTint", l.wingsTint);
        l.wingsColor = color(o, "wingsColor", l.wingsColor);

        l.backpack = flag(o, "backpack", l.backpack);
        l.backpackStyle = mode(o, "backpackStyle", Settings.BACKPACK_STYLE, l.backpackStyle);
        l.backpackSize = size(o, "backpackSize", Settings.BACKPACK_SIZE, l.backpackSize);

        l.fox = flag(o, "fox", l.fox);
        l.foxModel = mode(o, "foxModel", Settings.FOX_MODEL, l.foxModel);
        l.foxStyle = mode(o, "foxStyle", Settings.FOX_STYLE, l.foxStyle);
        l.foxSize = size(o, "foxSize", Settings.FOX_SIZE, l.foxSize);
        l.foxTail = flag(o, "foxTail", l.foxTail);
        l.foxColor = color(o, "foxColor", l.foxColor);

        l.pet = flag(o, "pet", l.pet);
        l.petModel = mode(o, "petModel", Settings.PET_MODEL, l.petModel);
        l.petSize = size(o, "petSize", Settings.PET_SIZE, l.petSize);
        l.petSide = mode(o, "petSide", Settings.PET_SIDE, l.petSide);
        l.petTint = flag(o, "petTint", l.petTint);
        l.petColor = color(o, "petColor", l.petColor);

        l.totem = flag(o, "totem", l.totem);
        l.totemStyle = mode(o, "totemStyle", Settings.TOTEM_STYLE, l.totemStyle);
        return l;
    }

    // ── JSON helpers: each returns def for a missing or unreadable value ──

    /** A finite number under key, or NaN. */
    private static double number(JsonObject o, String key) {
        // Objects, arrays and JSON null count as missing.
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) return Double.NaN;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (!p.isNumber()) return Double.NaN;
        try {
            // Infinities count as missing too, so NaN is the one "no value" result the callers
            // test for.
            double v = p.getAsDouble();
            return Double.isFinite(v) ? v : Double.NaN;
        } catch (RuntimeException ex) {
            return Double.NaN;
        }
    }

    /** A boolean, or a number read the way Setting.on() reads it. */
    private static boolean flag(JsonObject o, String key, boolean def) {
        JsonElement e = o.get(key);
        // A JSON true or false is taken as is; a number of 0.5 or more counts as on, e.g. 1 gives
        // true and 0.3 false; a string falls back to def.
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
        double v = number(o, key);
        return Double.isNaN(v) ? def : v >= 0.5;
    }

    /** An index clamped to the setting's range, so a stranger's stale index stays drawable. */
    private static int mode(JsonObject o, String key, Settings.Setting s, int def) {
        double v = number(o, key);
        // e.g. 2.6 rounds to 3, and a value under the setting's minimum becomes the minimum.
        return Double.isNaN(v) ? def : (int) Math.round(Math.max(s.min, Math.min(s.max, v)));
    }

    /** A size clamped to the setting's range. */
    private static float size(JsonObject o, String key, Settings.Setting s, float def) {
        double v = number(o, key);
        // Clamped but not rounded, so sizes keep fractions; a value below range becomes the
        // setting's minimum.
        return Double.isNaN(v) ? def : (float) Math.max(s.min, Math.min(s.max, v));
    }

    /** An RGB value, returned with full alpha like colorValue(). */
    private static int color(JsonObject o, String key, int def) {
        double v = number(o, key);
        // Cast through long so values beyond the int range keep their low bits, e.g. 2^32 +
        // 0x123456 still gives 0xFF123456.
        return Double.isNaN(v) ? def : 0xFF000000 | ((int) (long) v & 0xFFFFFF);
    }

    /** What colorValue() gives for the setting's default: −1 is the theme accent, else a hue. */
    private static int defColor(Settings.Setting s) {
        // A non-negative default is a hue in degrees, e.g. 120 becomes hue 0.333 at saturation
        // 0.75 and full brightness, alpha opaque.
        return s.def < 0 ? VibeTheme.accent() : 0xFF000000 | Settings.hsv(s.def / 360.0, 0.75, 1.0);
    }
}
