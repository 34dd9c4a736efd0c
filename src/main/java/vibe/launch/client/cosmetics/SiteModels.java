package vibe.launch.client.cosmetics;

import java.util.ArrayList;
import java.util.List;

import vibe.launch.client.cosmetics.SiteRig.Node;

/**
 * Cosmetic model factories. Every wearable is a tree of parts (SiteRig.Node) parented
 * together: wings grow from a shoulder with arm bone, wrist and feathers or membrane;
 * tails and chains are articulated segment chains; hats are layered box assemblies.
 *
 * Motion is pose-driven: update(Pose, dt, t) blends per-pose parameter vectors
 * (idle/walk/run/swim/fly) to drive spread, flap amplitude and flap speed.
 */
public final class SiteModels {

    private SiteModels() {}

    /** Per-pose blend weights (idle/walk/run/swim/fly). animSpeed scales subtle motion. */
    public record Pose(float idle, float walk, float run, float swim, float fly) {
        /**
         * Output length follows the idle array, so every other array must be at least that long.
         * Weights are not normalised here: if they don't sum to 1, spread, amplitude and speed all
         * scale with the sum. Example: idle 0.5 plus walk 0.5 on the feathered wings gives spread
         * 0.8 * 0.5 + 0.65 * 0.5 = 0.725.
         */
        float[] mix(float[] i, float[] w, float[] r, float[] s, float[] f) {
            float[] o = new float[i.length];
            for (int k = 0; k < o.length; k++) {
                o[k] = i[k] * idle + w[k] * walk + r[k] * run + s[k] * swim + f[k] * fly;
            }
            return o;
        }

        /**
         * Ranges from 0.7 at run 0 to 0.9 at run 1.
         */
        float animSpeed() { return 0.7f + 0.2f * run; }
    }

    public interface Model {
        SiteRig.Node root();

        void update(Pose pose, float dt, float t);
    }

    // ---------------------------------------------------------------------------
    // Feathered wings: arm bone (shoulder -> elbow -> wrist) with folding joints,
    // primary and secondary feathers off the wrist, tertials off the elbow, short
    // shoulder feathers off the upper arm, and two covert rows over the bones.
    // ---------------------------------------------------------------------------

    private static final float[] FW_IDLE = {0.8f, 0.12f, 2.0f};
    /**
     * Entries are {spread, flap amplitude in rad, flap speed in rad/s}, read as k[0], k[1], k[2]
     * by the feathered update.
     */
    private static final float[] FW_WALK = {0.65f, 0.1f, 3.0f};
    private static final float[] FW_RUN = {0.12f, 0.04f, 8.0f};
    private static final float[] FW_SWIM = {0.05f, 0.03f, 3.0f};
    private static final float[] FW_FLY = {1.0f, 0.28f, 3.2f};

    /** Plumage palette and shape flags for a feathered wing. */
    private static final class FeatherColors {
        final int bone, boneHi, root, mid, tip, band, shade;
        final float scale;    // overall wing scale
        final float length;   // feather length multiplier
        final boolean glowTips, jagged;

        FeatherColors(int bone, int boneHi, int root, int mid, int tip, int band, int shade,
                      float scale, float length, boolean glowTips, boolean jagged) {
            this.bone = bone; this.boneHi = boneHi; this.root = root; this.mid = mid;
            this.tip = tip; this.band = band; this.shade = shade;
            this.scale = scale; this.length = length;
            this.glowTips = glowTips; this.jagged = jagged;
        }
    }

    /** Raven: near-black plumage. */
    public static Model raven() {
        return feathered(new FeatherColors(
            0x1B1B1F, 0x2E2E36, 0x141417, 0x1F1F25, 0x34343E, 0x4B4B57, 0x0C0C0E,
            1.0f, 1.0f, false, false));
    }

    /** Blackgold: black plumage → gold tips reaching outward. */
    public static Model blackGold() {
        return feathered(new FeatherColors(
            0x0E0E10, 0x2A2A30, 0x121214, 0x1A1A1E, 0xF2C23A, 0xFFD84A, 0x050506,
            1.15f, 1.1f, true, true));
    }

    /** Angel: white plumage, larger and with longer feathers (scale 1.3). */
    public static Model angel() {
        return feathered(new FeatherColors(
            0xE3E7EE, 0xFFFFFF, 0xCFD6E2, 0xEEF1F6, 0xFFFFFF, 0xFFFFFF, 0xAAB6C8,
            1.3f, 1.35f, false, false));
    }

    /** Violet plumage with glowing gold jagged tips. */
    public static Model goldViolet() {
        return feathered(new FeatherColors(
            0x2A0F3A, 0x6A2C8C, 0xA84A14, 0xF09A28, 0xFFD24A, 0xFFF07A, 0x5A2208,
            1.15f, 1.15f, true, true));
    }

    /** Black plumage with glowing pink jagged tips. */
    public static Model vibe() {
        return feathered(new FeatherColors(
            0x16161A, 0x2A2A30, 0x121214, 0x1C1C20, 0xC8405A, 0xE0607A, 0x08080A,
            1.15f, 1.1f, true, true));
    }

    /**
     * Both lists get exactly one entry per feather, in the same order. The update reads
     * featherNodes and feathers with the same index, so a feather added without its angle entry
     * would shift every later angle.
     */
    private static Model feathered(FeatherColors c) {
        final float L = c.length;
        // The root is scaled uniformly by c.scale. All offsets below are in unscaled units, so an
        // angel wing is 1.3 times every number here.
        Node root = SiteRig.grp(null, 0, 3.5f, -2.8f); // high shoulder position on the back
        root.sx = root.sy = root.sz = c.scale;

        List<Node[]> wings = new ArrayList<>();           // {shoulder, elbow, wrist} per side
        List<List<float[]>> feathers = new ArrayList<>(); // {phase} per feather node, per side
        List<List<Node>> featherNodes = new ArrayList<>();

        for (int side : new int[]{1, -1}) {
            Node s = SiteRig.grp(root, 0, 0, 0);
            // Mirroring through sx lets both sides be built along +x. wings, feathers and
            // featherNodes hold side +1 at index 0 and side -1 at index 1, and the update loops
            // over exactly those two.
            s.sx = side;

            Node shoulder = SiteRig.grp(s, 1.5f, 0, 0);
            SiteRig.box(shoulder, 5.0f, 1.4f, 1.4f, c.bone, 2.5f, 0, 0);
            SiteRig.box(shoulder, 5.0f, 0.35f, 1.45f, c.boneHi, 2.5f, 0.6f, 0);

            Node elbow = SiteRig.grp(shoulder, 5.0f, 0, 0);
            SiteRig.box(elbow, 6.0f, 1.2f, 1.2f, c.bone, 3.0f, 0, 0);
            SiteRig.box(elbow, 6.0f, 0.3f, 1.25f, c.boneHi, 3.0f, 0.5f, 0);

            Node wrist = SiteRig.grp(elbow, 6.0f, 0, 0);
            SiteRig.box(wrist, 5.2f, 1.0f, 1.0f, c.bone, 2.6f, 0, 0);
            SiteRig.box(wrist, 5.2f, 0.25f, 1.05f, c.boneHi, 2.6f, 0.42f, 0);
            SiteRig.box(wrist, 1.2f, 1.2f, 1.2f, c.boneHi, 5.4f, 0, 0); // knuckle knot

            List<float[]> fa = new ArrayList<>();
            List<Node> fn = new ArrayList<>();

            // 10 primary flight feathers hang off the wrist, fanning down-and-behind the
            // hand; the outermost is the longest.
            for (int i = 0; i < 10; i++) {
                float x = 0.10f + i * 0.55f;                // out along +x from the wrist
                float len = (10.5f + i * 0.75f) * L;
                fn.add(feather(wrist, x, len, 2.8f, -0.75f, c, i));
                // This value is the feather's rz offset at full spread. It is multiplied by spread
                // and also widens that feather's share of the upstroke fan.
                fa.add(new float[]{-0.05f + i * 0.03f});    // outermost sweeps most back
            }
            // 9 secondaries off the wrist.
            for (int i = 0; i < 9; i++) {
                float x = 0.37f + i * 0.55f;
                float len = (9.5f + i * 0.7f) * L;
                fn.add(feather(wrist, x, len, 2.6f, -0.1f, c, i + 1));
                fa.add(new float[]{-0.03f + i * 0.03f});
            }
            // 9 tertials along the elbow segment.
            for (int i = 0; i < 9; i++) {
                float x = 0.2f + i * 0.68f;
                float len = (7.5f + i * 0.3f) * L;
                fn.add(feather(elbow, x, len, 2.7f, 0.45f, c, i + 1));
                fa.add(new float[]{-0.12f + i * 0.01f});
            }
            // 6 short shoulder feathers off the upper arm bone.
            for (int i = 0; i < 6; i++) {
                float x = 0.4f + i * 0.8f;
                fn.add(feather(shoulder, x, (4.8f + i * 0.45f) * L, 2.8f, 0.9f, c, i));
                fa.add(new float[]{-0.2f});
            }

            // Covert rows over the bones: overlapping two-layer feather segments blend the
            // hard bone line into the plumage.
            for (float zr : new float[]{-1.1f, 1.25f}) { // back row, front row
                for (int i = 0; i < 9; i++) {
                    // Nine coverts per row: three each on shoulder, elbow and wrist. x restarts on
                    // each bone because it is local to that parent.
                    Node p = i < 3 ? shoulder : i < 6 ? elbow : wrist;
                    float x = i < 3 ? 1.0f + i * 1.6f : i < 6 ? 0.8f + (i - 3) * 1.9f : 0.6f + (i - 6) * 1.6f;
                    covert(p, x, 2.6f * L, 1.7f, zr, c, i);
                    // Each covert gets a shorter second layer, 0.8 further out and 25 % further
                    // from the bone plane. Its parity index is shifted by one, so neighbouring
                    // layers take opposite tones.
                    covert(p, x + 0.8f, 1.6f * L, 1.4f, zr * 1.25f, c, i + 1);
                }
            }

            wings.add(new Node[]{shoulder, elbow, wrist});
            feathers.add(fa);
            featherNodes.add(fn);
        }

        return new Model() {
            float phase;

            @Override
            public Node root() { return root; }

            @Override
            public void update(Pose pose, float dt, float t) {
                float[] k = pose.mix(FW_IDLE, FW_WALK, FW_RUN, FW_SWIM, FW_FLY);
                float s = k[0]; // spread: folds against the back while walking...
                // ...except for a periodic stretch every 9 seconds in idle
                float cyc = t % 9.0f;
                // The stretch is a half sine over the first 1.8 s of each 9 s cycle, scaled by the
                // idle weight. With idle = 1 it peaks at 0.9 s. There spread goes to min(1, 0.8 +
                // 0.35) = 1.0, amplitude goes to 0.24 and flap speed goes to 4 rad/s.
                float stretch = cyc < 1.8f ? (float) Math.sin(cyc / 1.8f * Math.PI) * pose.idle() : 0;
                // The cap keeps the stretch from opening the wing past full spread. Fly spread is
                // already 1.0, so the stretch adds nothing there.
                s = Math.min(1.0f, s + stretch * 0.35f);
                float amp = k[1] + stretch * 0.12f;
                phase += dt * (k[2] + stretch * 2.0f);
                float f0 = (float) Math.sin(phase) * amp;         // shoulder — leading
                float f1 = (float) Math.sin(phase - 0.55f) * amp; // elbow — lagging
                float f2 = (float) Math.sin(phase - 1.1f) * amp;  // wrist — most lagging
                // -cos(phase) is positive on only half of each flap cycle. The clamp to zero means
                // feathers spread apart on that half and lie at their base angle on the other
                // half.
                float fan = Math.max(0, (float) -Math.cos(phase)) * amp * 1.4f; // feathers fan on the upstroke
                float breath = (float) Math.sin(t * 1.3f) * 0.025f; // rest pose breathes

                for (int w = 0; w < 2; w++) {
                    Node[] b = wings.get(w);
                    // shoulder opens with spread
                    b[0].rot(breath, (1 - s) * 1.25f, 0.25f + s * 0.15f + f0 + breath);
                    // arm bone folds — wrist stacks onto elbow
                    b[1].rot(0, -(1 - s) * 2.3f, -0.15f * s + f1 * 0.7f);
                    b[2].rot(0, (1 - s) * 0.9f, -0.20f * s + f2 * 0.55f);
                    List<Node> fn = featherNodes.get(w);
                    // i runs over all 34 feathers of a side (10 primaries, 9 secondaries, 9
                    // tertials, 6 shoulder feathers) in build order. The ripple lag of 0.45 rad
                    // per index therefore keeps going across the groups instead of restarting at
                    // each one.
                    for (int i = 0; i < fn.size(); i++) {
                        float a = feathers.get(w).get(i)[0];
                        // each feather ripples individually down the span
                        float ripple = (float) Math.sin(t * 2.6f - i * 0.45f) * 0.025f * (0.5f + s);
                        // Worked example in fly pose: spread s is 1 and amp is 0.28. The fan peaks
                        // at 0.28 * 1.4 = 0.392. The outermost primary has a = 0.22, so it reaches
                        // 0.22 + 0.392 * 0.52 ≈ 0.42 rad before ripple. A negative a below -0.3
                        // turns the fan term backwards.
                        fn.get(i).rz = a * s + fan * (0.3f + a) + ripple;
                    }
                }
            }
        };
    }

    /** One feather = root, mid and tip vane sections plus rachis and vane lip, hanging down
        -Y from the pivot. Alternate feathers are shaded slightly darker so the gradient
        doesn't band. */
    private static Node feather(Node parent, float x, float len, float wid, float z, FeatherColors c, int n) {
        // The pivot moves back by 6 % of the length, so longer feathers sit further behind and
        // stack under shorter ones. For a 15-long feather that is 0.9.
        Node f = SiteRig.grp(parent, x, 0, z - 0.06f * len); // length grows -Y from the pivot
        float th = 0.70f;
        float vary = (n % 2 == 0) ? 1.0f : 0.93f;
        int root = shade(c.root, vary), mid = shade(c.mid, vary), tip = c.tip;
        // The sections stack down -Y: root covers 0..0.34 of len, mid 0.34..0.74 and tip
        // 0.74..0.94. The boxes are centred, so each y is minus half the span's midpoint.
        SiteRig.box(f, wid, len * 0.34f, th, root, 0, -len * 0.17f, 0);
        SiteRig.box(f, wid * 0.94f, len * 0.40f, th, mid, 0, -len * 0.54f, 0);
        SiteRig.box(f, wid * 0.80f, len * 0.20f, th, tip, 0, -len * 0.84f, 0, c.glowTips);
        SiteRig.box(f, wid * 0.22f, len * 0.62f, th + 0.06f, c.band, -wid * 0.12f, -len * 0.45f, 0); // rachis
        SiteRig.box(f, wid * 0.12f, len * 0.86f, th + 0.03f, c.shade, wid * 0.44f, -len * 0.45f, 0); // vane lip
        // jagged feathers end in stepped teeth; plain ones in a single rounded tip
        if (c.jagged) {
            // The teeth reach about 1.085 len against 1.005 for the plain tip. Jagged sets
            // therefore look slightly longer at the same length multiplier.
            SiteRig.box(f, wid * 0.42f, len * 0.09f, th, tip, -wid * 0.18f, -len * 0.98f, 0, c.glowTips);
            SiteRig.box(f, wid * 0.20f, len * 0.07f, th, tip, -wid * 0.30f, -len * 1.05f, 0, c.glowTips);
        } else {
            SiteRig.box(f, wid * 0.5f, len * 0.07f, th, tip, 0, -len * 0.97f, 0, c.glowTips);
        }
        return f;
    }

    /** One covert feather segment on the arm-bone plane. */
    private static void covert(Node parent, float x, float len, float wid, float z, FeatherColors c, int n) {
        int tone = (n % 2 == 0) ? c.mid : shade(c.mid, 0.92f);
        SiteRig.box(parent, wid, len, 0.8f, tone, x, -len / 2 - 0.2f, z);
        SiteRig.box(parent, wid * 0.9f, len * 0.3f, 0.84f, c.shade, x, -0.3f, z);
        // The tip patch glows only when the set is both glowing and jagged. Plain glowing sets
        // keep unlit coverts.
        SiteRig.box(parent, wid * 0.7f, len * 0.22f, 0.84f, c.jagged ? c.tip : c.band, x, -len + 0.1f, z,
            c.glowTips && c.jagged);
    }

    /**
     * Each channel is scaled and truncated, not rounded, then capped at 255 for k > 1. Example:
     * 0x25 * 0.93 = 34.41 becomes 0x22. Any bits above 24 are dropped.
     */
    private static int shade(int rgb, float k) {
        int r = Math.min(255, (int) (((rgb >> 16) & 0xFF) * k));
        int g = Math.min(255, (int) (((rgb >> 8) & 0xFF) * k));
        int b = Math.min(255, (int) ((rgb & 0xFF) * k));
        return (r << 16) | (g << 8) | b;
    }

    // ---------------------------------------------------------------------------
    // Thorn spines: four segmented spines per side with side barbs, swaying gently;
    // the tips glow red.
    // ---------------------------------------------------------------------------

    private static final float[] TS_IDLE = {0.08f, 1.4f, 0.12f};
    /**
     * Entries are {sway amplitude, sway speed in rad/s, constant bend per segment}. The negative
     * bend in swim and fly curls the spines the other way.
     */
    private static final float[] TS_WALK = {0.12f, 2.4f, 0.12f};
    private static final float[] TS_RUN = {0.10f, 5.0f, 0.04f};
    private static final float[] TS_SWIM = {0.15f, 2.6f, -0.04f};
    private static final float[] TS_FLY = {0.05f, 1.2f, -0.04f};

    public static Model thorn() {
        final int glow = 0xFF4A4A;
        Node root = SiteRig.grp(null, 0, 3.2f, -2.8f); // shoulder area on the back

        List<Node> firsts = new ArrayList<>();
        List<List<Node>> segsAll = new ArrayList<>();
        List<float[]> meta = new ArrayList<>(); // {baseAngle, index}
        for (int side : new int[]{1, -1}) {
            Node s = SiteRig.grp(root, 0, 0, 0);
            s.sx = side;
            SiteRig.box(s, 1.4f, 1.6f, 0.8f, 0x4A0710, 0.7f, 0, 0); // shoulder plate
            float[][] defs = {{0.90f, 0.8f}, {0.35f, 0.1f}, {-0.25f, -0.7f}, {-0.75f, -1.2f}};
            for (int k = 0; k < defs.length; k++) {
                Node parent = SiteRig.grp(s, 1.2f, defs[k][1], -0.1f);
                parent.rz = defs[k][0];
                Node first = parent;
                List<Node> segs = new ArrayList<>();
                int n = 6;
                for (int i = 0; i < n; i++) {
                    // Length tapers linearly from 3.6 to 1.8 in steps of 0.36 over n = 6. i / (n -
                    // 1) needs n of at least 2.
                    float L = SiteRig.lerp(3.6f, 1.8f, i / (float) (n - 1));
                    float T = SiteRig.lerp(0.55f, 0.18f, i / (float) (n - 1));
                    // Each segment starts where the previous one ends. len is stored on the node
                    // after building, and the next iteration reads it, so that assignment must
                    // stay inside the loop.
                    Node seg = SiteRig.grp(parent, i == 0 ? 0 : segs.get(i - 1).len, 0, 0);
                    SiteRig.box(seg, L, T, T, i % 2 == 0 ? 0xB3121E : 0x8A0C16, L / 2, 0, 0);
                    if (i % 2 == 1) { // side barbs break the plain stick silhouette
                        Node barb = SiteRig.grp(seg, L * 0.6f, 0, 0);
                        // Barbs sit on odd segments and alternate sides. i = 1 and 5 point +0.9
                        // rad, i = 3 points -0.9 rad.
                        barb.rz = (i % 4 == 1 ? 1 : -1) * 0.9f;
                        SiteRig.box(barb, L * 0.55f, T * 0.6f, T * 0.6f, 0xD2283A, L * 0.27f, 0, 0);
                    }
                    if (i == n - 1) SiteRig.box(seg, 0.6f, 0.3f, 0.3f, glow, L + 0.2f, 0, 0, true);
                    seg.len = L;
                    segs.add(seg);
                    parent = seg;
                }
                firsts.add(first);
                segsAll.add(segs);
                meta.add(new float[]{defs[k][0], k});
            }
        }

        return new Model() {
            float phase;

            @Override
            public Node root() { return root; }

            @Override
            public void update(Pose pose, float dt, float t) {
                float[] k = pose.mix(TS_IDLE, TS_WALK, TS_RUN, TS_SWIM, TS_FLY);
                phase += dt * k[1];
                // spines close together in run, swim and fly
                float fold = pose.idle() + pose.walk() + 0.5f * (pose.run() + pose.swim()) + 0.7f * pose.fly();
                // fold is 1 for idle or walk, 0.5 for run or swim and 0.7 for fly. Each spine's
                // base angle is scaled by it, so the fan narrows toward the middle tier. Segment 0
                // is not set in the inner loop and follows the spine root.
                for (int r = 0; r < firsts.size(); r++) {
                    firsts.get(r).rz = meta.get(r)[0] * fold;
                    firsts.get(r).ry = 0.25f + 0.6f * (pose.run() + pose.swim());
                    List<Node> segs = segsAll.get(r);
                    for (int i = 1; i < segs.size(); i++) { // each segment sways with a phase lag
                        // The spine index k offsets the phase, so spines on one side wave out of
                        // step. Both sides share indices 0..3 and so move as mirror images.
                        segs.get(i).rz = k[2] + (float) Math.sin(phase - i * 0.6f + meta.get(r)[1]) * k[0];
                    }
                }
            }
        };
    }

    // ---------------------------------------------------------------------------
    // Ice wings: glowing ice arm bone, four barbed finger struts with hooked claws,
    // and a fan of 18 membrane bands of varying lengths.
    // ---------------------------------------------------------------------------

    private static final float[] SW_IDLE = {0.75f, 0.10f, 1.8f};
    /**
     * Entries are {spread, flap amplitude, flap speed}. The bat update reads these same arrays,
     * and dragon() uses copies with equal numbers.
     */
    private static final float[] SW_WALK = {0.60f, 0.10f, 2.8f};
    private static final float[] SW_RUN = {0.10f, 0.04f, 7.0f};
    private static final float[] SW_SWIM = {0.05f, 0.03f, 3.0f};
    private static final float[] SW_FLY = {1.0f, 0.30f, 3.4f};

    public static Model ice() {
        final int bone = 0x5FE8FF, boneHi = 0xC8FBFF, skin = 0x14243E, skin2 = 0x1C3354, vein = 0x2F7FB8;
        Node root = SiteRig.grp(null, 0, 3.4f, -2.8f);
        root.sx = root.sy = root.sz = 1.1f;

        List<Node[]> arms = new ArrayList<>();
        for (int side : new int[]{1, -1}) {
            Node s = SiteRig.grp(root, 0, 0, 0);
            s.sx = side;

            Node arm = SiteRig.grp(s, 1.4f, 0, 0);
            SiteRig.box(arm, 6.0f, 0.8f, 0.8f, bone, 3.0f, 0, 0, true);
            SiteRig.box(arm, 6.0f, 0.25f, 0.85f, boneHi, 3.0f, 0.35f, 0, true);

            Node hand = SiteRig.grp(arm, 6.0f, 0, 0);
            SiteRig.box(hand, 1.1f, 1.1f, 1.1f, boneHi, 0, 0, 0, true); // wrist knot

            // membrane bands radiate from the hand; the lower bands get shorter
            int plates = 18;
            for (int i = 0; i < plates; i++) {
                float a = SiteRig.lerp(0.45f, -1.8f, i / (float) (plates - 1));
                // Bands above -1 rad shorten from 9.5 to 9.0. Below it they restart at 8.5 and
                // drop to 5.0 at -1.8, so the lowest band (i = 17) is 5.0 and there is a visible
                // step at -1 rad.
                float len = a > -1.0f ? SiteRig.lerp(9.5f, 9.0f, (0.45f - a) / 1.45f)
                                      : SiteRig.lerp(8.5f, 5.0f, (-1.0f - a) / 0.8f);
                Node band = SiteRig.grp(hand, 0, 0, 0);
                band.rz = a;
                SiteRig.box(band, len, 0.75f, 0.1f, i % 2 == 0 ? skin : skin2, len / 2, 0, 0);
                // i % 3 == 1 picks bands 1, 4, 7, …, 16.
                if (i % 3 == 1) // frost vein through every third band
                    SiteRig.box(band, len * 0.85f, 0.18f, 0.13f, vein, len * 0.45f, 0, 0);
            }
            for (int i = 0; i < 5; i++) { // hand plate fills the palm-ward quadrant
                SiteRig.box(arm, 1.3f, 3.6f - i * 0.4f, 0.1f, i % 2 == 0 ? skin : skin2,
                    0.8f + i * 1.2f, -1.9f + i * 0.2f, 0);
            }

            // four finger struts, spread top to bottom radiating from the wrist knot,
            // each with two side barbs and a hooked claw.
            float[] angles = {0.45f, -0.20f, -0.85f, -1.55f};
            float[] lengths = {10.5f, 11.0f, 10.0f, 7.5f};
            for (int k = 0; k < 4; k++) {
                Node finger = SiteRig.grp(hand, 0, 0, 0);
                finger.rz = angles[k];
                float len = lengths[k];
                SiteRig.box(finger, len, 0.45f, 0.45f, bone, len / 2, 0, 0, true);
                for (float at : new float[]{0.45f, 0.72f}) { // side barbs
                    Node barb = SiteRig.grp(finger, len * at, 0, 0);
                    // Barbs alternate direction per finger: fingers 0 and 2 point up, 1 and 3
                    // point down.
                    barb.rz = (k % 2 == 0 ? 1 : -1) * 0.55f;
                    SiteRig.box(barb, len * 0.28f, 0.28f, 0.30f, bone, len * 0.14f, 0, 0, true);
                }
                Node claw = SiteRig.grp(finger, len, 0, 0);
                claw.rz = -0.35f;
                SiteRig.box(claw, 1.8f, 0.35f, 0.35f, boneHi, 0.9f, 0, 0, true);
                SiteRig.box(claw, 0.8f, 0.22f, 0.25f, boneHi, 2.0f, -0.15f, 0, true); // hook back
            }
            arms.add(new Node[]{arm, hand});
        }

        return new Model() {
            float phase;

            @Override
            public Node root() { return root; }

            @Override
            public void update(Pose pose, float dt, float t) {
                float[] k = pose.mix(SW_IDLE, SW_WALK, SW_RUN, SW_SWIM, SW_FLY);
                float s = k[0];
                phase += dt * k[2];
                float flap = (float) Math.sin(phase) * k[1];
                float lag = (float) Math.sin(phase - 0.6f) * k[1];
                float breath = (float) Math.sin(t * 1.3f) * 0.025f;
                for (Node[] a : arms) {
                    // Spread 1 leaves only the 0.30 + 0.20 lift plus flap. Spread 0 rotates the
                    // arm 1.3 rad in y and the hand -1.9 rad back onto it. The hand lags the arm
                    // by 0.6 rad of phase.
                    a[0].rot(breath, (1 - s) * 1.3f, 0.30f + s * 0.20f + flap + breath);
                    a[1].rot(0, -(1 - s) * 1.9f, -0.25f * s + lag * 0.8f);
                }
            }
        };
    }

    // ---------------------------------------------------------------------------
    // Membrane wings (bat): bone arm, three splayed finger struts with tip knobs, and a
    // fan of membrane bands radiating from the hand; every third band is a vein.
    // ---------------------------------------------------------------------------

    private static final float ARM_LEN = 6.0f;

    public static Model bat() {
        return membrane(0x2A2A2E, 0x3A3A40, 0x52525A, false);
    }

    /**
     * This builds a whole bat wing model. The void overload with a Node first argument draws the
     * pixel membrane for dragon().
     */
    private static Model membrane(int bone, int skin, int vein, boolean glow) {
        Node root = SiteRig.grp(null, 0, 3.4f, -2.8f);

        List<Node[]> arms = new ArrayList<>(); // {arm, hand} per side
        for (int side : new int[]{1, -1}) {
            Node s = SiteRig.grp(root, 0, 0, 0);
            s.sx = side;

            Node arm = SiteRig.grp(s, 1.4f, 0, 0);
            // The same ARM_LEN places the hand at the far end of the arm box. Changing only one of
            // them opens a gap or an overlap.
            SiteRig.box(arm, ARM_LEN, 0.9f, 0.9f, bone, ARM_LEN / 2, 0, 0);

            Node hand = SiteRig.grp(arm, ARM_LEN, 0, 0); // local +x is the radial axis
            SiteRig.box(hand, 1.0f, 1.0f, 1.0f, bone, 0, 0, 0);

            // finger struts with a knob at each tip
            float[] fa = {0.35f, -0.35f, -1.0f};
            float[] fl = {9.0f, 10.0f, 8.0f};
            for (int f = 0; f < 3; f++) {
                Node finger = SiteRig.grp(hand, 0, 0, 0);
                finger.rz = fa[f];
                SiteRig.box(finger, fl[f], 0.5f, 0.5f, bone, fl[f] / 2, 0, 0);
                SiteRig.box(finger, 1.2f, 0.4f, 0.4f, vein, fl[f] + 0.4f, 0, 0, glow); // tip knob
            }
            // membrane bands fanning down from the hand; the lower bands get shorter
            int plates = 14;
            for (int i = 0; i < plates; i++) {
                float a = SiteRig.lerp(0.35f, -1.75f, i / (float) (plates - 1));
                // Bands above -1 rad go 9.0 to 8.5. Below it they drop from 8.0 to 5.0 at -1.75,
                // the last of the 14 bands.
                float len = a > -1.0f ? SiteRig.lerp(9.0f, 8.5f, (0.35f - a) / 1.35f)
                                      : SiteRig.lerp(8.0f, 5.0f, (-1.0f - a) / 0.75f);
                Node band = SiteRig.grp(hand, 0, 0, 0);
                band.rz = a;
                // Bands 0, 3, 6, 9 and 12 are veins. Only those glow, and only when glow is set.
                SiteRig.box(band, len, 0.9f, 0.12f, i % 3 == 0 ? vein : skin, len / 2, 0, 0,
                    glow && i % 3 == 0); // veins glow when enabled
            }
            for (int i = 0; i < 5; i++) { // hand plate fills the palm-ward quadrant
                SiteRig.box(arm, 1.3f, 3.5f - i * 0.4f, 0.12f, skin, 0.8f + i * 1.2f, -1.9f + i * 0.2f, 0);
            }
            arms.add(new Node[]{arm, hand});
        }

        return new Model() {
            float phase;

            @Override
            public Node root() { return root; }

            @Override
            public void update(Pose pose, float dt, float t) {
                float[] k = pose.mix(SW_IDLE, SW_WALK, SW_RUN, SW_SWIM, SW_FLY);
                float s = k[0];
                phase += dt * k[2];
                float flap = (float) Math.sin(phase) * k[1];
                float lag = (float) Math.sin(phase - 0.6f) * k[1];
                float breath = (float) Math.sin(t * 1.3f) * 0.025f;
                for (Node[] a : arms) {
                    a[0].rot(breath, (1 - s) * 1.3f, 0.30f + s * 0.20f + flap + breath);
                    a[1].rot(0, -(1 - s) * 1.9f, -0.25f * s + lag * 0.8f);
                }
            }
        };
    }

    // ---------------------------------------------------------------------------
    // Dragon wings: arm with wrist spike, pixel membrane, four finger struts, and an
    // optional center piece on the back (1 spider, 2 flesh, 3 eye).
    // ---------------------------------------------------------------------------

    public static Model fireDragon() {
        return dragon(0x1A0A10, 0x3A1420, 0x2A0A14, 0xFF7A1A, true, 0);
    }

    public static Model toxicDragon() {
        return dragon(0x0F2A14, 0x1F4A24, 0x123A1A, 0x7AE02A, true, 0);
    }

    public static Model purpleDragon() {
        return dragon(0x0C0A10, 0x2A2030, 0x14101A, 0x7A2AE0, false, 0);
    }

    public static Model duskDragon() {
        return dragon(0x101014, 0x2A2A30, 0x18181C, 0x8AA0C0, false, 0);
    }

    public static Model crimsonDemon() {
        return dragon(0x24060C, 0x4A0A16, 0x6A0A18, 0xE0202A, false, 0);
    }

    public static Model spiderWings() {
        return dragon(0xC8CCD8, 0xFFFFFF, 0x2A1A30, 0x6A3A6A, false, 1);
    }

    public static Model fleshWings() {
        return dragon(0xE8B098, 0xFFD8C0, 0x3A0A10, 0x8A2A2A, false, 2);
    }

    public static Model eyeWings() {
        return dragon(0xD8A080, 0xF8D0B0, 0x8A2A5A, 0xE070A0, false, 3);
    }

    /** Near-black plumage with glowing magenta jagged tips. */
    public static Model voidWings() {
        return feathered(new FeatherColors(
            0x0A0A0C, 0x2A0A2A, 0x0E0E10, 0x141416, 0xE02AD0, 0xFF5AF0, 0x050506,
            1.15f, 1.15f, true, true));
    }

    /**
     * center is 0 for none, 1 spider, 2 flesh mouth, 3 eye. Any other value falls through to no
     * centre piece.
     */
    private static Model dragon(int bone, int boneHi, int inner, int outer, boolean glowEdge, int center) {
        Node root = SiteRig.grp(null, 0, 3.4f, -2.8f);
        root.sx = root.sy = root.sz = 1.15f;

        List<Node[]> arms = new ArrayList<>();
        for (int side : new int[]{1, -1}) {
            Node s = SiteRig.grp(root, 0, 0, 0);
            s.sx = side;
            Node arm = SiteRig.grp(s, 1.4f, 0, 0);
            SiteRig.box(arm, 6.0f, 1.0f, 1.0f, bone, 3.0f, 0, 0);
            SiteRig.box(arm, 6.0f, 0.3f, 1.05f, boneHi, 3.0f, 0.4f, 0);
            Node hand = SiteRig.grp(arm, 6.0f, 0, 0);
            SiteRig.box(hand, 1.2f, 1.2f, 1.2f, boneHi, 0, 0, 0);
            SiteRig.box(hand, 0.6f, 1.6f, 0.6f, boneHi, 0.2f, 1.2f, 0); // small wrist spike

            membrane(hand, inner, outer, glowEdge, side); // pixel-edged webbing

            for (int i = 0; i < 5; i++) {
                SiteRig.box(arm, 1.3f, 3.6f - i * 0.4f, 0.12f,
                    mixRgb(inner, outer, i / 6.0f), 0.8f + i * 1.2f, -1.9f + i * 0.2f, 0);
            }

            float[] angles = {0.45f, -0.25f, -0.95f, -1.6f};
            float[] lengths = {10.5f, 10.0f, 9.0f, 6.0f};
            for (int k = 0; k < angles.length; k++) {
                Node finger = SiteRig.grp(hand, 0, 0, 0);
                finger.rz = angles[k];
                SiteRig.box(finger, lengths[k], 0.45f, 0.45f, bone, lengths[k] / 2, 0, 0.02f);
                SiteRig.box(finger, 1.1f, 0.35f, 0.35f, boneHi, lengths[k] + 0.4f, 0, 0.02f);
            }
            arms.add(new Node[]{arm, hand});
        }

        // optional center piece between the wings
        Node mid = SiteRig.grp(root, 0, 0, -0.6f);
        switch (center) {
            case 1 -> { // spider body
                SiteRig.box(mid, 3.6f, 3.0f, 1.4f, 0x1A1020, 0, -0.5f, 0);
                SiteRig.box(mid, 2.4f, 1.8f, 1.2f, 0x2A1A30, 0, 1.6f, 0);
                for (float x : new float[]{-0.7f, 0.7f}) { // glowing eyes
                    SiteRig.box(mid, 0.5f, 0.5f, 0.3f, 0xFF2020, x, 1.8f, -0.6f, true);
                    SiteRig.box(mid, 0.35f, 0.35f, 0.3f, 0xFF2020, x * 1.5f, 2.2f, -0.6f, true);
                }
                for (int i = 0; i < 6; i++) { // legs
                    // i % 2 picks the side and i / 2 the row. The rows sit at y -1.4, -0.5 and
                    // 0.4, angled 2.4, 2.1 and 1.8 rad.
                    Node sp = SiteRig.grp(mid, (i % 2 == 0 ? -1 : 1) * 1.4f, -1.4f + (i / 2) * 0.9f, 0);
                    sp.rz = (i % 2 == 0 ? 1 : -1) * (2.4f - (i / 2) * 0.3f);
                    SiteRig.box(sp, 3.0f, 0.4f, 0.4f, 0x0A0A10, 1.5f, 0, 0);
                }
            }
            case 2 -> { // flesh mouth
                SiteRig.box(mid, 5.0f, 3.6f, 1.0f, 0x5A0A12, 0, 0, 0);
                SiteRig.box(mid, 3.6f, 1.6f, 1.05f, 0x1A0204, 0, 0, 0);       // mouth opening
                for (int i = 0; i < 4; i++) {                                  // teeth
                    SiteRig.box(mid, 0.5f, 0.7f, 1.1f, 0xF0E8D8, -1.2f + i * 0.8f, 0.6f, 0);
                    SiteRig.box(mid, 0.5f, 0.7f, 1.1f, 0xF0E8D8, -1.2f + i * 0.8f, -0.6f, 0);
                }
                for (int i = 0; i < 3; i++) { // hanging strands
                    SiteRig.box(mid, 0.5f, 1.6f + i * 0.5f, 0.6f, 0x8A0A1A, -1.5f + i * 1.5f, -2.4f - i * 0.25f, 0);
                }
            }
            case 3 -> { // eye with glowing pupil and hanging stalks
                SiteRig.box(mid, 3.4f, 3.4f, 1.6f, 0xF4ECE4, 0, 0.4f, 0);
                SiteRig.box(mid, 1.6f, 1.6f, 1.7f, 0x1A0A10, 0, 0.4f, 0);
                SiteRig.box(mid, 0.6f, 0.6f, 1.75f, 0xFF3040, 0, 0.4f, 0, true);
                for (int i = 0; i < 4; i++) {
                    SiteRig.box(mid, 0.6f, 2.4f + (i % 2), 0.6f, 0xB04A7A, -1.5f + i, -2.2f, 0);
                }
            }
            default -> {}
        }

        // Entries are {spread, flap amplitude, flap speed}, with the same numbers as the SW_
        // arrays.
        float[] idle = {0.75f, 0.10f, 1.8f};
        float[] walk = {0.60f, 0.10f, 2.8f};
        float[] run = {0.10f, 0.04f, 7.0f};
        float[] swim = {0.05f, 0.03f, 3.0f};
        float[] fly = {1.0f, 0.30f, 3.4f};
        return new Model() {
            float phase;

            @Override
            public Node root() { return root; }

            @Override
            public void update(Pose pose, float dt, float t) {
                float[] k = pose.mix(idle, walk, run, swim, fly);
                float s = k[0];
                phase += dt * k[2];
                float flap = (float) Math.sin(phase) * k[1];
                float lag = (float) Math.sin(phase - 0.6f) * k[1];
                float breath = (float) Math.sin(t * 1.3f) * 0.025f;
                for (Node[] a : arms) {
                    a[0].rot(breath, (1 - s) * 1.3f, 0.30f + s * 0.20f + flap + breath);
                    a[1].rot(0, -(1 - s) * 1.9f, -0.25f * s + lag * 0.8f);
                }
                // The centre piece yaws ±0.08 rad on wall-clock time, independent of pose.
                mid.ry = (float) Math.sin(t * 0.8f) * 0.08f;
            }
        };
    }

    /** Pixel-art membrane: fill the finger quadrant on a coarse grid, and for every cell
        find the brim length along its ray from the hand; cells inside get a stepped
        inner-to-outer tone. A per-cell hash leaves some cells near the brim empty, so
        the edge looks torn. Runs of equal cells in a row are merged into one box. */
    private static void membrane(Node hand, int inner, int outer, boolean glowEdge, int side) {
        final float cell = 0.8f;
        // finger fan angles and brim length at each finger
        float[] fa = {0.45f, -0.25f, -0.95f, -1.6f, -2.1f};
        // The fifth entry (-2.1, 2.5) is not a strut. It closes the fan below the lowest finger,
        // so the membrane tapers back toward the hand.
        float[] fl = {10.5f, 10.0f, 9.0f, 6.0f, 2.5f};
        // Cell centres span x -2.0..12.4 and y -12.4..5.2 with cell = 0.8. The longest finger must
        // fit inside this grid or its brim gets cut square.
        for (int gy = -16; gy <= 6; gy++) {
            int runStart = Integer.MIN_VALUE, runColor = 0;
            boolean runGlow = false;
            for (int gx = -3; gx <= 15; gx++) {
                float x = (gx + 0.5f) * cell, y = (gy + 0.5f) * cell;
                float ang = (float) Math.atan2(y, x); // 0 = along the arm (+x), negative = down
                float r = (float) Math.hypot(x, y);
                // -1 marks an empty cell. mixRgb only returns 24-bit values, so any real colour is
                // >= 0.
                int color = -1;
                boolean glow = false;
                if (ang <= fa[0] && ang >= fa[fa.length - 1]) {
                    // k picks the pair of fingers whose angles bracket this ray. fa is descending,
                    // so k moves down while the ray lies below the next finger. The cap at
                    // fa.length - 2 keeps k + 1 in range, and f then lies in 0..1.
                    int k = 0;
                    while (k < fa.length - 2 && ang < fa[k + 1]) k++;
                    // Brim example halfway between the first two fingers: f = 0.5 gives 10.5 + (10
                    // - 10.5) * 0.5 - 2.2 * sin(π/2) = 8.05. At a finger f is 0 or 1, the sag term
                    // vanishes, and the brim reaches the full finger length.
                    float f = (fa[k] - ang) / (fa[k] - fa[k + 1]);
                    float len = fl[k] + (fl[k + 1] - fl[k]) * f
                        - 2.2f * (float) Math.sin(Math.PI * f); // brim sags between fingers
                    // hashed cells near the brim stay empty like a torn edge
                    int h = gx * 73856093 ^ gy * 19349663 ^ side * 83492791;
                    // The integer hash wraps on overflow, which Java defines. It only depends on
                    // the cell and the side, so the same cells stay torn every time the model is
                    // built. The two mirrored wings tear differently. 3 of the 16 values of bits
                    // 7..10 tear, so about 3/16 of the cells within 1.4 of the brim are left out.
                    boolean torn = r > len - 1.4f && ((h >>> 7) & 15) < 3;
                    // r > 0.9 leaves a small hole where the wrist knot box sits.
                    if (r < len && r > 0.9f && !torn) {
                        // radial gradient quantised into visible steps
                        float q = r / len;
                        int steps = 6;
                        // The step is rounded before squaring, so tones change in visible bands.
                        // Example: q = 0.9 gives qs = round(5.4) / 6 = 0.833 and a mix factor of
                        // 0.694 * 1.05 ≈ 0.73. mixRgb clamps the 1.05 overshoot at the rim to pure
                        // outer.
                        float qs = Math.round(q * steps) / (float) steps;
                        color = mixRgb(inner, outer, qs * qs * 1.05f);
                        // The glow test uses the unquantised q, so the glowing rim can end partway
                        // through a colour band.
                        glow = glowEdge && q > 0.82f; // outer rim glows when enabled
                    }
                }
                // A run continues only while the cell is filled and matches both colour and glow.
                // An empty cell or any change closes the open run at gx - 1 before a new one can
                // start.
                boolean same = color >= 0 && runStart != Integer.MIN_VALUE
                    && color == runColor && glow == runGlow;
                if (!same && runStart != Integer.MIN_VALUE) {
                    voxelRun(hand, runStart, gx - 1, gy, cell, runColor, runGlow);
                    runStart = Integer.MIN_VALUE;
                }
                if (color >= 0 && runStart == Integer.MIN_VALUE) {
                    runStart = gx;
                    runColor = color;
                    runGlow = glow;
                }
            }
            // Closes a run still open at the right edge. 15 is the last gx of the loop above and
            // must change with it.
            if (runStart != Integer.MIN_VALUE) voxelRun(hand, runStart, 15, gy, cell, runColor, runGlow);
        }
    }

    /** One scanline run = one box; a darker copy sits behind it to give the sheet depth. */
    private static void voxelRun(Node n, int x0, int x1, int gy, float cell, int color, boolean glow) {
        float w = (x1 - x0 + 1) * cell;
        // Example: cells 2..4 give w = 3 * 0.8 = 2.4 and cx = 3.5 * 0.8 = 2.8. The box then covers
        // 1.6..4.0, the outer edges of cells 2 and 4.
        float cx = ((x0 + x1 + 1) / 2.0f) * cell;
        float cy = (gy + 0.5f) * cell;
        SiteRig.box(n, w, cell, 0.35f, color, cx, cy, 0, glow);
        // The backing box is 35 % toward black, sits 0.30 behind, and never glows.
        SiteRig.box(n, w, cell, 0.30f, mixRgb(color, 0x000000, 0.35f), cx, cy, -0.30f, false);
    }

    private static int mixRgb(int a, int b, float k) {
        // k is clamped to 0..1, and channels are truncated, not rounded.
        k = Math.max(0, Math.min(1, k));
        int r = (int) (((a >> 16) & 255) * (1 - k) + ((b >> 16) & 255) * k);
        int g = (int) (((a >> 8) & 255) * (1 - k) + ((b >> 8) & 255) * k);
        int bl = (int) ((a & 255) * (1 - k) + (b & 255) * k);
        return (r << 16) | (g << 8) | bl;
    }

    // ---------------------------------------------------------------------------
    // Panda hat: white head with black band, muzzle, eye patches and round ears that
    // twitch with the pose blend. All motion is the ears.
    // ---------------------------------------------------------------------------

    public static Model panda() {
        Node root = SiteRig.grp(null, 0, 8.0f, 0); // top of the head slot
        final int W = 0xF4F4F2, K = 0x1A1A1C, P = 0xE8A0A8;

        SiteRig.box(root, 9.2f, 1.2f, 9.2f, K, 0, 0.5f, 0); // crown band
        SiteRig.box(root, 8.6f, 5.2f, 8.0f, W, 0, 3.6f, 0);
        SiteRig.box(root, 4.0f, 2.2f, 2.4f, W, 0, 2.6f, 4.6f); // muzzle
        SiteRig.box(root, 1.4f, 0.9f, 0.6f, K, 0, 3.3f, 5.85f); // nose
        for (float x : new float[]{-2.0f, 2.0f}) { // black eye patches with white highlights
            SiteRig.box(root, 2.2f, 2.6f, 0.5f, K, x, 4.4f, 4.05f);
            // The highlight is offset 0.3 toward the middle of the face on each side.
            SiteRig.box(root, 0.8f, 0.8f, 0.5f, 0xFFFFFF, x + (x > 0 ? -0.3f : 0.3f), 4.7f, 4.25f); // white pupil dot
        }
        final List<Node> ears = new ArrayList<>();
        for (float x : new float[]{-3.2f, 3.2f}) {
            Node ear = SiteRig.grp(root, x, 6.2f, -0.5f);
            SiteRig.box(ear, 2.4f, 2.2f, 1.4f, K, 0, 0.9f, 0);
            SiteRig.box(ear, 1.2f, 1.1f, 0.3f, P, 0, 0.9f, 0.7f); // inner ear
            ears.add(ear);
        }
        return earTwitch(root, ears);
    }

    // ---------------------------------------------------------------------------
    // Sheep hat: wool base and body with a grid of wool lumps on top, a face with eyes
    // and nose, and floppy side ears that twitch with the pose blend.
    // ---------------------------------------------------------------------------

    public static Model sheep() {
        Node root = SiteRig.grp(null, 0, 8.0f, 0);
        final int Wool = 0xF2EFE6, Wool2 = 0xE0DCCF, Face = 0xD9C4A8, K = 0x2A2420;

        SiteRig.box(root, 9.4f, 1.6f, 9.4f, Wool2, 0, 0.6f, 0);   // frame
        SiteRig.box(root, 8.8f, 4.6f, 8.6f, Wool, 0, 3.6f, -0.2f); // body fill
        for (int i = 0; i < 9; i++) { // 3x3 lumps on top, alternating tones
            // Lumps sit on a grid at -3, 0 and 3 in x and z. With 3 columns, i % 2 gives a
            // checkerboard.
            float x = -3 + (i % 3) * 3, z = -3 + (i / 3) * 3;
            SiteRig.box(root, 2.6f, 1.4f, 2.6f, i % 2 == 0 ? Wool : Wool2, x, 6.3f, z);
        }
        // face + eyes + nose
        SiteRig.box(root, 4.2f, 3.4f, 1.8f, Face, 0, 3.2f, 4.5f);
        SiteRig.box(root, 1.0f, 0.8f, 0.4f, K, -1.1f, 4.0f, 5.45f);
        SiteRig.box(root, 1.0f, 0.8f, 0.4f, K, 1.1f, 4.0f, 5.45f);
        SiteRig.box(root, 1.6f, 0.6f, 0.4f, 0x8A6A5A, 0, 2.3f, 5.45f); // nose
        // floppy ears on the sides
        final List<Node> ears = new ArrayList<>();
        for (float x : new float[]{-4.6f, 4.6f}) {
            Node ear = SiteRig.grp(root, x, 4.2f, 1.0f);
            SiteRig.box(ear, 2.6f, 1.0f, 1.4f, Face, x > 0 ? 1.1f : -1.1f, 0, 0);
            ears.add(ear);
        }
        return earTwitch(root, ears);
    }

    /**
     * Expects two ears, left first. Index 1 is negated to mirror; any further ear would tilt like
     * index 0.
     */
    private static Model earTwitch(Node root, List<Node> ears) {
        return new Model() {
            float phase;

            @Override
            public Node root() { return root; }

            @Override
            public void update(Pose pose, float dt, float t) {
                // The swing ranges from 0.06 rad at idle to 0.22 at full run on top of the 0.10
                // rest tilt. Because of max(0, sin), ears only flick outward and rest for half of
                // each cycle.
                float tw = 0.06f * (pose.idle() + pose.swim() + pose.fly())
                    + 0.12f * pose.walk() + 0.22f * pose.run();
                // Speed ranges from 3 rad/s at rest to 9 rad/s at full run. The +i phase puts the
                // ears 1 rad apart.
                float sp = 3.0f + 6.0f * pose.run();
                phase += dt * sp;
                for (int i = 0; i < ears.size(); i++) {
                    ears.get(i).rz = (i == 1 ? -1 : 1) * (0.10f + (float) Math.max(0, Math.sin(phase + i)) * tw);
                }
            }
        };
    }

    // ---------------------------------------------------------------------------
    // Chains: a dark hub plate on the back with two link chains per side. Links droop
    // with a ripple wave rolling down the chain, and the chains sweep back in run/swim.
    // ---------------------------------------------------------------------------

    private static final float[] CH_IDLE = {-0.13f, 0.05f, 1.3f, 0.0f};
    /**
     * Entries are {droop per link, wave amplitude, wave speed in rad/s, back sweep}. Fly has the
     * fastest wave but near-zero amplitude.
     */
    private static final float[] CH_WALK = {-0.15f, 0.12f, 2.5f, 0.15f};
    private static final float[] CH_RUN = {-0.05f, 0.12f, 5.0f, 0.9f};
    private static final float[] CH_SWIM = {-0.02f, 0.10f, 2.0f, 1.3f};
    private static final float[] CH_FLY = {0.0f, 0.03f, 9.0f, -0.05f};

    public static Model chains() {
        Node root = SiteRig.grp(null, 0, 3.0f, -2.7f);
        // hub plate with four corner studs
        SiteRig.box(root, 3.4f, 3.4f, 0.8f, 0x2B2C30, 0, 0, 0);
        for (float[] p : new float[][]{{-1.1f, 1.1f}, {1.1f, 1.1f}, {-1.1f, -1.1f}, {1.1f, -1.1f}}) {
            SiteRig.box(root, 0.6f, 0.6f, 0.5f, 0x8B8F97, p[0], p[1], -0.5f); // corner studs
        }
        // chain definitions: {angle, y offset, link count}; odd links are rotated 90°
        // about their axis like real interlocking links
        List<Node> firsts = new ArrayList<>();
        List<List<Node>> links = new ArrayList<>();
        List<float[]> meta = new ArrayList<>();
        for (int side : new int[]{1, -1}) {
            Node sp = SiteRig.grp(root, 0, 0, 0);
            sp.sx = side;
            // The link count is stored as a float and cast back below, so it must stay a whole
            // number.
            float[][] defs = {{0.55f, 0.9f, 9.0f}, {-0.25f, -0.9f, 8.0f}};
            for (int k = 0; k < defs.length; k++) {
                Node parent = SiteRig.grp(sp, 1.7f, defs[k][1], -0.3f);
                parent.rz = defs[k][0];
                Node first = parent;
                List<Node> ls = new ArrayList<>();
                int n = (int) defs[k][2];
                for (int i = 0; i < n; i++) {
                    // The pitch is 2.15 and each link is 2.9 long, so neighbours overlap by 0.75
                    // and read as interlocked. The ring sits 1.05 in, so the first link is centred
                    // 1.85 from the chain root.
                    Node link = SiteRig.grp(parent, i == 0 ? 0.8f : 2.15f, 0, 0);
                    Node ring = SiteRig.grp(link, 1.05f, 0, 0);
                    // Odd links turn a quarter turn about their long axis. This rotation is set
                    // once and never animated.
                    ring.rx = (i % 2 == 1) ? (float) (Math.PI / 2) : 0; // crossing links rotate
                    int c = i % 2 == 1 ? 0x5D6066 : 0x6F737A;
                    SiteRig.box(ring, 2.9f, 0.5f, 0.5f, c, 0, 0.8f, 0);
                    SiteRig.box(ring, 2.9f, 0.5f, 0.5f, c, 0, -0.8f, 0);
                    SiteRig.box(ring, 0.5f, 1.6f, 0.5f, c, -1.2f, 0, 0);
                    SiteRig.box(ring, 0.5f, 1.6f, 0.5f, c, 1.2f, 0, 0);
                    // flat shine on the top bar
                    SiteRig.box(ring, 0.9f, 0.18f, 0.55f, 0xB9BDC4, -0.3f, 1.02f, 0);
                    ls.add(link);
                    parent = link;
                }
                firsts.add(first);
                links.add(ls);
                meta.add(new float[]{defs[k][0], k});
            }
        }

        return new Model() {
            float phase;

            @Override
            public Node root() { return root; }

            @Override
            public void update(Pose pose, float dt, float t) {
                float[] k = pose.mix(CH_IDLE, CH_WALK, CH_RUN, CH_SWIM, CH_FLY);
                float droop = k[0], amp = k[1], sweep = k[3];
                phase += dt * k[2];
                for (int c = 0; c < firsts.size(); c++) {
                    float ang = meta.get(c)[0];
                    float kk = meta.get(c)[1];
                    firsts.get(c).ry = sweep;
                    // In full fly each chain closes to 40 % of its base angle. Link 0 is not set
                    // in the loop below and follows the chain root.
                    firsts.get(c).rz = SiteRig.lerp(ang, ang * 0.4f, pose.fly()); // chains close up in fly
                    List<Node> ls = links.get(c);
                    for (int i = 1; i < ls.size(); i++) {
                        // ripple wave rolls down the chain
                        ls.get(i).rz = droop + (float) Math.sin(phase - i * 0.5f + kk) * amp;
                        ls.get(i).ry = (float) Math.sin(phase * 0.6f - i * 0.4f) * amp * 0.5f;
                    }
                }
            }
        };
    }

    // ---------------------------------------------------------------------------
    // Crimson tentacles: three segmented tentacles per side from a shoulder base, each
    // tapering toward a glowing tip, curling and waving with the pose blend.
    // ---------------------------------------------------------------------------

    private static final float[] CR_IDLE = {0.10f, 1.6f, 0.18f, 0.0f};
    /**
     * Entries are {wave amplitude, wave speed in rad/s, constant curl per segment, back sweep}.
     */
    private static final float[] CR_WALK = {0.14f, 2.6f, 0.18f, 0.2f};
    private static final float[] CR_RUN = {0.12f, 6.0f, 0.05f, 1.0f};
    private static final float[] CR_SWIM = {0.20f, 3.0f, -0.05f, 1.25f};
    private static final float[] CR_FLY = {0.07f, 1.4f, -0.05f, -0.1f};

    public static Model crimson() {
        Node root = SiteRig.grp(null, 0, 3.0f, -3.0f);

        List<Node> roots = new ArrayList<>();
        List<List<Node>> segsAll = new ArrayList<>();
        List<float[]> meta = new ArrayList<>(); // {baseAngle, backAngle, index}
        for (int side : new int[]{1, -1}) {
            Node s = SiteRig.grp(root, 0, 0, 0);
            s.sx = side;
            SiteRig.box(s, 2.4f, 3.0f, 1.2f, 0x3A050C, 1.0f, -0.5f, 0); // shared shoulder base
            // (base angle, y offset, back angle) for the three tentacles
            float[][] tiers = {{0.75f, 1.4f, 0.15f}, {0.05f, 0.0f, 0.35f}, {-0.60f, -1.4f, 0.55f}};
            for (int k = 0; k < tiers.length; k++) {
                Node parent = SiteRig.grp(s, 1.6f, tiers[k][1], -0.2f);
                // This is only the build-time pose. update overwrites ry and rz of every root each
                // frame.
                parent.rot(0, tiers[k][2], tiers[k][0]);
                Node first = parent;
                List<Node> segs = new ArrayList<>();
                // The middle tentacle gets 7 segments, the outer two 6. Lengths taper 4.6 to 2.2
                // in steps of 0.4 or 0.48.
                int n = 7 - (k == 1 ? 0 : 1);
                for (int i = 0; i < n; i++) {
                    float L = SiteRig.lerp(4.6f, 2.2f, i / (float) (n - 1));
                    float T = SiteRig.lerp(2.3f, 0.9f, i / (float) (n - 1));
                    Node seg = SiteRig.grp(parent, i == 0 ? 0 : segs.get(i - 1).len, 0, 0);
                    SiteRig.box(seg, L, T, T, i % 2 == 1 ? 0xA3172A : 0x8A0F20, L / 2, 0, 0);
                    SiteRig.box(seg, L * 0.8f, T * 0.25f, T * 1.02f, 0x4A0710, L / 2, T * 0.18f, 0);
                    SiteRig.box(seg, L * 0.35f, T * 0.2f, T * 0.6f, 0xE2475A, L * 0.3f, -T * 0.35f, T * 0.25f);
                    if (i == n - 1) SiteRig.box(seg, 1.0f, 0.6f, 0.6f, 0xFF6B5E, L + 0.4f, 0, 0, true);
                    seg.len = L;
                    segs.add(seg);
                    parent = seg;
                }
                roots.add(first);
                segsAll.add(segs);
                meta.add(new float[]{tiers[k][0], tiers[k][2], k});
            }
        }

        return new Model() {
            float phase;

            @Override
            public Node root() { return root; }

            @Override
            public void update(Pose pose, float dt, float t) {
                float[] k = pose.mix(CR_IDLE, CR_WALK, CR_RUN, CR_SWIM, CR_FLY);
                float amp = k[0], curl = k[2], sweep = k[3];
                phase += dt * k[1];
                // zk is 1 for idle or walk, 0.55 for fly and 0.4 for swim or run. The tentacle fan
                // closes in fast poses.
                float zk = pose.idle() + pose.walk() + 0.55f * pose.fly() + 0.4f * (pose.swim() + pose.run());
                for (int r = 0; r < roots.size(); r++) {
                    float base = meta.get(r)[0], back = meta.get(r)[1], kk = meta.get(r)[2];
                    roots.get(r).ry = back + sweep; // whole bundle sweeps back with motion
                    roots.get(r).rz = base * zk;    // bundle closes up in faster poses
                    List<Node> segs = segsAll.get(r);
                    for (int i = 1; i < segs.size(); i++) {
                        segs.get(i).rz = curl + (float) Math.sin(phase - i * 0.7f + kk) * amp;
                        segs.get(i).ry = (float) Math.cos(phase * 0.7f - i * 0.5f) * amp * 0.6f;
                    }
                }
            }
        };
    }

    // ---------------------------------------------------------------------------
    // Fox hat: orange dome with a darker brow band, white muzzle and cheek pads, eyes,
    // tall ears with black tips, and a bushy tail. Ears twitch with the pose blend; the
    // tail sways with a slower phase.
    // ---------------------------------------------------------------------------

    public static Model foxHat() {
        Node root = SiteRig.grp(null, 0, 8.0f, 0);
        final int O = 0xE07A3E, O2 = 0xC9622A, W = 0xF3EDE6, K = 0x18181B;

        SiteRig.box(root, 9.2f, 1.4f, 9.2f, O2, 0, 0.5f, 0);       // rim
        SiteRig.box(root, 8.4f, 5.0f, 7.6f, O, 0, 3.4f, -0.2f);    // dome
        SiteRig.box(root, 8.6f, 1.2f, 7.8f, O2, 0, 1.6f, -0.2f);   // darker brow band
        SiteRig.box(root, 4.4f, 2.4f, 3.0f, W, 0, 2.4f, 4.6f);     // muzzle
        SiteRig.box(root, 3.0f, 1.2f, 1.8f, W, 0, 3.7f, 4.3f);     // forehead
        SiteRig.box(root, 1.3f, 1.0f, 0.8f, K, 0, 3.2f, 6.2f);     // nose dot
        for (float x : new float[]{-3.0f, 3.0f}) {                 // cheek pads
            SiteRig.box(root, 2.6f, 2.4f, 0.6f, W, x, 2.6f, 3.6f);
        }
        for (float x : new float[]{-1.9f, 1.9f}) {                 // eyes + shine
            SiteRig.box(root, 1.3f, 1.3f, 0.4f, K, x, 4.4f, 3.65f);
            SiteRig.box(root, 0.45f, 0.45f, 0.45f, 0xFFFFFF, x + 0.3f, 4.75f, 3.75f);
        }
        final List<Node> ears = new ArrayList<>();
        for (float x : new float[]{-2.6f, 2.6f}) {
            Node ear = SiteRig.grp(root, x, 5.8f, -0.6f);
            SiteRig.box(ear, 2.8f, 1.4f, 1.6f, O, 0, 0.7f, 0);      // root plate
            SiteRig.box(ear, 2.0f, 1.4f, 1.4f, O, 0, 2.1f, 0);
            SiteRig.box(ear, 1.1f, 1.2f, 1.2f, K, 0, 3.4f, 0);      // black tip
            SiteRig.box(ear, 1.4f, 1.8f, 0.4f, 0xF6C9B5, 0, 1.3f, 0.75f); // inner ear
            ears.add(ear);
        }
        // bushy tail at the back
        final Node tail = SiteRig.grp(root, 0, 2.2f, -4.0f);
        SiteRig.box(tail, 2.6f, 2.6f, 3.4f, O, 0, -1.4f, -1.6f);
        SiteRig.box(tail, 2.2f, 2.2f, 1.6f, W, 0, -2.8f, -3.5f);

        return new Model() {
            float phase;

            @Override
            public Node root() { return root; }

            @Override
            public void update(Pose pose, float dt, float t) {
                // ears twitch harder and faster with motion
                float tw = 0.06f * (pose.idle() + pose.swim() + pose.fly())
                    + 0.12f * pose.walk() + 0.25f * pose.run();
                // Ear rest is 0.12, swing at full run 0.25. This is slightly more than earTwitch
                // uses for the other hats.
                float sp = 3.0f + 6.0f * pose.run();
                phase += dt * sp;
                for (int i = 0; i < ears.size(); i++) {
                    ears.get(i).rz = (i == 1 ? -1 : 1) * (0.12f + (float) Math.max(0, Math.sin(phase + i)) * tw);
                }
                // The tail reuses the ear phase at 0.6 times speed and 60 % of the ear swing.
                tail.rx = (float) Math.sin(phase * 0.6f) * tw * 0.6f; // tail sways slower
            }
        };
    }

    // ---------------------------------------------------------------------------
    // Demon: a small floating demon companion with horns, arms, legs, buzzing wings and
    // a spade-tipped tail; it sways and flaps on its own, independent of the pose.
    // ---------------------------------------------------------------------------

    public static Model demon() {
        Node root = SiteRig.grp(null, 0, 0, 0);
        Node torso = SiteRig.grp(root, 0, 0, 0);
        final int R = 0xC62828, R2 = 0x8E1B1B, D = 0x2B0B10, H = 0xE9DFC9;

        SiteRig.box(torso, 4.0f, 4.0f, 3.0f, R, 0, 0, 0);
        SiteRig.box(torso, 2.4f, 2.6f, 0.4f, 0xE0574C, 0, -0.2f, 1.6f); // belly panel

        Node head = SiteRig.grp(torso, 0, 4.4f, 0.3f);
        SiteRig.box(head, 5.4f, 4.8f, 4.8f, R, 0, 0, 0);
        SiteRig.box(head, 5.6f, 1.0f, 5.0f, R2, 0, -2.2f, 0); // dark jaw band
        for (float x : new float[]{-1.3f, 1.3f}) { // glowing eyes with slit pupils
            SiteRig.box(head, 1.4f, 0.9f, 0.3f, 0xFFD54A, x, 0.5f, 2.45f, true);
            SiteRig.box(head, 0.5f, 0.9f, 0.32f, 0x3A1500, x, 0.5f, 2.50f);
        }
        SiteRig.box(head, 2.4f, 0.5f, 0.3f, D, 0, -1.1f, 2.45f); // small mouth
        for (float x : new float[]{-0.7f, 0.7f}) { // fangs
            SiteRig.box(head, 0.4f, 0.6f, 0.32f, H, x, -1.35f, 2.5f);
        }
        for (int side : new int[]{-1, 1}) { // curled horns
            Node horn = SiteRig.grp(head, side * 1.9f, 2.4f, 0);
            horn.rz = -side * 0.35f;
            SiteRig.box(horn, 1.2f, 1.6f, 1.2f, H, 0, 0.8f, 0);
            Node tip = SiteRig.grp(horn, 0, 1.6f, 0);
            tip.rz = side * 0.7f;
            SiteRig.box(tip, 0.8f, 1.4f, 0.8f, 0x3A2A20, 0, 0.7f, 0);
        }

        // arms: upper arm + dark hand
        final List<Node> arms = new ArrayList<>();
        for (int side : new int[]{-1, 1}) {
            Node arm = SiteRig.grp(torso, side * 2.6f, 1.2f, 0);
            SiteRig.box(arm, 1.2f, 3.0f, 1.2f, R2, 0, -1.3f, 0);
            SiteRig.box(arm, 1.3f, 0.8f, 1.3f, D, 0, -2.9f, 0); // hand
            arms.add(arm);
        }
        // stocky legs with dark feet
        for (int side : new int[]{-1, 1}) {
            SiteRig.box(torso, 1.4f, 2.0f, 1.4f, R2, side, -2.8f, 0);
            SiteRig.box(torso, 1.6f, 0.7f, 1.9f, D, side, -3.9f, 0.2f);
        }
        // small membrane wings on the back
        final List<Node> wings = new ArrayList<>();
        for (int side : new int[]{-1, 1}) {
            Node wing = SiteRig.grp(torso, side * 1.2f, 1.2f, -1.6f);
            Node hang = SiteRig.grp(wing, 0, 0, 0);
            hang.sx = side;
            // bone beam + membrane
            SiteRig.box(hang, 4.2f, 0.5f, 0.5f, D, 2.1f, 0.8f, 0);
            SiteRig.box(hang, 3.6f, 2.4f, 0.25f, 0x4A0F17, 2.0f, -0.5f, 0);
            SiteRig.box(hang, 1.2f, 1.4f, 0.25f, 0x4A0F17, 3.9f, -0.9f, 0);
            wings.add(wing);
        }
        // tail: little segment chain behind the hips ending in a spade
        final List<Node> tail = new ArrayList<>();
        Node tp = SiteRig.grp(torso, 0, -1.4f, -1.6f);
        for (int i = 0; i < 4; i++) {
            // The first segment sits on the hip anchor. Each later one is 1.4 further back, so the
            // 1.5-long boxes overlap by 0.1.
            Node s = SiteRig.grp(tp, 0, 0, i > 0 ? -1.4f : 0);
            SiteRig.box(s, 0.7f, 0.7f, 1.5f, R2, 0, 0, -0.7f);
            tail.add(s);
            tp = s;
        }
        // diamond spade at the end
        Node diamond = SiteRig.grp(tp, 0, 0, -1.6f);
        // A quarter-turn about x shows the square side of the box as a diamond.
        diamond.rx = (float) (Math.PI / 4);
        SiteRig.box(diamond, 0.4f, 1.6f, 1.6f, D, 0, 0, 0);

        // Scale is applied after building. Every offset above is in unscaled units and ends up
        // 0.85 times as large.
        root.sx = root.sy = root.sz = 0.85f;

        return new Model() {
            @Override
            public Node root() { return root; }

            // Only t drives this model. pose and dt are ignored, so it keeps moving the same way
            // in every pose.
            @Override
            public void update(Pose pose, float dt, float t) {
                torso.rot((float) Math.sin(t * 1.3) * 0.08f, (float) Math.sin(t * 0.7) * 0.15f,
                    (float) Math.sin(t * 1.9) * 0.05f); // idle sway
                head.ry = (float) Math.sin(t * 0.9) * 0.3f;
                for (int i = 0; i < wings.size(); i++) {
                    // ry swings between 0.05 and 1.15 rad and never crosses zero. At 14 rad/s that
                    // is about 2.2 beats per second. Wings are listed side -1 first, so index 1 is
                    // side +1.
                    wings.get(i).ry = (i == 1 ? -1 : 1) * (0.60f + (float) Math.sin(t * 14f) * 0.55f); // fast wingbeat
                }
                for (int i = 0; i < arms.size(); i++) {
                    // The i * π offset puts the arms in opposite phase.
                    arms.get(i).rx = (float) Math.sin(t * 2.0f + i * Math.PI) * 0.3f;
                }
                for (int i = 0; i < tail.size(); i++) {
                    tail.get(i).ry = (float) Math.sin(t * 3.0f - i * 0.6) * 0.35f;
                }
            }
        };
    }
}
