/*
 * Draws the held ability item's area as a translucent shape in the world, and turns event
 * announcements in chat into beams and HUD labels. init registers chat listeners that feed onChat,
 * which parses a line into an Event in the shared EVENTS list. Each frame, render draws the held
 * item's shape plus one beam per event, and renderHud draws label chips and prunes stale events.
 * The held item is found by matching substrings of its lower-cased name against a list rebuilt
 * from whichever FT, HW and RW helper modules are on. All geometry goes through quad, which writes
 * colored vertices into the given consumer under the given matrix.
 */
package vibe.launch.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

import vibe.launch.client.hud.Screen3d;
import vibe.launch.client.ui.Ui;

/**
 * Server-specific helpers.
 *
 * <p><b>Ability zones.</b> When you hold a recognised ability item, its area is drawn around you:
 * a dome, a flat ring on the ground, or a block-aligned cube or plate. The size comes from the
 * matching setting.</p>
 *
 * <p><b>Events.</b> Chat lines that name an event and carry coordinates are turned into floating
 * markers; the newest few are kept.</p>
 *
 * <p>All of it is gated by the FT/HW/RW helper modules.</p>
 */
public final class ServerHelpers {
    /**
     * Static-only holder; the private constructor blocks instances.
     */
    private ServerHelpers() {}

    /** One thing we know about and the shape to draw for it. */
    enum Shape { SPHERE, BOX, FLAT, PLATE }

    /**
     * A recognisable ability. {@code words} only tells us *which item this is* from its
     * localized name. The radius itself is your setting.
     */
    private record Special(String[] words, String label, Settings.Setting radius, Shape shape,
                           int color) {}

    /**
     * The list is rebuilt on every call rather than cached, so toggling a helper module changes
     * what is recognised on the next frame. Entries are appended in FT, HW, RW order and match
     * takes the first hit, so earlier entries win when a name contains words from several entries.
     */
    private static List<Special> specials() {
        List<Special> out = new ArrayList<>();
        if (Modules.FT_HELPER.on()) {
            // Words are lower-case fragments because match compares them against a name
            // lower-cased with Locale.ROOT. Colors are plain 0xRRGGBB and get their alpha added
            // when drawn.
            out.add(new Special(new String[]{"стан", "stun", "оглуш"}, "Стан", Settings.FT_STUN,
                    Shape.SPHERE, 0xFF6A50));
            out.add(new Special(new String[]{"трапк", "trap"}, "Трапка", Settings.FT_TRAP,
                    Shape.BOX, 0x50B0FF));
            out.add(new Special(new String[]{"дезориент", "disorient"}, "Дезориентация",
                    Settings.FT_DISORIENT, Shape.SPHERE, 0xB070FF));
            out.add(new Special(new String[]{"явн", "пыль"}, "Явная пыль", Settings.FT_DUST,
                    Shape.SPHERE, 0xF0E070));
            out.add(new Special(new String[]{"снеж", "\u0437\u0430\u043c\u043e\u0440\u043e", "freeze"}, "Снежок", Settings.FT_SNOW,
                    Shape.SPHERE, 0x9AE8FF));
            out.add(new Special(new String[]{"смерч", "огненн"}, "Огненный смерч", Settings.FT_TORNADO,
                    Shape.FLAT, 0xFF8030));
            out.add(new Special(new String[]{"аур"}, "Божья аура", Settings.FT_AURA,
                    Shape.SPHERE, 0xFFE8A0));
            out.add(new Special(new String[]{"пласт"}, "Пласт", Settings.FT_PLATE,
                    Shape.PLATE, 0x70D090));
        }
        if (Modules.HW_HELPER.on()) {
            out.add(new Special(new String[]{"взрывн", "blast"}, "Взрывная трапка", Settings.HW_BLAST,
                    Shape.SPHERE, 0xFF8A30));
            out.add(new Special(new String[]{"трапк", "trap"}, "Трапка", Settings.HW_TRAP,
                    Shape.BOX, 0x50B0FF));
            out.add(new Special(new String[]{"стан", "stun"}, "Стан", Settings.HW_STUN,
                    Shape.SPHERE, 0xFF6A50));
        }
        if (Modules.RW_HELPER.on()) {
            out.add(new Special(new String[]{"трапк", "trap"}, "Трапка", Settings.RW_TRAP,
                    Shape.BOX, 0x50B0FF));
            out.add(new Special(new String[]{"пласт"}, "Пласт", Settings.RW_PLATE,
                    Shape.PLATE, 0x70D090));
            out.add(new Special(new String[]{"дезориент", "disorient", "пыль"}, "Дезориентация",
                    Settings.RW_DISORIENT, Shape.SPHERE, 0xB070FF));
        }
        return out;
    }

    /** What we remember: a thing somewhere, and when the server said it starts. */
    private record Event(String name, net.minecraft.class_243 pos, long seen, long endsAt) {}
    /**
     * Shared by onChat, which adds, render, which reads, and renderHud, which prunes. At most
     * eight entries are kept, with the oldest at index 0.
     */
    private static final List<Event> EVENTS = new ArrayList<>();

    // Coordinates in a chat line: "x y z" / "x,y,z" / "x; y; z" with any spacing. Ranges keep
    // it from eating timestamps and prices.
    private static final Pattern COORDS = Pattern.compile(
            "(-?\\d{1,7})[,;\\s]+(-?\\d{1,3})[,;\\s]+(-?\\d{1,7})");
    /**
     * A line counts as an event announcement if it contains any one of these fragments, and the
     * matched text becomes the marker's name.
     */
    private static final Pattern EVENT = Pattern.compile(
            "ивент|эвент|аирдроп|аир дроп|airdrop|событи|сундук|маяк|мистическ|вулкан|метеор|шахта",
            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    /**
     * Captures a count and a unit. UNICODE_CHARACTER_CLASS makes \\d and \\b Unicode-aware, so the
     * boundary after the one-letter Cyrillic units works and stops them matching the start of a
     * longer word.
     */
    private static final Pattern IN = Pattern.compile("через\\s+(\\d+)\\s*(сек|с\\b|мин|м\\b)",
            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);

    /**
     * Both listeners feed the same handler, so system and player lines are parsed the same way.
     */
    public static void init() {
        // Watch both system and player chat lines.
        ClientReceiveMessageEvents.GAME.register((msg, overlay) -> onChat(msg));
        ClientReceiveMessageEvents.CHAT.register((msg, signed, sender, params, time) -> onChat(msg));
    }

    /**
     * A line is used only if it holds both an event word and a coordinate triple; otherwise it is
     * ignored.
     */
    private static void onChat(net.minecraft.class_2561 text) {
        // Any one of the three helpers can want the event markers — don't ignore events just
        // because HW is off while FT is on.
        boolean any = (Modules.FT_HELPER.on() && Settings.FT_EVENTS.on())
                || (Modules.HW_HELPER.on() && Settings.HW_EVENTS.on())
                || (Modules.RW_HELPER.on() && Settings.RW_EVENTS.on());
        if (!any) return;
        String line = text.getString();
        Matcher word = EVENT.matcher(line);
        Matcher coords = COORDS.matcher(line);
        // find() takes the first occurrence, so only the first coordinate triple in a line is
        // used. The group() calls below depend on both finds having succeeded.
        if (!word.find() || !coords.find()) return;

        long now = System.currentTimeMillis();
        // Zero means no countdown was announced; renderHud then shows the time since the line
        // arrived instead.
        long endsAt = 0;
        Matcher in = IN.matcher(line);
        if (in.find()) {
            long n = Long.parseLong(in.group(1));
            // A unit starting with "м" counts as minutes and anything else as seconds: "через 5
            // мин" gives now + 5 × 60 000 = 300 000 ms, and "через 30 сек" gives now + 30 000 ms.
            endsAt = now + (in.group(2).toLowerCase(Locale.ROOT).startsWith("м")
                    ? n * 60_000 : n * 1_000);
        }
        // The first letter is upper-cased and the rest lower-cased, so "АИРДРОП" becomes
        // "Аирдроп".
        String name = word.group().substring(0, 1).toUpperCase(Locale.ROOT)
                + word.group().substring(1).toLowerCase(Locale.ROOT);
        // COORDS allows at most seven digits per group, so parseInt stays in int range. X and Z
        // get +0.5 so the marker sits in the center of the named block.
        net.minecraft.class_243 pos = new net.minecraft.class_243(
                Integer.parseInt(coords.group(1)) + 0.5,
                Integer.parseInt(coords.group(2)),
                Integer.parseInt(coords.group(3)) + 0.5);

        // The same drop gets announced again and again — keep one marker per spot.
        EVENTS.removeIf(e -> e.pos().method_1025(pos) < 16);
        // Appending at the end and trimming from index 0 keeps the eight newest markers, so a
        // ninth announcement evicts the oldest.
        EVENTS.add(new Event(name, pos, now, endsAt));
        while (EVENTS.size() > 8) EVENTS.remove(0);
    }

    /** Which special the player is holding, if any. */
    private static Special held(net.minecraft.class_310 client) {
        // With all three helpers off the rebuilt list is empty, and nothing can match.
        List<Special> list = specials();
        if (list.isEmpty() || client.field_1724 == null) return null;
        // One held stack is checked first and the other is the fallback, so when both hands hold
        // recognised items the first one's shape is drawn.
        Special sp = match(client.field_1724.method_6047(), list);
        return sp != null ? sp : match(client.field_1724.method_6079(), list);
    }

    /**
     * Returns the first Special, in list order, that has any word occurring in the item's display
     * name. An empty stack never matches.
     */
    private static Special match(net.minecraft.class_1799 stack, List<Special> list) {
        if (stack.method_7960()) return null;
        // Locale.ROOT keeps lower-casing independent of the system language, to match the
        // lower-case words.
        String name = stack.method_7964().getString().toLowerCase(Locale.ROOT);
        for (Special sp : list)
            for (String w : sp.words())
                if (name.contains(w)) return sp;
        return null;
    }

    // ---------------------------------------------------------------------------------------- 3D

    /** World-space pass — the ability footprint around the player and the event beams. */
    static void render(class_4588 vc, Matrix4f mat, net.minecraft.class_310 client, float tick) {
        // Nothing is drawn until both the world and the player exist.
        if (client.field_1687 == null || client.field_1724 == null) return;
        // Wall-clock seconds drive all pulsing and rotation, so animation speed does not depend on
        // frame rate.
        double t = System.currentTimeMillis() / 1000.0;
        Special sp = held(client);
        if (sp != null) {
            // The player position is interpolated by tick, so the zone moves smoothly between game
            // ticks instead of snapping.
            net.minecraft.class_243 c = client.field_1724.method_30950(tick);
            float r = sp.radius().f();
            switch (sp.shape()) {
                case SPHERE -> dome(vc, mat, c, r, sp.color(), t);
                case FLAT -> flat(vc, mat, c, r, sp.color(), t);
                // BOX and PLATE share blocks, with the float setting rounded to a whole number of
                // blocks; for example, 4.6 becomes 5.
                default -> blocks(vc, mat, c, Math.round(r), sp.shape() == Shape.BOX, sp.color(), t);
            }
        }
        // Beams are drawn in one fixed color whether or not an ability item is held.
        for (Event e : EVENTS) beam(vc, mat, e.pos(), 0xC070FF);
    }

    /** A translucent shell — fading latitude bands and a ground ring, all pulsing slowly. */
    private static void dome(class_4588 vc, Matrix4f mat, net.minecraft.class_243 c,
                             float r, int rgb, double t) {
        // 48 segments around and 6 bands up give 288 shell quads.
        int seg = 48, rings = 6;
        // Pulse swings between 0.5 and 1.0, with a period of 2π/3 ≈ 2.1 seconds.
        float pulse = 0.75f + 0.25f * (float) Math.sin(t * 3);
        for (int j = 0; j < rings; j++) { // latitude bands, equator to pole
            // Band edges are elevation angles from 0 to π/2. Height sin·r rises to r while band
            // radius cos·r shrinks to 0, which gives a hemisphere rather than a full sphere.
            double b0 = Math.PI / 2 * j / rings, b1 = Math.PI / 2 * (j + 1) / rings;
            float y0 = (float) (Math.sin(b0) * r), y1 = (float) (Math.sin(b1) * r);
            float r0 = (float) (Math.cos(b0) * r), r1 = (float) (Math.cos(b1) * r);
            // Alpha falls linearly with band height. At full pulse, band 0 starts at 80 and the
            // top of band 5 reaches 0, so the dome fades out toward the pole.
            int a0 = (int) (80 * pulse * (1f - (float) j / rings));
            int a1 = (int) (80 * pulse * (1f - (float) (j + 1) / rings));
            for (int i = 0; i < seg; i++) {
                // Adding 0.3·t slowly turns the segment seams around the vertical axis.
                double u0 = Math.PI * 2 * i / seg + t * 0.3, u1 = Math.PI * 2 * (i + 1) / seg + t * 0.3;
                float[] p00 = {(float) (c.field_1352 + Math.cos(u0) * r0), (float) c.field_1351 + y0, (float) (c.field_1350 + Math.sin(u0) * r0)};
                float[] p10 = {(float) (c.field_1352 + Math.cos(u1) * r0), (float) c.field_1351 + y0, (float) (c.field_1350 + Math.sin(u1) * r0)};
                float[] p11 = {(float) (c.field_1352 + Math.cos(u1) * r1), (float) c.field_1351 + y1, (float) (c.field_1350 + Math.sin(u1) * r1)};
                float[] p01 = {(float) (c.field_1352 + Math.cos(u0) * r1), (float) c.field_1351 + y1, (float) (c.field_1350 + Math.sin(u0) * r1)};
                // The lower edge takes a0 and the upper edge a1, and a1 of one band equals a0 of
                // the next, so the fade has no steps.
                quad(vc, mat, p00, p10, p11, p01, (a0 << 24) | rgb, (a1 << 24) | rgb);
            }
        }
        // The ring is a 0.12-tall wall at radius r, lifted 0.02 above the feet so it does not
        // flicker against the ground, and it neither rotates nor pulses.
        for (int i = 0; i < seg; i++) { // ground ring
            double u0 = Math.PI * 2 * i / seg, u1 = Math.PI * 2 * (i + 1) / seg;
            float[] a = {(float) (c.field_1352 + Math.cos(u0) * r), (float) c.field_1351 + .02f, (float) (c.field_1350 + Math.sin(u0) * r)};
            float[] b = {(float) (c.field_1352 + Math.cos(u1) * r), (float) c.field_1351 + .02f, (float) (c.field_1350 + Math.sin(u1) * r)};
            float[] b2 = {b[0], b[1] + 0.12f, b[2]}, a2 = {a[0], a[1] + 0.12f, a[2]};
            // Alpha goes from 0xD0 at the base to 0x10 at the top, so the ring glows where it
            // meets the ground.
            quad(vc, mat, a, b, b2, a2, 0xD0000000 | rgb, 0x10000000 | rgb);
        }
    }

    /** A field laid on the ground — ring, inner disc, breathing alpha. */
    private static void flat(class_4588 vc, Matrix4f mat, net.minecraft.class_243 c,
                             float r, int rgb, double t) {
        int seg = 56;
        // Pulse here swings between 0.4 and 1.0.
        float pulse = 0.7f + 0.3f * (float) Math.sin(t * 3);
        for (int i = 0; i < seg; i++) {
            double u0 = Math.PI * 2 * i / seg, u1 = Math.PI * 2 * (i + 1) / seg;
            // The layer sits 0.03 above the player's feet to stay off the ground surface.
            float y = (float) c.field_1351 + 0.03f;
            float[] o0 = {(float) (c.field_1352 + Math.cos(u0) * r), y, (float) (c.field_1350 + Math.sin(u0) * r)};
            float[] o1 = {(float) (c.field_1352 + Math.cos(u1) * r), y, (float) (c.field_1350 + Math.sin(u1) * r)};
            float[] m0 = {(float) (c.field_1352 + Math.cos(u0) * r * 0.9), y, (float) (c.field_1350 + Math.sin(u0) * r * 0.9)};
            float[] m1 = {(float) (c.field_1352 + Math.cos(u1) * r * 0.9), y, (float) (c.field_1350 + Math.sin(u1) * r * 0.9)};
            float[] cc = {(float) c.field_1352, y, (float) c.field_1350};
            // The outer band runs from 0.9r to r with a constant alpha of up to 192.
            quad(vc, mat, m0, m1, o1, o0, ((int) (192 * pulse) << 24) | rgb, ((int) (192 * pulse) << 24) | rgb);
            // Passing the center twice collapses the quad into a triangle, so these form a fan.
            // Alpha goes from 0x10 at the center to 64·pulse at 0.9r.
            quad(vc, mat, cc, cc, m1, m0, 0x10000000 | rgb, ((int) (64 * pulse) << 24) | rgb);
        }
    }

    /**
     * A block-aligned square footprint around the player: a full cube when {@code box}, otherwise
     * a thin plate. Edges outline it and a faint floor grid marks the block cells under it.
     */
    private static void blocks(class_4588 vc, Matrix4f mat, net.minecraft.class_243 c,
                               int size, boolean box, int rgb, double t) {
        // The integer half-size centers the square on the player's block: size 5 gives half 2, x0
        // = bx − 2 and x1 = bx + 3, a span of 5 blocks.
        int half = size / 2;
        // floor rather than a cast keeps negative coordinates on the right block: −0.3 floors to
        // −1, where a cast would give 0.
        int bx = (int) Math.floor(c.field_1352), by = (int) Math.floor(c.field_1351), bz = (int) Math.floor(c.field_1350);
        float x0 = bx - half, x1 = bx + half + 1, z0 = bz - half, z1 = bz + half + 1;
        // A box starts at the block under the feet and rises size blocks. A plate is a slab from
        // by − 0.98 to by, inside that block under the feet.
        float y0 = box ? by - 1 : by - 0.98f, y1 = box ? by - 1 + size : by;
        float pulse = 0.7f + 0.3f * (float) Math.sin(t * 3);
        // Edges are the most opaque (up to 208), the grid is in between (96) and the fill is
        // faintest (48), and all of them scale with pulse.
        int edge = ((int) (208 * pulse) << 24) | rgb;
        int fill = ((int) (48 * pulse) << 24) | rgb;
        float e = 0.04f; // edge thickness

        // 1. faint body
        float[][] c8 = new float[8][];
        for (int i = 0; i < 8; i++) {
            // Bits 0, 1 and 2 of the index choose the x, y and z side, so corner 5 (binary 101) is
            // (x1, y0, z1).
            c8[i] = new float[]{(i & 1) == 0 ? x0 : x1, (i & 2) == 0 ? y0 : y1, (i & 4) == 0 ? z0 : z1};
        }
        // In faces[2] every corner has the y bit clear, so it is the bottom; in faces[3] every
        // corner has it set, so it is the top.
        int[][] faces = {{0, 1, 3, 2}, {4, 5, 7, 6}, {0, 1, 5, 4}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 3, 7, 5}};
        // Comparing by reference works because f walks this same array.
        for (int[] f : faces) if (box || f == faces[2] || f == faces[3]) // box: all 6, plate: just bottom and top
            quad(vc, mat, c8[f[0]], c8[f[1]], c8[f[2]], c8[f[3]], fill, fill);

        // 2. edges: 12 slim ribbons
        int[][] edges = {{0, 1}, {2, 3}, {4, 5}, {6, 7}, {0, 2}, {1, 3}, {4, 6}, {5, 7}, {0, 4}, {1, 5}, {2, 6}, {3, 7}};
        for (int[] k : edges) {
            // Each pair differs in exactly one index bit, so every edge runs along a single axis,
            // and only the four y edges have unequal heights.
            float[] a = c8[k[0]], b = c8[k[1]];
            if (a[1] == b[1]) { // horizontal edge: ribbon spanning ±e vertically
                quad(vc, mat, new float[]{a[0], a[1] + e, a[2]}, new float[]{b[0], b[1] + e, b[2]},
                        new float[]{b[0], b[1] - e, b[2]}, new float[]{a[0], a[1] - e, a[2]}, edge, edge);
            } else { // vertical edge: ribbon spanning ±e along x
                quad(vc, mat, new float[]{a[0] - e, a[1], a[2]}, new float[]{a[0] + e, a[1], a[2]},
                        new float[]{b[0] + e, b[1], b[2]}, new float[]{b[0] - e, b[1], b[2]}, edge, edge);
            }
        }

        // 3. floor grid: cell lines at the block boundaries, just above the floor
        int grid = ((int) (96 * pulse) << 24) | rgb;
        // The grid is lifted 0.02 above the shape's floor so it does not fight the bottom face,
        // and each line is 0.03 wide.
        float g = 0.015f, by0 = y0 + 0.02f;
        // Lines start one block in and stop before x1, so only interior block boundaries get a
        // line: a 5-wide square gets 4 lines per axis.
        for (float gx = x0 + 1; gx < x1; gx++) quad(vc, mat, new float[]{gx - g, by0, z0}, new float[]{gx + g, by0, z0}, new float[]{gx + g, by0, z1}, new float[]{gx - g, by0, z1}, grid, grid);
        for (float gz = z0 + 1; gz < z1; gz++) quad(vc, mat, new float[]{x0, by0, gz - g}, new float[]{x1, by0, gz - g}, new float[]{x1, by0, gz + g}, new float[]{x0, by0, gz + g}, grid, grid);
    }

    /**
     * Two crossed vertical quads, 0.5 wide and 60 tall, make the beam visible from any horizontal
     * angle. Alpha goes from 0x90 at the base to 0 at the top.
     */
    private static void beam(class_4588 vc, Matrix4f mat, net.minecraft.class_243 p, int rgb) {
        float w = 0.25f, x = (float) p.field_1352, y = (float) p.field_1351, z = (float) p.field_1350;
        float top = 60;
        quad(vc, mat, new float[]{x - w, y, z}, new float[]{x + w, y, z}, new float[]{x + w, y + top, z}, new float[]{x - w, y + top, z}, 0x90000000 | rgb, 0x00000000 | rgb);
        quad(vc, mat, new float[]{x, y, z - w}, new float[]{x, y, z + w}, new float[]{x, y + top, z + w}, new float[]{x, y + top, z - w}, 0x90000000 | rgb, 0x00000000 | rgb);
    }

    /**
     * The four corners are written with a and b taking the bottom color and c and d the top color.
     * The same corners are then written in reverse order, so the quad has a face for each winding
     * and shows from both sides. Colors are ARGB ints.
     */
    private static void quad(class_4588 vc, Matrix4f mat, float[] a, float[] b, float[] c, float[] d,
                             int bottom, int top) {
        vc.method_22918(mat, a[0], a[1], a[2]).method_39415(bottom);
        vc.method_22918(mat, b[0], b[1], b[2]).method_39415(bottom);
        vc.method_22918(mat, c[0], c[1], c[2]).method_39415(top);
        vc.method_22918(mat, d[0], d[1], d[2]).method_39415(top);
        vc.method_22918(mat, d[0], d[1], d[2]).method_39415(top);
        vc.method_22918(mat, c[0], c[1], c[2]).method_39415(top);
        vc.method_22918(mat, b[0], b[1], b[2]).method_39415(bottom);
        vc.method_22918(mat, a[0], a[1], a[2]).method_39415(bottom);
    }

    // --------------------------------------------------------------------------------------- HUD

    public static void renderHud(net.minecraft.class_332 ctx, net.minecraft.class_310 client, int w, int h) {
        if (client.field_1687 == null || client.field_1724 == null) return;

        Special sp = held(client);
        if (sp != null) {
            // Rounded the same way as the block shapes in render, so a 4.6 setting is labelled 5.
            int r = Math.round(sp.radius().f());
            // Square shapes show as "5×5" and round ones as "5 бл.".
            String size = sp.shape() == Shape.BOX || sp.shape() == Shape.PLATE
                    ? r + "×" + r : r + " бл.";
            // The chip is placed 26 px below the screen center, and the item's color gets full
            // alpha for the dot.
            chip(ctx, sp.label() + " · " + size, w / 2f, h / 2f + 26, 0xFF000000 | sp.color());
        }

        // Pruning runs every HUD frame, before the display gate, so markers expire even while
        // hidden: 15 minutes after the line was seen, or 5 minutes after the announced start.
        long now = System.currentTimeMillis();
        // Drop markers seen over 15 minutes ago, or started over 5 minutes ago.
        EVENTS.removeIf(e -> now - e.seen() > 15 * 60_000L || (e.endsAt() > 0 && now - e.endsAt() > 5 * 60_000L));
        // This is the same gate as in onChat: any helper with its events setting on shows the
        // markers.
        if (!(Modules.FT_HELPER.on() && Settings.FT_EVENTS.on())
                && !(Modules.HW_HELPER.on() && Settings.HW_EVENTS.on())
                && !(Modules.RW_HELPER.on() && Settings.RW_EVENTS.on())) return;
        for (Event e : EVENTS) {
            // The label is anchored two blocks above the marker, and a null projection skips it.
            float[] s = Screen3d.project(e.pos().method_1031(0, 2, 0), w, h);
            if (s == null) continue;
            String time;
            if (e.endsAt() > 0) {
                // Remaining time is cut to whole seconds and clamped at zero. For example, 125 s
                // left shows "через 2:05", and zero switches to "идёт".
                long left = Math.max(0, (e.endsAt() - now) / 1000);
                time = left > 0 ? String.format("через %d:%02d", left / 60, left % 60) : "идёт";
            } else {
                // Without a countdown the label shows the time since the line arrived, so 95 s
                // shows "1:35 назад".
                long ago = (now - e.seen()) / 1000;
                time = String.format("%d:%02d назад", ago / 60, ago % 60);
            }
            // The square root of method_5707's result is rounded to give a whole-number distance.
            int dist = (int) Math.round(Math.sqrt(client.field_1724.method_5707(e.pos())));
            chip(ctx, e.name() + " · " + dist + "m · " + time, s[0], s[1], 0xFFC070FF);
        }
    }

    /**
     * Draws a pill centered on x, with a 3 px dot to the left of the text and the text 4 px above
     * y.
     */
    private static void chip(net.minecraft.class_332 ctx, String text, float x, float y, int dot) {
        int tw = Ui.width(text);
        // The left edge at x − tw/2 − 9 and width tw + 15 leave 9 px of padding on the left, which
        // holds the dot, and 6 px on the right.
        Ui.box(ctx, x - tw / 2f - 9, y - 6, tw + 15, 12, 4, 0xD0141416, 0x22FFFFFF);
        Ui.roundRect(ctx, x - tw / 2f - 6, y - 1.5f, 3, 3, 1.5f, dot);
        Ui.drawText(ctx, text, (int) (x - tw / 2f), (int) y - 4, 0xFFEDEDEF);
    }
}
