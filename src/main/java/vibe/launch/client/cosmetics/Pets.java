/*
 * Builds animated pet and hat models as SiteModels.Model objects. Each builder assembles a node
 * tree with SiteRig.grp and SiteRig.box, keeps the nodes it will move in locals or lists, and
 * passes the tree root plus a lambda to model. That lambda rewrites those nodes from the time
 * value alone. create maps an integer family id to one of fifteen pet builders and sends every
 * other id to SiteModels.demon, while the five hat builders are called directly by name. Every
 * animator write is computed from t rather than added to the previous value, so frames can be
 * skipped or replayed in any order with the same result.
 */
package vibe.launch.client.cosmetics;

import java.util.ArrayList;
import java.util.List;

/** Pet body and cosmetic hat model builders. */
final class Pets {
    private Pets() {}

    /**
     * Family ids run contiguously from 2 to 16; no constant here takes 0 or 1, so those ids, like
     * negatives or anything above 16, reach the default branch of create.
     */
    static final int FOX = 2;
    static final int REAPER = 3;
    static final int BAT = 4;
    static final int GHOST = 5;
    static final int GOLEM = 6;
    static final int PUMPKIN = 7;
    static final int SPIDER = 8;
    static final int DARK_REAPER = 9;
    static final int SNOW_OWL = 10;
    static final int CLOWN = 11;
    static final int FRANKEN = 12;
    static final int SCARECROW = 13;
    static final int ICE_GHOST = 14;
    static final int CROW = 15;
    static final int WITCH = 16;

    /** Animator receives the time {@code t} passed to the model's update. */
    @FunctionalInterface
    private interface Animator { void update(float time); }

    /** Creates a pet model by family id; unknown ids use the demon fallback. */
    static SiteModels.Model create(int bodyId) {
        // Each call runs the matching builder again, so callers get a separate Model object per
        // call rather than a shared one; for example create(7) goes to pumpkin() and create(1) or
        // create(99) falls through to SiteModels.demon().
        switch (bodyId) {
            case FOX: return fox();
            case REAPER: return reaper();
            case BAT: return bat();
            case GHOST: return ghost();
            case GOLEM: return golem();
            case PUMPKIN: return pumpkin();
            case SPIDER: return spider();
            case DARK_REAPER: return darkReaper();
            case SNOW_OWL: return snowOwl();
            case CLOWN: return clown();
            case FRANKEN: return frankenstein();
            case SCARECROW: return scarecrow();
            case ICE_GHOST: return iceGhost();
            case CROW: return crow();
            case WITCH: return witch();
            default: return SiteModels.demon();
        }
    }

    /**
     * Wraps a finished tree as a Model: root() hands back the same root node on every call, and
     * update forwards only t to the animator, dropping the pose and dt arguments. The animator
     * lambdas capture the very nodes that were attached under root during building, so their
     * writes are what the returned tree shows.
     */
    private static SiteModels.Model model(SiteRig.Node root, Animator anim) {
        return new SiteModels.Model() {
            @Override
            public SiteRig.Node root() {
                return root;
            }

            @Override
            public void update(SiteModels.Pose pose, float dt, float t) {
                anim.update(t); // pets animate from time only, ignoring the pose
            }
        };
    }

    /**
     * Narrows Math.sin to float because every node field written by the animators is a float;
     * callers pass doubles such as t * 1.4 so the product is formed in double precision first.
     */
    private static float sin(double v) {
        return (float) Math.sin(v);
    }

    /** Chain of tapering segments; the last one takes the tip color when tip >= 0. */
    private static List<SiteRig.Node> chain(SiteRig.Node parent, int n, float len, float thick, int color,
                                            int tip) {
        // Builds n segments, each created under the previous one, and returns them base first so
        // animators can index them by distance from the parent; n of zero yields an empty list and
        // adds nothing.
        List<SiteRig.Node> out = new ArrayList<>();
        SiteRig.Node p = parent;
        for (int i = 0; i < n; i++) {
            // The first segment sits at the parent's origin and every later one at -len along z
            // from its predecessor, so a four-segment chain with len 1.6 spans offsets 0, -1.6,
            // -3.2 and -4.8 from the parent.
            SiteRig.Node s = SiteRig.grp(p, 0, 0, i > 0 ? -len : 0);
            // Thickness shrinks linearly by 12% of the base per step: with thick 2.2 the fox tail
            // gets 2.2, 1.936, 1.672 and 1.408. The factor stays positive only while i is at most
            // 8, which limits n to 9 segments.
            float th = thick * (1 - i * 0.12f);
            // Depth is len+0.2, slightly more than the segment spacing, and the offset -len/2 is
            // passed for each box. A negative tip keeps the last segment in the shared color,
            // since every color literal in this class is non-negative.
            SiteRig.box(s, th, th, len + 0.2f, i == n - 1 && tip >= 0 ? tip : color, 0, 0, -len / 2f);
            out.add(s);
            p = s;
        }
        return out;
    }

    // Fox
    private static SiteModels.Model fox() {
        // Four palette ints: two oranges for the coat and legs, an off-white for the belly, muzzle
        // and tail tip, and a near-black for paws, nose, eyes and ear tips.
        int O = 0xe07a3e, O2 = 0xc9622a, W = 0xf3ede6, K = 0x18181b;
        SiteRig.Node root = SiteRig.grp(null, 0, 0, 0);
        SiteRig.Node body = SiteRig.grp(root, 0, 0, 0);
        SiteRig.box(body, 4.2f, 3.6f, 6.4f, O, 0, 0, -0.4f);
        SiteRig.box(body, 3.0f, 1.6f, 4.6f, W, 0, -1.3f, -0.2f);
        // Nested loops place four legs at every combination of x -1.3/1.3 and z 1.8/-2.6, each
        // with a darker pad box 1.0 lower.
        for (float x : new float[]{-1.3f, 1.3f}) for (float z : new float[]{1.8f, -2.6f}) {
            SiteRig.box(body, 1.2f, 2.2f, 1.2f, O2, x, -2.6f, z);
            SiteRig.box(body, 1.3f, 0.7f, 1.3f, K, x, -3.6f, z);
        }
        // The head is its own group so the animator can move it separately from body while still
        // following the body's motion.
        SiteRig.Node head = SiteRig.grp(body, 0, 2.2f, 3.2f);
        SiteRig.box(head, 4.6f, 3.8f, 3.8f, O, 0, 0, 0);
        SiteRig.box(head, 2.4f, 1.6f, 2.0f, W, 0, -0.8f, 2.6f);
        SiteRig.box(head, 0.9f, 0.7f, 0.5f, K, 0, -0.3f, 3.7f);
        SiteRig.box(head, 1.6f, 1.6f, 0.4f, W, -1.6f, -0.6f, 1.8f);
        SiteRig.box(head, 1.6f, 1.6f, 0.4f, W, 1.6f, -0.6f, 1.8f);
        for (float x : new float[]{-1.1f, 1.1f}) {
            SiteRig.box(head, 0.8f, 0.9f, 0.3f, K, x, 0.5f, 1.95f);
            // The small white boxes sit 0.2 to the side and 0.25 above each eye box and slightly
            // further forward in z.
            SiteRig.box(head, 0.3f, 0.3f, 0.32f, 0xffffff, x + 0.2f, 0.75f, 2.0f);
        }
        // Ears are collected in x order, so index 0 is the x -1.4 ear; the animator relies on that
        // order to mirror the two.
        List<SiteRig.Node> ears = new ArrayList<>();
        for (float x : new float[]{-1.4f, 1.4f}) {
            SiteRig.Node ear = SiteRig.grp(head, x, 1.9f, -0.3f);
            SiteRig.box(ear, 1.6f, 1.2f, 0.8f, O, 0, 0.6f, 0);
            SiteRig.box(ear, 1.0f, 1.0f, 0.7f, O, 0, 1.6f, 0);
            SiteRig.box(ear, 0.6f, 0.6f, 0.6f, K, 0, 2.3f, 0);
            ears.add(ear);
        }
        SiteRig.Node tailBase = SiteRig.grp(body, 0, 0.8f, -3.6f);
        // This tilt is set once on tailBase and never written by the animator, which only touches
        // ry of the chain segments, so the tail keeps this base value while swinging.
        tailBase.rx = 0.5f;
        // Four segments of length 1.6 starting 2.2 thick, with the last one in W.
        List<SiteRig.Node> tail = chain(tailBase, 4, 1.6f, 2.2f, O, W);
        return model(root, t -> {
            body.rot(sin(t * 1.4) * 0.05f, sin(t * 0.6) * 0.12f, 0);
            head.rot(sin(t * 1.1) * 0.08f, sin(t * 0.8) * 0.25f, sin(t * 0.5) * 0.1f);
            for (int i = 0; i < ears.size(); i++) {
                // Index 0 gets a positive sign and index 1 a negative one, mirroring the ears. The
                // max clamp drops the negative half of the sine, so each ear rests at 0.1 for half
                // of every cycle and peaks at 0.25. The +i offset keeps the two ears one radian
                // out of step.
                ears.get(i).rz = (i == 0 ? 1 : -1) * (0.1f + Math.max(0f, sin(t * 3f + i)) * 0.15f);
            }
            // Each segment lags 0.7 radians behind the one before it, so the swing travels from
            // base to tip. At t = 0 the four ry values are 0, about -0.225, -0.345 and -0.302.
            for (int i = 0; i < tail.size(); i++) tail.get(i).ry = sin(t * 3.2 - i * 0.7) * 0.35f;
        });
    }

    // Ghost
    private static SiteModels.Model ghost() {
        // Light and slightly darker blue-white tones, plus a near-black for the eyes and mouth.
        int W = 0xe8f0ff, W2 = 0xbfd0f2, K = 0x1a1d2b;
        SiteRig.Node root = SiteRig.grp(null, 0, 0, 0);
        SiteRig.Node body = SiteRig.grp(root, 0, 0, 0);
        // This call and others in the class pass a trailing true to box; the
        // five-argument-plus-offset form without it is used for the remaining parts.
        SiteRig.box(body, 5.6f, 5.4f, 5.2f, W, 0, 1.2f, 0, true);
        SiteRig.box(body, 4.6f, 1.0f, 4.4f, W, 0, 4.2f, 0, true);
        SiteRig.box(body, 1.1f, 1.5f, 0.3f, K, -1.2f, 2.2f, 2.65f);
        SiteRig.box(body, 1.1f, 1.5f, 0.3f, K, 1.2f, 2.2f, 2.65f);
        SiteRig.box(body, 1.2f, 1.1f, 0.3f, K, 0, 0.2f, 2.65f);
        List<SiteRig.Node> arms = new ArrayList<>();
        for (int sx : new int[]{-1, 1}) {
            SiteRig.Node a = SiteRig.grp(body, sx * 3.1f, 1.4f, 0.6f);
            SiteRig.box(a, 1.2f, 2.4f, 1.2f, W2, 0, -0.8f, 0, true);
            arms.add(a);
        }
        List<SiteRig.Node> frills = new ArrayList<>();
        // Eight anchor points as x,z pairs under the body: three across the front, three across
        // the back, and one on each side.
        float[][] at = {
            {-1.9f, 1.6f}, {0, 1.9f}, {1.9f, 1.6f}, {-1.9f, -1.6f}, {0, -1.9f}, {1.9f, -1.6f},
            {-2.3f, 0}, {2.3f, 0},
        };
        for (float[] p : at) {
            SiteRig.Node f = SiteRig.grp(body, p[0], -1.5f, p[1]);
            SiteRig.box(f, 1.6f, 2.6f, 1.4f, W2, 0, -1.3f, 0, true);
            frills.add(f);
        }
        return model(root, t -> {
            // Bobs the whole body between -0.9 and 0.9 on y, with a period of about 3.5 seconds.
            body.y = sin(t * 1.8) * 0.9f;
            body.rot(sin(t * 0.9) * 0.08f, sin(t * 0.5) * 0.2f, sin(t * 1.1) * 0.06f);
            // A phase of i·π puts the two arms in exact opposition, so when one is at +0.4 the
            // other is at -0.4.
            for (int i = 0; i < arms.size(); i++) arms.get(i).rx = sin(t * 2f + i * Math.PI) * 0.4f;
            for (int i = 0; i < frills.size(); i++) {
                // Each frill uses its own phase steps, 0.9 for rx and 1.3 for rz, so neighbouring
                // frills never move in lockstep.
                frills.get(i).rx = sin(t * 3f + i * 0.9) * 0.25f;
                frills.get(i).rz = sin(t * 2.4 + i * 1.3) * 0.2f;
            }
        });
    }

    // Reaper
    private static SiteModels.Model reaper() {
        int R = 0x3a3a42, R2 = 0x2a2a30, S = 0xe6d9b8, K = 0x111114, G = 0xe0b040, W = 0x7a5230, B = 0xaab0b8;
        SiteRig.Node root = SiteRig.grp(null, 0, 0, 0);
        SiteRig.Node body = SiteRig.grp(root, 0, 0, 0);
        SiteRig.box(body, 4.4f, 4.6f, 3.4f, R, 0, -0.4f, 0);
        SiteRig.box(body, 5.0f, 1.6f, 4.0f, R2, 0, -2.6f, 0);
        // A gold piece on the front of the robe at z 1.75, with a thin gold bar 0.8 above it.
        SiteRig.box(body, 1.1f, 1.1f, 0.4f, G, 0, 0.6f, 1.75f, true);
        SiteRig.box(body, 2.4f, 0.3f, 0.3f, G, 0, 1.4f, 1.7f);
        SiteRig.Node head = SiteRig.grp(body, 0, 3.6f, 0);
        SiteRig.box(head, 5.2f, 4.8f, 4.8f, R, 0, 0, -0.2f);
        SiteRig.box(head, 3.8f, 3.4f, 0.6f, S, 0, -0.2f, 2.1f);
        SiteRig.box(head, 1.2f, 1.3f, 0.3f, K, -0.9f, 0.2f, 2.45f);
        SiteRig.box(head, 1.2f, 1.3f, 0.3f, K, 0.9f, 0.2f, 2.45f);
        // Red inner eye boxes, slightly in front of the black sockets so they sit on top of them.
        SiteRig.box(head, 0.4f, 0.4f, 0.32f, 0xff4040, -0.9f, 0.2f, 2.5f, true);
        SiteRig.box(head, 0.4f, 0.4f, 0.32f, 0xff4040, 0.9f, 0.2f, 2.5f, true);
        SiteRig.box(head, 1.6f, 0.4f, 0.3f, K, 0, -1.2f, 2.45f);
        SiteRig.box(head, 5.4f, 0.8f, 5.0f, R2, 0, 2.4f, -0.2f);
        List<SiteRig.Node> frills = new ArrayList<>();
        // Six robe frills from three x positions times two z positions, all hanging 3.2 below the
        // body origin.
        for (float x : new float[]{-1.6f, 0, 1.6f}) for (float z : new float[]{1.4f, -1.4f}) {
            SiteRig.Node fr = SiteRig.grp(body, x, -3.2f, z);
            SiteRig.box(fr, 1.5f, 1.8f, 1.2f, R2, 0, -0.9f, 0);
            frills.add(fr);
        }
        // Only one arm exists, on the +x side, and it carries the scythe.
        SiteRig.Node arm = SiteRig.grp(body, 2.6f, 1.0f, 0.6f);
        SiteRig.box(arm, 1.2f, 2.6f, 1.2f, R, 0, -1.0f, 0);
        SiteRig.box(arm, 0.9f, 0.9f, 0.9f, S, 0, -2.4f, 0.4f);
        // The scythe is created under the arm, and the blade under the scythe, so scythe motion
        // carries the blade along.
        SiteRig.Node scythe = SiteRig.grp(arm, 0, -2.4f, 0.6f);
        // The shaft is 13 long, offset 3.0 up, and the blade group sits at y 9.4 near its upper
        // end.
        SiteRig.box(scythe, 0.6f, 13.0f, 0.6f, W, 0, 3.0f, 0);
        SiteRig.box(scythe, 0.8f, 0.8f, 0.8f, B, 0, 9.6f, 0);
        SiteRig.Node blade = SiteRig.grp(scythe, 0, 9.4f, 0);
        SiteRig.box(blade, 0.3f, 1.6f, 5.0f, B, 0, 0.2f, -2.6f);
        SiteRig.box(blade, 0.3f, 1.2f, 2.0f, B, 0, -0.8f, -5.2f);
        SiteRig.box(blade, 0.32f, 0.4f, 6.0f, 0xd9dde2, 0, -0.5f, -2.8f);
        return model(root, t -> {
            body.y = sin(t * 1.5) * 0.6f;
            body.rot(0, sin(t * 0.5) * 0.15f, sin(t * 1.1) * 0.05f);
            head.ry = sin(t * 0.8) * 0.2f;
            scythe.rx = sin(t * 1.3) * 0.12f;
            // The -0.15 base keeps the scythe leaning with a swing of ±0.1 around it, giving a
            // range from -0.25 to -0.05.
            scythe.rz = -0.15f + sin(t * 0.9) * 0.1f;
            // The six frills are 0.8 radians apart in phase, in the order the nested loop created
            // them.
            for (int i = 0; i < frills.size(); i++) frills.get(i).rx = sin(t * 3f + i * 0.8) * 0.3f;
        });
    }

    // Bat
    private static SiteModels.Model bat() {
        int B = 0x3b2a2a, B2 = 0x2a1c1c, M = 0x4d3434;
        SiteRig.Node root = SiteRig.grp(null, 0, 0, 0);
        SiteRig.Node body = SiteRig.grp(root, 0, 0, 0);
        SiteRig.box(body, 2.8f, 3.2f, 2.4f, B, 0, 0, 0);
        SiteRig.box(body, 1.8f, 2.0f, 0.4f, M, 0, -0.2f, 1.25f);
        SiteRig.Node head = SiteRig.grp(body, 0, 2.6f, 0.2f);
        SiteRig.box(head, 3.0f, 2.6f, 2.6f, B, 0, 0, 0);
        SiteRig.box(head, 1.2f, 0.8f, 0.6f, M, 0, -0.5f, 1.5f);
        SiteRig.box(head, 0.6f, 0.6f, 0.3f, 0xff3030, -0.7f, 0.4f, 1.35f, true);
        SiteRig.box(head, 0.6f, 0.6f, 0.3f, 0xff3030, 0.7f, 0.4f, 1.35f, true);
        SiteRig.box(head, 0.3f, 0.5f, 0.3f, 0xffffff, -0.3f, -1.0f, 1.5f);
        SiteRig.box(head, 0.3f, 0.5f, 0.3f, 0xffffff, 0.3f, -1.0f, 1.5f);
        for (float x : new float[]{-1.0f, 1.0f}) SiteRig.box(head, 0.9f, 1.8f, 0.5f, B2, x, 2.0f, 0);
        List<SiteRig.Node> wings = new ArrayList<>();
        for (int sx : new int[]{-1, 1}) {
            // Each wing has an outer group that the animator moves and an inner group whose sx is
            // set to the side sign. The wing boxes are laid out once toward +x and shared by both
            // sides through that sign.
            SiteRig.Node w = SiteRig.grp(body, sx * 1.3f, 1.0f, 0);
            SiteRig.Node in = SiteRig.grp(w, 0, 0, 0);
            in.sx = sx;
            SiteRig.box(in, 5.2f, 0.5f, 0.5f, B2, 2.6f, 0.4f, 0);
            SiteRig.box(in, 4.6f, 3.0f, 0.2f, M, 2.4f, -1.2f, 0);
            SiteRig.box(in, 1.6f, 1.6f, 0.2f, M, 4.9f, -1.6f, 0);
            wings.add(w);
        }
        // Two small feet are added straight to body, so they only follow the body's own motion.
        for (float x : new float[]{-0.7f, 0.7f}) SiteRig.box(body, 0.5f, 1.0f, 0.5f, B2, x, -2.0f, 0);
        return model(root, t -> {
            // A fast bob at 4 rad/s with amplitude 0.5, quicker than any other pet's bob here.
            body.y = sin(t * 4f) * 0.5f;
            body.rot(sin(t * 2f) * 0.08f, sin(t * 0.6) * 0.2f, 0);
            // Both wings use the same sin(12t) so they beat together, mirrored by sign. Each
            // ranges from -0.5 to 0.9 around the 0.2 offset; at t = 0 the values are +0.2 and
            // -0.2.
            for (int i = 0; i < wings.size(); i++) wings.get(i).ry = (i == 0 ? 1 : -1) * (0.2f + sin(t * 12f) * 0.7f);
        });
    }

    // Golem
    private static SiteModels.Model golem() {
        int I1 = 0xcfcac2, I2 = 0xa8a39b, V = 0x4f8a3a, K = 0x2b2622;
        SiteRig.Node root = SiteRig.grp(null, 0, 0, 0);
        SiteRig.Node body = SiteRig.grp(root, 0, 0, 0);
        SiteRig.box(body, 5.4f, 4.4f, 3.2f, I1, 0, 0.6f, 0);
        SiteRig.box(body, 3.6f, 1.6f, 2.4f, I2, 0, -2.2f, 0);
        // Two thin vertical and horizontal V-colored strips on the chest front at z 1.65, just
        // past the torso's half-depth of 1.6.
        SiteRig.box(body, 1.0f, 3.6f, 0.3f, V, -1.4f, 0.6f, 1.65f);
        SiteRig.box(body, 2.2f, 0.8f, 0.3f, V, 0.2f, 1.8f, 1.65f);
        SiteRig.Node head = SiteRig.grp(body, 0, 3.2f, 0.6f);
        SiteRig.box(head, 3.2f, 3.6f, 3.0f, I1, 0, 0.4f, 0);
        SiteRig.box(head, 2.8f, 0.6f, 0.4f, K, 0, 1.4f, 1.6f);
        SiteRig.box(head, 0.6f, 0.6f, 0.3f, 0x7a1a12, -0.7f, 0.6f, 1.55f);
        SiteRig.box(head, 0.6f, 0.6f, 0.3f, 0x7a1a12, 0.7f, 0.6f, 1.55f);
        SiteRig.box(head, 0.9f, 1.8f, 0.9f, I2, 0, -0.4f, 1.9f);
        List<SiteRig.Node> arms = new ArrayList<>();
        for (int sx : new int[]{-1, 1}) {
            // Arms hang from y 2.4 with 6.4-long boxes extending down to about -6.2, reaching
            // below the legs.
            SiteRig.Node a = SiteRig.grp(body, sx * 3.4f, 2.4f, 0);
            SiteRig.box(a, 1.4f, 6.4f, 1.6f, I1, 0, -3.0f, 0);
            SiteRig.box(a, 1.5f, 1.0f, 1.7f, I2, 0, -5.8f, 0);
            arms.add(a);
        }
        List<SiteRig.Node> legs = new ArrayList<>();
        for (float x : new float[]{-1.2f, 1.2f}) {
            SiteRig.Node l = SiteRig.grp(body, x, -2.8f, 0);
            SiteRig.box(l, 1.8f, 3.0f, 1.8f, I2, 0, -1.5f, 0);
            legs.add(l);
        }
        return model(root, t -> {
            // Math.abs keeps the bounce non-negative and doubles its rate: sin(3t) has a period of
            // about 2.09 s, so the body rises and lands about every 1.05 s.
            body.y = Math.abs(sin(t * 3f)) * 0.5f;
            head.ry = sin(t * 0.7) * 0.25f;
            // Arms at phases 0 and π move in opposition. Legs use the same wave times -0.5, so
            // each leg swings against the arm of the same index; index 0 is the -x side for both
            // lists.
            for (int i = 0; i < arms.size(); i++) arms.get(i).rx = sin(t * 3f + i * Math.PI) * 0.45f;
            // With t = π/6, arm 0 gets 0.45, arm 1 -0.45, leg 0 -0.5 and leg 1 0.5.
            for (int i = 0; i < legs.size(); i++) legs.get(i).rx = sin(t * 3f + i * Math.PI) * -0.5f;
        });
    }

    // Pumpkin
    private static SiteModels.Model pumpkin() {
        int P = 0xe57b1c, P2 = 0xc0610f, L = 0xffc23a, C = 0x262229, C2 = 0x1a171c, Gs = 0x4b7a2a;
        SiteRig.Node root = SiteRig.grp(null, 0, 0, 0);
        SiteRig.Node body = SiteRig.grp(root, 0, 0, 0);
        // The dark torso and its wider hem sit below the origin, leaving room for the 5.0-high
        // pumpkin head above at y 3.4.
        SiteRig.box(body, 3.4f, 4.0f, 2.6f, C, 0, -1.0f, 0);
        SiteRig.box(body, 4.0f, 1.2f, 3.0f, C2, 0, -3.2f, 0);
        List<SiteRig.Node> arms = new ArrayList<>();
        for (int sx : new int[]{-1, 1}) {
            SiteRig.Node a = SiteRig.grp(body, sx * 2.1f, 0.4f, 0);
            SiteRig.box(a, 1.0f, 2.8f, 1.0f, C2, 0, -1.2f, 0);
            SiteRig.box(a, 0.8f, 0.6f, 0.8f, 0x8a9a70, 0, -2.8f, 0);
            arms.add(a);
        }
        SiteRig.Node head = SiteRig.grp(body, 0, 3.4f, 0);
        SiteRig.box(head, 6.0f, 5.0f, 6.0f, P, 0, 0, 0);
        // Three ridge strips, each 0.1 larger than the head in height and depth, placed at x -2.1,
        // 0 and 2.1 so they stand out from the head box.
        for (float x : new float[]{-2.1f, 0, 2.1f}) SiteRig.box(head, 0.5f, 5.1f, 6.1f, P2, x, 0, 0);
        SiteRig.box(head, 0.9f, 1.4f, 0.9f, Gs, 0, 3.1f, 0);
        // The eyes, nose and mouth are L-colored and passed the trailing true flag. The two P
        // boxes after them are placed slightly in front of the mouth strip.
        SiteRig.box(head, 1.4f, 1.2f, 0.3f, L, -1.4f, 0.8f, 3.05f, true);
        SiteRig.box(head, 1.4f, 1.2f, 0.3f, L, 1.4f, 0.8f, 3.05f, true);
        SiteRig.box(head, 0.7f, 0.6f, 0.3f, L, 0, -0.1f, 3.05f, true);
        SiteRig.box(head, 3.8f, 0.9f, 0.3f, L, 0, -1.3f, 3.05f, true);
        SiteRig.box(head, 0.7f, 0.5f, 0.32f, P, -0.8f, -1.1f, 3.1f);
        SiteRig.box(head, 0.7f, 0.5f, 0.32f, P, 0.8f, -1.5f, 3.1f);
        return model(root, t -> {
            body.y = sin(t * 1.6) * 0.5f;
            // Only ry of the body is written here, so its rx and rz keep whatever values grp gave
            // them.
            body.ry = sin(t * 0.5) * 0.15f;
            // The head gets its own three-axis motion on top of the body's bob and turn.
            head.rot(sin(t * 1.2) * 0.08f, sin(t * 0.7) * 0.25f, sin(t * 0.9) * 0.12f);
            for (int i = 0; i < arms.size(); i++) arms.get(i).rx = sin(t * 2f + i * Math.PI) * 0.35f;
        });
    }

    // --- Cosmetic models --------------------------------------------------

    /** Ghost hat. */
    static SiteModels.Model ghostHat() {
        int G = 0xc9c9cf, G2 = 0xadadb4, G3 = 0xe2e2e6, K = 0x141418;
        SiteRig.Node root = SiteRig.grp(null, 0, 0, 0);
        SiteRig.Node body = SiteRig.grp(root, 0, 0, 0);
        // The main block is 6.4 tall with its offset at 3.2, and a narrower 7.6 cap sits on top at
        // 6.8.
        SiteRig.box(body, 8.8f, 6.4f, 8.8f, G, 0, 3.2f, 0);
        SiteRig.box(body, 7.6f, 1.2f, 7.6f, G, 0, 6.8f, 0);
        // Spots are x,y,z triples on the block's faces; x or z of ±4.42 places a spot just outside
        // the 8.8-wide block.
        float[][] spots = {{-3, 4.8f, 4.42f}, {2.6f, 1.6f, 4.42f}, {-4.42f, 2.4f, 1}, {4.42f, 4.6f, -2}, {1, 5.2f, -4.42f}};
        for (float[] s : spots) {
            // A spot whose |x| exceeds 4.4 lies on a side face and is made thin in x, and any
            // other spot is made thin in z. For example, {-4.42, 2.4, 1} becomes 0.2×1.2×1.6,
            // while {-3, 4.8, 4.42} becomes 1.6×1.2×0.2.
            boolean side = Math.abs(s[0]) > 4.4f;
            SiteRig.box(body, side ? 0.2f : 1.6f, 1.2f, side ? 1.6f : 0.2f, G2, s[0], s[1], s[2]);
        }
        SiteRig.box(body, 1.8f, 1.0f, 0.2f, G3, -1.8f, 5.6f, 4.42f);
        for (float x : new float[]{-1.9f, 1.9f}) {
            SiteRig.box(body, 2.0f, 2.2f, 0.3f, K, x, 3.8f, 4.45f);
            SiteRig.box(body, 0.8f, 0.8f, 0.32f, 0xff2a2a, x, 3.6f, 4.5f, true);
        }
        SiteRig.box(body, 2.2f, 1.6f, 0.3f, K, 0, 1.4f, 4.45f);
        List<SiteRig.Node> arms = new ArrayList<>();
        for (int sx : new int[]{-1, 1}) {
            // The two arm stubs sit at x ±4.9, just beyond the block's half-width of 4.4.
            SiteRig.Node a = SiteRig.grp(body, sx * 4.9f, 2.4f, 1);
            SiteRig.box(a, 1.4f, 1.4f, 1.8f, G2, 0, 0, 0);
            arms.add(a);
        }
        return model(root, t -> {
            body.y = sin(t * 2f) * 0.25f;
            // Both arms share sin(2.5t) with opposite signs, so they stay mirror images of each
            // other, each within ±0.3.
            for (int i = 0; i < arms.size(); i++) arms.get(i).rz = (i == 0 ? 1 : -1) * sin(t * 2.5) * 0.3f;
        });
    }

    /** Witch hat. */
    static SiteModels.Model witchHat() {
        int B = 0x16121c, B2 = 0x221a2c, P = 0xb84aff, P2 = 0x7a2ac0;
        SiteRig.Node root = SiteRig.grp(null, 0, 0, 0);
        // Parts are added straight to root with no body group, so the only moving node is the
        // charm at the end.
        SiteRig.box(root, 14.0f, 0.6f, 14.0f, B2, 0, 0.3f, 0);
        SiteRig.box(root, 14.2f, 0.3f, 14.2f, P2, 0, 0.1f, 0);
        SiteRig.box(root, 9.0f, 3.2f, 9.0f, B, 0, 2.2f, 0);
        // Ten small boxes evenly spaced 36° apart on a circle of radius 1.3 centred at y 2.2 on
        // the band front. Index 0 lands at x 1.3, y 2.2.
        for (int i = 0; i < 10; i++) {
            double a = Math.PI * 2 * i / 10;
            SiteRig.box(root, 0.35f, 0.35f, 0.2f, P, (float) Math.cos(a) * 1.3f, 2.2f + (float) Math.sin(a) * 1.3f, 4.55f, true);
        }
        for (int i = 0; i < 5; i++) {
            // Five inner boxes on radius 0.7, starting at 90°, so index 0 sits straight up at x 0,
            // y 2.9, and the rest follow at 72° steps.
            double a = Math.PI / 2 + Math.PI * 2 * i / 5;
            SiteRig.box(root, 0.3f, 0.3f, 0.2f, P, (float) Math.cos(a) * 0.7f, 2.2f + (float) Math.sin(a) * 0.7f, 4.56f, true);
        }
        SiteRig.Node cone = SiteRig.grp(root, 0, 3.8f, 0);
        float[] w = {7.0f, 5.2f, 3.6f, 2.2f};
        SiteRig.Node p = cone;
        for (int i = 0; i < w.length; i++) {
            // Each tier is created under the previous one, 2.2 above it except the first, and gets
            // rz of 0.12·i, i.e. 0, 0.12, 0.24 and 0.36.
            SiteRig.Node tier = SiteRig.grp(p, 0, i == 0 ? 0 : 2.2f, 0);
            tier.rz = i * 0.12f;
            // Widths shrink 7.0, 5.2, 3.6 and 2.2, and colors alternate B, B2, B, B2 by index
            // parity.
            SiteRig.box(tier, w[i], 2.4f, w[i], i % 2 == 0 ? B : B2, 0, 1.1f, 0);
            p = tier;
        }
        // After the loop, p is the topmost tier, so the charm hangs from the tip at x 1.0, y 2.4.
        SiteRig.Node charm = SiteRig.grp(p, 1.0f, 2.4f, 0);
        SiteRig.box(charm, 0.8f, 1.2f, 0.8f, P, 0, -0.6f, 0, true);
        // The animator writes charm.rz alone, within ±0.3.
        return model(root, t -> charm.rz = sin(t * 2f) * 0.3f);
    }

    /** Alien beanie. */
    static SiteModels.Model alienBeanie() {
        int W = 0xeeeef0, W2 = 0xcfd0d6, K = 0x0e0e12;
        // This root, unlike the others, starts at y -1.5, shifting the whole beanie down.
        SiteRig.Node root = SiteRig.grp(null, 0, -1.5f, 0);
        SiteRig.box(root, 9.0f, 2.2f, 9.0f, W2, 0, 1.1f, 0);
        // Nine thin stripes on the band front, stepping 1.05 from x -4.2 to x 4.2, symmetric about
        // the centre.
        for (int i = 0; i < 9; i++) {
            SiteRig.box(root, 0.3f, 2.25f, 0.3f, 0xe0e0e6, -4.2f + i * 1.05f, 1.1f, 4.4f);
        }
        SiteRig.box(root, 8.6f, 4.2f, 8.6f, W, 0, 4.2f, 0);
        SiteRig.box(root, 7.2f, 1.0f, 7.2f, W2, 0, 6.6f, 0);
        // Each side adds an upper and lower dark patch and a small white box on top at z 4.62, in
        // front of both patches.
        for (int sx : new int[]{-1, 1}) {
            SiteRig.box(root, 2.8f, 1.6f, 0.3f, K, sx * 2.1f, 1.2f, 4.6f);
            SiteRig.box(root, 2.2f, 0.6f, 0.3f, K, sx * 2.3f, 0.2f, 4.6f);
            SiteRig.box(root, 0.4f, 0.4f, 0.32f, 0xffffff, sx * 2.6f, 1.6f, 4.62f);
        }
        // sy of root is rewritten each update to between 0.99 and 1.01; nothing else on the beanie
        // moves.
        return model(root, t -> root.sy = 1 + sin(t * 1.5) * 0.01f);
    }

    /** Wizard's hat. */
    static SiteModels.Model wizardHat() {
        int N = 0x2a3248, N2 = 0x3a4460, D = 0x1a2030;
        SiteRig.Node root = SiteRig.grp(null, 0, 0, 0);
        SiteRig.box(root, 12.5f, 0.6f, 12.5f, N, 0, 0.3f, 0);
        SiteRig.box(root, 8.8f, 2.6f, 8.8f, N2, 0, 1.8f, 0);
        SiteRig.box(root, 9.0f, 0.6f, 9.0f, D, 0, 0.9f, 0);
        // Tiers start at y 3.1, the top of the 2.6-high crown box offset at 1.8.
        SiteRig.Node p = SiteRig.grp(root, 0, 3.1f, 0);
        float[] w = {7.6f, 6.0f, 4.6f, 3.2f};
        for (int i = 0; i < w.length; i++) {
            // Every tier after the first sits 0.5 in x and 2.3 in y from its parent. Its rz is
            // -0.22 minus 0.08 per step, giving -0.22, -0.30, -0.38 and -0.46.
            SiteRig.Node tier = SiteRig.grp(p, i == 0 ? 0 : 0.5f, i == 0 ? 0 : 2.3f, 0);
            tier.rz = -0.22f - i * 0.08f;
            SiteRig.box(tier, w[i], 2.5f, w[i], i % 2 == 0 ? N : N2, 0, 1.2f, 0);
            p = tier;
        }
        // p is reassigned inside the loop, so a lambda cannot capture it; the effectively final
        // tip copy is what the animator captures.
        SiteRig.Node tip = p;
        // Only the last tier moves, within ±0.06 on rx.
        return model(root, t -> tip.rx = sin(t * 1.2) * 0.06f);
    }

    /** Top hat. */
    static SiteModels.Model topHat() {
        int D = 0x2a2c34, D2 = 0x3a3c46, O = 0xf08a20, Bl = 0x6ac0e0;
        SiteRig.Node root = SiteRig.grp(null, 0, 0, 0);
        SiteRig.box(root, 12.0f, 0.6f, 11.0f, D, 0, 0.3f, 0);
        // Two side boxes at x ±5.6 along the full 11.0 depth raise the brim edges above the flat
        // brim plate.
        SiteRig.box(root, 1.0f, 1.2f, 11.0f, D, -5.6f, 0.8f, 0);
        SiteRig.box(root, 1.0f, 1.2f, 11.0f, D, 5.6f, 0.8f, 0);
        SiteRig.box(root, 8.4f, 6.6f, 8.4f, D2, 0, 3.9f, 0);
        SiteRig.box(root, 8.6f, 1.2f, 8.6f, O, 0, 1.4f, 0);
        SiteRig.box(root, 1.6f, 1.6f, 0.4f, Bl, 0, 1.4f, 4.35f, true);
        SiteRig.box(root, 8.6f, 0.4f, 8.6f, D, 0, 7.2f, 0);
        // The empty animator keeps the Model contract uniform, so update can be called on this hat
        // like any other and it simply stays still.
        return model(root, t -> {});
    }

    // Spider
    private static SiteModels.Model spider() {
        int P = 0x5a2a5a, P2 = 0x3a1a3a, O = 0xff8a2a;
        SiteRig.Node root = SiteRig.grp(null, 0, 0, 0);
        SiteRig.Node body = SiteRig.grp(root, 0, 0, 0);
        SiteRig.box(body, 4.4f, 2.8f, 5.0f, P, 0, 0.6f, -1.2f);
        SiteRig.box(body, 3.4f, 2.4f, 2.6f, P2, 0, 0.4f, 1.8f);
        for (float x : new float[]{-0.8f, 0.8f}) {
            SiteRig.box(body, 0.7f, 0.7f, 0.3f, O, x, 0.8f, 3.15f, true);
            SiteRig.box(body, 0.45f, 0.45f, 0.3f, O, x * 1.8f, 1.2f, 3.1f, true);
        }
        SiteRig.box(body, 0.4f, 0.9f, 0.4f, 0xe8e8e8, -0.5f, -0.6f, 3.0f);
        SiteRig.box(body, 0.4f, 0.9f, 0.4f, 0xe8e8e8, 0.5f, -0.6f, 3.0f);
        List<SiteRig.Node> legs = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // Even indices go on the -x side and odd on +x, and i/2 (integer division) gives the
            // pair number 0 to 3. Pairs therefore sit at z 1.5, 0.3, -0.9 and -2.1.
            int sx = i % 2 == 0 ? -1 : 1;
            SiteRig.Node leg = SiteRig.grp(body, sx * 1.8f, 0.6f, 1.5f - (i / 2) * 1.2f);
            // This side-dependent rz is set once and never rewritten, because the animator only
            // touches rx of the legs.
            leg.rz = sx * 0.6f;
            SiteRig.Node in = SiteRig.grp(leg, 0, 0, 0);
            // The inner group's sx takes the side sign so the single leg layout toward +x serves
            // both sides.
            in.sx = sx;
            SiteRig.box(in, 3.0f, 0.45f, 0.45f, P2, 1.5f, 0, 0);
            SiteRig.box(in, 0.45f, 2.2f, 0.45f, P2, 3.0f, -1.0f, 0);
            legs.add(leg);
        }
        return model(root, t -> {
            body.y = sin(t * 2.5) * 0.3f;
            // Legs move at 8 rad/s, each 1.3 radians out of phase with the previous index, so no
            // two legs move in step.
            for (int i = 0; i < legs.size(); i++) legs.get(i).rx = sin(t * 8f + i * 1.3) * 0.2f;
        });
    }

    // Dark Reaper
    private static SiteModels.Model darkReaper() {
        int R = 0x2a1a3a, R2 = 0x1a0e26, S = 0xe8e2d4, K = 0x0a0a0e, G = 0xe0b040, V = 0xa04aff;
        SiteRig.Node root = SiteRig.grp(null, 0, 0, 0);
        SiteRig.Node body = SiteRig.grp(root, 0, 0, 0);
        SiteRig.box(body, 4.6f, 4.6f, 3.4f, R, 0, -0.4f, 0);
        // The gold sash is 0.2 wider and deeper than the robe box it wraps, so it shows around it.
        SiteRig.box(body, 4.8f, 0.6f, 3.6f, G, 0, -0.6f, 0);
        SiteRig.box(body, 5.2f, 1.6f, 4.0f, R2, 0, -2.6f, 0);
        SiteRig.Node head = SiteRig.grp(body, 0, 3.6f, 0);
        SiteRig.box(head, 5.2f, 4.8f, 4.8f, R2, 0, 0, -0.2f);
        SiteRig.box(head, 3.6f, 3.4f, 0.6f, S, 0, -0.2f, 2.1f);
        for (float x : new float[]{-0.9f, 0.9f}) {
            SiteRig.box(head, 1.1f, 1.2f, 0.3f, K, x, 0.2f, 2.45f);
            SiteRig.box(head, 0.4f, 0.4f, 0.32f, V, x, 0.2f, 2.5f, true);
        }
        // The lamp and scythe are attached straight to body, not to an arm group, so they follow
        // the body's motion plus their own.
        SiteRig.Node lamp = SiteRig.grp(body, -2.8f, 0.6f, 0.8f);
        SiteRig.box(lamp, 0.3f, 1.2f, 0.3f, K, 0, -0.6f, 0);
        SiteRig.box(lamp, 1.2f, 1.4f, 1.2f, 0xffb83a, 0, -1.8f, 0, true);
        SiteRig.Node scythe = SiteRig.grp(body, 2.8f, -1.0f, 0.6f);
        SiteRig.box(scythe, 0.6f, 12.0f, 0.6f, 0x4a2a1a, 0, 3.0f, 0);
        // This blade box and the lamp light take the trailing true flag; the lighter edge box
        // below it does not.
        SiteRig.box(scythe, 0.3f, 1.6f, 5.0f, V, 0, 9.2f, -2.4f, true);
        SiteRig.box(scythe, 0.32f, 0.5f, 6.0f, 0xd8b8ff, 0, 8.6f, -2.8f);
        return model(root, t -> {
            body.y = sin(t * 1.5) * 0.6f;
            body.ry = sin(t * 0.5) * 0.15f;
            lamp.rz = sin(t * 2f) * 0.2f;
            // The scythe swings between -0.22 and -0.02 around its -0.12 base, and the lamp swings
            // within ±0.2.
            scythe.rz = -0.12f + sin(t * 0.9) * 0.1f;
        });
    }

    // Snow Owl
    private static SiteModels.Model snowOwl() {
        int W = 0xf2f2f6, W2 = 0xd8d8e0, K = 0x2a2a30, P = 0xff9ab0;
        SiteRig.Node root = SiteRig.grp(null, 0, 0, 0);
        SiteRig.Node body = SiteRig.grp(root, 0, 0, 0);
        SiteRig.box(body, 6.0f, 5.4f, 5.0f, W, 0, 0.6f, 0);
        // The two ear tufts are boxes on body itself, so they move only with the body.
        SiteRig.box(body, 1.4f, 1.6f, 1.2f, W2, -2.2f, 3.8f, 0);
        SiteRig.box(body, 1.4f, 1.6f, 1.2f, W2, 2.2f, 3.8f, 0);
        for (float x : new float[]{-1.3f, 1.3f}) {
            SiteRig.box(body, 1.2f, 0.4f, 0.3f, K, x, 1.4f, 2.55f);
            // Cheek patches sit further out than the eyes at x ±2.08 (1.3·1.6), slightly lower.
            SiteRig.box(body, 0.9f, 0.6f, 0.3f, P, x * 1.6f, 0.4f, 2.55f);
        }
        SiteRig.box(body, 0.6f, 0.5f, 0.3f, 0xf0b040, 0, 0.8f, 2.6f);
        List<SiteRig.Node> wings = new ArrayList<>();
        for (int sx : new int[]{-1, 1}) {
            // sx * 3 multiplies an int by an int, giving exactly ±3 for the wing pivot x.
            SiteRig.Node w = SiteRig.grp(body, sx * 3, 1.0f, 0);
            SiteRig.box(w, 1.2f, 3.2f, 3.0f, W2, sx * 0.5f, -0.6f, 0);
            wings.add(w);
        }
        return model(root, t -> {
            body.y = sin(t * 1.8) * 0.6f;
            // Both wings flap together at 6 rad/s, mirrored by sign, each ranging from -0.05 to
            // 0.45.
            for (int i = 0; i < wings.size(); i++) wings.get(i).rz = (i == 0 ? 1 : -1) * (0.2f + sin(t * 6f) * 0.25f);
        });
    }

    // Clown
    private static SiteModels.Model clown() {
        int W = 0xf4f0ea, Y = 0xf0d030, R = 0xe02a2a, B = 0x3a5ae0, G = 0x2ab04a;
        SiteRig.Node root = SiteRig.grp(null, 0, 0, 0);
        SiteRig.Node body = SiteRig.grp(root, 0, 0, 0);
        SiteRig.box(body, 4.0f, 3.6f, 2.4f, Y, 0, 0, 0);
        SiteRig.box(body, 0.6f, 0.6f, 0.3f, R, 0, 0.8f, 1.25f);
        SiteRig.box(body, 0.6f, 0.6f, 0.3f, B, 0, -0.4f, 1.25f);
        // The two leg boxes are colored differently, B on -x and G on +x.
        SiteRig.box(body, 1.8f, 2.4f, 2.2f, B, -1.0f, -2.8f, 0);
        SiteRig.box(body, 1.8f, 2.4f, 2.2f, G, 1.0f, -2.8f, 0);
        SiteRig.Node head = SiteRig.grp(body, 0, 3.6f, 0);
        SiteRig.box(head, 4.4f, 4.0f, 4.0f, W, 0, 0, 0);
        SiteRig.box(head, 1.6f, 2.4f, 3.6f, R, -2.6f, 0.4f, 0);
        SiteRig.box(head, 1.6f, 2.4f, 3.6f, R, 2.6f, 0.4f, 0);
        SiteRig.box(head, 1.0f, 1.0f, 0.6f, R, 0, -0.3f, 2.2f);
        for (float x : new float[]{-1.0f, 1.0f}) SiteRig.box(head, 0.8f, 1.0f, 0.3f, B, x, 0.8f, 2.05f);
        SiteRig.box(head, 2.4f, 0.4f, 0.3f, R, 0, -1.3f, 2.05f);
        List<SiteRig.Node> arms = new ArrayList<>();
        for (int sx : new int[]{-1, 1}) {
            SiteRig.Node a = SiteRig.grp(body, sx * 2.6f, 1.2f, 0);
            SiteRig.box(a, 1.2f, 3.0f, 1.2f, Y, 0, -1.2f, 0);
            SiteRig.box(a, 1.3f, 0.9f, 1.3f, W, 0, -3.0f, 0);
            arms.add(a);
        }
        return model(root, t -> {
            // The bounce never goes below 0 and peaks at 0.8. The arm and head terms use the same
            // 2.4 rad/s wave, so all three stay in sync.
            body.y = Math.abs(sin(t * 2.4)) * 0.8f;
            head.rz = sin(t * 2.4) * 0.15f;
            // The arms open as the body rises: at the top of a bounce each is ±0.9, and on landing
            // each is back to ±0.3.
            for (int i = 0; i < arms.size(); i++) arms.get(i).rz = (i == 0 ? 1 : -1) * (0.3f + Math.abs(sin(t * 2.4)) * 0.6f);
        });
    }

    // Frankenstein
    private static SiteModels.Model frankenstein() {
        int G = 0x7ab060, G2 = 0x5a8a48, K = 0x141418, J = 0x3a3428, M = 0x8a8e96;
        SiteRig.Node root = SiteRig.grp(null, 0, 0, 0);
        SiteRig.Node body = SiteRig.grp(root, 0, 0, 0);
        SiteRig.box(body, 4.4f, 4.2f, 2.6f, J, 0, -0.2f, 0);
        SiteRig.box(body, 1.2f, 3.4f, 0.3f, G2, 0, 0.2f, 1.35f);
        SiteRig.box(body, 1.8f, 2.6f, 2.2f, K, -1.0f, -3.2f, 0);
        SiteRig.box(body, 1.8f, 2.6f, 2.2f, K, 1.0f, -3.2f, 0);
        SiteRig.Node head = SiteRig.grp(body, 0, 3.6f, 0);
        SiteRig.box(head, 4.4f, 4.4f, 4.0f, G, 0, 0, 0);
        SiteRig.box(head, 4.6f, 1.2f, 4.2f, K, 0, 2.2f, 0);
        for (float x : new float[]{-1.0f, 1.0f}) {
            SiteRig.box(head, 0.9f, 0.5f, 0.3f, K, x, 0.6f, 2.05f);
            // Ear bolts at x ±2.6 stick out on both sides of the 4.4-wide head.
            SiteRig.box(head, 1.2f, 0.6f, 0.6f, M, x * 2.6f, -1.4f, 0);
        }
        SiteRig.box(head, 2.0f, 0.4f, 0.3f, K, 0, -1.0f, 2.05f);
        SiteRig.box(head, 0.2f, 1.6f, 0.3f, K, 1.4f, 1.0f, 2.05f);
        List<SiteRig.Node> arms = new ArrayList<>();
        for (int sx : new int[]{-1, 1}) {
            SiteRig.Node a = SiteRig.grp(body, sx * 2.8f, 1.4f, 0);
            // Arms are built already raised at -1.3. The animator overwrites rx on every update
            // around that same value, so this assignment only shows before the first update.
            a.rx = -1.3f;
            SiteRig.box(a, 1.3f, 3.4f, 1.3f, J, 0, -1.4f, 0);
            SiteRig.box(a, 1.3f, 0.9f, 1.3f, G, 0, -3.4f, 0);
            arms.add(a);
        }
        return model(root, t -> {
            body.y = sin(t * 1.3) * 0.4f;
            // The side-to-side tilt uses the same frequency and phase as the bob, so the body
            // leans furthest at the top and bottom of each bob.
            body.rz = sin(t * 1.3) * 0.08f;
            // Opposite phases make the raised arms sway out of step within -1.45 to -1.15.
            for (int i = 0; i < arms.size(); i++) arms.get(i).rx = -1.3f + sin(t * 1.3 + i * Math.PI) * 0.15f;
        });
    }

    // Scarecrow
    private static SiteModels.Model scarecrow() {
        int P = 0xe58a1c, S = 0xe8c860, S2 = 0xc8a040, C = 0x3a4a8a, R = 0xb02a2a, Wd = 0x6a4a2a;
        SiteRig.Node root = SiteRig.grp(null, 0, 0, 0);
        SiteRig.Node body = SiteRig.grp(root, 0, 0, 0);
        SiteRig.box(body, 4.4f, 4.0f, 2.6f, C, 0, 0, 0);
        SiteRig.box(body, 1.2f, 1.2f, 0.3f, R, 1.0f, 0.6f, 1.35f);
        // The pole is added straight under the torso as a body box, so it has no motion of its
        // own.
        SiteRig.box(body, 0.6f, 4.0f, 0.6f, Wd, 0, -4.0f, 0);
        for (int sx : new int[]{-1, 1}) {
            // The outstretched arms are fixed boxes on body rather than groups, so only the head
            // animates separately.
            SiteRig.box(body, 3.0f, 1.0f, 1.0f, C, sx * 3.2f, 1.2f, 0);
            SiteRig.box(body, 1.0f, 1.4f, 0.8f, S, sx * 4.9f, 0.8f, 0);
        }
        SiteRig.Node head = SiteRig.grp(body, 0, 3.8f, 0);
        SiteRig.box(head, 4.6f, 4.2f, 4.4f, P, 0, 0, 0);
        for (float x : new float[]{-1.0f, 1.0f}) SiteRig.box(head, 0.9f, 0.9f, 0.3f, 0x1a1008, x, 0.6f, 2.25f);
        SiteRig.box(head, 2.6f, 0.6f, 0.3f, 0x1a1008, 0, -0.9f, 2.25f);
        SiteRig.box(head, 7.6f, 0.5f, 7.6f, S2, 0, 2.2f, 0);
        SiteRig.box(head, 4.6f, 1.8f, 4.6f, S, 0, 3.2f, 0);
        // The scythe is set once at rz -0.5 behind the body and never animated.
        SiteRig.Node scythe = SiteRig.grp(body, 2.4f, 1.6f, -1.6f);
        scythe.rz = -0.5f;
        SiteRig.box(scythe, 0.5f, 10.0f, 0.5f, Wd, 0, 3.0f, 0);
        SiteRig.box(scythe, 0.3f, 1.2f, 4.0f, 0xd8dce2, 0, 7.6f, -2.0f);
        return model(root, t -> {
            body.y = sin(t * 1.4) * 0.5f;
            head.rz = sin(t * 0.7) * 0.18f;
        });
    }

    // Ice Ghost
    private static SiteModels.Model iceGhost() {
        int I1 = 0x8ad8ff, I2 = 0x5ab0e8, K = 0x14141c;
        SiteRig.Node root = SiteRig.grp(null, 0, 0, 0);
        SiteRig.Node body = SiteRig.grp(root, 0, 0, 0);
        SiteRig.box(body, 4.4f, 4.4f, 2.6f, I1, 0, 0, 0, true);
        // Four drip boxes step 1.05 in x from -1.6 to 1.55. Their height adds the int i%2,
        // alternating 1.6 and 2.6.
        for (int i = 0; i < 4; i++) SiteRig.box(body, 1.0f, 1.6f + (i % 2), 2.4f, I2, -1.6f + i * 1.05f, -2.6f, 0, true);
        SiteRig.Node head = SiteRig.grp(body, 0, 3.8f, 0);
        SiteRig.box(head, 4.4f, 4.2f, 4.0f, I1, 0, 0, 0, true);
        SiteRig.box(head, 4.6f, 1.4f, 4.2f, K, 0, 1.8f, 0);
        for (float x : new float[]{-1.0f, 1.0f}) SiteRig.box(head, 0.8f, 0.8f, 0.3f, 0xff2a2a, x, 0.3f, 2.05f, true);
        SiteRig.box(head, 1.6f, 0.8f, 0.3f, 0x6a0a12, 0, -0.9f, 2.05f);
        List<SiteRig.Node> arms = new ArrayList<>();
        for (int sx : new int[]{-1, 1}) {
            SiteRig.Node a = SiteRig.grp(body, sx * 2.8f, 1.4f, 0);
            // As with Frankenstein, this starting rx is replaced on the first update by the
            // animator's -1.2-based value.
            a.rx = -1.2f;
            SiteRig.box(a, 1.2f, 3.0f, 1.2f, I2, 0, -1.2f, 0, true);
            arms.add(a);
        }
        return model(root, t -> {
            body.y = sin(t * 1.7) * 0.7f;
            // The +i term puts the arms one radian apart, not opposite, so they sway nearly
            // together within -1.4 to -1.0.
            for (int i = 0; i < arms.size(); i++) arms.get(i).rx = -1.2f + sin(t * 2f + i) * 0.2f;
        });
    }

    // Crow
    private static SiteModels.Model crow() {
        int K = 0x141418, K2 = 0x24242a, G = 0x6a6e76;
        SiteRig.Node root = SiteRig.grp(null, 0, 0, 0);
        SiteRig.Node body = SiteRig.grp(root, 0, 0, 0);
        SiteRig.box(body, 3.0f, 3.4f, 4.4f, K, 0, 0, -0.4f);
        SiteRig.box(body, 2.6f, 0.6f, 3.0f, K2, 0, -2.0f, -2.6f);
        for (float x : new float[]{-0.6f, 0.6f}) SiteRig.box(body, 0.3f, 1.4f, 0.3f, G, x, -2.4f, 0.4f);
        SiteRig.Node head = SiteRig.grp(body, 0, 2.2f, 1.6f);
        SiteRig.box(head, 2.6f, 2.4f, 2.6f, K, 0, 0, 0);
        SiteRig.box(head, 0.8f, 0.7f, 1.6f, G, 0, -0.2f, 1.9f);
        // Two thin eye boxes sit just outside the 2.6-wide head at x ±1.32.
        for (float x : new float[]{-1.32f, 1.32f}) SiteRig.box(head, 0.2f, 0.5f, 0.5f, 0xf0c040, x, 0.4f, 0.6f, true);
        List<SiteRig.Node> wings = new ArrayList<>();
        for (int sx : new int[]{-1, 1}) {
            SiteRig.Node w = SiteRig.grp(body, sx * 1.6f, 1.0f, 0);
            SiteRig.box(w, 0.4f, 2.8f, 3.6f, K2, 0, -1.0f, -0.4f);
            wings.add(w);
        }
        return model(root, t -> {
            // The crow has no body bob; only the head turns, within ±0.6.
            head.ry = sin(t * 0.9) * 0.6f;
            // short wing flap burst at the start of every 4-second cycle
            float flap = t % 4f < 0.6f ? sin(t * 30f) * 0.8f : 0;
            // Wings share one flap value with opposite signs, so outside the burst both rest at 0.
            for (int i = 0; i < wings.size(); i++) wings.get(i).rz = (i == 0 ? 1 : -1) * flap;
        });
    }

    // Witch
    private static SiteModels.Model witch() {
        int S = 0xf0c8a8, H = 0x6a3aa0, D = 0x24202c, O = 0xf08a20, G = 0xe0b040;
        SiteRig.Node root = SiteRig.grp(null, 0, 0, 0);
        SiteRig.Node body = SiteRig.grp(root, 0, 0, 0);
        SiteRig.box(body, 4.0f, 3.6f, 2.4f, D, 0, 0, 0);
        // The belt box and gold buckle are both centred at y -1.0, with the buckle pushed out to
        // the front.
        SiteRig.box(body, 4.2f, 0.6f, 2.6f, 0x3a2a4a, 0, -1.0f, 0);
        SiteRig.box(body, 0.8f, 0.6f, 0.3f, G, 0, -1.0f, 1.35f);
        SiteRig.box(body, 4.6f, 2.4f, 3.0f, D, 0, -2.6f, 0);
        SiteRig.Node head = SiteRig.grp(body, 0, 3.6f, 0);
        SiteRig.box(head, 4.4f, 4.0f, 4.0f, S, 0, 0, 0);
        SiteRig.box(head, 4.6f, 1.4f, 4.2f, H, 0, 1.6f, 0);
        SiteRig.box(head, 1.0f, 3.0f, 4.2f, H, -2.2f, 0, 0);
        SiteRig.box(head, 1.0f, 3.0f, 4.2f, H, 2.2f, 0, 0);
        for (float x : new float[]{-1.0f, 1.0f}) SiteRig.box(head, 0.8f, 0.8f, 0.3f, 0x6a3a1a, x, 0.2f, 2.05f);
        SiteRig.box(head, 8.0f, 0.4f, 8.0f, D, 0, 2.6f, 0);
        SiteRig.box(head, 4.4f, 1.0f, 4.4f, O, 0, 3.2f, 0);
        // The hat cone hangs under head and is tilted once to rz 0.25. Its top box is offset 0.4
        // in x, and the animator never touches it.
        SiteRig.Node cone = SiteRig.grp(head, 0, 3.7f, 0);
        cone.rz = 0.25f;
        SiteRig.box(cone, 3.6f, 2.4f, 3.6f, D, 0, 1.2f, 0);
        SiteRig.box(cone, 2.0f, 2.2f, 2.0f, D, 0.4f, 3.4f, 0);
        List<SiteRig.Node> arms = new ArrayList<>();
        for (int sx : new int[]{-1, 1}) {
            SiteRig.Node a = SiteRig.grp(body, sx * 2.6f, 1.2f, 0);
            SiteRig.box(a, 1.2f, 3.0f, 1.2f, D, 0, -1.2f, 0);
            SiteRig.box(a, 1.3f, 0.9f, 1.3f, S, 0, -3.0f, 0);
            arms.add(a);
        }
        return model(root, t -> {
            body.y = sin(t * 1.6) * 0.6f;
            // The arms wave mirrored by sign within 0.05 to 0.75, one radian apart in phase so
            // they do not stay exactly symmetric.
            for (int i = 0; i < arms.size(); i++) arms.get(i).rz = (i == 0 ? 1 : -1) * (0.4f + sin(t * 3f + i) * 0.35f);
        });
    }
}
