/*
 * Draws every loadout piece for one player render state. It resolves the loadout and publishes it
 * in Loadout.current, then for each enabled flag pushes the matrix stack, applies a model part's
 * transform, queues the piece's geometry and pops. Cape, wings and backpack follow field_3391, the
 * fox follows field_3398, and the pet appears only on the preview doll. Geometry is queued as
 * callbacks, so draw() sets Loadout.current again when each callback runs.
 */
package vibe.launch.client.cosmetics;

import java.util.function.Consumer;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_12249;
import net.minecraft.class_2960;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_591;

import vibe.launch.client.Settings;

/**
 * One feature drawing the whole loadout on the player model; each piece is opt-in via its
 * Loadout flag.
 */
public final class CosmeticsFeature
        extends class_3887<class_10055, class_591> {

    public CosmeticsFeature(class_3883<class_10055, class_591> context) {
        super(context);
    }

    @Override
    public void method_4199(class_4587 matrices, class_11659 queue, int light,
                       class_10055 state,
                       float limbAngle, float limbDistance) {
        Loadout l = Cosmetics.loadout(state);
        // Nothing is drawn when there is no loadout or when state.field_53333 is set.
        if (l == null || state.field_53333) return;

        // Every piece on this entity sees the same loadout while its draws are queued.
        Loadout.current = l;

        class_591 model = method_17165();
        float age = state.field_53328;

        // A worn glider replaces the cape; the three state values drive the cape's flap, lean and
        // sideways swing.
        if (l.cape && !Cosmetics.wearsElytra(state)) {
            float flap = state.field_53536;
            float lean = state.field_53537;
            float side = state.field_53538;
            matrices.method_22903();
            // Each piece pushes, applies field_3391's transform and pops, so no piece inherits
            // another's transform.
            model.field_3391.method_22703(matrices);
            draw(queue, matrices, l, Cape.texture(), 64, 32, light, mesh -> Cape.draw(mesh, flap, lean, side));
            matrices.method_22909();
        }
        if (l.wings) {
            matrices.method_22903();
            model.field_3391.method_22703(matrices);
            Wings.submit(queue, matrices, state, l, light);
            matrices.method_22909();
        }
        if (l.backpack) {
            matrices.method_22903();
            model.field_3391.method_22703(matrices);
            Backpacks.submit(queue, matrices, state, l, light);
            matrices.method_22909();
        }
        if (l.fox) {
            // An empty field_55309 item counts as no helmet. With a helmet on, the fox is drawn
            // only when FOX_OVER_HELMET is on, and it is told about the helmet.
            boolean helmet = !state.field_55309.method_7960();
            if (!helmet || Settings.FOX_OVER_HELMET.on()) {
                float headPitch = state.field_53448;
                float walk = state.field_53451;
                matrices.method_22903();
                model.field_3398.method_22703(matrices);
                // foxModel 0 uses the built-in FoxHat mesh; 1 or more hands the fox to SiteExtras.
                if (l.foxModel >= 1) {
                    SiteExtras.fox(queue, matrices, state, l, light, helmet);
                } else {
                    draw(queue, matrices, l, FoxHat.texture(), 64, 64, light,
                            mesh -> FoxHat.draw(mesh, age, headPitch, walk, helmet));
                }
                matrices.method_22909();
            }
        }
        if (l.pet && Cosmetics.isPreview(state)) {
            matrices.method_22903();
            // Preview pet floats beside the shoulder.
            matrices.method_46416(-0.6875f, -0.1875f, -0.1875f);
            float s = l.petSize * 0.9f;
            matrices.method_22905(s, s, s);
            if (l.petModel >= 1) {
                SiteExtras.previewDemon(queue, matrices, light, age);
                // Popping before the early return keeps the matrix stack balanced.
                matrices.method_22909();
                return;
            }
            draw(queue, matrices, l, DemonPet.texture(), 64, 64, light,
                    mesh -> DemonPet.model(mesh, age));
            // The eyes use a second render type and the fixed light value 15728880 instead of
            // light, so they do not follow world lighting.
            queue.method_73483(matrices, class_12249.method_76014(DemonPet.eyes()),
                    (entry, vc) -> DemonPet.eyesModel(new Mesh(Mesh.stackFrom(entry), vc,
                            64, 64, 15728880, class_4608.field_21444), age));
            matrices.method_22909();
        }
    }

    /** Queues one piece's geometry with the given texture. */
    private static void draw(class_11659 queue, class_4587 matrices, Loadout l,
                             class_2960 texture, int texW, int texH,
                             int light, Consumer<Mesh> body) {
        // The lambda runs when the queue is drawn, possibly after other entities have set
        // Loadout.current, which is why it is set again inside. Each piece gets a Mesh sized to
        // its own texture.
        queue.method_73483(matrices, class_12249.method_75994(texture),
                (entry, vc) -> {
                    Loadout.current = l; // re-assert at draw time
                    body.accept(new Mesh(Mesh.stackFrom(entry), vc,
                            texW, texH, light, class_4608.field_21444));
                });
    }
}
