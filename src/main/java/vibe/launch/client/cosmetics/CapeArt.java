package vibe.launch.client.cosmetics;

// Character capes: four procedurally painted designs (crest, claws, flame,
// shadow). Each image fills a 60x96 area inset by a fixed 6px border in the sheet.
public final class CapeArt {
    /**
     * Scale from cape pixels to sheet pixels: the 10x16 face becomes 60x96, and the 64x32 layout
     * becomes the 384x192 sheet.
     */
    public static final int S = 6;
    /**
     * Cape sends every style at or above this here; 6 and anything past 9 get the crest.
     */
    public static final int FIRST = 6;      // first cape style painted by this class
    private static final int W = 60, H = 96;
    private static final int X0 = 6, Y0 = 6; // margin kept between the image and the sheet edge

    private CapeArt() {}

    // Paint the design for the given style.
    static void paint(Tex t, int style) {
        switch (style) {
            case 7 -> claws(t);
            case 8 -> flame(t);
            case 9 -> shadow(t);
            default -> crest(t);
        }
    }

    /**
     * Clips to the image, so shapes that reach past its edge leave the frame and lining columns
     * untouched.
     */
    private static void set(Tex t, int x, int y, int c) {
        if (x >= 0 && y >= 0 && x < W && y < H) t.set(X0 + x, Y0 + y, c);
    }

    // --- noise -------------------------------------------------------------

    private static double hash(int x, int y) {
        // Int products wrap. The low 16 bits scale to 0-1, and the same x, y always give the same
        // value, so each design repeats exactly.
        int h = x * 374761393 + y * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        return ((h ^ (h >>> 16)) & 0xffff) / 65535.0;
    }

    private static double noise(double x, double y) {
        int xi = (int)Math.floor(x), yi = (int)Math.floor(y);
        double fx = x - xi, fy = y - yi;
        fx = fx * fx * (3 - 2 * fx);
        fy = fy * fy * (3 - 2 * fy);
        double a = hash(xi, yi), b = hash(xi + 1, yi), c = hash(xi, yi + 1), d = hash(xi + 1, yi + 1);
        return (a * (1 - fx) + b * fx) * (1 - fy) + (c * (1 - fx) + d * fx) * fy;
    }

    // Four octaves of smooth noise — the engine behind the woven textures.
    private static double fbm(double x, double y) {
        double v = 0, amp = 0.5;
        // Amplitudes 0.5 + 0.25 + 0.125 + 0.0625 cap the sum at 0.9375, so it stays a valid mix
        // fraction.
        for (int i = 0; i < 4; i++) { v += noise(x, y) * amp; x *= 2; y *= 2; amp /= 2; }
        return v;
    }

    // Fills the sheet around the image: edge colour on the top strip and both
    // sides, a lining gradient at columns 72..131, and a 2px trim ring around the image.
    private static void frame(Tex t, int edge, int lining, int trim) {
        // Sheet columns are the cape layout at 6x: the top strip is 20 * 6 = 120 wide, the right
        // edge sits at 66 and the lining at 72.
        t.rect(X0, 0, W * 2, Y0, edge);               // top border
        t.rect(0, Y0, X0, H, edge);                   // left edge
        t.rect(X0 + 60, Y0, X0, H, edge);             // right edge
        t.gradient(X0 + 66, Y0, W, H, Tex.shade(lining, 1.1f), Tex.shade(lining, 0.7f), 0.04f);
        // Trim goes through set and overwrites the image's outer 2px, so frame must run after the
        // design.
        for (int x = 0; x < W; x++) for (int k = 0; k < 2; k++) { // trim along the bottom and top
            set(t, x, H - 1 - k, trim); set(t, x, k, trim);
        }
        for (int y = 0; y < H; y++) for (int k = 0; k < 2; k++) { // trim along both sides
            set(t, k, y, trim); set(t, W - 1 - k, y, trim);
        }
    }

    // --- five-point star: a circle whose radius is pinched into five lobes -----

    private static boolean inStar(double x, double y, double cx, double cy, double r) {
        double a = Math.atan2(y - cy, x - cx), d = Math.hypot(x - cx, y - cy);
        // Rows grow downward, so angle -pi/2 points up and gives k = 1, which puts one point at
        // the top. The radius runs from 0.45r between points to r at them.
        double k = Math.cos(5 * (a + Math.PI / 2)) * 0.5 + 0.5; // 1 at a point, 0 between
        return d < r * (0.45 + 0.55 * Math.pow(k, 3));
    }

    // --- 1. Crest: a red shield with a gold border and a gold star on a dark
    // blue field, with four small gold stars near the corners.

    private static void crest(Tex t) {
        int gold = 0xFFE8C052, gold2 = 0xFFB08A2A;
        for (int y = 0; y < H; y++) for (int x = 0; x < W; x++) { // dark blue backing with sparkles
            double n = fbm(x * 0.08, y * 0.08);
            int c = Tex.mix(0xFF101A3A, 0xFF1E2C5E, (float)(y / (double)H * 0.6 + n * 0.4));
            if (hash(x, y) > 0.985) c = 0xFFDDE6FF;
            set(t, x, y, c);
        }
        // the shield: flat top, sides curving in to a single lower point
        double cx = W / 2.0, top = H * 0.2, far = H * 0.78, half = W * 0.34;
        for (int y = 0; y < H; y++) for (int x = 0; x < W; x++) {
            if (y < top || y > far) continue;
            double k = (y - top) / (far - top);
            // The shield spans rows 19.2 to 74.88 with half-width 20.4. Its sides stay straight
            // for 55% of that height, then a quarter cosine draws them to the point.
            double hw = k < 0.55 ? half : half * Math.cos((k - 0.55) / 0.45 * Math.PI / 2);
            double dx = Math.abs(x + 0.5 - cx);
            if (dx >= hw) continue;
            boolean border = dx > hw - S * 0.7 || y < top + S * 0.7;
            set(t, x, y, border ? (y % 4 < 2 ? gold : gold2) : Tex.mix(0xFF6A1424, 0xFF3A0A14, (float)k));
        }
        // gold star in the upper part of the shield, brightening toward its centre
        double sy = top + (far - top) * 0.42;
        for (int y = 0; y < H; y++) for (int x = 0; x < W; x++) {
            if (inStar(x + 0.5, y + 0.5, cx, sy, half * 0.62))
                set(t, x, y, Tex.mix(gold, 0xFFFFF4C0, (float)Math.max(0, 1 - Math.hypot(x - cx, y - sy) / (half * 0.6))));
        }
        // four small stars near the corners
        for (double[] s : new double[][]{{cx - W * 0.3, H * 0.1}, {cx + W * 0.3, H * 0.12},
                                         {cx - W * 0.35, H * 0.88}, {cx + W * 0.35, H * 0.9}}) {
            for (int y = 0; y < H; y++) for (int x = 0; x < W; x++)
                if (inStar(x + 0.5, y + 0.5, s[0], s[1], S * 1.1)) set(t, x, y, gold);
        }
        frame(t, 0xFF0A1028, 0xFF3A0A14, gold2);
    }

    // --- 2. Claws: three red claw slashes across a dark background.

    private static void claws(Tex t) {
        for (int y = 0; y < H; y++) for (int x = 0; x < W; x++) { // dark weave
            double n = fbm(x * 0.12, y * 0.12);
            set(t, x, y, Tex.mix(0xFF0E0E10, 0xFF1E1C22, (float)n));
        }
        for (int i = 0; i < 3; i++) {                          // the slashes, running down and to the left
            // Slashes start at x 16.8, 30 and 43.2, each 3.6 rows lower. Over 69.12 rows, x falls
            // about 22.
            double x0 = W * (0.28 + i * 0.22), y0 = H * 0.12 + i * S * 0.6;
            double len = H * 0.72, sx = -0.32;                  // x falls as y descends
            for (int y = 0; y < H; y++) {
                double k = (y - y0) / len;
                if (k < 0 || k > 1) continue;
                double cx = x0 + (y - y0) * sx;
                double w = S * 0.95 * Math.sin(Math.PI * k) + S * 0.15; // swells and tapers, thin at each end
                for (int x = 0; x < W; x++) {
                    double d = Math.abs(x + 0.5 - cx) + (fbm(x * 0.4, y * 0.4) - 0.5) * 6 * 0.5; // feathered
                    // Measured from the centre line, the core lies under 0.45w and the red edge
                    // runs out to w, with w from 0.9 at the ends to 6.6 midway. The dark rim
                    // reaches 3.6 further, and later slashes paint over earlier rims.
                    if (d < w * 0.45) set(t, x, y, Tex.mix(0xFF3A0610, 0xFF12020A, (float)(d / w)));
                    else if (d < w) set(t, x, y, Tex.mix(0xFFFF3A4A, 0xFF8E1020, (float)((d - w * 0.45) / (w * 0.55)))); // bright red edge
                    else if (d < w + S * 0.6) set(t, x, y, Tex.mix(0xFF3A0A12, 0xFF141216, (float)((d - w) / (S * 0.6)))); // dark rim
                }
            }
        }
        frame(t, 0xFF0A0A0C, 0xFF2A0610, 0xFF2A2A30);  // dark trim
    }

    // --- 3. Flame: flames rising from the hem over a dark smoky background,
    // with ash grey at the very bottom and sparks in the upper part.

    private static void flame(Tex t) {
        for (int y = 0; y < H; y++) for (int x = 0; x < W; x++) {
            double v = y / (double)H;                           // 0 at the top, 1 at the hem
            // At the hem nothing is subtracted. At the top 0.85 is, while fbm * 1.25 is at most
            // 1.17, so the flame thins out upward.
            double plume = Math.max(0, fbm(x * 0.09, y * 0.05 + 3) * 1.25 - (1 - v) * 0.85); // tongues stream upward
            double lick = Math.pow(plume, 1.3) * 2.2;
            int c = Tex.mix(0xFF141216, 0xFF2A2630, (float)(fbm(x * 0.05 + 9, y * 0.05) * (1 - v))); // smoky background
            if (lick > 0.05) {                                  // a tongue of flame
                int f = lick > 0.75 ? Tex.mix(0xFFFFB040, 0xFFFFF2B0, (float)Math.min(1, (lick - 0.75) * 2)) // hottest parts go yellow
                                    : Tex.mix(0xFF8E1B33, 0xFFFF6A20, (float)((lick - 0.05) / 0.7)); // weaker flame: dark red to orange
                c = Tex.mix(c, f, (float)Math.min(1, lick * 1.6));
            }
            if (v > 0.8) c = Tex.mix(c, 0xFF5A5A62, (float)((v - 0.8) * 2 * fbm(x * 0.07, y * 0.07 + 20))); // ash grey near the hem
            if (hash(x + 77, y) > 0.993 && v < 0.45) c = 0xFFFFC060; // a spark in the upper part
            set(t, x, y, c);
        }
        frame(t, 0xFF101012, 0xFF3A0E0A, 0xFF5A2A10);       // dark trim
    }

    // --- 4. Shadow: a dark hooded figure on a grey background, with two glowing
    // pale eyes.

    private static void shadow(Tex t) {
        for (int y = 0; y < H; y++) for (int x = 0; x < W; x++) { // grey background
            double n = fbm(x * 0.07, y * 0.07 + 40);
            set(t, x, y, Tex.mix(0xFF1A1A22, 0xFF2C2A36, (float)(n * (1 - y / (double)H * 0.5))));
        }
        double cx = W / 2.0;
        for (int y = 0; y < H; y++) for (int x = 0; x < W; x++) {
            double px = x + 0.5 - cx, py = y + 0.5;
            boolean head = Math.hypot(px, py - H * 0.28) < W * 0.17; // the head
            // At the bottom row hw is about 60 * 0.58 = 35, more than half of W, so the figure
            // fills the full width there.
            double hw = W * (0.14 + Math.max(0, (py - H * 0.36) / H) * 0.7) + (fbm(x * 0.2, y * 0.1) - 0.5) * 6 * 1.5; // body widens downward, ragged edges
            boolean body = py > H * 0.36 && Math.abs(px) < hw;
            if (head || body) set(t, x, y, Tex.mix(0xFF050507, 0xFF101016, (float)fbm(x * 0.15, y * 0.15))); // near-black figure
        }
        for (int sign : new int[]{-1, 1}) for (int y = 0; y < H; y++) for (int x = 0; x < W; x++) { // the eyes
            double ex = cx + sign * W * 0.07, ey = H * 0.28;
            // Dividing x by 1.6 widens each eye sideways. 2.58 = 4.5 - 1.92 is the rim width, so
            // the fade runs from 0 to 1.
            double d = Math.hypot((x + 0.5 - ex) / 1.6, y + 0.5 - ey);
            if (d < W * 0.032) set(t, x, y, 0xFFF4F4FF);                 // bright core
            else if (d < W * 0.075) set(t, x, y, Tex.mix(0xFF8A8AA8, 0xFF101016, (float)((d - W * 0.032) / 2.58))); // grey rim fading into the figure
        }
        frame(t, 0xFF08080A, 0xFF16161E, 0xFF22222C);       // dark trim
    }

}
