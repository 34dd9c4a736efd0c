package vibe.launch.client.cosmetics;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

/** The fox hat: a furry cap with a muzzle, cheek tufts, twitching ears and
 *  an optional tail, shaded from a four-colour palette. */
final class FoxHat {
    private FoxHat() {}

    /** {fur, shadow, light, dark}. Style 3 derives fur and shadow from the
     *  player's chosen colour. */
    static int[] palette() {
        // Any style other than 1, 2 or 3 uses the orange palette.
        return switch (Loadout.current.foxStyle) {
            case 1 -> new int[] { 0xFFE9EEF2, 0xFFC2CBD5, 0xFFFFFFFF, 0xFF3A4048 };
            case 2 -> new int[] { 0xFF34302F, 0xFF1C1A1A, 0xFFD6D6DA, 0xFF0C0B0B };
            case 3 -> { // custom: ONE fur colour, the fur and its shadow derived from it
                // Alpha is forced opaque whatever the stored colour holds.
                int fur = Loadout.current.foxColor | 0xFF000000;
                yield new int[] { fur, Tex.shade(fur, 0.68f), 0xFFF4EFE6, 0xFF201A18 };
            }
            default -> new int[] { 0xFFE07028, 0xFFAE4C16, 0xFFF4EFE6, 0xFF241A16 };
        };
    }

    /** The hat's generated texture, keyed by its fur and shadow colours. */
    static class_2960 texture() {
        int[] c = palette();
        // Only fur and shadow go into the cache key.
        return Tex.get("fox_hat", "fox" + c[0] + c[1], 64, 64, t -> paint(t, c));
    }

    static void paint(Tex t, int[] c) {
        int fur = c[0], sh = c[1], belly = c[2], dark = c[3];
        // -- cap --
        t.boxFill(0, 0, 9, 4, 9, fur, 0.08f);
        t.noisy(12, 0, 3, 9, sh, 0.08f);
        // face on the cap's front
        int fx = Tex.frontX(0, 9), fy = Tex.frontY(0, 9);
        t.rect(fx + 1, fy + 1, 2, 1, dark); // eyes
        t.rect(fx + 6, fy + 1, 2, 1, dark);
        // Drawn after the dark rects, so one pixel of each eye gets the colour.
        t.set(fx + 2, fy + 1, 0xFFF0B030); // eye colour
        t.set(fx + 6, fy + 1, 0xFFF0B030);
        t.rect(fx, fy + 3, 2, 1, belly); // cheeks
        t.rect(fx + 7, fy + 3, 2, 1, belly);
        t.rect(fx + 1, fy, 2, 1, sh); // brow shadow
        t.rect(fx + 6, fy, 2, 1, sh);
        // -- muzzle --
        t.boxFill(0, 16, 4, 3, 3, belly, 0.04f);
        t.gradient(3, 16, 4, 3, fur, Tex.mix(fur, belly, 0.6f), 0.05f);
        t.rect(0, 19, 3, 1, fur);
        t.rect(7, 19, 3, 1, fur);
        t.rect(10, 19, 4, 1, fur);
        // nose and mouth on the muzzle front
        t.rect(Tex.frontX(0, 3) + 1, Tex.frontY(16, 3), 2, 1, dark);
        t.rect(Tex.frontX(0, 3) + 1, Tex.frontY(16, 3) + 2, 2, 1, Tex.shade(belly, 0.85f));
        // -- ears --
        t.boxFill(20, 16, 3, 2, 1, fur, 0.06f);
        t.rect(Tex.frontX(20, 1) + 1, Tex.frontY(16, 1), 1, 2, Tex.mix(belly, 0xFFE8B8B0, 0.4f)); // inner ear
        t.boxFill(30, 16, 2, 2, 1, dark, 0.1f); // ear tips
        t.boxFill(40, 16, 2, 2, 2, belly, 0.05f); // cheek tufts
        // -- tail --
        t.boxFill(0, 26, 2, 5, 2, fur, 0.08f);
        t.rect(0, 31, 8, 1, sh);
        t.boxFill(16, 26, 2, 4, 2, fur, 0.08f);
        t.gradient(16, 30, 8, 2, fur, belly, 0.04f);
        t.boxFill(28, 26, 2, 2, 2, belly, 0.04f); // tip
    }

    /** Draws the hat, scaled by the configured size (a little more over a
     *  helmet). The ears twitch over time; the tail follows the head pitch
     *  and sways with {@code walk}, the limb-swing amount. */
    static void draw(Mesh m, float age, float headPitch, float walk, boolean wearCap) {
        class_4587 ms = m.m();
        // scale about a fixed pivot so the hat grows in place
        float s = Loadout.current.foxSize * (wearCap ? 1.12f : 1f);
        ms.method_22903();
        // The pivot at -0.375 (-6/16 of a block) stays fixed while the scale applies. A helmet
        // adds 12%.
        ms.method_46416(0, -0.375f, 0);
        ms.method_22905(s, s, s);
        ms.method_46416(0, 0.375f, 0);
        // -- cap --
        m.box(-4.6f, -9.3f, -4.6f, 9.2f, 4.3f, 9.2f, 0, 0, 9, 4, 9);
        // MUZZLE — forward and a hair DOWN
        m.box(-2.0f, -6.8f, -7.4f, 4.0f, 2.4f, 2.8f, 0, 16, 4, 3, 3);
        // cheek tufts on both sides
        m.box(-5.1f, -6.2f, -4.9f, 1.6f, 1.6f, 1.6f, 40, 16, 2, 2, 2);
        m.box(3.5f, -6.2f, -4.9f, 1.6f, 1.6f, 1.6f, 40, 16, 2, 2, 2);
        // -- ears, tilted outwards and twitching --
        for (int side = -1; side <= 1; side += 2) {
            ms.method_22903();
            // The offsets are pixels over 16. -9.3/16 puts the ear hinge on the cap top and
            // 2.95/16 sets it out to each side.
            ms.method_46416(side * 2.95f / 16f, -0.58125f, -0.10625f);
            // slow sway plus occasional one-sided twitches
            float kick = (float) Math.sin(age * 0.11 + side) * 3f
                + (float) Math.max(0, Math.sin(age * 0.37 + side * 2)) * 6f;
            ms.method_22907(class_7833.field_40718.rotationDegrees(side * (12f + kick)));
            m.box(-1.25f, -1.9f, -0.5f, 2.5f, 1.9f, 1f, 20, 16, 3, 2, 1); // fur
            m.box(-0.75f, -3.3f, -0.5f, 1.5f, 1.4f, 1f, 30, 16, 2, 2, 1); // tip
            // Popping per ear keeps one ear's rotation off the other.
            ms.method_22909();
        }
        // -- tail: three segments --
        if (Loadout.current.foxTail) {
            ms.method_22903();
            // The tail is hung from the back of the cap, at 4.4/16 behind and 6.2/16 up.
            ms.method_46416(0, -0.38750f, 0.275f);
            float wag = (float) Math.sin(age * 0.13) * 5f // idle sway
                + walk * 10f * (float) Math.sin(age * 0.6); // sways with your stride
            ms.method_22907(class_7833.field_40714.rotationDegrees(28f - headPitch * 0.75f));
            ms.method_22907(class_7833.field_40718.rotationDegrees(wag));
            m.box(-1.2f, 0f, -1.2f, 2.4f, 5f, 2.4f, 0, 26, 2, 5, 2); // base
            // 0.30 is 4.8/16, a bit less than the 5-pixel base, so the segments overlap at the
            // bend. 0.24375 (3.9/16) does the same for the mid.
            ms.method_46416(0, 0.30f, 0f);
            // bends further while walking
            ms.method_22907(class_7833.field_40714.rotationDegrees(14f + walk * 8f));
            m.box(-1.05f, 0f, -1.05f, 2.1f, 4f, 2.1f, 16, 26, 2, 4, 2); // mid
            ms.method_46416(0, 0.24375f, 0f);
            m.box(-0.8f, 0f, -0.8f, 1.6f, 1.8f, 1.6f, 28, 26, 2, 2, 2); // tip
            ms.method_22909();
        }
        // Pairs with the push before scaling, undoing the size transform.
        ms.method_22909();
    }
}
