package vibe.launch.client.katana;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

import vibe.launch.client.cosmetics.Tex;

/**
 * The pixel-art blade library. Every blade is a grid of pixels built by {@link PixelArt};
 * styles below {@link #FIRST} are the mesh swords.
 */
public final class PixelBlades {
private PixelBlades() {}

/** First blade style id. Lower ids are the mesh swords (KatanaMesh). */
public static final int FIRST = 6;
/**
 * These double as moveset group ids; group() also compares mesh style ids against KNIFE, so styles
 * 0-1 are katanas and 2-5 are swords.
 */
public static final int SWORD = 0, KATANA = 1, KNIFE = 2;

/** Pixel size in model units (16 px = one block). */
static final float PX = 0.64f;
/** Frames in an animation cycle. */
static final int FRAMES = 8;

/** Blade animations, painted on the CPU per frame. */
enum Anim { NONE, SHIMMER, RAINBOW, GLITCH, PULSE }

/** Knife classes; {@link #NONE} for blades that are not knives. */
public enum Knife {
    NONE,
    KARAMBIT, BUTTERFLY, BAYONET,
    DAGGER, PUSH,
    FLIP,
    OTHER,
    WIDE,
    KUNAI
}

/** A blade model: a {@code w}x{@code h} pixel grid ({@code px} indexed [y * w + x], 0 = empty),
 * {@code blade} marks the pixels that animate, {@code guard} is the row where the blade meets
 * the handle, {@code scale} is the pixel size. */
record Blade(String name, int group, int w, int h, int guard, int[] px, boolean[] blade, Anim anim, BladeFx.Kind fx, boolean glow, float scale, Knife knife, int pivot) {
    /**
     * Coordinates outside the grid read as empty, so draw() puts side faces on every pixel along
     * the grid border.
     */
    int at(int x, int y) { return x >= 0 && y >= 0 && x < w && y < h ? px[y * w + x] : 0; }
}

// ----------------------------------------------------------------------
// Registry: style id N >= FIRST maps to ALL[N - FIRST].
// ----------------------------------------------------------------------

static final List<Blade> ALL = new ArrayList<>();
static {
    // Fills the registry once at class load; get() needs ALL to be non-empty.
    PixelArt.build(ALL);
}

/** Menu names, index = style id - FIRST. */
public static String[] names() {
    String[] out = new String[ALL.size()];
    for (int i = 0; i < out.length; i++) out[i] = ALL.get(i).name();
    return out;
}

/**
 * Clamps out-of-range ids: anything below FIRST gets the first blade, anything past the end gets
 * the last one.
 */
static Blade get(int style) { return ALL.get(Math.max(0, Math.min(ALL.size() - 1, style - FIRST))); }

/** Does this style render as a knife? */
public static boolean isKnife(int style) { return knife(style) != Knife.NONE; }

/** The moveset group of a style; mesh swords below KNIFE are katanas, the rest swords. */
public static int group(int style) { return style < FIRST ? (style < KNIFE ? KATANA : SWORD) : get(style).group(); }

/** The knife class of a style, {@link Knife#NONE} for mesh swords and non-knife blades. */
static Knife knife(int style) { return style < FIRST ? Knife.NONE : get(style).knife(); }

/** Pivot height relative to the guard row, in model units. */
static float pivotY(int style) { Blade b = get(style); return (b.pivot() - b.guard() + 0.5f) * b.scale(); }

/** Does this blade emit its own light (render fullbright)? */
public static boolean glows(int style) { return style >= FIRST && get(style).glow(); }

/** Current animation frame. */
static int frame() { return (int) ((System.currentTimeMillis() / 110L) % FRAMES); }

// ----------------------------------------------------------------------
// Texture: painted on the CPU; animated blades get one texture per frame.
// ----------------------------------------------------------------------

/** Cached per style and frame; static blades always use frame 0. */
static class_2960 texture(int style) {
    Blade b = get(style);
    int frame = b.anim() == Anim.NONE ? 0 : frame();
    // The cache key carries style and frame, so an animated blade caches up to FRAMES textures and
    // a static one only a single texture.
    return Tex.get("pxblade", "b" + style + "_" + frame, b.w(), b.h(), t -> paint(t, b, frame));
}

/** Paint the blade art for the given frame. */
public static void paint(Tex t, int style, int frame) { paint(t, get(style), frame); }

public static int width(int style)  { return get(style).w(); }
public static int height(int style) { return get(style).h(); }

private static void paint(Tex t, Blade b, int frame) {
    for (int y = 0; y < b.h(); y++) for (int x = 0; x < b.w(); x++) {
        int c = b.at(x, y);
        if (c == 0) continue;
        // The blade mask shares px's [y * w + x] indexing; only marked pixels animate.
        if (b.blade()[y * b.w() + x]) c = animate(b, c, x, y, frame);
        // Grid row 0 goes to the bottom texture row; draw() flips sv the same way, so both must
        // change together.
        t.set(x, b.h() - 1 - y, c);
    }
}

/** CPU animations applied over the blade art. */
private static int animate(Blade b, int c, int x, int y, int frame) {
    float p = frame / (float) FRAMES;
    return switch (b.anim()) {
        case SHIMMER -> { // diagonal glint sweeping the steel
            float band = (((y - x * 0.6f) / b.h()) - p + 1f) % 1f;
            // The glint peaks at band 0.5 and fades to nothing 1/14 away, so it covers about 14%
            // of the cycle.
            float s = Math.max(0f, 1f - Math.abs(band - 0.5f) * 14f);
            yield Tex.mix(c, 0xFFFFFFFF, s * 0.65f);
        }
        // Hue spans 0.45 of the wheel from bottom to top, starting at 0.72, and slides back by
        // 0.45 over one full cycle.
        case RAINBOW -> // spectrum along the blade, drifting with time
            Tex.mix(c, 0xFF000000 | Color.HSBtoRGB((y / (float) b.h() * 0.45f + 0.72f - p * 0.45f) % 1f, 0.85f, 1f), 0.7f);
        case GLITCH -> { // scattered glitched rows
            // Per row and frame, k == 0 paints a solid pink row and k == 5 darkens the row; all
            // other rows keep their color.
            int k = ((y * 73 + frame * 31) % 17);
            yield k == 0 ? 0xFFFF6AD5 : k == 5 ? Tex.shade(c, 0.45f) : c;
        }
        case PULSE -> { // breathing glow
            // One sine period per 8-frame cycle; the white mix swings between 0.08 and 0.30.
            float s = 0.5f + 0.5f * (float) Math.sin(p * Math.PI * 2);
            yield Tex.mix(c, 0xFFFFFFFF, 0.08f + s * 0.22f);
        }
        default -> c;
    };
}

// ----------------------------------------------------------------------
// Drawing
// ----------------------------------------------------------------------

public static void draw(class_4587.class_4665 entry, class_4588 consumer, int style, int light, int overlay) {
    Blade b = get(style);
    // 0xF000F0 packs full block light and full sky light.
    if (b.glow()) light = 0xF000F0; // its own light, not the holder's
    float s = b.scale();
    float ix = b.w() / 2f;
    float t = s / 2f;   // half depth
    float x0 = -ix * s, x1 = (b.w() - ix) * s;
    // The origin is the grid's horizontal center at the guard row. Example: w = 8, guard = 3,
    // scale 0.64 gives x from -2.56 to 2.56 and y from -1.92 up.
    float y0 = -b.guard() * s, y1 = (b.h() - b.guard()) * s;

    // Front and back faces span the whole texture; side faces follow below
    // wherever a pixel borders an empty one.
    quad(entry, consumer, light, overlay, 0, 0, 1,   x0, y0, t, 0, 1,   x1, y0, t, 1, 1,   x1, y1, t, 1, 0,   x0, y1, t, 0, 0);
    // Reversed winding faces -Z; u still follows x, so each texel sits at the same spot on both
    // faces.
    quad(entry, consumer, light, overlay, 0, 0, -1,  x1, y0, -t, 1, 1,  x0, y0, -t, 0, 1,  x0, y1, -t, 0, 0,  x1, y1, -t, 1, 0);

    // Side faces sample a single texel per pixel, so each edge strip takes that pixel's flat
    // color.
    float esu = 1f / b.w(), esv = 1f / b.h();
    for (int y = 0; y < b.h(); y++) for (int x = 0; x < b.w(); x++) {
        if (b.at(x, y) == 0) continue;
        float cx0 = (x - ix) * s, cx1 = cx0 + s;
        float cy0 = (y - b.guard()) * s, cy1 = cy0 + s;
        float su = (x + 0.5f) * esu, sv = (b.h() - 1 - y + 0.5f) * esv;   // sample the cell center
        if (b.at(x - 1, y) == 0)   // -X
            quad(entry, consumer, light, overlay, -1, 0, 0,  cx0, cy0, -t, su, sv,  cx0, cy0, t, su, sv,  cx0, cy1, t, su, sv,  cx0, cy1, -t, su, sv);
        if (b.at(x + 1, y) == 0)   // +X
            quad(entry, consumer, light, overlay, 1, 0, 0,   cx1, cy0, t, su, sv,  cx1, cy0, -t, su, sv,  cx1, cy1, -t, su, sv,  cx1, cy1, t, su, sv);
        if (b.at(x, y + 1) == 0)   // +Y
            quad(entry, consumer, light, overlay, 0, 1, 0,   cx0, cy1, t, su, sv,  cx1, cy1, t, su, sv,  cx1, cy1, -t, su, sv,  cx0, cy1, -t, su, sv);
        if (b.at(x, y - 1) == 0)   // -Y
            quad(entry, consumer, light, overlay, 0, -1, 0,  cx0, cy0, -t, su, sv,  cx1, cy0, -t, su, sv,  cx1, cy0, t, su, sv,  cx0, cy0, t, su, sv);
    }
}

private static void quad(class_4587.class_4665 entry, class_4588 consumer, int light, int overlay,
                         float nx, float ny, float nz, float... v) {
    // Each vertex is five floats (x, y, z, u, v), four per quad; positions are in model units, so
    // dividing by 16 turns them into block units.
    for (int i = 0; i < 20; i += 5)
        consumer.method_56824(entry, v[i] / 16f, v[i + 1] / 16f, v[i + 2] / 16f).method_39415(-1).method_22913(v[i + 3], v[i + 4]).method_22922(overlay).method_60803(light).method_60831(entry, nx, ny, nz);
}

}
