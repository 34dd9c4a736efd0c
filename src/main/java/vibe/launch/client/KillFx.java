/*
 * Plays short particle animations with a sound at a given point, one effect per mode value from 3
 * to 8. start stores an Anim in the shared static ACTIVE list, with the configured kill color and
 * an age counter set to zero, and plays the mode's sound at once. tick must then be called once
 * per client tick. It feeds each Anim's current age to step and drops the Anim when step returns
 * false. step builds the pattern for that mode and age from the helpers ring, burst, sphere and
 * rnd, and a null world empties the list.
 */
package vibe.launch.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1109;
import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_638;

/** Эффекты убийства: анимированные шоу из частиц —
 *  всплеск, вихрь, звездопад, разлом, сердца, конфетти. */
public final class KillFx {
    /**
     * age is a one-element array so the record, whose components are final, can still carry a
     * counter that tick bumps in place; pos is the feet position and height the body height used
     * to find the center and the top.
     */
    private record Anim(int mode, class_243 pos, double height, int color, int[] age) {}

    /**
     * Shared between start and tick; each entry lives until its step returns false.
     */
    private static final List<Anim> ACTIVE = new ArrayList<>();

    private KillFx() {}

    public static void start(int mode, class_243 feet, double height) {
        // The mask drops the alpha byte, leaving only the 24-bit RGB that the particle colors are
        // built from.
        int color = Settings.KILL_COLOR.colorValue() & 0xFFFFFF;
        ACTIVE.add(new Anim(mode, feet, height, color, new int[]{0}));
        class_3414 soundEvent;
        switch (mode) {
            case SOUL_BURST, RIFT -> soundEvent = class_3417.field_23117.comp_349();
            case STARFALL -> soundEvent = class_3417.field_26980;
            case HEARTS -> soundEvent = class_3417.field_14725.comp_349();
            case CONFETTI -> soundEvent = class_3417.field_14800;
            // VORTEX has no case of its own, so it and any unlisted mode get this sound.
            default -> soundEvent = class_3417.field_49049.comp_349();
        }
        var sound = soundEvent;
        class_310.method_1551().method_1483()
                .method_4873(class_1109
                        .method_4757(sound, 1.2f, 0.45f));
    }

    public static void tick(class_638 world) {
        if (world == null) {
            ACTIVE.clear();
            return;
        }
        // Post-increment hands step the age before bumping it, so the first tick sees t = 0;
        // removeIf drops the entry on the tick its step returns false, after that tick's particles
        // were already spawned.
        ACTIVE.removeIf(a -> {
            int t = a.age[0]++;
            return !step(world, a, t);
        });
    }

    /**
     * Any other mode value gets the default sound in start and falls through step's switch to
     * return false, so it is removed on its first tick.
     */
    private static final int SOUL_BURST = 3, VORTEX = 4, STARFALL = 5, RIFT = 6, HEARTS = 7, CONFETTI = 8;

    private static boolean step(class_638 w, Anim a, int t) {
        class_243 pos = a.pos;
        // Vertical middle of the body, where most effects are centered.
        double cy = pos.field_1351 + a.height / 2;
        class_2390 main = new class_2390(a.color, 1.1f);
        class_2390 light = new class_2390(
                Settings.shadeRgb(a.color, 1.6f) | 0x202020, 0.7f);
        switch (a.mode) {
            case SOUL_BURST -> { // всплеск частиц + расходящееся кольцо
                if (t == 0) {
                    for (int i = 0; i < 36; i++) {
                        double[] d = sphere();
                        w.method_8406(class_2398.field_23114, pos.field_1352, cy, pos.field_1350, d[0] * 0.25,
                                d[1] * 0.25 + 0.05, d[2] * 0.25);
                        w.method_8406(class_2398.field_38002, pos.field_1352, cy, pos.field_1350,
                                d[0] * 0.12, d[1] * 0.12, d[2] * 0.12);
                    }
                }
                // The ring grows by 0.22 per tick: radius 0.3 at t = 0 and 2.5 at the final t =
                // 10.
                ring(w, main, pos.field_1352, pos.field_1351 + 0.1, pos.field_1350, 0.3 + t * 0.22, 28);
                return t < 10;
            }
            case VORTEX -> { // двойная спираль вверх
                for (int s = 0; s < 2; s++)
                    for (int k = 0; k < 3; k++) {
                        // Three sub-steps per tick give f = t, t + 1/3 and t + 2/3, smoothing the
                        // spiral; s adds π so the two strands sit opposite each other.
                        double f = t + k / 3.0;
                        double ang = f * 0.55 + s * Math.PI;
                        // The radius narrows while the height climbs 0.12 per unit of f: at f = 20
                        // the radius is 0.2 and the height 2.4, the height of the closing burst at
                        // t = 20.
                        double r = 1.1 - f * 0.045;
                        w.method_8406(s == 0 ? main : light,
                                pos.field_1352 + Math.cos(ang) * r, pos.field_1351 + f * 0.12,
                                pos.field_1350 + Math.sin(ang) * r, 0, 0.01, 0);
                    }
                if (t == 20)
                    burst(w, class_2398.field_11207, pos.field_1352, pos.field_1351 + 2.4, pos.field_1350, 14, 0.15);
                return t < 20;
            }
            case STARFALL -> { // звездопад с неба
                for (int i = 0; i < 3; i++) {
                    double ang = Math.random() * Math.PI * 2;
                    double r = Math.random() * 1.4;
                    // Each star starts 5 to 7 blocks up and up to 1.4 out, falls at 0.45 per tick,
                    // and drifts toward the center in proportion to its distance.
                    w.method_8406(class_2398.field_11207, pos.field_1352 + Math.cos(ang) * r,
                            pos.field_1351 + 5 + Math.random() * 2, pos.field_1350 + Math.sin(ang) * r,
                            -Math.cos(ang) * r * 0.06, -0.45, -Math.sin(ang) * r * 0.06);
                }
                if (t % 4 == 0)
                    ring(w, main, pos.field_1352, pos.field_1351 + 0.05, pos.field_1350, 0.6 + (t % 8) * 0.1, 18);
                if (t == 14)
                    burst(w, class_2398.field_11248, pos.field_1352, pos.field_1351 + 0.3, pos.field_1350, 24, 0.2);
                return t < 16;
            }
            case RIFT -> { // вертикальный разлом, раскрывается и распадается
                // The width factor ramps from 0 to 1 over t = 0..6, holds, then closes from t =
                // 15: t = 3 gives 0.5, t = 17 gives 1 × 3/6 = 0.5 and t = 20 gives 0.
                double open = Math.min(1, t / 6.0) * (t > 14 ? Math.max(0, (20 - t) / 6.0) : 1);
                for (int i = 0; i < 12; i++) {
                    double y = pos.field_1351 + i * a.height * 1.3 / 12;
                    double wob = Math.sin(i * 1.7 + t * 0.6) * 0.06;
                    // The sine over the 12 points, which span 1.3 times the height, makes the slit
                    // widest in the middle and narrow at both ends; the two particles sit at ±half
                    // around a shared wobble.
                    double half = open * 0.35 * Math.sin(Math.PI * (i + 0.5) / 12);
                    w.method_8406(main, pos.field_1352 + half + wob, y, pos.field_1350, 0, 0, 0);
                    w.method_8406(main, pos.field_1352 - half + wob, y, pos.field_1350, 0, 0, 0);
                }
                w.method_8406(class_2398.field_23190, pos.field_1352, cy, pos.field_1350,
                        rnd() * 0.3, rnd() * 0.3, rnd() * 0.3);
                return t < 20;
            }
            case HEARTS -> { // контур сердца над головой
                // The outline is drawn at t = 0, 3, 6, 9 and 12.
                if (t % 3 == 0) {
                    // Контур в ПЛОСКОСТИ, перпендикулярной взгляду наблюдателя (вид прямо спереди).
                    class_243 eye = class_310.method_1551().field_1773.method_19418().method_71156();
                    // atan2 gives the horizontal direction from the effect to the camera, and
                    // adding π/2 turns it sideways, so hx runs across the line of sight.
                    double yaw = Math.atan2(eye.field_1350 - pos.field_1350, eye.field_1352 - pos.field_1352) + Math.PI / 2;
                    // The scale grows 3% per tick; hx spans ±16, so the heart is about 1.44 wide
                    // at t = 0.
                    double s = 0.045 * (1 + t * 0.03);
                    for (int i = 0; i < 32; i++) {
                        double u = 2 * Math.PI * i / 32;
                        double hx = 16 * Math.pow(Math.sin(u), 3); // горизонталь (поперёк линии взгляда)
                        double hy = 13 * Math.cos(u) - 5 * Math.cos(2 * u)
                                - 2 * Math.cos(3 * u) - Math.cos(4 * u); // вертикаль
                        w.method_8406(main, pos.field_1352 + Math.cos(yaw) * hx * s,
                                cy + 0.6 + hy * s, pos.field_1350 + Math.sin(yaw) * hx * s, 0, 0, 0);
                    }
                }
                if (t == 0)
                    burst(w, class_2398.field_11201, pos.field_1352, cy, pos.field_1350, 8, 0.25);
                return t < 12;
            }
            case CONFETTI -> { // разноцветные вспышки случайных цветов
                // Ticks 0 to 3 each throw 18 particles of a random hue, 72 in all; the step at t =
                // 4 spawns nothing and ends the effect.
                if (t < 4) {
                    for (int i = 0; i < 18; i++) {
                        int c = Settings.hsv(Math.random(), 0.7, 1.0);
                        w.method_8406(new class_2390(c, 0.8f), pos.field_1352,
                                pos.field_1351 + a.height, pos.field_1350, rnd() * 0.5, 0.25 + Math.random() * 0.25,
                                rnd() * 0.5);
                    }
                }
                return t < 4;
            }
        }
        return false;
    }

    /**
     * Places n particles evenly on a horizontal circle of radius r at height y, each with zero
     * velocity.
     */
    private static void ring(class_638 w, class_2390 p, double x, double y, double z,
                             double r, int n) {
        for (int i = 0; i < n; i++) {
            double ang = 2 * Math.PI * i / n;
            w.method_8406(p, x + Math.cos(ang) * r, y, z + Math.sin(ang) * r, 0, 0, 0);
        }
    }

    /**
     * Emits n copies of eff from one point, in random directions scaled by speed.
     */
    private static void burst(class_638 w, class_2394 eff,
                              double x, double y, double z, int n, double speed) {
        for (int i = 0; i < n; i++) {
            double[] d = sphere();
            w.method_8406(eff, x, y, z, d[0] * speed, d[1] * speed, d[2] * speed);
        }
    }

    private static double[] sphere() {
        // Picking the vertical component uniformly in [-1, 1] and the angle uniformly spreads unit
        // vectors evenly over the sphere; s is the horizontal radius at that height, so the result
        // always has length 1.
        double u = Math.random() * 2 - 1, ang = Math.random() * Math.PI * 2;
        double s = Math.sqrt(1 - u * u);
        return new double[]{s * Math.cos(ang), u, s * Math.sin(ang)};
    }

    private static double rnd() {
        // Uniform in [-0.5, 0.5), used for symmetric random velocities.
        return Math.random() - 0.5;
    }
}
