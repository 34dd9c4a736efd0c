/*
 * Keeps a timestamped position history for each projectile and draws it every frame as ribbons
 * that narrow and fade with age. render first appends the current interpolated position of each
 * sampled entity, then removes points older than the length setting and draws a ribbon between
 * each pair of consecutive points. ribbon turns a segment sideways relative to the camera. The
 * TRAILS map, keyed by entity id, persists between calls and is cleared whenever the module is off
 * or there is no world.
 */
package vibe.launch.client;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1676;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

import vibe.launch.client.ui.Ui;

/** World-space ribbon trails behind flying projectiles. */
public final class ProjectileTrails {
    private ProjectileTrails() {}

    /**
     * One sampled position with its wall-clock time in milliseconds.
     */
    private record Pt(double x, double y, double z, long t) {}

    /**
     * Keyed by entity id; each deque holds points oldest first because they are only appended with
     * the current time.
     */
    private static final Map<Integer, ArrayDeque<Pt>> TRAILS = new HashMap<>();

    static void render(class_4588 vc, Matrix4f m, class_310 mc, float tick) {
        if (!Modules.PROJECTILE_TRAILS.on() || mc.field_1687 == null) {
            TRAILS.clear();
            return;
        }
        long now = System.currentTimeMillis();
        // The length setting is used as point lifetime in milliseconds.
        long life = (long) Settings.PT_LENGTH.get();

        for (class_1297 e : mc.field_1687.method_18112()) {
            if (!(e instanceof class_1676) || e.method_31481()) continue;
            class_243 p = e.method_30950(tick);
            ArrayDeque<Pt> q = TRAILS.computeIfAbsent(e.method_5628(), k -> new ArrayDeque<>());
            Pt last = q.peekLast();
            // Adds a point only after a move of more than 0.05 in summed axis distance, so a
            // resting projectile adds none; 0.03 + 0.01 + 0.02 = 0.06 would add one.
            if (last == null || Math.abs(last.x - p.field_1352) + Math.abs(last.y - p.field_1351)
                    + Math.abs(last.z - p.field_1350) > 0.05)
                q.addLast(new Pt(p.field_1352, p.field_1351, p.field_1350, now));
        }

        class_243 cam = mc.field_1773.method_19418().method_71156();
        float half = Settings.PT_WIDTH.f() / 2f;
        boolean shader = Settings.PT_SHADER.on();
        int base = Settings.PT_COLOR.colorValue();

        for (Iterator<Map.Entry<Integer, ArrayDeque<Pt>>> it = TRAILS.entrySet().iterator(); it.hasNext(); ) {
            ArrayDeque<Pt> q = it.next().getValue();
            while (!q.isEmpty() && now - q.peekFirst().t > life) q.removeFirst();
            // A map entry stays after its entity is gone until its last point expires, which lets
            // the trail fade out.
            if (q.isEmpty()) { it.remove(); continue; }
            Pt prev = null;
            int i = 0, n = q.size();
            for (Pt p : q) {
                if (prev != null) {
                    // Age fraction per end: a 250 ms old point with a 500 ms life gives 0.5,
                    // halving both width and alpha.
                    float a1 = 1f - (float) (now - prev.t) / life;
                    float a2 = 1f - (float) (now - p.t) / life;
                    int c1 = base, c2 = base;
                    if (shader) { // rainbow flowing along the trail + gradient fade
                        double flow = now / 1000.0 * 0.4;
                        // Hue moves half a cycle over the trail's length and shifts 0.4 cycle per
                        // second, then is mixed with the base colour by 0.6.
                        c1 = Ui.mix(base, 0xFF000000 | Settings.hsv(((double) i / n * 0.5 + flow) % 1, 0.55, 1), 0.6f);
                        c2 = Ui.mix(base, 0xFF000000 | Settings.hsv(((double) (i + 1) / n * 0.5 + flow) % 1, 0.55, 1), 0.6f);
                    }
                    // Main ribbon at up to 85% alpha; the glow pass below is 2.6 times wider at
                    // 22%.
                    ribbon(vc, m, cam, prev, p, half * a1, half * a2, alpha(c1, a1 * 0.85f), alpha(c2, a2 * 0.85f));
                    if (shader) // soft glow pass
                        ribbon(vc, m, cam, prev, p, half * a1 * 2.6f, half * a2 * 2.6f,
                                alpha(c1, a1 * 0.22f), alpha(c2, a2 * 0.22f));
                }
                prev = p;
                i++;
            }
        }
    }

    private static int alpha(int color, float a) {
        // Clamps the factor to [0, 1] and replaces the colour's alpha byte with it.
        return (((int) (Math.max(0, Math.min(1, a)) * 255)) << 24) | (color & 0xFFFFFF);
    }

    private static void ribbon(class_4588 vc, Matrix4f m, class_243 cam, Pt a, Pt b, float wa, float wb,
                               int colorA, int colorB) {
        double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
        double vx = (a.x + b.x) / 2 - cam.field_1352, vy = (a.y + b.y) / 2 - cam.field_1351,
                vz = (a.z + b.z) / 2 - cam.field_1350;
        // The cross product of the segment direction and the direction from the camera to the
        // segment midpoint gives a sideways vector, so the ribbon is widened across the view.
        double sx = dy * vz - dz * vy, sy = dz * vx - dx * vz, sz = dx * vy - dy * vx;
        double len = Math.sqrt(sx * sx + sy * sy + sz * sz);
        // A zero-length segment or one pointing straight at the camera has no usable sideways
        // vector, so it is skipped.
        if (len < 1e-6) return;
        sx /= len; sy /= len; sz /= len;

        // Each end is offset by plus and minus its own half-width, so the quad tapers from wa to
        // wb.
        float[][] q = {
                {(float) (a.x - sx * wa), (float) (a.y - sy * wa), (float) (a.z - sz * wa)},
                {(float) (a.x + sx * wa), (float) (a.y + sy * wa), (float) (a.z + sz * wa)},
                {(float) (b.x + sx * wb), (float) (b.y + sy * wb), (float) (b.z + sz * wb)},
                {(float) (b.x - sx * wb), (float) (b.y - sy * wb), (float) (b.z - sz * wb)}
        };
        int[] colors = {colorA, colorA, colorB, colorB}; // per-end color → gradient along the ribbon
        for (int i = 0; i < 4; i++) vc.method_22918(m, q[i][0], q[i][1], q[i][2]).method_39415(colors[i]);
        for (int i = 3; i >= 0; i--) vc.method_22918(m, q[i][0], q[i][1], q[i][2]).method_39415(colors[i]); // both sides
    }
}
