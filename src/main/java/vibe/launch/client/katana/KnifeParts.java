package vibe.launch.client.katana;

import java.util.Locale;
import java.util.function.BiFunction;

import vibe.launch.client.katana.gltf.GltfModel;

/**
 * Per-node pose callbacks for knives with moving parts — currently the
 * butterfly, whose handles open by the angles from {@link KnifeMotion}.
 */
public final class KnifeParts {
    private KnifeParts() {}

    /**
     * The extra node rotation for this knife at this open angle, or null when
     * nothing moves.
     */
    public static BiFunction<GltfModel.Node, float[], float[]> extra(PixelBlades.Knife kind, float[] open) {
        // Null for any non-butterfly knife, or while both angles are 0.
        if (kind != PixelBlades.Knife.BUTTERFLY || open == null || (open[0]==0 && open[1]==0)) return null;
        return (node, world) -> {
            // Locale.ROOT keeps the match independent of the default locale.
            String n = node.name.toLowerCase(Locale.ROOT);
            if (n.equals("handle_r")) return GltfModel.Mat.rotate(open[0], 0, 0, 1);
            if (n.equals("handle_l")) return GltfModel.Mat.rotate(open[1], 0, 0, 1);
            // Other naming schemes: guess the handle side from the node name.
            boolean handle = n.contains("handle") || n.contains("bite") || n.contains("safe");
            if (!handle) return null;
            // Nodes containing "bite" always count as left. Left handles take open[1]; all others
            // take -open[0].
            boolean left = n.contains("left") || n.endsWith("_l") || n.contains(".l") || n.contains("bite");
            return GltfModel.Mat.rotate(left ? open[1] : -open[0], 0, 0, 1);
        };
    }
}
