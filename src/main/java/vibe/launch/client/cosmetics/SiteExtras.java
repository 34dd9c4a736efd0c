/*
 * Animates and draws two per-owner rig cosmetics: a hat picked by loadout.foxModel and a pet
 * picked by loadout.petModel. Each owner key maps to an Inst holding its model and clock; the
 * model is rebuilt when the chosen kind changes, and every draw advances the clock by real elapsed
 * time. The hat blends idle, walk and run weights and is queued with SiteRig.submit, while the pet
 * plays a fixed idle pose and is drawn at once with SiteRig.drawNow.
 */
package vibe.launch.client.cosmetics;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntUnaryOperator;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/**
 * Fox hat and demon pet rigs. Each owner gets its own rig instance so
 * animation state doesn't bleed between players; once more than 32 are
 * tracked, all but the current owner's rig are dropped.
 */
final class SiteExtras {
    private SiteExtras() {
    }

    /**
     * Per-owner state: t is accumulated animation time, walk and run are smoothed 0..1 weights,
     * and kind is the id built into model; -1 forces a build on first use.
     */
    private static final class Inst {
        SiteModels.Model model;
        long last = System.nanoTime();
        float t;
        float walk;
        float run;
        int kind = -1;

        /**
         * Seconds since the previous call, capped at 0.1, so an owner unseen for 5s advances only
         * 0.1s.
         */
        float dt() {
            long now = System.nanoTime();
            float d = Math.min(0.1f, (now - last) / 1e9f);
            last = now;
            return d;
        }
    }

    // ---------------- fox hat ----------------

    private static final Map<Integer, Inst> FOX = new HashMap<>();

    static void fox(class_11659 queue, class_4587 matrices, class_10055 state, Loadout loadout, int light, boolean helmet) {
        Inst in = FOX.computeIfAbsent(state.field_53528, i -> new Inst());
        // Pruning keeps only this key, so every other owner's rig is rebuilt and restarts on its
        // next draw.
        if (FOX.size() > 32) FOX.keySet().removeIf(i -> i != state.field_53528);
        if (in.model == null || in.kind != loadout.foxModel) {
            in.kind = loadout.foxModel;
            in.model = switch (loadout.foxModel) {
                case 2 -> SiteModels.panda();
                case 3 -> SiteModels.sheep();
                case 4 -> Pets.ghostHat();
                case 5 -> Pets.witchHat();
                case 6 -> Pets.alienBeanie();
                case 7 -> Pets.wizardHat();
                case 8 -> Pets.topHat();
                default -> SiteModels.foxHat();
            };
        }
        float dt = in.dt();
        // At 60 fps dt≈0.0167 gives k≈0.095, so the weights close about 9.5% of the gap to their
        // target each frame.
        float k = 1f - (float) Math.exp(-dt * 6f); // frame-rate independent smoothing
        // field_53451 of 0.625 or more gives full walk weight; previews stay idle.
        float walkT = Cosmetics.isPreview(state) ? 0f : Math.min(1f, state.field_53451 * 1.6f);
        float runT = state.field_53451 > 0.85f ? 1f : 0f;
        in.walk += (walkT - in.walk) * k;
        in.run += (runT - in.run) * k;
        // Idle, walk and run weights are 1-walk, walk·(1-run) and walk·run, which always sum to 1.
        var pose = new SiteModels.Pose(1f - in.walk, in.walk * (1f - in.run), in.walk * in.run, 0f, 0f);
        float adt = dt * pose.animSpeed();
        in.t += adt;
        in.model.update(pose, adt, in.t);

        SiteRig.Node root = in.model.root();
        // Drawn 12% larger when the helmet flag is set.
        float size = loadout.foxSize * (helmet ? 1.12f : 1f);
        root.sz = root.sy = root.sx = size;
        root.y = 8f;
        // Only model 1 is recolored; every other model keeps its colors.
        SiteRig.submit(queue, matrices, root, light,
                loadout.foxModel == 1 ? foxColors(loadout) : c -> c, false);
    }

    private static IntUnaryOperator foxColors(Loadout loadout) {
        int main, shade;
        switch (loadout.foxStyle) {
            case 1 -> { // arctic
                main = 0xE9EEF2;
                shade = 0xC2CBD5;
            }
            case 2 -> { // shadow
                main = 0x34302F;
                shade = 0x1C1A1A;
            }
            case 3 -> { // custom
                main = loadout.foxColor & 0xFFFFFF;
                // The custom shade is Tex.shade of the opaque custom color at 0.80, with alpha
                // stripped.
                shade = Tex.shade(0xFF000000 | main, 0.80f) & 0xFFFFFF;
            }
            default -> {
                return c -> c; // fox uses its real pattern
            }
        }
        final int m = main, s = shade;
        // Only these two exact source colors are swapped for the style's main and shade; all
        // others pass through.
        return c -> c == 0xE07A3E ? m : c == 0xC9622A ? s : c;
    }

    // ---------------- demon ----------------

    private static final Map<Object, Inst> DEMON = new HashMap<>();
    private static final Inst PREVIEW_DEMON = new Inst();

    static void demon(class_4597 consumers, class_4587 matrices, Object owner, Loadout loadout, int light) {
        Inst in = DEMON.computeIfAbsent(owner, i -> new Inst());
        // Pruning compares owners by reference, not equals, so only the identical owner object
        // keeps its rig.
        if (DEMON.size() > 32) DEMON.keySet().removeIf(i -> i != owner);
        animate(in, loadout.petModel);
        SiteRig.drawNow(consumers, matrices, in.model.root(), light,
                SiteRig.tint(loadout.petTint, loadout.petColor));
    }

    /**
     * Uses the single shared Inst and ignores age; the rig is rebuilt whenever
     * Loadout.current.petModel changes.
     */
    static void previewDemon(class_11659 queue, class_4587 matrices, int light, float age) {
        Inst in = PREVIEW_DEMON;
        animate(in, Loadout.current.petModel);
        SiteRig.submit(queue, matrices, in.model.root(), light,
                SiteRig.tint(Loadout.current.petTint, Loadout.current.petColor), false);
    }

    private static void animate(Inst in, int kind) {
        if (in.model == null || in.kind != kind) {
            in.kind = kind;
            in.model = Pets.create(kind);
        }
        float dt = in.dt();
        float adt = dt * 0.7f; // idle loop at reduced speed
        in.t += adt;
        in.model.update(new SiteModels.Pose(1f, 0f, 0f, 0f, 0f), adt, in.t);
    }
}
