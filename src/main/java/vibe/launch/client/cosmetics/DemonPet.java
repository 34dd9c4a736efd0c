/*
 * Draws an animated demon pet beside each rendered player and keeps one State per player so that
 * position and facing ease from frame to frame. render works out a hover point with target, glides
 * st.pos toward it and turns toward where the player looks. It then either hands off to SiteExtras
 * for petModel 1 and up, or builds two Mesh layers: the body from texture() and model(), and the
 * eyes from eyes() and eyesModel() at a fixed light value. paint and paintEyes fill 64 by 64
 * textures whose regions the box and quad texture coordinates in model read. tick is called
 * separately: it drops stale states and spawns trail particles, and reset empties the map.
 */
package vibe.launch.client.cosmetics;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_761;
import net.minecraft.class_7833;

import vibe.launch.client.Settings;

// The Demon pet: a procedurally painted texture on an articulated box model.
public final class DemonPet {

    private DemonPet() {
    }

    /**
     * Keyed by the UUID from player.method_5667(); an entry is created on a player's first render
     * and dropped by tick once it goes unseen for more than 5000 ms.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    static class_2960 texture() {
        // While the pet tint is on, paint the pet in the tint colour.
        boolean tint = Loadout.current.petTint;
        // OR-ing 0xFF000000 forces the top byte of petColor to FF whatever it held. The name
        // passed to Tex.get includes this value, so each tint colour gets its own name.
        int skin = tint ? (0xFF000000 | Loadout.current.petColor) : 0xFFB5262E;
        return Tex.get("demon", "demon" + skin, 64, 64,
                t -> paint(t, skin));
    }

    // Drawn on a separate, self-lit layer.
    static class_2960 eyes() {
        return Tex.get("demon_eyes", "eyes2", 64, 64,
                DemonPet::paintEyes);
    }

    public static void paintEyes(Tex t) {
        // The two eye strips and their highlights sit on the same pixels as the dark sockets that
        // paint draws at fx+1..2 and fx+4..5, row fy+2, so the glow layer covers the sockets
        // exactly.
        int fx = Tex.frontX(0, 6), fy = Tex.frontY(0, 6);
        int angry = 0xFFFFC23A;
        t.rect(fx + 1, fy + 2, 2, 1, angry);
        t.rect(fx + 4, fy + 2, 2, 1, angry);
        t.set(fx + 2, fy + 2, 0xFFFFF4C0);
        t.set(fx + 4, fy + 2, 0xFFFFF4C0);
    }

    public static void paint(Tex t, int skin) {
        int dark = Tex.shade(skin, 0.60f);
        int deep = Tex.shade(skin, 0.42f);
        int belly = Tex.mix(skin, 0xFFFFB090, 0.28f);
        int bone = 0xFFE6D8BC;
        int horn = 0xFF3A2620;

        // Each boxFill origin here is the u,v that a matching m.box call in model reads: (0,0) for
        // the head, (28,0) for the snout, (40,0) for the brow, (0,14) for the body and (16,14) for
        // the ridge.
        t.boxFill(0, 0, 7, 6, 6, skin, 0.10f);
        t.gradient(6, 0, 7, 6, Tex.shade(skin, 1.08f), skin, 0.06f);
        int fx = Tex.frontX(0, 6), fy = Tex.frontY(0, 6);
        // Face: brow shadow, dark eye sockets, mouth with fangs.
        t.rect(fx, fy + 1, 7, 1, deep);
        t.rect(fx + 1, fy + 2, 2, 1, 0xFF140406);
        t.rect(fx + 4, fy + 2, 2, 1, 0xFF140406);
        t.rect(fx + 1, fy + 4, 5, 1, 0xFF220608);
        t.set(fx + 1, fy + 4, 0xFFF4EEE0);
        t.set(fx + 5, fy + 4, 0xFFF4EEE0);
        t.set(fx + 3, fy + 5, dark);

        t.boxFill(28, 0, 3, 2, 2, Tex.shade(skin, 1.05f), 0.08f);
        t.set(Tex.frontX(28, 2), Tex.frontY(0, 2), 0xFF1A0406);
        t.set(Tex.frontX(28, 2) + 2, Tex.frontY(0, 2), 0xFF1A0406);
        t.boxFill(40, 0, 7, 1, 1, deep, 0.06f);
        t.boxFill(40, 4, 1, 3, 1, skin, 0.08f);
        t.rect(41, 5, 1, 3, Tex.mix(skin, 0xFFFF9A9A, 0.30f));
        // (48,4) and (56,4) feed alternating horn segments, so the horns stripe between the bone
        // and horn colours.
        t.boxFill(48, 4, 2, 2, 2, bone, 0.06f);
        t.boxFill(56, 4, 2, 2, 2, horn, 0.08f);

        t.boxFill(0, 14, 4, 4, 3, skin, 0.10f);
        t.rect(Tex.frontX(0, 3), Tex.frontY(14, 3), 4, 1, deep);
        t.boxFill(16, 14, 3, 3, 2, belly, 0.07f);
        // The limb regions: (28,8) upper limb, (32,8) claws, (36,12) lower limb, (44,12) foot,
        // (28,14) tail segments, (40,16) tail fin and (48,14) wing arches.
        t.boxFill(28, 8, 1, 3, 1, skin, 0.10f);
        t.boxFill(32, 8, 1, 1, 1, bone, 0.05f);

        t.boxFill(36, 12, 1, 3, 1, dark, 0.08f);
        t.boxFill(44, 12, 1, 1, 1, 0xFF1A1012, 0.05f);
        t.boxFill(28, 14, 1, 1, 2, dark, 0.08f);
        t.boxFill(40, 16, 2, 1, 2, deep, 0.05f);
        t.boxFill(48, 14, 1, 1, 1, Tex.shade(skin, 0.35f), 0.05f);

        // Fills the 32 by 16 strip at (0,32) that every wing quad samples. k runs from 0 at x=0 to
        // 1 at x=31, blending the skin from 0.50 to 0.28 shade. Pixels with y%5==0, or with
        // (x+2y)%11==0, are darkened further; for example x=3, y=4 gives 11 and is darkened, which
        // draws the veins of the leather.
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 16; y++) {
                float k = x / 31f;
                int c = Tex.mix(Tex.shade(skin, 0.50f), Tex.shade(skin, 0.28f), k);
                if (y % 5 == 0 || (x + y * 2) % 11 == 0) c = Tex.shade(c, 0.70f);
                t.set(x, 32 + y, c);
            }
        }
    }

    // Body, head with brow and horns, two pairs of limbs, a segmented tail and two
    // membrane wings.
    public static void model(Mesh m, float time) {
        class_4587 p = m.m();
        // Amplitude 32; the wing rotations use it at 0.5 and 0.4, giving swings of ±16 and ±12.8
        // degrees.
        float flap = (float) Math.sin(time * 0.9) * 32f;

        // Body: deep chest, small ribcage ridge.
        m.box(-2.0f, -2.5f, -1.5f, 4.0f, 4.0f, 3.0f, 0, 14);
        m.box(-1.5f, 1.2f, -1.1f, 3.0f, 2.6f, 2.2f, 16, 14, 3, 3, 2);

        // Head: angular wedge, fanged jaw, and horns swept back over the neck.
        p.method_22903();
        // -0.15625 is -2.5/16. The translations here are box units divided by 16, and eyesModel
        // must repeat this offset and both head rotations exactly to keep the eyes on the face.
        p.method_46416(0, -0.15625f, 0);
        p.method_22907(class_7833.field_40714.rotationDegrees((float) Math.sin(time * 0.07) * 6));
        p.method_22907(class_7833.field_40718.rotationDegrees((float) Math.sin(time * 0.05) * 4));
        m.box(-3.5f, -6.0f, -3.0f, 7.0f, 6.0f, 6.0f, 0, 0);
        m.box(-1.5f, -3.2f, -4.4f, 3.0f, 2.0f, 1.6f, 28, 0, 3, 2, 2);
        m.box(-3.6f, -4.6f, -3.3f, 7.2f, 0.9f, 0.9f, 40, 0, 7, 1, 1);   // brow ridge

        for (int side = -1; side <= 1; side += 2) {
            p.method_22903();
            p.method_46416(side * 3.5f / 16f, -0.225f, 0.03125f);
            p.method_22907(class_7833.field_40718.rotationDegrees(side * -55));
            // A 1×3×1 spike textured from (40,4), tilted ±55 degrees outward by side.
            m.box(-0.5f, -3.0f, -0.5f, 1, 3, 1, 40, 4);
            p.method_22909();

            // Horn: four curving segments, swung back and up.
            p.method_22903();
            p.method_46416(side * 2.2f / 16f, -0.3625f, 0.01875f);
            p.method_22907(class_7833.field_40718.rotationDegrees(side * 28));
            {
                // The radius shrinks by 0.78 per segment (1.8, 1.40, 1.10, 0.85). Each step also
                // shifts and tilts the next segment, so the rotations build up into a curve.
                float r = 1.8f;
                for (int i = 0; i < 4; i++) {
                    m.box(-r / 2, -1.5f, -r / 2, r, 1.6f, r, (i % 2 == 0) ? 48 : 56, 4, 2, 2, 2);
                    p.method_46416(0, -0.0875f, 0);
                    p.method_22907(class_7833.field_40714.rotationDegrees(26));
                    p.method_22907(class_7833.field_40718.rotationDegrees(side * 6));
                    r *= 0.78f;
                }
            }
            p.method_22909();
        }
        p.method_22909();

        // Limbs: an upper pair with three claws each, a lower pair with feet.
        for (int side = -1; side <= 1; side += 2) {
            p.method_22903();
            p.method_46416(side * 2.4f / 16f, -0.125f, 0);
            // sin×22−18 swings the upper limb between −40 and +4 degrees. The +side phase shift
            // keeps the left and right limbs out of step.
            p.method_22907(class_7833.field_40714.rotationDegrees((float) Math.sin(time * 0.20 + side) * 11 * 2 - 18));
            p.method_22907(class_7833.field_40718.rotationDegrees(side * -12));
            m.box(-0.55f, 0, -0.55f, 1.1f, 3.2f, 1.1f, 28, 8);
            for (int c = -1; c <= 1; c++)
                m.box(c * 0.35f - 0.15f, 3.1f, -0.50f, 0.3f, 0.8f, 0.3f, 32, 8, 1, 1, 1);
            p.method_22909();

            p.method_22903();
            p.method_46416(side * 1.0f / 16f, 0.225f, 0);
            // The lower limbs swing between −6 and +22 degrees, with a different speed and phase
            // from the upper pair.
            p.method_22907(class_7833.field_40714.rotationDegrees((float) Math.sin(time * 0.15 + side * 2) * 7 * 2 + 8));
            m.box(-0.65f, 0, -0.65f, 1.3f, 2.6f, 1.3f, 36, 12, 1, 3, 1);
            m.box(-0.75f, 2.5f, -0.85f, 1.5f, 0.7f, 1.6f, 44, 12, 1, 1, 1);
            p.method_22909();
        }

        // Tail: six segments curling up and over, tapering to the tip.
        p.method_22903();
        p.method_46416(0, 0.1875f, 0.06875f);
        float th = 0.9f;
        // The tail transform is restored only after the loop, so each segment's rotation adds to
        // the ones before and the tail curls. The step of 0.1125 (1.8/16) is slightly shorter than
        // the 1.9 box, so the segments overlap. Thickness tapers 0.9, 0.77, 0.67, 0.57, 0.49,
        // 0.42.
        for (int i = 0; i < 6; i++) {
            p.method_22907(class_7833.field_40714.rotationDegrees(-11 * 2 + (float) Math.sin(time * 0.18 + i * 0.8) * 7 * 2));
            p.method_22907(class_7833.field_40716.rotationDegrees((float) Math.sin(time * 0.11 + i * 0.7) * 8 * 2));
            m.box(-th / 2, -th / 2, 0, th, th, 1.9f, 28, 14, 1, 1, 2);
            p.method_46416(0, 0, 0.1125f);
            th *= 0.86f;
        }
        // A diamond fin at the tip, 2.6 wide and 3 long, textured from (40,16).
        m.quad(new float[]{0, 0, 0}, new float[]{-1.3f, 0, 1.2f},
                new float[]{0, 0, 3.0f}, new float[]{1.3f, 0, 1.2f}, 40, 16, 2, 2);
        p.method_22909();

        // Wings: leather sheet stretched between bony arches.
        for (int side = -1; side <= 1; side += 2) {
            p.method_22903();
            p.method_46416(side * 1.3f / 16f, -0.1125f, 0.09375f);
            // Mirroring X for the left side lets one set of right-wing coordinates serve both
            // wings.
            if (side < 0) p.method_22905(-1, 1, 1);
            p.method_22907(class_7833.field_40716.rotationDegrees(-30 - flap * 0.5f));
            p.method_22907(class_7833.field_40718.rotationDegrees(-25 + flap * 0.4f));
            m.box(0, -0.4f, -0.4f, 5.0f, 0.8f, 0.8f, 48, 14, 1, 1, 1);   // leading arch
            float[] tipPt = {5.0f, 0, 0};
            float[][] arches = {{9.0f, -2.5f, 0}, {9.5f, 2.2f, 0}, {7.0f, 5.5f, 0}, {2.5f, 6.0f, 0}};
            // Each bony arch runs from tipPt toward arch i, turned by atan2 and stretched to hypot
            // length. For i=0, dx=4 and dy=−2.5, which gives about −32 degrees and a length of
            // about 4.72.
            for (int i = 0; i < 3; i++) {
                float[] a = arches[i];
                p.method_22903();
                p.method_46416(tipPt[0] / 16f, 0, 0);
                float dx = a[0] - tipPt[0], dy = a[1] - tipPt[1];
                p.method_22907(class_7833.field_40718.rotationDegrees((float) Math.toDegrees(Math.atan2(dy, dx))));
                float len = (float) Math.hypot(dx, dy);
                m.box(0, -0.25f, -0.25f, len, 0.5f, 0.5f, 48, 14, 1, 1, 1);
                p.method_22909();
                float[] b = arches[i + 1];
                // Repeating b makes a triangle from the tip to two neighbouring arch ends; three
                // of these fan out to fill the outer membrane.
                m.quad(tipPt, a, b, b, 0, 32, 32, 16);   // each span of the leather
            }
            // Fills the inner membrane between the wing root, the tip, the last arch end and
            // (0,2.5).
            m.quad(new float[]{0, 0, 0}, tipPt, arches[3], new float[]{0, 2.5f, 0}, 0, 32, 32, 16);
            p.method_22909();
        }
    }

    // The eye pixels on a slightly inflated copy of the head, drawn self-lit.
    public static void eyesModel(Mesh m, float time) {
        class_4587 p = m.m();
        p.method_22903();
        p.method_46416(0, -0.15625f, 0);
        p.method_22907(class_7833.field_40714.rotationDegrees((float) Math.sin(time * 0.07) * 6));
        p.method_22907(class_7833.field_40718.rotationDegrees((float) Math.sin(time * 0.05) * 4));
        // Each face is pushed out by 0.02 beyond the 7×6×6 head box, so the eye layer draws in
        // front of the head instead of fighting with it.
        m.box(-3.52f, -6.02f, -3.02f, 7.04f, 6.04f, 6.04f, 0, 0, 7, 6, 6);
        p.method_22909();
    }

    private static class_243 target(class_1657 player, float tickDelta, int side) {
        float bodyYaw = class_3532.method_17821(tickDelta, player.field_6220, player.field_6283);
        // Any side other than 0 gives −1, the left side.
        double lat = side == 0 ? 1.0 : -1.0;               // 0 = owner's right, 1 = left
        double sideX = Math.toRadians(bodyYaw);
        // For bodyYaw 0 and side 0: ox=−0.75, oz=0, fx=0, fz=−0.35. The height is 0.92 times the
        // value player.method_17682() returns.
        double ox = -Math.cos(sideX) * lat * 0.75;         // three quarters of a block out to one side
        double oz = -Math.sin(sideX) * lat * 0.75;
        double fx = Math.sin(sideX) * 0.35, fz = -Math.cos(sideX) * 0.35;   // a little behind
        class_243 root = player.method_30950(tickDelta);
        return new class_243(root.field_1352 + ox + fx, root.field_1351 + player.method_17682() * 0.92, root.field_1350 + oz + fz);
    }

    static void render(WorldRenderContext ctx, class_4587 p, class_1657 player, Loadout loadout, float tickDelta, boolean hidden) {
        State st = STATES.computeIfAbsent(player.method_5667(), u -> new State());
        long nanos = System.nanoTime();
        // The first frame (last==0) uses 0.05 s. Later frames use the real gap capped at 0.1 s, so
        // a stall does not cause a jump.
        float dt = st.last == 0 ? 0.05f : Math.min(0.1f, (nanos - st.last) / 1.0e9f);
        st.last = nanos;
        st.seen = System.currentTimeMillis();
        st.size = loadout.petSize;

        class_243 goal = target(player, tickDelta, loadout.petSide);
        // Snap instead of gliding when the goal is more than 8 blocks away.
        if (st.pos == null || st.pos.method_1025(goal) > 64) st.pos = goal;
        // The factor 1−e^(−4dt) makes the easing independent of frame rate; at dt=0.05 the pet
        // closes about 18% of the remaining gap.
        st.pos = st.pos.method_35590(goal, 1 - Math.exp(-dt * 4));

        // The pet looks where the player looks, not where it is going.
        class_243 eye = player.method_5836(tickDelta)
                .method_1019(player.method_5828(tickDelta).method_1021(8));
        class_243 to = eye.method_1020(st.pos);
        // Subtracting 90 makes a target straight along +Z give yaw 0, since atan2(1,0) is 90
        // degrees.
        float wantYaw = (float) Math.toDegrees(Math.atan2(to.field_1350, to.field_1352)) - 90;
        float wantPitch = (float) -Math.toDegrees(Math.atan2(to.field_1351, to.method_37267()));
        // At dt=0.05 the factor is about 0.26. The target pitch is passed through method_15363
        // with bounds −40 and 40 before easing.
        float k = 1 - (float) Math.exp(-dt * 6);
        st.yaw += class_3532.method_15393(wantYaw - st.yaw) * k;
        st.pitch += (class_3532.method_15363(wantPitch, -40, 40) - st.pitch) * k;

        // State keeps updating while hidden; only drawing is skipped.
        if (hidden) return;

        // Both model and eyesModel receive this same time, so the head sway in the two layers
        // stays in phase.
        float time = player.field_6012 + tickDelta;
        double bob = Math.sin(time * 0.11) * 0.08;

        // Queried from where the pet IS, not where the player is.
        int light = class_310.method_1551().field_1687 != null
                ? class_761.method_23794(class_310.method_1551().field_1687, class_2338.method_49638(st.pos)) : 0xF000F0;

        // This must happen before texture() is called, because texture() reads its colours from
        // Loadout.current rather than from the loadout argument.
        Loadout.current = loadout;
        p.method_22903();
        p.method_22904(st.pos.field_1352, st.pos.field_1351 + bob, st.pos.field_1350);
        p.method_22907(class_7833.field_40716.rotationDegrees(180 - st.yaw));
        p.method_22907(class_7833.field_40714.rotationDegrees(-st.pitch));
        float s = loadout.petSize * 0.9f;
        p.method_22905(-s, -s, s);   // model space is Y-down, like entity models

        // st.model is recorded even when SiteExtras draws the pet, so tick still picks the trail
        // from the model that was shown.
        st.model = loadout.petModel;
        // Other pet models are drawn by SiteExtras.
        if (loadout.petModel >= 1) {
            SiteExtras.demon(ctx.consumers(), p, player.method_5667(), loadout, light);
            p.method_22909();
            return;
        }
        Mesh body = new Mesh(p, ctx.consumers().method_73477(
                class_12249.method_75994(texture())), 64, 64, light, class_4608.field_21444);
        model(body, time);
        // The fixed 0xF000F0 light, instead of the light sampled at the pet, keeps the eyes from
        // darkening in shade.
        Mesh glow = new Mesh(p, ctx.consumers().method_73477(
                class_12249.method_76014(eyes())), 64, 64, 0xF000F0, class_4608.field_21444);
        eyesModel(glow, time);
        p.method_22909();
    }

    public static void tick(class_310 client) {
        long now = System.currentTimeMillis();
        // Removal happens before the world check, so stale states are cleared even while no world
        // is loaded.
        STATES.values().removeIf(v -> now - v.seen > 5000);
        if (client.field_1687 == null || !Settings.PET_PARTICLES.on()) return;
        for (State st : STATES.values()) {
            // Only pets drawn within the last 200 ms emit particles. spark counts down one call at
            // a time and is then reset to a value from 6 to 15.
            if (st.pos == null || now - st.seen > 200 || --st.spark > 0) continue;
            st.spark = 6 + (int) (Math.random() * 10);
            // With size 1 each axis is offset by up to ±0.09 around the pet.
            double spread = 0.18 * st.size;
            double x = st.pos.field_1352 + (Math.random() - 0.5) * spread;
            double y = st.pos.field_1351 - 0.10 + (Math.random() - 0.5) * spread;
            double z = st.pos.field_1350 + (Math.random() - 0.5) * spread;
            // Models 0 and 1 share a 60/40 mix of two particle types. Only models 3, 5 and 7 have
            // their own trails; every other value spawns nothing.
            switch (st.model) {
                case 0, 1 -> client.field_1687.method_8406(Math.random() < 0.6 ? class_2398.field_27783 : class_2398.field_11251,
                        x, y, z, 0, 0.01, 0);
                case 3 -> client.field_1687.method_8406(class_2398.field_11251, x, y - 0.2, z, 0, -0.01, 0);
                case 5 -> client.field_1687.method_8406(class_2398.field_11207, x, y - 0.1, z, 0, -0.005, 0);
                case 7 -> client.field_1687.method_8406(class_2398.field_27783, x, y + 0.25, z, 0, 0.01, 0);
                default -> { /* no trail */ }
            }
        }
    }

    public static void reset() {
        STATES.clear();
    }

    /**
     * pos stays null until the first render. last holds the nanoTime of the previous frame, with 0
     * meaning there was none. seen is a currentTimeMillis stamp read by tick.
     */
    private static final class State {
        class_243 pos;
        float yaw, pitch, size = 1;
        long last, seen;
        int spark, model;
    }
}
