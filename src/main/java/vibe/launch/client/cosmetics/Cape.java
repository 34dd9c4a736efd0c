package vibe.launch.client.cosmetics;

import net.minecraft.class_2960;
import net.minecraft.class_4587;

import org.joml.Quaternionf;

import vibe.launch.client.Settings;

final class Cape {
    private Cape() {}

    static class_2960 texture() {
        // Alpha is forced opaque, so only the RGB of the stored colour matters; the result is part
        // of the cache key below.
        int style = Loadout.current.capeStyle, color = 0xFF000000 | Loadout.current.capeColor;
        if (style == 5) return Tex.get("cape", "bastion", 640, 320, CapeBastion::paint);
        // From CapeArt.FIRST up the key holds only the style, because those designs ignore the
        // colour. 384x192 is the 64x32 layout at six times scale.
        if (style >= CapeArt.FIRST) return Tex.get("cape", "art" + style, 384, 192, t -> CapeArt.paint(t, style));
        return Tex.get("cape", "cape" + style + "_" + color, 64, 32, t -> paint(t, style, color));
    }

    // Face front: x 1-10, y 1-16; edge trim at x 0/11 and along row 0.
    static void paint(Tex t, int style, int color) {
        switch (style) {
            case 1 -> fog(t, color);
            case 2 -> burgundy(t);
            case 3 -> stars(t);
            case 4 -> custom(t, color);
            default -> crosses(t, color);
        }
    }

    // Shared border ring so every cape wraps the rim with a moulded edge.
    private static void edges(Tex t, int c) {
        // Row 0 from x 1 to 20 covers the two 10px strips above and below the face. Columns 0 and
        // 11 are the 1px sides.
        t.noisy(1, 0, 20, 1, c, 0.06f);
        t.noisy(0, 1, 1, 16, c, 0.06f);
        t.noisy(11, 1, 1, 16, c, 0.06f);
    }

    // Faint inner lining so the open top reads as a fold, not a hole.
    private static void lining(Tex t, int c) {
        t.gradient(12, 1, 10, 16, Tex.shade(c, 1.10f), Tex.shade(c, 0.75f), 0.05f);
    }

    // Black cape with grey stitching, a white cross in the middle and small crosses in the corners.
    private static void crosses(Tex t, int accent) {
        int black = 0xFF0D0D0F, white = 0xFFECECEC, stitch = 0xFF5A5A60;
        t.noisy(1, 1, 10, 16, black, 0.12f);
        edges(t, black);
        lining(t, 0xFF3A0E18);
        for (int y = 2; y <= 16; y += 2) { t.set(1, y, stitch); t.set(10, y, stitch); }
        for (int x = 1; x <= 10; x += 2) t.set(x, 16, stitch);
        t.rect(5, 3, 2, 10, white);                            // big center cross
        t.rect(3, 6, 6, 2, white);
        t.rect(4, 3, 4, 1, white); t.rect(4, 12, 4, 1, white); // ends of the upright
        t.rect(3, 5, 1, 4, white); t.rect(8, 5, 1, 4, white);  // ends of the crossbar
        // The arms reach one pixel each way, so these centres keep every small cross within x
        // 1-10, y 1-15.
        int[][] smalls = {{2, 2}, {9, 2}, {2, 14}, {9, 14}};
        for (int[] s : smalls) {
            t.set(s[0], s[1], white);
            t.set(s[0] - 1, s[1], stitch); t.set(s[0] + 1, s[1], stitch);
            t.set(s[0], s[1] - 1, stitch); t.set(s[0], s[1] + 1, stitch);
        }
        t.set(5, 15, accent); t.set(7, 1, accent);             // accent flecks
        t.set(3, 10, Tex.shade(accent, 0.8f)); t.set(8, 11, Tex.shade(accent, 0.8f));
    }

    // A cold mist cape: wavy fog bands in the chosen colour over a dark grey,
    // with pale stripes across the middle and a dark edge.
    private static void fog(Tex t, int accent) {
        t.gradient(1, 1, 10, 16, 0xFF2A2A2E, 0xFF141416, 0.07f);
        for (int y = 0; y < 16; y++)                           // soft falling mist
            for (int x = 0; x < 10; x++) {
                double wave = Math.sin(y * 0.9 + Math.sin(x * 0.7) * 1.3);
                // Wave tops out at 1, so the mix peaks at 0.45 * 1.6 = 0.72 and never shows the
                // pure accent.
                if (wave > 0.55) t.set(1 + x, 1 + y, Tex.mix(0xFF1C1C1F, accent, (float)(wave - 0.55) * 1.6f));
            }
        int[] bands = {0xFFB4B4BC, 0xFFAD8590, 0xFFA65467, 0xFF9A2B45, 0xFF8E1B33};
        for (int b = 0; b < bands.length; b++)                 // long wisps drifting across
            t.rect(2 + (b * 1), 4 + b * 2, 8 - (b * 2), 1, bands[b]);
        edges(t, 0xFF101012);
        lining(t, Tex.shade(accent, 0.5f));
    }

    // A burgundy cape: deep maroon body over a darkening weave, a gold border
    // and a gold diamond in the middle.
    private static void burgundy(Tex t) {
        int gold = 0xFFD8B25A;
        t.gradient(1, 1, 10, 16, 0xFF8E1B33, 0xFF4E0C1A, 0.09f);
        t.rect(1, 1, 10, 1, gold); t.rect(1, 16, 10, 1, gold);
        t.rect(1, 1, 1, 16, gold); t.rect(10, 1, 1, 16, gold);
        for (int i = 0; i < 4; i++) {                          // diamond rows, widening toward the middle
            // Width is 2 + 2i, so i = 3 spans x 2-9. The second rect mirrors rows 6-9 down to row
            // 12, and both meet at row 9.
            t.rect(6 - i - 1, 6 + i, 2 + (i * 2) - 1 + 1, 1, gold);
            t.rect(6 - i - 1, 12 - i, 2 + (i * 2), 1, gold);
        }
        t.rect(5, 8, 2, 2, 0xFF8E1B33);                        // hollow centre of the diamond
        edges(t, Tex.shade(gold, 0.8f));
        lining(t, 0xFF2A0810);
    }

    // Night-sky: deep indigo with scattered stars and a moon.
    private static void stars(Tex t) {
        t.gradient(1, 1, 10, 16, 0xFF0B1030, 0xFF2A0E3A, 0.05f);
        for (int i = 0; i < 18; i++) {
            // With rnd in [0,1) this lands on x 1-10, y 1-16. The moon is drawn afterwards and
            // covers any star under it.
            int x = 1 + (int)(t.rnd() * 10), y = 1 + (int)(t.rnd() * 16);
            t.set(x, y, t.rnd() > 0.7f ? 0xFFFFF2B0 : 0xFFD8E0FF);
        }
        t.rect(7, 3, 2, 3, 0xFFFFF2B0); t.set(6, 4, 0xFFFFF2B0);   // moon
        t.set(8, 4, 0xFF0B1030); t.set(8, 3, 0xFF0B1030);
        edges(t, 0xFF070A1E);
        lining(t, 0xFF1A0A2A);
    }

    // Cape in the chosen colour, with darker trim and a light cross.
    private static void custom(Tex t, int color) {
        t.gradient(1, 1, 10, 16, Tex.shade(color, 1.05f), Tex.shade(color, 0.65f), 0.07f);
        int trim = Tex.shade(color, 0.4f);
        t.rect(1, 16, 10, 1, trim);              // hem
        t.rect(1, 1, 1, 16, trim); t.rect(10, 1, 1, 16, trim); // side piping
        int l = Tex.mix(color, 0xFFFFFFFF, 0.6f); // centre cross
        t.rect(5, 6, 2, 5, l); t.rect(4, 7, 4, 2, l);
        edges(t, trim);
        lining(t, Tex.shade(color, 0.45f));
    }

    static void draw(Mesh m, float walk, float velocity, float swing) {
        class_4587 s = m.m();
        float spread = Settings.CAPE_WIND.f();
        // Paired with method_22909 below, so these transforms reach only this box.
        s.method_22903();
        // 0.017453292 is pi/180. With wind 1, velocity 10 and walk 5, the backward tilt is 6 + 10
        // = 16 degrees.
        s.method_46416(0, 0, 0.125f);
        // Fly behind the back (180° about Y); flap back with speed, drape with the
        // sway, a slight tilt when standing still. Angles are in degrees.
        s.method_22907(new Quaternionf().rotateX((6f + (velocity / 2f + walk) * spread) * 0.017453292f)
                .rotateZ(swing / 2f * spread * 0.017453292f)
                .rotateY((180f - swing / 2f * spread) * 0.017453292f));
        m.box(-5, 0, -1, 10, 16, 1, 0, 0);    // the cape plane (1px thin) below the shoulders
        s.method_22909();
    }
}
