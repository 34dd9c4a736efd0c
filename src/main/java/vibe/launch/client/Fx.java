/*
 * Drives local-player combat and movement effects from two entry points: an attack callback
 * registered by init() and tick(), which is called with the client each tick. A hit updates the
 * shared combo counter, hit time and current target, then fans out to the crosshair, particle,
 * bubble, sound and colour effects. tick() reads the same target state to detect a kill within
 * four seconds of the last hit, then spawns trail particles, a jump circle when the player leaves
 * the ground, and occasional shooting stars. init() must run before any hit is tracked.
 */
package vibe.launch.client;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1109;
import net.minecraft.class_1269;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Local player combat and movement effects: the combo counter, kill
 * effects, movement trails, jump circles and shooting stars.
 */
public final class Fx {

    private Fx() {}

    /**
     * Last entity hit. It is cleared only after tick() plays its kill; otherwise the stale
     * reference stays and target() hides it by age.
     */
    private static class_1309 target;
    private static long targetTime;
    private static int combo;
    /**
     * Epoch milliseconds of the last hit; a gap of more than 2000 ms restarts the combo.
     */
    private static long lastHit;
    /**
     * Previous tick's ground state. It starts true and is reset to true whenever there is no
     * player or world, so a jump circle needs a grounded tick followed by an airborne one.
     */
    private static boolean wasOnGround = true;

    public static void init() {
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Only acts when world.method_8608() holds and the entity is a class_1309. Every other
            // attack passes through with field_5811.
            if (world.method_8608() && entity instanceof class_1309 le) {
                onHit(le);
                // Hitting a fake player plays its reaction locally.
                if (FakePlayer.is(entity)) {
                    FakePlayer.hit(class_310.method_1551().field_1724);
                    return class_1269.field_5814; // cancel the real attack
                }
            }
            return class_1269.field_5811;
        });
    }

    /**
     * Null when there is no target, when target.method_31481() is true, or when the hit is over
     * 4000 ms old. For example, a hit at t=0 read at t=4001 gives null while the field is still
     * set.
     */
    public static class_1309 target() {
        if (target == null || target.method_31481()
                || System.currentTimeMillis() - targetTime > 4000L) {
            return null;
        }
        return target;
    }

    public static int combo() {
        // The combo expires lazily: the field is never zeroed, and readers simply see 0 once 2000
        // ms pass without a hit.
        return System.currentTimeMillis() - lastHit > 2000L ? 0 : combo;
    }

    private static void onHit(class_1309 victim) {
        class_310 mc = class_310.method_1551();
        long now = System.currentTimeMillis();
        // Hits at 0, 1500 and 3000 ms give combo values 1, 2 and 3. A hit at 5100 ms is 2100 ms
        // after the last one, so the count restarts at 1.
        combo = now - lastHit > 2000L ? 1 : combo + 1;
        lastHit = now;
        target = victim;
        targetTime = now;
        Crosshairs.hit();

        // The combo and target state above is updated even without a world; only the visual and
        // sound effects need one.
        class_638 world = mc.field_1687;
        if (world == null) {
            return;
        }
        class_243 center = victim.method_5829().method_1005();
        ParticleFx.onHit(victim);
        if (Modules.HIT_BUBBLE.on()) {
            GeoFx.bubble(center, Settings.BUBBLE_COLOR.colorValue());
        }
        // The crit check looks at the local player, not the victim, and is false when there is no
        // player.
        boolean crit = mc.field_1724 != null && isCrit(mc.field_1724);
        HitSounds.onHit(crit);
        HitColor.hit(victim.method_5628());
    }

    public static void tick(class_310 mc) {
        HitSounds.tick(mc);
        class_746 p = mc.field_1724;
        class_638 world = mc.field_1687;
        if (p == null || world == null) {
            wasOnGround = true;
            return;
        }

        // A kill is a tracked target that is dead or at zero health within 4000 ms of the last
        // hit. Nulling target at the end makes each kill fire once, even when the kill effect is
        // off.
        if (target != null
                && (target.method_29504() || target.method_6032() <= 0f)
                && System.currentTimeMillis() - targetTime < 4000L) {
            if (Modules.KILL_EFFECT.on() && target instanceof class_1657
                    && target != p) {
                // Mode 0 gives bolt and sound, mode 1 gives particles, and mode 2 gives bolt,
                // sound and particles. Mode 3 and above hands off to KillFx with no bolt or sound.
                // The wave and pillar from GeoFx.kill appear in every mode.
                int mode = Settings.KILL_MODE.mode();
                // Feet position and height, captured before the corpse leaves
                // the world.
                class_243 corpseFeet = new class_243(target.method_23317(), target.method_23318(), target.method_23321());
                GeoFx.kill(corpseFeet, target.method_17682(),
                        Settings.KILL_COLOR.colorValue(), mode == 0 || mode == 2);
                if (mode >= 3) {
                    KillFx.start(mode, corpseFeet, target.method_17682());
                } else if (mode != 1) {
                    mc.method_1483().method_4873(class_1109.method_4757(
                            class_3417.field_14865, 1.4f, 0.25f));
                }
                if (mode == 1 || mode == 2) {
                    class_243 center = target.method_5829().method_1005();
                    // Forty particles, alternating two types, burst from the box centre with
                    // horizontal speed within ±0.15 and vertical speed of 0.1±0.15.
                    for (int i = 0; i < 40; i++) {
                        world.method_8406(i % 2 == 0 ? class_2398.field_22246
                                        : class_2398.field_11204,
                                center.field_1352, center.field_1351, center.field_1350,
                                rnd() * 0.3, rnd() * 0.3 + 0.1, rnd() * 0.3);
                    }
                }
            }
            target = null;
        }

        KillFx.tick(world);
        // Movement trail, optionally hidden in first person.
        int trailMode = Settings.TRAIL_MODE.mode();
        // Trails are hidden only when that setting is on and
        // mc.field_1690.method_31044().method_31034() is true.
        boolean hideFirstPerson = Settings.TRAIL_HIDE_FIRST_PERSON.on()
                && mc.field_1690.method_31044().method_31034();
        // Modes 0 and 1 spawn no particle here.
        if (Modules.TRAILS.on() && trailMode >= 2 && !hideFirstPerson
                && p.method_18798().method_37268() > 0.001) {
            // Alpha is masked off. The colour feeds only the default branch, which covers mode 2
            // and any mode above 15.
            int trRgb = Settings.color(Settings.TRAIL_COLOR, Settings.TRAIL_RAINBOW.on(), 0.0) & 0xFFFFFF;
            class_2394 trp = switch (trailMode) {
                case 3 -> class_2398.field_11240;
                case 4 -> class_2398.field_11201;
                case 5 -> class_2398.field_28013;
                case 6 -> class_2398.field_43379;
                case 7 -> class_2398.field_11207;
                case 8 -> class_2398.field_23114;
                case 9 -> class_2398.field_56509;
                case 10 -> class_2398.field_29644;
                case 11 -> class_2398.field_11224;
                case 12 -> class_2398.field_11215;
                case 13 -> class_2398.field_11214;
                case 14 -> class_2398.field_22246;
                case 15 -> class_2398.field_28479;
                default -> new class_2390(trRgb, 0.9f);
            };
            double vy = trailMode == 5 ? -0.02 : 0; // drifts down
            // Spawns within ±0.1 horizontally of the player and 0.15 to 0.45 above p.field_6036.
            world.method_8406(trp,
                    p.field_6014 + rnd() * 0.2, p.field_6036 + 0.15 + Math.random() * 0.3,
                    p.field_5969 + rnd() * 0.2, 0, vy, 0);
        }

        // Jump circle: a bright ring burst when the player leaves the ground.
        boolean onGround = p.method_24828();
        // Fires only on the transition from grounded to airborne with upward velocity above 0.1.
        // The configured radius is scaled by 1.6, so 2.0 becomes 3.2.
        if (Modules.JUMP_CIRCLES.on() && wasOnGround && !onGround
                && p.method_18798().field_1351 > 0.1) {
            int jRgb = Settings.color(Settings.JUMP_COLOR, Settings.JUMP_RAINBOW.on(), 0.0);
            GeoFx.jump(new class_243(p.method_23317(), p.method_23318(), p.method_23321()),
                    Settings.JUMP_RADIUS.get() * 1.6, jRgb);
        }
        wasOnGround = onGround;

        // Phenomena: occasional shooting stars around the player.
        if (Modules.WORLD_CUSTOMIZER.on() && Settings.WC_SHOOTING.on()
                && Math.random() < Settings.WC_SHOOTING_RATE.get() / 40.0) {
            shootingStar(world, p, 48.0);
        }
    }

    private static boolean isCrit(class_746 p) {
        // Every condition must hold: the p.method_7261(0.5f) charge above 0.9, a positive
        // field_6017, airborne, and none of the five excluded states.
        return p.method_7261(0.5f) > 0.9f
                && p.field_6017 > 0.0
                && !p.method_24828()
                && !p.method_6101()
                && !p.method_5799()
                && !p.method_6059(class_1294.field_5919)
                && !p.method_5765()
                && !p.method_5624();
    }

    /** A bright streak that arcs down across the sky around the player. */
    private static void shootingStar(class_638 world, class_746 p,
            double radius) {
        // The start point lies in a horizontal disc of the given radius, with the distance drawn
        // uniformly rather than by area, and 30 to 55 above the player.
        double angle = Math.random() * Math.PI * 2;
        double x = p.method_23317() + Math.cos(angle) * radius * Math.random();
        double z = p.method_23321() + Math.sin(angle) * radius * Math.random();
        double y = p.method_23318() + 30 + Math.random() * 25;
        double dir = Math.random() * Math.PI * 2;
        double vx = Math.cos(dir) * 0.9;
        double vz = Math.sin(dir) * 0.9;
        double vy = -0.35;
        // Eight particles share one velocity and are stepped back along it by 0.35 of a velocity
        // step each, so the tail trails behind and above the head.
        for (int i = 0; i < 8; i++) {
            world.method_8466(class_2398.field_11207, true, true,
                    x - vx * i * 0.35, y - vy * i * 0.35,
                    z - vz * i * 0.35, vx, vy, vz);
        }
    }

    private static double rnd() {
        // Uniform in [-0.5, 0.5), used for symmetric jitter.
        return Math.random() - 0.5;
    }

    public static boolean isSelf(class_1297 e) {
        // Identity comparison against the current client player.
        return e == class_310.method_1551().field_1724;
    }
}
