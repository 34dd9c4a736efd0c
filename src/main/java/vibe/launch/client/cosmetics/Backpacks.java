/*
 * Builds and animates back-mounted cosmetic rigs picked by an index into NAMES. submit keeps one
 * Inst per entity id in INST and rebuilds that entity's model when its clamped style changes. It
 * then advances a per-instance clock and a smoothed walk factor, calls animate, and hands the root
 * node to SiteRig.submit. animate scales the root, bobs the shared body node and runs the style's
 * own Anim closure. model wraps a freshly built rig for SiteModels with walk fixed at 0 and scale
 * 1. Each builder starts from base and captures its moving nodes in the closure it returns.
 */
package vibe.launch.client.cosmetics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_4587;

/**
 * Animated backpack cosmetics built from SiteRig boxes: each pack hangs
 * on the player's back between two shoulder straps and runs its own
 * animation, both live and in the inventory preview.
 */
public final class Backpacks {
    /**
     * No instances; every member is static.
     */
    private Backpacks() {}

    /**
     * Style display names. Its length is the upper bound submit clamps backpackStyle to, and
     * create maps indices 1 to 6 to builders, so entries must stay in step with create's cases.
     */
    public static final String[] NAMES = {
        "Паучий", "Королевский", "Странник", "Гроб", "Посох с кристаллом",
        "Хэллоуин-корзина", "Зомби"
    };

    /**
     * Per-frame motion hook: t is accumulated seconds and walk is a movement factor from 0 to 1.
     */
    interface Anim { void run(float t, float walk); }
    /**
     * root carries the size scale and body carries the shared bob; anim drives the style-specific
     * nodes captured when the rig was built.
     */
    private record Built(SiteRig.Node root, SiteRig.Node body, Anim anim) {}

    /**
     * Mutable state kept per entity id across frames.
     */
    private static final class Inst {
        Built model;
        /**
         * -1 matches no clamped style, so the first submit for an id always builds a model.
         */
        int style = -1;
        /**
         * Starts at creation time, so the first frame's delta is near zero rather than the raw
         * nanoTime value.
         */
        long last = System.nanoTime();
        float t, walk;
    }
    /**
     * Keyed by the render state's field_53528 and touched only from submit.
     */
    private static final Map<Integer, Inst> INST = new HashMap<>();

    static void submit(class_11659 queue, class_4587 matrices,
            class_10055 s, Loadout l, int light) {
        Inst in = INST.computeIfAbsent(s.field_53528, k -> new Inst());
        // Once more than 32 ids are cached, every entry except the current one is dropped, so
        // other entities lose their clock and walk state and rebuild their model on their next
        // submit.
        if (INST.size() > 32) INST.keySet().removeIf(k -> k != s.field_53528);
        // Clamps out-of-range styles into 0..6; for example 9 becomes 6 and -3 becomes 0.
        int style = Math.max(0, Math.min(NAMES.length - 1, l.backpackStyle));
        // Rebuilds only on change, so nodes and the anim closure persist between frames.
        if (in.style != style) { in.style = style; in.model = create(style); }
        long now = System.nanoTime();
        // Frame delta in seconds, capped at 0.1, so a 2 s gap between calls advances the animation
        // only 0.1 s and keeps the smoothing step below bounded.
        float dt = Math.min(0.1f, (now - in.last) / 1e9f);
        in.last = now;
        // Entity lookup through method_8469 on field_1687, skipped when that field is null; a
        // missing entity yields no walk.
        class_1297 entity = class_310.method_1551().field_1687 != null
                ? class_310.method_1551().field_1687.method_8469(s.field_53528) : null;
        // Target walk factor: the method_37267 value of method_18798 divided by 0.12 and capped at
        // 1, so 0.06 gives 0.5. Previews always target 0.
        float walkT = entity != null && !Cosmetics.isPreview(s)
                ? (float) Math.min(1.0, entity.method_18798().method_37267() / 0.12) : 0f;
        // Frame-rate independent exponential approach toward the target at rate 6 per second: with
        // dt 0.05 the gap shrinks by 1 - exp(-0.3), about 26 percent.
        in.walk += (walkT - in.walk) * (1f - (float) Math.exp(-dt * 6f));
        // The clock runs regardless of movement, so idle motions keep going while standing still.
        in.t += dt;
        animate(in.model, in.t, in.walk, l.backpackSize);
        SiteRig.submit(queue, matrices, in.model.root(), light,
                c -> c, true);
    }

    /**
     * Every call overwrites the scale, bob and animated fields, so the pose depends only on t,
     * walk and size, never on earlier frames.
     */
    static void animate(Built b, float t, float walk, float size) {
        SiteRig.Node root = b.root();
        root.sx = root.sy = root.sz = size;
        // subtle walk bob on the whole pack + its own layered motion
        b.body().y = (float) Math.abs(Math.sin(t * 9f)) * 0.5f * walk;
        b.body().rx = (float) -Math.sin(t * 9f) * 0.04f * walk;
        b.anim().run(t, walk);
    }

    /**
     * Standalone rig for SiteModels. The Pose and dt are ignored and the caller's t is used
     * directly, so the pack idles at full scale with no walk motion.
     */
    static SiteModels.Model model(int style) {
        Built b = create(style);
        return new SiteModels.Model() {
            @Override public SiteRig.Node root() { return b.root(); }
            @Override public void update(SiteModels.Pose p, float dt, float t) {
                Backpacks.animate(b, t, 0f, 1f);
            }
        };
    }

    /**
     * Any index outside 1..6, including 0 and negatives, gives the spider rig.
     */
    static Built create(int style) {
        return switch (style) {
            case 1 -> royal();
            case 2 -> traveler();
            case 3 -> coffin();
            case 4 -> staff();
            case 5 -> pumpkin();
            case 6 -> zombie();
            default -> spider();
        };
    }

    private static float sin(double v) { return (float) Math.sin(v); }

    /** Rig base: pack frame + shoulder straps. */
    private static SiteRig.Node[] base(int strap) {
        // root sits at the origin and body is offset by -2 on the third axis. The straps hang from
        // root, so they do not follow the body's bob.
        SiteRig.Node root = SiteRig.grp(null, 0, 0, 0);
        SiteRig.Node body = SiteRig.grp(root, 0, 0, -2);
        // shoulder straps
        for (int sx : new int[]{-1, 1}) {
            SiteRig.box(root, 1.2f, 0.6f, 4.6f, strap,
                    sx * 2.4f, 6.2f, 0);
            SiteRig.box(root, 1.2f, 7.0f, 0.4f, strap,
                    sx * 2.4f, 2.8f, 2.2f);
        }
        // Builders rely on index 0 being root and index 1 being body.
        return new SiteRig.Node[]{root, body};
    }

    private static Built spider() { // chitin egg + 8 legs
        final int K = 0x16141A, K2 = 0x26222C, R = 0xD02A3A;
        SiteRig.Node[] b = base(0x1E1C22);
        SiteRig.Node body = b[1];
        SiteRig.box(body, 7, 8, 4, K, 0, 0, -2);
        SiteRig.box(body, 6, 6.4f, 5, K2, 0, 0.2f, -2.4f);
        SiteRig.box(body, 5, 3, 3, K, 0, 4.8f, -1.6f);
        // red hourglass
        SiteRig.box(body, 1.4f, 1.2f, 0.3f, R, 0, 1.2f, -4.95f);
        SiteRig.box(body, 0.8f, 1.6f, 0.3f, R, 0, -0.2f, -4.95f);
        SiteRig.box(body, 1.4f, 1.2f, 0.3f, R, 0, -1.6f, -4.95f);
        // eyes
        for (float x : new float[]{-1.4f, -0.5f, 0.5f, 1.4f})
            SiteRig.box(body, 0.6f, 0.6f, 0.3f, 0xFF3A3A, x, 5.6f,
                    -3.15f, true);
        // 8 legs, two joints each, scuttling faster with the walk
        List<SiteRig.Node> legs = new ArrayList<>();
        // Legs alternate sides by parity and step down in rows by i/2. For example i=5 gives sx 1
        // and row 2, so y = 3.0 - 4.4 = -1.4 and rz = 0.3 + 0.24 = 0.54.
        for (int i = 0; i < 8; i++) {
            int sx = (i % 2 == 0) ? -1 : 1;
            SiteRig.Node leg = SiteRig.grp(body, sx * 3.2f,
                    3.0f - (i / 2) * 2.2f, -2);
            leg.rz = sx * (0.3f + (i / 2) * 0.12f);
            SiteRig.Node in = SiteRig.grp(leg, 0, 0, 0);
            // A negative x scale on left legs mirrors the inner segments, so one set of positive
            // offsets serves both sides.
            in.sx = sx;
            SiteRig.box(in, 3.2f, 0.6f, 0.6f, K2, 1.6f, 0, 0);
            // The knee pivots at the end of the 3.2-long first segment with a fixed -1.1 bend;
            // only the outer leg node is animated.
            SiteRig.Node knee = SiteRig.grp(in, 3.2f, 0, 0);
            knee.rz = -1.1f;
            SiteRig.box(knee, 3.0f, 0.5f, 0.5f, K, 1.5f, 0, 0);
            legs.add(leg);
        }
        return new Built(b[0], body, (t, walk) -> {
            // Each leg is phase-shifted by j*1.7, and the frequency rises from 3 at rest to 11 at
            // full walk.
            for (int j = 0; j < legs.size(); j++)
                legs.get(j).rx = sin(t * (3f + walk * 8f) + j * 1.7) * 0.18f;
        });
    }

    private static Built royal() { // velvet body + gold trim and crown
        final int P = 0x4A1A6A, P2 = 0x5E2484, G = 0xE8B840, G2 = 0xB8862A;
        SiteRig.Node[] b = base(G2);
        SiteRig.Node body = b[1];
        SiteRig.box(body, 7.4f, 9, 3.6f, P, 0, -0.5f, -1.8f);
        SiteRig.box(body, 7.8f, 3.4f, 4, P2, 0, 3.2f, -1.9f);
        SiteRig.box(body, 7.9f, 0.5f, 4.1f, G, 0, 1.5f, -1.9f);
        SiteRig.box(body, 7.9f, 0.5f, 4.1f, G, 0, -4.8f, -1.8f);
        for (int sx : new int[]{-1, 1})
            SiteRig.box(body, 0.5f, 9.4f, 3.7f, G2, sx * 3.75f, -0.5f, -1.8f);
        SiteRig.box(body, 2, 2, 0.4f, G, 0, 1.5f, -3.95f);
        SiteRig.box(body, 1, 1, 0.3f, 0xD02040, 0, 1.5f, -4.15f, true);
        // crown of points on top
        SiteRig.Node crown = SiteRig.grp(body, 0, 5.2f, -1.9f);
        SiteRig.box(crown, 5, 1.2f, 3, G, 0, 0, 0);
        // i runs from -2 to 2, so even i (-2, 0, 2) gets the taller 2-high point and odd i gets
        // 1.4, spaced 1.1 apart.
        for (int i = -2; i <= 2; i++)
            SiteRig.box(crown, 0.8f, i % 2 == 0 ? 2 : 1.4f, 0.8f, G,
                    i * 1.1f, 1.2f, -1.1f);
        // gems
        SiteRig.box(crown, 0.7f, 0.7f, 0.3f, 0x3A8AFF, 0, 0.1f, -1.6f, true);
        SiteRig.box(crown, 0.6f, 0.6f, 0.3f, 0x30D070, -1.6f, 0.1f, -1.6f, true);
        SiteRig.box(crown, 0.6f, 0.6f, 0.3f, 0x30D070, 1.6f, 0.1f, -1.6f, true);
        // trailing tassel
        SiteRig.Node tassel = SiteRig.grp(body, 0, -5, -3.7f);
        SiteRig.box(tassel, 0.6f, 2, 0.6f, G, 0, -1, 0);
        // Swings by 0.25 around a rest angle that leans by up to 0.3 with walk.
        return new Built(b[0], body, (t, walk) ->
                tassel.rx = sin(t * 2.2) * 0.25f + walk * 0.3f);
    }

    private static Built traveler() { // satchel + bedroll
        final int L = 0x7A4E2C, L2 = 0x5E3A20, B = 0x3A5A3A, M = 0xB8A070;
        SiteRig.Node[] b = base(0x4A2E18);
        SiteRig.Node body = b[1];
        SiteRig.box(body, 7, 9, 3.6f, L, 0, -0.5f, -1.8f);
        SiteRig.box(body, 7.2f, 3, 3.8f, L2, 0, 2.8f, -1.9f);
        SiteRig.box(body, 4, 3, 1.4f, L2, 0, -2.2f, -4.2f);  // flap
        for (float x : new float[]{-1.6f, 1.6f}) {
            SiteRig.box(body, 0.6f, 5, 0.3f, 0x3A2414, x, 1, -3.75f);
            SiteRig.box(body, 0.9f, 0.7f, 0.35f, M, x, -0.6f, -3.8f);
        }
        // bedroll across the top
        SiteRig.Node roll = SiteRig.grp(body, 0, 5.2f, -1.6f);
        SiteRig.box(roll, 9, 2.6f, 2.6f, B, 0, 0, 0);
        SiteRig.box(roll, 9.2f, 2.1f, 2.1f, 0x2E4A2E, 0, 0, 0);
        SiteRig.box(roll, 0.6f, 2.8f, 2.8f, 0x3A2414, -2.5f, 0, 0);
        SiteRig.box(roll, 0.6f, 2.8f, 2.8f, 0x3A2414, 2.5f, 0, 0);
        // side flask that sways
        SiteRig.Node flask = SiteRig.grp(body, 4.1f, -1.0f, -1.8f);
        SiteRig.box(flask, 1.6f, 3, 1.6f, 0x8A8E96, 0, 0, 0);
        SiteRig.box(flask, 0.8f, 0.8f, 0.8f, 0x4A2E18, 0, 1.9f, 0);
        // The flask moves only while walking; at walk 0 rz stays 0.
        return new Built(b[0], body, (t, walk) ->
                flask.rz = sin(t * 9f) * 0.12f * walk);
    }

    private static Built coffin() { // tapered coffin + cross
        final int W = 0x2E1E16, W2 = 0x3E2A1E, S = 0xC8CCD4;
        SiteRig.Node[] b = base(0x1A1210);
        SiteRig.Node body = b[1];
        // stacked tapering boxes = coffin silhouette
        float[] widths = {6, 7.4f, 7.8f, 7.2f, 6.4f, 5.6f, 4.8f};
        // Seven 1.6-high slices stack downward from y 4.6 to -5.0, alternating two colors.
        for (int i = 0; i < widths.length; i++)
            SiteRig.box(body, widths[i], 1.6f, 3.4f,
                    (i % 2 == 0) ? W : W2, 0, 4.6f - i * 1.6f, -1.7f);
        // cross: vertical + arms
        SiteRig.box(body, 1, 6, 0.4f, S, 0, 0.6f, -3.6f);
        SiteRig.box(body, 3.6f, 1, 0.4f, S, 0, 2.0f, -3.6f);
        for (int sx : new int[]{-1, 1}) {
            SiteRig.box(body, 0.4f, 0.8f, 2.0f, S, sx * 3.9f, 2.0f, -1.7f);
            SiteRig.box(body, 0.4f, 0.8f, 2.0f, S, sx * 3.3f, -3.0f, -1.7f);
        }
        // ornamental plate on a chain that swings
        SiteRig.Node chain = SiteRig.grp(body, 0, -5.8f, -3.4f);
        SiteRig.box(chain, 0.5f, 1.6f, 0.5f, 0x6A6E76, 0, -0.8f, 0);
        SiteRig.box(chain, 1.2f, 1.2f, 0.4f, 0x8A1E2E, 0, -2.0f, 0, true);
        // Idle swing of 0.2 on a rest angle that leans by up to 0.35 with walk.
        return new Built(b[0], body, (t, walk) ->
                chain.rx = sin(t * 2.0f) * 0.2f + walk * 0.35f);
    }

    private static Built staff() { // small pack + crystal rod
        final int L = 0x2A2230, Wd = 0x5A3A24, C = 0xB070FF, C2 = 0xE0C8FF;
        SiteRig.Node[] b = base(0x1E1A24);
        SiteRig.Node body = b[1];
        SiteRig.box(body, 5, 7, 2.6f, L, 0, -1, -1.3f);
        SiteRig.box(body, 5.2f, 1, 2.8f, 0x8A6A3A, 0, 2, -1.3f); // band
        // rod angled across the back
        SiteRig.Node staff = SiteRig.grp(body, 0, 0, -3);
        // Fixed tilt; the crystal is a child of this node, so it inherits the angle.
        staff.rz = 0.55f;
        SiteRig.box(staff, 1, 20, 1, Wd, 0, 1, 0);
        SiteRig.box(staff, 1.4f, 0.8f, 1.4f, 0xC8A050, 0, 9.4f, 0);
        // spinning crystal
        SiteRig.Node crystal = SiteRig.grp(staff, 0, 12.2f, 0);
        SiteRig.box(crystal, 2, 3.2f, 2, C, 0, 0, 0, true);
        SiteRig.box(crystal, 1.2f, 4.4f, 1.2f, C2, 0, 0, 0, true);
        for (int i = 0; i < 3; i++)
            SiteRig.box(crystal, 0.6f, 1.6f, 0.6f, 0x8A5AD8,
                    (i - 1) * 1.4f, -1.6f, 0.9f);
        // Spins at 1.6 radians per second and floats 0.3 around 12.2; neither motion uses walk.
        return new Built(b[0], body, (t, walk) -> {
            crystal.ry = t * 1.6f;
            crystal.y = 12.2f + sin(t * 2.4) * 0.3f;
        });
    }

    private static Built pumpkin() { // carved gourd
        final int O = 0xE57A1C, O2 = 0xC8601A, Y = 0xFFC040;
        SiteRig.Node[] b = base(0x3A2A1A);
        SiteRig.Node body = b[1];
        SiteRig.box(body, 8, 7, 5, O, 0, -1, -2.5f);
        // ribs
        for (int i = -1; i <= 1; i += 2)
            SiteRig.box(body, 1, 7.2f, 5.2f, O2, i * 2, -1, -2.5f);
        // carved face (glowing)
        SiteRig.box(body, 1.4f, 1.4f, 0.3f, Y, -1.8f, 0.6f, -5.1f, true);
        SiteRig.box(body, 1.4f, 1.4f, 0.3f, Y, 1.8f, 0.6f, -5.1f, true);
        SiteRig.box(body, 4, 0.9f, 0.3f, Y, 0, -2.0f, -5.1f, true);
        SiteRig.box(body, 0.8f, 0.6f, 0.32f, O, -0.8f, -1.6f, -5.12f);
        SiteRig.box(body, 0.8f, 0.6f, 0.32f, O, 0.8f, -2.4f, -5.12f);
        // handle that swings when walking, plus stem
        SiteRig.Node handle = SiteRig.grp(body, 0, 2.5f, -2.5f);
        SiteRig.box(handle, 0.6f, 3, 0.6f, 0x3A2A1A, -3, 1.5f, 0);
        SiteRig.box(handle, 0.6f, 3, 0.6f, 0x3A2A1A, 3, 1.5f, 0);
        SiteRig.box(handle, 6.6f, 0.6f, 0.6f, 0x3A2A1A, 0, 3, 0);
        SiteRig.box(body, 1, 1.4f, 1, 0x4A6A2A, 0, 2.8f, -2.5f);
        // candy charm
        SiteRig.Node candy = SiteRig.grp(body, 2.4f, 3.0f, -2.0f);
        SiteRig.box(candy, 1.4f, 0.8f, 0.8f, 0xFF4AA0, 0, 0, 0);
        SiteRig.box(candy, 0.6f, 0.6f, 0.6f, 0xFFF0F8, 1, 0, 0);
        // The handle moves only while walking, mirroring the traveler's flask rhythm.
        return new Built(b[0], body, (t, walk) ->
                handle.rx = sin(t * 9f) * 0.15f * walk);
    }

    private static Built zombie() { // hooded body + swinging arms
        final int G = 0x5A8A4A, G2 = 0x46703A, K = 0x14181A, P = 0x3A4A8A;
        SiteRig.Node[] b = base(0x2A3460);
        SiteRig.Node body = b[1];
        SiteRig.box(body, 7.4f, 7.4f, 4.4f, G, 0, 1.0f, -2.2f);
        SiteRig.box(body, 7.6f, 1.6f, 4.6f, 0x2A3A22, 0, 4.2f, -2.2f); // hood
        // eye sockets, one with a glowing eye
        SiteRig.box(body, 1.6f, 1.6f, 0.4f, K, -1.7f, 2.0f, -4.5f);
        SiteRig.box(body, 1.6f, 1.6f, 0.4f, K, 1.7f, 2.0f, -4.5f);
        SiteRig.box(body, 0.6f, 0.6f, 0.42f, 0xC8F070, -1.5f, 2.2f,
                -4.6f, true);
        SiteRig.box(body, 3.6f, 0.5f, 0.4f, K, 0, -0.9f, -4.5f);  // mouth
        for (int i = -1; i <= 1; i++)
            SiteRig.box(body, 0.3f, 1.1f, 0.42f, K, i * 1.1f, -0.9f, -4.55f);
        // torn strip
        SiteRig.box(body, 1.4f, 1.0f, 0.3f, G2, 2.2f, 3.4f, -4.45f);
        // ragged hem
        SiteRig.box(body, 7.0f, 3.4f, 3.8f, P, 0, -3.8f, -2.0f);
        // arms that swing harder when moving
        List<SiteRig.Node> arms = new ArrayList<>();
        for (int sx : new int[]{-1, 1}) {
            // Arms pivot at their upper end, and the boxes hang below it so rx swings them like
            // limbs.
            SiteRig.Node arm = SiteRig.grp(body, sx * 4.1f, -2.0f, -2.2f);
            SiteRig.box(arm, 1.6f, 5.0f, 1.6f, G, 0, -2.5f, 0);
            SiteRig.box(arm, 1.7f, 2.0f, 1.7f, P, 0, -0.6f, 0); // cuff
            arms.add(arm);
        }
        return new Built(b[0], body, (t, walk) -> {
            // j*PI puts the two arms in opposite phase. Frequency rises from 2 to 9 and amplitude
            // from 0.15 to 0.5 as walk goes from 0 to 1.
            for (int j = 0; j < arms.size(); j++)
                arms.get(j).rx = sin(t * (2f + walk * 7f)
                        + j * Math.PI) * (0.15f + walk * 0.35f);
        });
    }
}
