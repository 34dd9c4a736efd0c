/*
 * Draws a custom crosshair, an optional centre dot, an attack-cooldown arc and a fading hit
 * marker, all built from filled squares stamped through the GUI context. render finds the screen
 * centre and hands it to renderAt. renderAt first lets applyPreset overwrite the style sliders,
 * then scales the matrix by 1/f so that one unit is one physical pixel. It stores the outline
 * colour and alpha in static fields before any Pen draws, because the outlineColor helper that Pen
 * calls reads them. hit() records a timestamp that renderAt compares with the clock, and
 * previewState lets a config screen force the hit or cooldown animation even with no player.
 */
package vibe.launch.client;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_746;

/** Кастомный прицел и хитмаркер — полностью рисуем сами. Рисуем просто
 *  квадратами и линиями в физических пикселях: матрица GUI скейлится обратно
 *  на 1/масштаб. */
public final class Crosshairs {
    private Crosshairs() {}

    /**
     * Millisecond timestamp of the last hit. It starts at 0, so until hit() runs the elapsed time
     * is huge and no marker is drawn.
     */
    private static long hitTime = 0;

    /** Запоминает момент попадания для хитмаркера. */
    public static void hit() { hitTime = System.currentTimeMillis(); }

    /** Превью в конфиге — принудительно рисуем конкретное состояние+стиль. */
    public static int previewState = -1;          // -1 не превью, 1 хит, 2 КД

    /**
     * Indexed by the CROSS_STYLE mode. Index 0 has no case of its own in the style switch and
     * falls to the default full cross.
     */
    public static final String[] STYLES = {
        "Простой крест","Точка","Крест с кругом","Круг","Уголки","Т-образный",
        "Кольцо","Шевроны","Ромб","Сканер","Звезда","Квадрат","Галочка" };

    /**
     * Smoothed extra gap carried between frames. It eases toward the per-frame target rather than
     * jumping to it.
     */
    private static float spread = 0;

    /**
     * Last preset number seen. It is -1 until the first frame, which only records the current
     * preset and applies nothing, so saved slider tweaks survive a restart.
     */
    private static int lastPreset = -1;

    /** Пресеты перезаписывают ползунки, но их можно потом тонко доработать.
     *  Зовём каждый кадр — пресет применяется только при смене его номера. */
    private static void applyPreset() {
        int p = Settings.CROSS_PRESET.mode();
        if (lastPreset >= 0 && p != lastPreset) {
            lastPreset = p;
            //       стиль        размер гап  толщ цвет  точка
            double[][] presets = {
                { 0, 8, 3, 2, (double)-1, 0 },
                { 1, 4, 0, 4, 180,        0 },
                { 2, 6, 4, 2, (double)-1, 0 },
                { 0, 6, 4, 2, 180,        1 },
                { 0, 7, 2, 2, 120,        0 },
                { 0, 30,0, 1, 0,          1 },
            };
            // Mode 0 leaves the sliders untouched, and so does a number beyond the table. Row p-1
            // holds preset p. A colour of -1 in a row selects the default white in renderAt.
            if (p == 0 || p > presets.length) return;
            double[] v = presets[p - 1];
            Settings.CROSS_STYLE.set(v[0]);
            Settings.CROSS_SIZE .set(v[1]);
            Settings.CROSS_GAP  .set(v[2]);
            Settings.CROSS_THICK.set(v[3]);
            Settings.CROSS_COLOR.set(v[4]);
            Settings.CROSS_DOT  .set(v[5]);
            // Persists the overwritten sliders, so the preset values become the new baseline for
            // manual tuning.
            VibeConfig.save();
        } else lastPreset = p;
    }

    /** Рисуем прицел в центре экрана (в третьем лице можно скрыть). */
    public static void render(class_332 ctx) {
        class_310 mc = class_310.method_1551();
        // Returns when the hide option is on and the perspective check read from field_1690 fails.
        if (Settings.CROSS_HIDE_3P.on() && !mc.field_1690.method_31044().method_31034()) return;
        // Scale factor, clamped to at least 1 so the divisions here and in renderAt never divide
        // by zero.
        int f = Math.max(1, mc.method_22683().method_4495());
        float cx = mc.method_22683().method_4489() / 2f / f;
        float cy = mc.method_22683().method_4506() / 2f / f;
        renderAt(ctx, cx, cy);
    }

    /** То же, но с явным центром в GUI-координатах. */
    public static void renderAt(class_332 ctx, float cx, float cy) {
        applyPreset();
        class_310 mc = class_310.method_1551();
        int f = Math.max(1, mc.method_22683().method_4495());
        // ctx уже в GUI-координатах; рисуем в физических пикселях — скейлим матрицу.
        ctx.method_51448().pushMatrix();
        ctx.method_51448().scale(1f / f, 1f / f);
        // Converts the centre to physical pixels and rounds it, so stamped squares sit on the
        // pixel grid. For example, 213.5 at f=2 becomes 427.
        cx = Math.round(cx * f); cy = Math.round(cy * f);
        boolean preview = previewState >= 0;
        float u = 1f;   // единица — физический пиксель
        // A negative colour setting means the default near-opaque white 0xF0FFFFFF; otherwise the
        // configured colour value is used.
        int color = Settings.CROSS_COLOR.get() < 0 ? 0xF0FFFFFF : Settings.CROSS_COLOR.colorValue();
        float len = Settings.CROSS_SIZE.f();
        float t   = Math.max(1f, Settings.CROSS_THICK.f());
        int outW  = Settings.CROSS_OUTLINE.on() ? (int) Settings.CROSS_OUTLINE_W.get() : 0;
        int outR  = switch (Settings.CROSS_OUTLINE_COLOR.mode()) {
            case 1 -> 0xFFFFFF; case 2 -> VibeTheme.accent() & 0xFFFFFF; default -> 0x000000; };
        float alpha = Settings.CROSS_ALPHA.f();
        // Only the alpha byte is scaled. For example, the default 0xF0 alpha at 0.5 becomes 0x78,
        // with RGB kept.
        color = ((int)(((color >>> 24) & 0xFF) * alpha) << 24) | (color & 0xFFFFFF);
        // Must be set before any Pen draws, since outlineColor reads these statics rather than
        // taking them as arguments.
        currentOutline = outR; currentAlpha = alpha;

        // Динамический разброс — по скорости + прыжку + восстановлению удара.
        class_746 pl = mc.field_1724;
        float targetGap = 0;
        if (Settings.CROSS_DYNAMIC.on() && pl != null) {
            double sp = pl.method_18798().method_37267();
            // Speed times 4 is capped at 1, then scaled to at most 4 px. A speed of 0.1 adds 1.6.
            targetGap += (float) Math.min(1.0, sp * 4.0) * 4.0f;     // движение
            if (!pl.method_24828()) targetGap += 3.0f;               // прыжок
            // восстановление удара: сразу после удара прогресс мал, разброс шире
            targetGap += (1f - pl.method_7261(0f)) * 4.0f;
        }
        // Exponential smoothing: each frame closes 20% of the distance. With a target of 4 from 0,
        // spread goes 0.8, then 1.44, then 1.95.
        spread += (targetGap - spread) * 0.20f;
        // The gap setting is already in physical pixels, while spread is in GUI units and is
        // multiplied by f to match.
        float gap = Settings.CROSS_GAP.f() + spread * f;

        long now = System.currentTimeMillis();
        // One full turn every 4 s. The star uses its own 24 s period, so it turns once per 24 s.
        float spin = (now % 4000) / 4000f * 360f;

        Pen p = new Pen(ctx, color, t, outW);
        switch (Settings.CROSS_STYLE.mode()) {
            case 1 -> p.dot(cx, cy, t);                                                  // точка
            // The ring radius clears the arms: gap + 0.55·len + t.
            case 2 -> { cross(p, cx, cy, gap, len, true); p.circle(cx, cy, gap + len * 0.55f + t, 48, 0, 360); } // крест с кругом
            case 3 -> p.circle(cx, cy, gap + len / 2 + u, 40, 0, 360);                   // круг
            // The corner arms are at least 2 px long even for tiny sizes.
            case 4 -> corners(p, cx, cy, gap + 2*u, Math.max(2*u, len / 2 + u));         // уголки
            case 5 -> cross(p, cx, cy, gap, len, false);                                 // т-образный
            case 6 -> {                                                                  // кольцо — 3 дуги крутятся
                float r = gap + len / 2 + 2*u;
                for (int i = 0; i < 3; i++)
                    p.circle(cx, cy, r, 14, spin + i*120, spin + i*120 + 80);
            }
            case 7 -> {                                                                  // шевроны — 4 «>», остриём к центру
                float g = gap + 2*u;
                float L = Math.max(3*u, len * 0.7f);
                for (int i = 0; i < 4; i++) {
                    double a = i * Math.PI / 2;
                    float dx = (float) Math.cos(a), dy = (float) Math.sin(a);
                    float ax = cx + dx*g, ay = cy + dy*g;          // остриё у точки
                    float bx = cx + dx*(g+L), by = cy + dy*(g+L);  // опора
                    // The tip sits at distance g on the axis. Both strokes go to the base point at
                    // g+L, offset sideways by ±0.7·L along the perpendicular (-dy, dx), which
                    // forms a V pointing at the centre.
                    p.line(ax, ay, bx - dy*L*0.7f, by + dx*L*0.7f);
                    p.line(ax, ay, bx + dy*L*0.7f, by - dx*L*0.7f);
                }
            }
            case 8 -> {                                                                  // ромб
                float r = gap + len * 0.7f + 2*u;
                p.line(cx, cy - r, cx + r, cy); p.line(cx + r, cy, cx, cy + r);
                p.line(cx, cy + r, cx - r, cy); p.line(cx - r, cy, cx, cy - r);
            }
            case 9 -> {                                                                  // «сканер»: круг + 4 коротких тика наружу по осям
                float r = gap + len * 0.6f + 2*u;
                p.circle(cx, cy, r, 36, 0, 360);
                for (int i = 0; i < 4; i++) {
                    double a = i * Math.PI / 2;
                    p.line(cx + (float) Math.cos(a) * (r+2*u), cy + (float) Math.sin(a) * (r+2*u),
                           cx + (float) Math.cos(a) * (r + 2*u + len*0.6f),
                           cy + (float) Math.sin(a) * (r + 2*u + len*0.6f));
                }
            }
            case 10 -> {                                                                 // «звезда» — 4 сужающихся луча, медленно вращаются
                float L = gap + len + 2*u;
                for (int i = 0; i < 4; i++) {
                    double a = i * Math.PI / 2 + Math.toRadians((now % 24000) / 24000f * 360f);
                    float dx = (float) Math.cos(a), dy = (float) Math.sin(a);
                    // локальный градиент толщины — конус к остриям
                    for (float d = 0; d < L; d += 1f) {
                        float w = t * (1f - d / L) * 1.6f + 1f;
                        p.dot(cx + dx*(gap*0.3f + d), cy + dy*(gap*0.3f + d), w);
                    }
                }
            }
            case 11 -> {                                                                 // «квадрат» — 4 конца с разрывом
                float r = gap + len*0.6f + 2*u;
                float br = r * 0.45f;
                // Each side runs from the corner to ±0.45·r, leaving a central opening of 0.9·r on
                // every side.
                p.line(cx - r, cy - r, cx - br, cy - r); p.line(cx + br, cy - r, cx + r, cy - r); // top
                p.line(cx - r, cy + r, cx - br, cy + r); p.line(cx + br, cy + r, cx + r, cy + r); // bot
                p.line(cx - r, cy - r, cx - r, cy - br); p.line(cx - r, cy + br, cx - r, cy + r); // left
                p.line(cx + r, cy - r, cx + r, cy - br); p.line(cx + r, cy + br, cx + r, cy + r); // right
            }
            case 12 -> {                                                                 // «галочка» — две наклонные линии под центром
                float r = gap + len + 2*u;
                p.line(cx, cy + gap*0.3f, cx - r*0.7f, cy + r*0.2f + gap);
                p.line(cx, cy + gap*0.3f, cx + r*0.7f, cy + r*0.2f + gap);
            }
            default -> cross(p, cx, cy, gap, len, true);
        }
        // Skipped for style 1, which is itself a dot. The dot is drawn in the accent colour after
        // the style so it sits on top.
        if (Settings.CROSS_DOT.on() && Settings.CROSS_STYLE.mode() != 1)
            new Pen(ctx, VibeTheme.accent(), t, outW).dot(cx, cy, Math.max(1f, Settings.CROSS_DOT_SIZE.f()));

        // КД оружия — дуга сразу за прицелом. Готово → не рисуется.
        if (Settings.CROSS_COOLDOWN.on() && (pl != null || preview)) {
            // In cooldown preview the value ramps from 0 to 1 every 1.2 s. Any other preview value
            // gives 1, which hides the arc.
            float cd = preview ? (previewState == 2 ? (now % 1200) / 1200f : 1f)
                               : pl.method_7261(0f);
            if (cd < 1f) {
                float r = gap + len + 5*u;
                // Screen y grows downward, so the faint 30°–150° backing arc lies below the
                // centre. The accent arc over it fills 120·cd degrees from 30°; at cd=0.5 that is
                // 30°–90° in 5 segments.
                new Pen(ctx, 0x60FFFFFF, Math.max(1f, u), false).circle(cx, cy, r, 32, 30, 150);
                new Pen(ctx, VibeTheme.accent(), Math.max(1f, u), false).circle(cx, cy, r, 32, 30, 30 + 120*cd);
            }
        }

        // Хитмаркер — четыре диагональных штриха, гаснут за 300 мс.
        long since = preview ? (previewState == 1 ? (now % 600) / 2 : 1000) : (now - hitTime);
        if (Settings.CROSS_HITMARKER.on() && since < 300) {
            float a = 1f - since / 300f;
            // Alpha falls linearly over 300 ms: at 150 ms it is 127, with white RGB.
            int hc = ((int)(255 * a) << 24) | 0xFFFFFF;
            Pen h = new Pen(ctx, hc, Math.max(1f, u), false);
            float r0 = gap + 3*u, r1 = r0 + 4*u;
            for (int i = 0; i < 4; i++) {
                // The angles 45°, 135°, 225° and 315° give four diagonal strokes, from gap+3 out
                // to gap+7 px.
                double ang = Math.PI / 4 + i * Math.PI / 2;
                float dx = (float) Math.cos(ang), dy = (float) Math.sin(ang);
                h.line(cx + dx*r0, cy + dy*r0, cx + dx*r1, cy + dy*r1);
            }
        }
        // Restores the matrix pushed at the start; every path through renderAt reaches this line.
        ctx.method_51448().popMatrix();
    }

    /**
     * Each arm spans from g to g+len away from the centre. Passing false omits the upper arm,
     * which gives the T shape.
     */
    private static void cross(Pen p, float cx, float cy, float g, float len, boolean top) {
        p.line(cx - g - len, cy, cx - g, cy);
        p.line(cx + g, cy, cx + g + len, cy);
        if (top) p.line(cx, cy - g - len, cx, cy - g);
        p.line(cx, cy + g, cx, cy + g + len);
    }

    /**
     * The sign pairs (sx, sy) pick the four quadrants. Each corner gets a horizontal and a
     * vertical arm that start at (±g, ±g) and point outward.
     */
    private static void corners(Pen p, float cx, float cy, float g, float len) {
        for (int sx = -1; sx <= 1; sx += 2)
            for (int sy = -1; sy <= 1; sy += 2) {
                p.line(cx + sx*g, cy + sy*g, cx + sx*(g + len), cy + sy*g);
                p.line(cx + sx*g, cy + sy*g, cx + sx*g, cy + sy*(g + len));
            }
    }

    // цвет и прозрачность обводки задаются в renderAt перед рисованием.
    private static int currentOutline = 0;
    private static float currentAlpha = 1f;

    /**
     * outline is the padding in pixels added around every square. The boolean constructor maps to
     * a padding of 1 or 0.
     */
    private record Pen(class_332 c, int color, float t, int outline) {
        Pen(class_332 c, int color, float t, boolean o) {
            this(c, color, t, o ? 1 : 0);
        }
        void dot(float x, float y, float s) {
            int x0 = Math.round(x - s/2), y0 = Math.round(y - s/2);
            int ww = Math.max(1, Math.round(s));
            // The outline is a larger square drawn first, at alpha 0x80 scaled by currentAlpha, so
            // the fill covers its middle.
            if (outline > 0) c.method_25294(x0 - outline, y0 - outline, x0 + ww + outline, y0 + ww + outline, outlineColor(0x80));
            c.method_25294(x0, y0, x0 + ww, y0 + ww, color);
        }
        void line(float x0, float y0, float x1, float y1) {
            float stepLen = (float) Math.hypot(x1 - x0, y1 - y0);
            // One sample per pixel of length, at least one, so a zero-length line still stamps
            // squares at its endpoints.
            int seg = Math.max(1, (int) Math.ceil(stepLen));
            // The whole outline pass runs before the fill pass. Interleaving them would let a
            // later outline square paint over earlier fill squares along the line.
            if (outline > 0)                                  // обводка — та же линия, шире
                for (int i = 0; i <= seg; i++) {
                    float a = i / (float) seg;
                    int bx = Math.round(x0 + (x1 - x0) * a - t/2), by = Math.round(y0 + (y1 - y0) * a - t/2);
                    int ww = Math.max(1, Math.round(t));
                    c.method_25294(bx - outline, by - outline, bx + ww + outline, by + ww + outline, outlineColor(0x50));
                }
            for (int i = 0; i <= seg; i++) {
                float a = i / (float) seg;
                int bx = Math.round(x0 + (x1 - x0) * a - t/2), by = Math.round(y0 + (y1 - y0) * a - t/2);
                int ww = Math.max(1, Math.round(t));
                c.method_25294(bx, by, bx + ww, by + ww, color);
            }
        }
        void circle(float cx, float cy, float r, int n, float a0, float a1) {
            // Segment count scales with the arc's share of a full turn, with a minimum of 2. For
            // example, n=32 over 120° gives 10 segments.
            int seg = Math.max(2, (int) (n * Math.abs(a1 - a0) / 360f));
            for (int i = 0; i < seg; i++) {
                double t0 = Math.toRadians(a0 + (a1 - a0) * i / seg);
                double t1 = Math.toRadians(a0 + (a1 - a0) * (i + 1) / seg);
                line(cx + (float) Math.cos(t0) * r, cy + (float) Math.sin(t0) * r,
                     cx + (float) Math.cos(t1) * r, cy + (float) Math.sin(t1) * r);
            }
        }
    }

    /**
     * The scaled alpha goes into the top byte, OR-ed with the outline RGB. For example, 0x80 at
     * alpha 0.5 gives 0x40 over black.
     */
    private static int outlineColor(int a) { return (int) (a * currentAlpha) << 24 | currentOutline; }
}
