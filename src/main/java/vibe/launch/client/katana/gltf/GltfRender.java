/*
 * Draws a GltfModel by walking its hierarchy and, for each node with a mesh, submitting its
 * primitives' triangles to the class_11659 queue with the node's world matrix applied to m.
 * Textures are registered lazily from the model's raw image bytes and cached statically by key and
 * image index. A shared 1x1 white texture serves when there is no image or decoding fails.
 */
package vibe.launch.client.katana.gltf;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_11659;
import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4608;

import org.joml.Matrix4f;
import org.slf4j.LoggerFactory;

/**
 * Отрисовка GltfModel в очередь команд рендера.
 */
public final class GltfRender {
	/**
	 * Maps "key/image" to a registered id and is never cleared. A failed decode caches the white
	 * id, so it is not retried.
	 */
	private static final Map<String, class_2960> TEXTURES = new HashMap<>();
	private static class_2960 white;

	private GltfRender() {
	}

	/**
	 * Example: key "Katana Blade", image 0 gives map key "Katana Blade/0" and path
	 * "gltf/katana_blade/0" after lowercasing and replacing the space. Keys that sanitize alike
	 * share a path.
	 */
	private static class_2960 texture(String key, GltfModel model, int image) {
		if (image < 0) {
			return white();
		}
		return TEXTURES.computeIfAbsent(key + "/" + image, k -> {
			class_2960 id = class_2960.method_60655("vibelaunch",
					"gltf/" + k.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_"));
			try {
				class_1011 img = class_1011.method_49277(model.images.get(image));
				class_310.method_1551().method_1531().method_4616(id,
						new class_1043(() -> "vibelaunch " + k, img));
				return id;
			} catch (Exception e) {
				LoggerFactory.getLogger("VibeLaunch").warn("glTF texture " + k, e);
				return white();
			}
		});
	}

	/**
	 * Built on the first call only, from one pixel whose value -1 sets every bit.
	 */
	private static class_2960 white() {
		if (white == null) {
			white = class_2960.method_60655("vibelaunch", "gltf/white");
			class_1011 img = new class_1011(1, 1, false);
			img.method_61941(0, 0, -1);
			class_310.method_1551().method_1531().method_4616(white,
					new class_1043(() -> "vibelaunch white", img));
		}
		return white;
	}

	/**
	 * Рисует модель в текущей матрице. extra домножается к мировой матрице ноды,
	 * не ломая иерархию.
	 */
	public static void render(class_4587 m, class_11659 queue, String key, GltfModel model,
			int light, BiFunction<GltfModel.Node, float[], float[]> extra) {
		// The walk starts at identity; placement comes from the matrix m already holds.
		model.walk(GltfModel.Mat.identity(), extra, (node, world) -> {
			if (node.mesh < 0) {
				return;
			}
			// This call and the method_22909 call after the loop bracket the node matrix given to
			// method_34425.
			m.method_22903();
			m.method_34425(new Matrix4f().set(world));
			for (GltfModel.Prim p : model.meshes.get(node.mesh).prims) {
				// A missing or out-of-range material index is drawn as no material.
				GltfModel.Material mat = p.material >= 0 && p.material < model.materials.size()
						? model.materials.get(p.material) : null;
				class_2960 tex = texture(key, model, mat != null ? mat.image : -1);
				// Only blend selects method_76000; opaque and mask materials both use
				// method_75994.
				class_1921 layer = mat != null && mat.blend
						? class_12249.method_76000(tex) : class_12249.method_75994(tex);
				int color = mat == null ? -1 : argb(mat.baseColor);
				queue.method_73483(m, layer, (entry, vc) -> {
					for (int t = 0; t + 2 < p.idx.length; t += 3) {
						// треугольник как вырожденный квад: последняя вершина повторяется
						int[] v = {p.idx[t], p.idx[t + 1], p.idx[t + 2], p.idx[t + 2]};
						for (int i : v) {
							// Without UVs every vertex samples (0, 0).
							float u = p.uv != null ? p.uv[i * 2] : 0;
							float vv = p.uv != null ? p.uv[i * 2 + 1] : 0;
							vc.method_56824(entry, p.pos[i * 3], p.pos[i * 3 + 1], p.pos[i * 3 + 2])
									.method_39415(color)
									.method_22913(u, vv)
									.method_22922(class_4608.field_21444)
									.method_60803(light)
									.method_60831(entry, p.nrm[i * 3], p.nrm[i * 3 + 1], p.nrm[i * 3 + 2]);
						}
					}
				});
			}
			m.method_22909();
		});
	}

	/**
	 * Packs alpha, red, green and blue into one int. Example: {1, 0.5, 0, 1} gives 255, 255, 128,
	 * 0, which is 0xFFFF8000.
	 */
	private static int argb(float[] c) {
		int a = clamp(c[3]), r = clamp(c[0]), g = clamp(c[1]), b = clamp(c[2]);
		return a << 24 | r << 16 | g << 8 | b;
	}

	/**
	 * Scales by 255, rounds, then clamps. Example: 1.2 → 306 → 255, and −0.1 → 0.
	 */
	private static int clamp(float f) {
		return Math.max(0, Math.min(255, Math.round(f * 255)));
	}
}
