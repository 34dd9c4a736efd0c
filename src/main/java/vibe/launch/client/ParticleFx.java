/*
 * Keeps one shared list of live particles, spawns them in bursts on hits and totem use, and moves
 * and draws them on every render call. onHit and onTotem check the module and per-event switches,
 * then call burst at a point taken from the entity. burst copies the current effect, colour,
 * speed, life and size settings into each new particle. render measures the time since its
 * previous call, applies the chosen physics mode, drops expired particles, and passes the rest to
 * draw, which builds each one as a grid of small two-sided quads facing the camera.
 */
package vibe.launch.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_4184;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

import vibe.launch.client.ui.Ui;

/** Hit and totem particles. Small built-in shapes, world-space, own burst. */
public final class ParticleFx {
    private ParticleFx() {}

    /**
     * Display names, one per shape index in SHAPES; both arrays hold six entries, and the effect
     * setting's mode chooses the index.
     */
    public static final String[] EFFECTS = {"Шарики", "Звёзды", "Сердечки", "Искры", "Кольца", "Лава"};

    // 5x5 pixel shapes: '#' full, '+' dim, '.' empty (billboarded to camera)
    public static final String[][] SHAPES = {
            {".+#+.", "+###+", "#####", "+###+", ".+#+."},   // 0 dot
            {"..#..", ".+#+.", "#####", ".+#+.", "..#.."},   // 1 star
            {".#.#.", "#####", "#####", ".###.", "..#.."},   // 2 heart
            {"..+..", "..#..", "+###+", "..#..", "..+.."},   // 3 spark
            {".###.", "#...#", "#...#", "#...#", ".###."},   // 4 ring
            {".+#+.", "+###+", "##+##", "+###+", ".+#+."}    // 5 lava ball
    };

    /**
     * Per-particle state: cx, cy, cz keep the spawn point, which only the orbit physics reads; age
     * and life are in seconds.
     */
    private static final class P {
        double x, y, z, vx, vy, vz, cx, cy, cz; // cx.. = origin (orbit mode)
        float age, life, size;
        int shape, color;
    }

    /**
     * burst fills this list and render empties it; burst keeps it at 600 entries or fewer.
     */
    private static final List<P> LIVE = new ArrayList<>();
    /**
     * nanoTime of the previous render call, or zero before the first call.
     */
    private static long last;

    /**
     * Uniform value in [-0.5, 0.5), so horizontal velocity can point either way.
     */
    private static double rnd() {
        return Math.random() - 0.5;
    }

    private static void burst(class_243 at, int count, double riseBias) {
        int shape = Settings.PARTICLE_EFFECT.mode();
        int base = Settings.PARTICLE_COLOR.colorValue();
        int phy = Settings.PARTICLE_PHYSICS.mode();
        // Stops once 600 particles are live, so a burst may add fewer than count, or none at all.
        for (int i = 0; i < count && LIVE.size() < 600; i++) {
            P p = new P();
            p.x = p.cx = at.field_1352;
            p.y = p.cy = at.field_1351;
            p.z = p.cz = at.field_1350;
            // Physics mode 2 spawns slower: horizontal speed spans ±0.12 per tick instead of
            // ±0.18.
            double sp = phy == 2 ? 0.12 : 0.18;
            p.vx = rnd() * sp * 2;
            // Vertical speed always starts upward; with riseBias 0.2 and sp 0.18 it lies between
            // 0.0576 and 0.2304 per tick.
            p.vy = (Math.random() * 0.6 + riseBias) * sp * 1.6;
            p.vz = rnd() * sp * 2;
            // Lifetime ranges from 70% to 130% of the setting, so a setting of 1 gives 0.7 to 1.3
            // seconds.
            p.life = Settings.PARTICLE_LIFE.f() * (0.7f + (float) Math.random() * 0.6f);
            // Size is the width of the whole 5x5 grid, 0.08 to 0.13 times the setting.
            p.size = Settings.PARTICLE_SIZE.f() * (0.08f + (float) Math.random() * 0.05f);
            p.shape = shape;
            // Blends up to 35% toward orange for the lava shape and toward white for the others,
            // so particles in one burst differ a little.
            p.color = Ui.mix(base, shape == 5 ? 0xFFFF8A20 : 0xFFFFFFFF, (float) Math.random() * 0.35f);
            LIVE.add(p);
        }
    }

    public static void onHit(class_1309 target) {
        if (!Modules.PARTICLES.on() || !Settings.PARTICLE_ON_HIT.on()) return;
        burst(target.method_5829().method_1005(), (int) Settings.TRAIL_PARTICLES_HIT.get(), 0.2);
    }

    public static void onTotem(class_1309 player) {
        if (!Modules.PARTICLES.on() || !Settings.PARTICLE_ON_TOTEM.on()) return;
        // A totem burst has twice the hit count and a stronger rise bias, 0.6 instead of 0.2.
        burst(player.method_5829().method_1005(), (int) Settings.TRAIL_PARTICLES_HIT.get() * 2, 0.6);
    }

    static void render(class_4588 vc, Matrix4f m, class_4184 cam) {
        long now = System.nanoTime();
        // The first call assumes 0.016 s, and longer gaps count as 0.1 s so particles don't jump
        // after a pause.
        float dt = last == 0 ? 0.016f : Math.min(0.1f, (now - last) / 1_000_000_000f);
        // Updated before the empty check so the first frame after a new burst gets a short delta.
        last = now;
        if (LIVE.isEmpty()) return;

        int phys = Settings.PARTICLE_PHYSICS.mode();
        double yaw = Math.toRadians(cam.method_19330()), pit = Math.toRadians(cam.method_19329());
        // The right vector (rx, 0, rz) and the up vector (tx, ty, tz) come from camera yaw and
        // pitch, so each cell quad is built to face the camera.
        float rx = (float) -Math.cos(yaw), rz = (float) -Math.sin(yaw);
        float tx = (float) (-Math.sin(yaw) * Math.sin(pit)), ty = (float) Math.cos(pit),
                tz = (float) (Math.cos(yaw) * Math.sin(pit));
        float h = dt * 20f; // elapsed time in ticks, scales the per-tick physics constants

        // Walks backward so remove(i) does not shift particles that have not been visited yet.
        for (int i = LIVE.size() - 1; i >= 0; i--) {
            P p = LIVE.get(i);
            p.age += dt;
            if (p.age >= p.life) {
                LIVE.remove(i);
                continue;
            }
            switch (phys) {
                case 1 -> p.vy -= 0.035 * h; // gravity
                case 2 -> {} // drift: constant velocity
                case 3 -> { // orbit around the origin
                    // Orbit mode pulls toward the spawn point and adds a sideways term; the
                    // updated vx feeds into the vz line right after it.
                    p.vx += (p.cx - p.x) * 0.06 * h - p.vz * 0.05 * h;
                    p.vz += (p.cz - p.z) * 0.06 * h + p.vx * 0.05 * h;
                    // The vertical spring centres the orbit 0.3 above the spawn point.
                    p.vy += (p.cy + 0.3 - p.y) * 0.04 * h;
                }
                default -> { // rise, damped
                    p.vy -= 0.012 * h;
                    // pow keeps damping tied to elapsed time: at h = 2 the factor becomes 0.93
                    // squared.
                    p.vx *= Math.pow(0.93, h);
                    p.vy *= Math.pow(0.95, h);
                    p.vz *= Math.pow(0.93, h);
                }
            }
            p.x += p.vx * h;
            p.y += p.vy * h;
            p.z += p.vz * h;
            // Opacity falls linearly from 1 at spawn to 0 at expiry.
            float fade = 1f - p.age / p.life;
            draw(vc, m, p, rx, rz, tx, ty, tz, fade);
        }
    }

    private static void draw(class_4588 vc, Matrix4f m, P p, float rx, float rz, float tx, float ty, float tz,
                             float fade) {
        // Clamps the index so an out-of-range mode still picks a shape.
        String[] grid = SHAPES[Math.max(0, Math.min(SHAPES.length - 1, p.shape))];
        float s = p.size / 5f;
        int a = (int) (fade * 255);
        for (int row = 0; row < 5; row++)
            for (int col = 0; col < 5; col++) {
                char ch = grid[row].charAt(col);
                if (ch == '.') continue;
                // '+' cells get half the alpha of '#' cells; the particle colour's own alpha is
                // discarded.
                int c = (ch == '+' ? a / 2 : a) << 24 | (p.color & 0xFFFFFF);
                // Centres the grid on the particle: column 0 sits 2.5 cells left, and row 0 is at
                // the top.
                float ox = (col - 2.5f) * s, oy = (2.5f - row) * s;
                float cx0 = (float) p.x + rx * ox + tx * oy, cy0 = (float) p.y + ty * oy,
                        cz0 = (float) p.z + rz * ox + tz * oy;
                float ux = rx * s, uz = rz * s, wx = tx * s, wy = ty * s, wz = tz * s;
                // Corners run from the cell origin along the right vector by s and down the up
                // vector by s.
                float[][] q = {
                        {cx0, cy0, cz0}, {cx0 + ux, cy0, cz0 + uz},
                        {cx0 + ux - wx, cy0 - wy, cz0 + uz - wz}, {cx0 - wx, cy0 - wy, cz0 - wz}};
                for (float[] v : q) vc.method_22918(m, v[0], v[1], v[2]).method_39415(c);
                for (int v = 3; v >= 0; v--) vc.method_22918(m, q[v][0], q[v][1], q[v][2]).method_39415(c); // both sides
            }
    }
}
