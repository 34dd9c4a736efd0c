/*
 * Draws the client's world-space effects once a frame, from the after-entities render event that
 * init registers. render shifts the matrix stack by minus the camera position and lets the helper
 * renderers draw. It then builds one two-sided quad sink over the shared position-colour buffer
 * and hands it to blockOverlay, hitboxes, hat and trail. Those reduce every shape to quads through
 * fill, edges, line, torus and wall. The only state kept between frames is the TRAIL deque of
 * position samples, cleared with GeoFx's state whenever no player or world is present.
 */
package vibe.launch.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_746;

import org.joml.Matrix4f;

import vibe.launch.client.ui.Ui;

/**
 * The world-space pass. Every frame in a world it draws, in world coordinates offset by the
 * camera, the sky, world particles, target ESP, waypoints, projectile trails, hit particles,
 * server helper zones and GeoFx animations, then Block Overlay, Hitbox Customizer, China Hat,
 * Nimb and the movement trail as their menu previews show them.
 */
public final class WorldFx {

    /**
     * Holds only static members; the private constructor keeps it from being instantiated.
     */
    private WorldFx() {}

    /** One sample of the local player's position, with its time in ms. */
    private record Pt(double x, double y, double z, long t) {}

    /** Trail samples, oldest first. Taken in the render pass and dropped after TRAIL_LENGTH. */
    private static final ArrayDeque<Pt> TRAIL = new ArrayDeque<>();

    /**
     * Half a screen pixel in blocks at distance 1 (70° fov, 1080 px high), so outline widths
     * given in pixels stay about that wide at any distance.
     */
    private static final float PX = 0.00065f;

    /** Head top over entity height: 1.895 over 1.8 in the preview model. */
    private static final float HEAD = 1.895f / 1.8f;

    /**
     * Meant to be called once at start-up; each call registers render as another listener, so
     * everything would draw again per call.
     */
    public static void init() {
        WorldRenderEvents.AFTER_ENTITIES.register(WorldFx::render);
    }

    /**
     * Runs inside the world render pass, drawing into the context's matrix stack and buffer
     * consumers in a fixed order, so later shapes draw over earlier ones.
     */
    private static void render(WorldRenderContext ctx) {
        class_310 client = class_310.method_1551();
        class_746 self = client.field_1724;
        // Having no player or no world is the one point where state kept across frames is dropped.
        if (self == null || client.field_1687 == null) {
            // Nothing carries over into the next world.
            GeoFx.clear();
            TRAIL.clear();
            return;
        }
        // The frame's tick fraction, passed to every renderer that asks an entity for its position
        // at this frame.
        float tick = client.method_61966().method_60637(true);
        class_4184 camera = client.field_1773.method_19418();
        class_243 cam = camera.method_71156();
        class_4587 m = ctx.matrices();
        m.method_22903();
        // Shifting by minus the camera lets every renderer below use world coordinates. This push
        // must pair with the pop at the end.
        m.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);
        // Taken after the translation, so vertices given in world coordinates come out relative to
        // the camera.
        Matrix4f mat = m.method_23760().method_23761();

        // The sky goes first so the rest draws over it. These three fetch their own consumers.
        Skies.render(ctx, m, cam, client);
        WorldParticles.render(ctx, m, client, tick);
        TargetEsp.render(ctx, m, client, tick);

        // The same position-colour quad layer the renderers above use.
        class_4588 vc = ctx.consumers().method_73477(class_12249.method_76023());
        // From here on every renderer shares vc and mat, so they all write into the same buffer in
        // call order.
        Waypoints.renderWorld(vc, mat, client);
        ProjectileTrails.render(vc, mat, client, tick);
        ParticleFx.render(vc, mat, camera);
        ServerHelpers.render(vc, mat, client, tick);
        GeoFx.render(vc, mat, cam);

        // Each quad is sent in both windings, so it shows from either side.
        EspStyles.Sink s = (a, ca, b, cb, c, cc, d, cd) -> {
            vc.method_22918(mat, a[0], a[1], a[2]).method_39415(ca);
            vc.method_22918(mat, b[0], b[1], b[2]).method_39415(cb);
            vc.method_22918(mat, c[0], c[1], c[2]).method_39415(cc);
            vc.method_22918(mat, d[0], d[1], d[2]).method_39415(cd);
            // The second four vertices run d, c, b, a, the reverse winding, so every shape below
            // costs eight vertices per face.
            vc.method_22918(mat, d[0], d[1], d[2]).method_39415(cd);
            vc.method_22918(mat, c[0], c[1], c[2]).method_39415(cc);
            vc.method_22918(mat, b[0], b[1], b[2]).method_39415(cb);
            vc.method_22918(mat, a[0], a[1], a[2]).method_39415(ca);
        };
        // Wall-clock seconds drive the pulses, hue cycles and halo sway, so their speed does not
        // depend on frame rate or tick rate.
        double t = System.currentTimeMillis() / 1000.0;
        // Read once and passed on: hitboxes uses it to skip the own box, trail may skip drawing,
        // and the hat call below is skipped outright.
        boolean firstPerson = client.field_1690.method_31044().method_31034();
        if (Modules.BLOCK_OVERLAY.on()) blockOverlay(vc, mat, s, cam, client, t);
        // self is passed so the own box can be told apart from other entities'.
        if (Modules.HITBOX_CUSTOMIZER.on()) hitboxes(s, cam, client, self, tick, firstPerson);
        // Like the pets, the hat and the halo are not drawn over the first-person camera.
        if (!firstPerson && !self.method_5767()) hat(s, self, tick, t);
        // Called every frame even when it draws nothing, because it also samples and ages the
        // trail and empties it when the module or mode is off.
        trail(s, self, tick, firstPerson);
        // Pops the translation pushed above; no return follows the push, so every path reaches
        // this line.
        m.method_22909();
    }

    // ---- Block Overlay -------------------------------------------------------------------

    /** The targeted block's outline shape bounds, filled and outlined as blockScene shows it. */
    private static void blockOverlay(class_4588 vc, Matrix4f mat, EspStyles.Sink s, class_243 cam,
                                     class_310 client, double t) {
        // Leaves unless the client's current hit result is a block hit of the block type, so
        // misses and other targets draw nothing.
        if (!(client.field_1765 instanceof class_3965 hit)
                || hit.method_17783() != class_239.class_240.field_1332) return;
        class_2338 pos = hit.method_17777();
        // The shape's bounds are local to the block, so pos is added to every coordinate below.
        class_265 shape = client.field_1687.method_8320(pos).method_26218(client.field_1687, pos);
        if (shape.method_1110()) return;
        // One box around the whole shape, so a block made of several parts still gets a single
        // frame.
        class_238 bb = shape.method_1107();
        // Grown slightly so the frame does not merge with the block's faces.
        float[] box = grow(new float[]{
                (float) (pos.method_10263() + bb.field_1323), (float) (pos.method_10264() + bb.field_1322),
                (float) (pos.method_10260() + bb.field_1321), (float) (pos.method_10263() + bb.field_1320),
                (float) (pos.method_10264() + bb.field_1325), (float) (pos.method_10260() + bb.field_1324)}, 0.004f);

        // Effect modes as used below: 1 pulses fill and line, 2 gives the top corners and the
        // outline the second colour, 3 adds glow shells, 4 cycles the hue; other values draw
        // plain.
        int mode = Settings.OVERLAY_EFFECT.mode();
        // Pulse mode swings fade between 0.1 and 1.0 with a period of 2π/4, about 1.57 s.
        float fade = mode == 1 ? 0.55f + 0.45f * (float) Math.sin(t * 4) : 1f;
        // Rainbow hue (t/4) mod 1 goes once round the wheel every 4 s, e.g. t = 6 s gives hue 0.5;
        // the alpha is forced opaque.
        int base = mode == 4 ? 0xFF00_0000 | Settings.hsv((t / 4) % 1, 0.7, 1)
                : Settings.OVERLAY_COLOR.colorValue();
        int c2 = Settings.OVERLAY_COLOR2.colorValue();
        // Opacity setting times fade, e.g. 0.4 at the pulse's low point of 0.1 gives alpha 10.
        int fillA = (int) (255 * Settings.OVERLAY_OPACITY.get() * fade);
        if (mode == 3) // glow: three ever wider translucent shells
            for (int i = 1; i <= 3; i++) {
                // Shell i gets half the fill alpha divided by i and grows by 0.025·i blocks, e.g.
                // fillA 100 gives alphas 50, 25 and 16.
                int h = argb(base, (int) (fillA * 0.5f / i));
                fill(s, grow(box, 0.025f * i), h, h);
            }
        // Fill type 1 hands the box to WorldShaders.box instead of flat quads; the other branch
        // covers flat fill and modes 2 and 3, which fill even with the fill switch off.
        if (Settings.OVERLAY_FILL.on() && Settings.OVERLAY_FILL_TYPE.mode() == 1) {
            boolean theme = Settings.OVERLAY_THEME_COLOR.on();
            // With the theme switch on, both pattern colours come from the theme accent instead of
            // the overlay colour settings.
            int c1 = theme ? VibeTheme.accent() : base;
            int c2s = theme ? Ui.mix(VibeTheme.accent(), 0xFFFFFFFF, 0.6f) : c2;
            // Capped at 255 so the pattern's alpha cannot spill into the colour bits.
            WorldShaders.box(vc, mat, new class_238(box[0], box[1], box[2], box[3], box[4], box[5]), 6,
                    Settings.OVERLAY_SHADER.mode(), c1, c2s, Math.min(255, Math.max(40, fillA * 2)),
                    t * Settings.OVERLAY_SHADER_SPEED.get());
        } else if (Settings.OVERLAY_FILL.on() || mode == 2 || mode == 3) {
            if (mode == 2) {
                // k swings between 0.2 and 1.0 every π seconds and sets the blend used for the top
                // corners' colour.
                float k = 0.6f + 0.4f * (float) Math.sin(t * 2);
                fill(s, box, argb(base, fillA), argb(Ui.mix(base, c2, k), fillA));
            } else {
                // Same colour on bottom and top corners, so the fill is flat.
                fill(s, box, argb(base, fillA), argb(base, fillA));
            }
        }
        // In pulse mode the line width pulses too.
        float pulse = mode == 1 ? 0.8f + 0.4f * fade : 1f;
        // Pulse scales the width between 0.84 and 1.2; outline alpha is 224 times fade but never
        // below half, e.g. fade 0.1 gives 112, so the line stays visible.
        edges(s, cam, box, Settings.OVERLAY_WIDTH.f() * pulse,
                argb(mode == 2 ? c2 : base, (int) (224f * Math.max(0.5f, fade))));
    }

    // ---- Hitbox Customizer -----------------------------------------------------------------

    /** Hitboxes of the entities within range, as hitboxScene shows them. */
    private static void hitboxes(EspStyles.Sink s, class_243 cam, class_310 client, class_746 self,
                                 float tick, boolean firstPerson) {
        // Range in blocks; the test below compares it squared against squared distance, so no
        // square root is taken per entity.
        double range = Settings.HITBOX_RANGE.get();
        int col = Settings.HITBOX_COLOR.colorValue(), col2 = Settings.HITBOX_COLOR2.colorValue();
        // Fill alpha from the opacity fraction; the outline colours below are forced opaque
        // instead.
        int fa = (int) (255 * Settings.HITBOX_FILL_OPACITY.get());
        boolean grad = Settings.HITBOX_GRADIENT.on();
        int outline = Settings.HITBOX_OUTLINE.mode();
        float lw = Settings.HITBOX_WIDTH.f();
        // Every entity the client world yields here is checked each frame, so cost grows with the
        // number of loaded entities.
        for (class_1297 e : client.field_1687.method_18112()) {
            if (e.method_31481() || e.method_5767()) continue;
            // The own box only in third person, others only within range.
            if (e == self ? firstPerson : e.method_5858(self) > range * range) continue;
            if (Settings.HITBOX_PLAYERS_ONLY.on() && !(e instanceof class_1657)) continue;
            // Used as the bottom centre: the box spans x ± w, y to y + h and z ± w.
            class_243 p = e.method_30950(tick);
            // w is half the width, e.g. an entity 0.6 wide and 1.8 high gives w 0.3 and a box 0.6
            // × 1.8 × 0.6.
            float w = e.method_17681() / 2f, h = e.method_17682();
            float x = (float) p.field_1352, y = (float) p.field_1351, z = (float) p.field_1350;
            float[] b = {x - w, y, z - w, x + w, y + h, z + w};
            // With the gradient on, bottom corners take the first colour and top corners the
            // second.
            if (Settings.HITBOX_FILL.on()) fill(s, b, argb(col, fa), argb(grad ? col2 : col, fa));
            // Outline 0 draws all twelve edges, 1 only corner ticks; any other value draws no
            // outline.
            if (outline == 0) edges(s, cam, b, lw, 0xFF000000 | col);
            else if (outline == 1) { // corners only: a quarter of the width, a fifth of the height
                int c = 0xFF000000 | (grad ? col2 : col);
                // lx is half the half-width, a quarter of the full width; e.g. 0.6 wide and 1.8
                // high gives ticks 0.15 and 0.36 long.
                float lx = w * 0.5f, ly = h * 0.2f;
                // The three nested loops visit all eight corners of the box.
                for (float cx : new float[]{b[0], b[3]}) for (float cy : new float[]{b[1], b[4]})
                    for (float cz : new float[]{b[2], b[5]}) {
                        // Each sign points its tick into the box: +1 from the min face, −1 from
                        // the max face.
                        float sx = cx == b[0] ? 1 : -1, sy = cy == b[1] ? 1 : -1, sz = cz == b[2] ? 1 : -1;
                        float[] o = {cx, cy, cz};
                        // Ticks are 1.4 times the edge width so the short strokes stay readable.
                        line(s, cam, o, new float[]{cx + sx * lx, cy, cz}, lw * 1.4f, c);
                        line(s, cam, o, new float[]{cx, cy + sy * ly, cz}, lw * 1.4f, c);
                        line(s, cam, o, new float[]{cx, cy, cz + sz * lx}, lw * 1.4f, c);
                    }
            }
        }
    }

    // ---- China Hat / Nimb ----------------------------------------------------------------

    /** The cone and the halo over the local player's head, as hatScene shows them. */
    private static void hat(EspStyles.Sink s, class_746 self, float tick, double t) {
        boolean hat = Modules.CHINA_HAT.on(), nimb = Modules.NIMB.on();
        // Nothing to do when both pieces are off, so no position is read.
        if (!hat && !nimb) return;
        class_243 p = self.method_30950(tick);
        float x = (float) p.field_1352, z = (float) p.field_1350;
        // Feet height plus entity height times HEAD, e.g. height 1.8 puts top 1.895 above the
        // feet.
        float top = (float) p.field_1351 + self.method_17682() * HEAD;
        if (hat) {
            float size = Settings.HAT_SIZE.f(), height = Settings.HAT_HEIGHT.f();
            int col = Settings.color(Settings.HAT_COLOR, Settings.HAT_RAINBOW.on(), 0.0);
            float[] apex = {x, top + height, z};
            // 32 slices, each a triangle from the apex down to two neighbouring rim points on a
            // circle of radius size at head height.
            int segs = 32;
            for (int i = 0; i < segs; i++) {
                double a0 = Math.PI * 2 * i / segs, a1 = Math.PI * 2 * (i + 1) / segs;
                // Brightness 0.7 + 0.3·cos(mid angle − 1) ranges 0.4 to 1.0, brightest at 1 rad,
                // so the cone looks lit from one side; alpha 153 is 60 %.
                int c = argb(Settings.shadeRgb(col, 0.7f + 0.3f * (float) Math.cos((a0 + a1) / 2 - 1.0)), 153);
                float[] r1 = {x + (float) Math.cos(a1) * size, top, z + (float) Math.sin(a1) * size};
                // The repeated last vertex makes the quad a triangle.
                s.quad(apex, c, new float[]{x + (float) Math.cos(a0) * size, top, z + (float) Math.sin(a0) * size},
                        c, r1, c, r1, c);
            }
        }
        if (nimb) {
            float size = Settings.NIMB_SIZE.f();
            int col = Settings.color(Settings.NIMB_COLOR, Settings.NIMB_RAINBOW.on(), 0.0);
            // tilt ranges ±0.07 with a period of 2π/1.1, about 5.7 s.
            float tilt = (float) Math.sin(t * 1.1) * 0.07f; // the halo sways
            float y = top + Settings.NIMB_HEIGHT.f();
            // Core ring: radius 0.88·size, tube 0.11·size, alpha 240, shaded; the glow ring has
            // the same radius, a 0.3·size tube, alpha 48 and no shading.
            torus(s, x, y, z, tilt, size * 0.88f, size * 0.11f, col, 240, true);
            if (Settings.NIMB_GLOW.on()) torus(s, x, y, z, tilt, size * 0.88f, size * 0.3f, col, 48, false);
        }
    }

    /** Torus around (x, y, z), tilted by raising each point in proportion to its z offset. */
    private static void torus(EspStyles.Sink s, float x, float y, float z, float tilt, float big, float tube,
                              int col, int alpha, boolean lit) {
        // 36 × 8 = 288 quads per torus, 576 once the sink sends both windings.
        int segs = 36, tubes = 8;
        for (int i = 0; i < segs; i++)
            for (int j = 0; j < tubes; j++) {
                double a1 = Math.PI * 2 * i / segs, a2 = Math.PI * 2 * (i + 1) / segs;
                double b1 = Math.PI * 2 * j / tubes, b2 = Math.PI * 2 * (j + 1) / tubes;
                // Shade follows the sine of the tube angle, 1.0 on the upper side (b = π/2) down
                // to 0.55 on the lower (b = 3π/2).
                float light = lit ? 0.55f + 0.45f * (float) ((Math.sin((b1 + b2) / 2) + 1) / 2) : 1f;
                int c = argb(Settings.shadeRgb(col, light), alpha);
                // Corners go a1b1, a2b1, a2b2, a1b2, so each quad is one cell of the ring grid.
                s.quad(torusPoint(x, y, z, big, tube, a1, b1, tilt), c, torusPoint(x, y, z, big, tube, a2, b1, tilt), c,
                        torusPoint(x, y, z, big, tube, a2, b2, tilt), c, torusPoint(x, y, z, big, tube, a1, b2, tilt), c);
            }
    }

    private static float[] torusPoint(float x, float y, float z, float big, float tube, double a, double b,
                                      float tilt) {
        // r is the distance from the ring's axis: big + tube on the outer side (b = 0), big − tube
        // on the inner (b = π).
        double r = big + tube * Math.cos(b);
        float dz = (float) (r * Math.sin(a));
        // dz·tilt raises the +z half and lowers the −z half, tilting the ring without a rotation;
        // e.g. tilt 0.07 at dz 0.5 lifts that point 0.035.
        return new float[]{x + (float) (r * Math.cos(a)), y + (float) (tube * Math.sin(b)) + dz * tilt, z + dz};
    }

    // ---- Trails ----------------------------------------------------------------------------

    /** The "Сплеш" ribbon: a fading wall along the last TRAIL_LENGTH seconds of movement. */
    private static void trail(EspStyles.Sink s, class_746 self, float tick, boolean firstPerson) {
        // Only mode 0 is drawn here; any other mode or the module off empties the samples so an
        // old ribbon cannot reappear later.
        if (!Modules.TRAILS.on() || Settings.TRAIL_MODE.mode() != 0) {
            TRAIL.clear();
            return;
        }
        long now = System.currentTimeMillis();
        // Lifetime in ms, e.g. a length of 1.5 gives 1500.
        long life = (long) (Settings.TRAIL_LENGTH.get() * 1000);
        class_243 p = self.method_30950(tick);
        Pt last = TRAIL.peekLast();
        // Sum of absolute axis differences from the newest sample, 0 when there is none.
        double moved = last == null ? 0 : Math.abs(last.x - p.field_1352) + Math.abs(last.y - p.field_1351)
                + Math.abs(last.z - p.field_1350);
        // A jump of more than 8 blocks (teleport, respawn) starts a new trail.
        if (moved > 8) TRAIL.clear();
        // About 20 samples a second, and only while moving, so a trail at rest ages out.
        if (TRAIL.isEmpty() || (moved > 0.02 && now - last.t >= 50))
            TRAIL.addLast(new Pt(p.field_1352, p.field_1351, p.field_1350, now));
        while (!TRAIL.isEmpty() && now - TRAIL.peekFirst().t > life) TRAIL.removeFirst();
        // Hidden only after sampling, so the trail stays current and shows whole again when the
        // camera leaves first person.
        if (Settings.TRAIL_HIDE_FIRST_PERSON.on() && firstPerson) return;

        // The current position closes the ribbon, so it stays attached to the player.
        List<Pt> pts = new ArrayList<>(TRAIL);
        pts.add(new Pt(p.field_1352, p.field_1351, p.field_1350, now));
        float h = self.method_17682();
        boolean rainbow = Settings.TRAIL_RAINBOW.on(), shader = Settings.TRAIL_SHADER.on();
        float glow = Settings.TRAIL_GLOW.f();
        // Phase in hue turns: shimmer 1 adds 0.25 per second, one full turn every 4 s.
        double ph = now / 1000.0 * Settings.TRAIL_SHIMMER.get() * 0.25;
        // n segments join n + 1 points; with only the closing point n is 0 and nothing is drawn.
        int n = pts.size() - 1;
        for (int i = 0; i < n; i++) {
            Pt a = pts.get(i), b = pts.get(i + 1);
            // Alpha falls with age, from 1 at the player to 0 at the tail.
            float fa = Math.max(0f, 1f - (float) (now - a.t) / life), fb = Math.max(0f, 1f - (float) (now - b.t) / life);
            // k = i/n runs from 0 at the oldest point to 1 at the player.
            int ca = trailColor((double) i / n, rainbow, shader, ph);
            int cb = trailColor((double) (i + 1) / n, rainbow, shader, ph);
            // Bottom edge at alpha 150·fade, top at 30·fade, so each wall fades upward from the
            // ground to the player's height.
            wall(s, a, b, 0, h, argb(ca, (int) (150 * fa)), argb(cb, (int) (150 * fb)),
                    argb(ca, (int) (30 * fa)), argb(cb, (int) (30 * fb)));
            if (shader) // three wider translucent glow walls
                for (int k = 1; k <= 3; k++) {
                    // Glow wall k is scaled by 0.32/k, with glow capped at 1.5 in that factor;
                    // e.g. glow 1 gives alpha factors 0.32, 0.16 and 0.107.
                    float dd = 0.09f * k * glow, fk = 0.32f / k * Math.min(1.5f, glow);
                    int ga = Ui.mix(ca, 0xFFFFFFFF, 0.25f / k), gb = Ui.mix(cb, 0xFFFFFFFF, 0.25f / k);
                    // wall clamps the bottom to 0.01, so the negative −dd does not lower the
                    // bottom and these walls grow only upward, by dd.
                    wall(s, a, b, -dd, h + dd, argb(ga, (int) (150 * fa * fk)), argb(gb, (int) (150 * fb * fk)),
                            argb(ga, (int) (30 * fa * fk)), argb(gb, (int) (30 * fb * fk)));
                }
        }
    }

    /** Trail colour at k (0 tail .. 1 head); with shaders a hue runs along the ribbon. */
    private static int trailColor(double k, boolean rainbow, boolean shader, double ph) {
        // k is passed on, so a rainbow colour can vary along the ribbon.
        int c = Settings.color(Settings.TRAIL_COLOR, rainbow, k);
        // The hue runs k·0.6 + ph mod 1, spanning 0.6 of the wheel from tail to head and moving
        // with time, at saturation 0.55.
        return shader ? Ui.mix(c, 0xFF000000 | Settings.hsv((k * 0.6 + ph) % 1.0, 0.55, 1.0), 0.55f) : c;
    }

    /** Vertical quad from a to b between heights y0 and y1 above them; the bottom stays 0.01 up. */
    private static void wall(EspStyles.Sink s, Pt a, Pt b, float y0, float y1, int ca0, int cb0, int ca1, int cb1) {
        // The bottom is kept at least 0.01 above the sample's height, whatever y0 is.
        float lo = Math.max(0.01f, y0);
        s.quad(new float[]{(float) a.x, (float) a.y + lo, (float) a.z}, ca0,
                new float[]{(float) b.x, (float) b.y + lo, (float) b.z}, cb0,
                new float[]{(float) b.x, (float) b.y + y1, (float) b.z}, cb1,
                new float[]{(float) a.x, (float) a.y + y1, (float) a.z}, ca1);
    }

    // ---- geometry --------------------------------------------------------------------------

    private static float[] grow(float[] b, float d) {
        // Returns a new array and leaves b unchanged, so the caller's box can be grown again for
        // each glow shell.
        return new float[]{b[0] - d, b[1] - d, b[2] - d, b[3] + d, b[4] + d, b[5] + d};
    }

    /** Corner i of {x0,y0,z0,x1,y1,z1}: bit 0 picks x, bit 1 y, bit 2 z. */
    private static float[][] corners(float[] b) {
        float[][] p = new float[8][];
        // e.g. i = 5 (binary 101) gives (x1, y0, z1).
        for (int i = 0; i < 8; i++)
            p[i] = new float[]{(i & 1) == 0 ? b[0] : b[3], (i & 2) == 0 ? b[1] : b[4], (i & 4) == 0 ? b[2] : b[5]};
        return p;
    }

    /** Six faces of the box; the lower corners take bottom, the upper ones top. */
    private static void fill(EspStyles.Sink s, float[] b, int bottom, int top) {
        float[][] p = corners(b);
        // Faces by corner index: z min, z max, y min, y max, x min, x max; colour follows bit 1,
        // the y bit, so side faces blend from bottom to top.
        int[][] faces = {{0, 1, 3, 2}, {4, 5, 7, 6}, {0, 1, 5, 4}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 3, 7, 5}};
        for (int[] f : faces)
            s.quad(p[f[0]], (f[0] & 2) == 0 ? bottom : top, p[f[1]], (f[1] & 2) == 0 ? bottom : top,
                    p[f[2]], (f[2] & 2) == 0 ? bottom : top, p[f[3]], (f[3] & 2) == 0 ? bottom : top);
    }

    /** The twelve edges of the box, px pixels wide. */
    private static void edges(EspStyles.Sink s, class_243 cam, float[] b, float px, int color) {
        float[][] p = corners(b);
        // Each edge joins corners differing in one bit: the first four run along x, the next four
        // along y, the last four along z.
        int[][] e = {{0, 1}, {2, 3}, {4, 5}, {6, 7}, {0, 2}, {1, 3}, {4, 6}, {5, 7}, {0, 4}, {1, 5}, {2, 6}, {3, 7}};
        for (int[] k : e) line(s, cam, p[k[0]], p[k[1]], px, color);
    }

    /**
     * Camera-facing strip along a-b, about px pixels wide. As in the projectile ribbons, the side
     * vector is the segment crossed with the view direction; a segment pointing at the camera is
     * skipped.
     */
    private static void line(EspStyles.Sink s, class_243 cam, float[] a, float[] b, float px, int color) {
        // d is the segment and v runs from the camera to its midpoint.
        double dx = b[0] - a[0], dy = b[1] - a[1], dz = b[2] - a[2];
        double vx = (a[0] + b[0]) / 2.0 - cam.field_1352, vy = (a[1] + b[1]) / 2.0 - cam.field_1351,
                vz = (a[2] + b[2]) / 2.0 - cam.field_1350;
        // s = d × v is perpendicular to both the segment and the view ray, so offsetting along it
        // makes a strip facing the camera.
        double sx = dy * vz - dz * vy, sy = dz * vx - dx * vz, sz = dx * vy - dy * vx;
        double len = Math.sqrt(sx * sx + sy * sy + sz * sz);
        // len is |d|·|v|·sin of their angle, near zero when the segment has no length or points at
        // the camera.
        if (len < 1e-6) return;
        // Dividing by len normalises s; the width is px·PX blocks per block of distance, distance
        // floored at 0.5, e.g. px 2 at 10 blocks gives a half-width of 0.013.
        double w = px * PX * Math.max(0.5, Math.sqrt(vx * vx + vy * vy + vz * vz)) / len;
        float ox = (float) (sx * w), oy = (float) (sy * w), oz = (float) (sz * w);
        s.quad(new float[]{a[0] - ox, a[1] - oy, a[2] - oz}, color, new float[]{a[0] + ox, a[1] + oy, a[2] + oz}, color,
                new float[]{b[0] + ox, b[1] + oy, b[2] + oz}, color, new float[]{b[0] - ox, b[1] - oy, b[2] - oz}, color);
    }

    /** rgb with alpha a, clamped to 0..255. */
    private static int argb(int rgb, int a) {
        // e.g. argb(0xFF123456, 128) gives 0x80123456; an alpha of 300 becomes 255 instead of
        // running into bits above 24.
        return Math.max(0, Math.min(255, a)) << 24 | (rgb & 0xFFFFFF);
    }
}
