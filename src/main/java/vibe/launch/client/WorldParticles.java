/*
 * Simulates one kind of ambient particle around the player, picked by WP_TYPE, in a static list
 * kept between frames, and emits every live one as coloured quads. render is the only entry: it
 * measures frame time, clears the list when the module is off or world or player is missing and
 * again when the type changes, then spawns from an accumulated debt, ages, culls and moves
 * particles, and finally draws each by type. spawn places new particles in a disc around the
 * player; light, shade, mixWhite and argb build colours; basis gives the camera-aligned axes that
 * streak and billboard use. All state is static and shared across calls.
 */
package vibe.launch.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_638;

import org.joml.Matrix4f;

/** In-world particles — dollar bills, falling stars, snowflakes,
 *  fireflies — simulated on the CPU and drawn as quads. */
public final class WorldParticles {

	/**
	 * Index order must match the constants below; the mode is capped at TYPES.length - 1, so a
	 * larger mode draws fireflies.
	 */
	public static final String[] TYPES = {"Доллары", "Падающие звёзды", "Снежинки", "Светлячки"};
	private static final int DOLLARS = 0, STARS = 1, SNOW = 2, FIREFLIES = 3;
	/**
	 * Spawning stops at 700 live particles while the debt stays capped.
	 */
	private static final int MAX = 700;

	/**
	 * Position in blocks and velocity in blocks per second; age and life in seconds; seed is 0..1
	 * for phase offsets; size is a 0.7..1.3 multiplier.
	 */
	private static final class P {
		double x, y, z, vx, vy, vz;
		float age, life, seed, size;
	}

	private static final List<P> PARTS = new ArrayList<>();
	private static final Random RND = new Random();
	/**
	 * -1 matches no type, so the first frame always clears; lastFrame 0 means no frame yet;
	 * spawnDebt holds the fractional particles still owed.
	 */
	private static int lastType = -1;
	private static long lastFrame;
	private static float spawnDebt;

	private WorldParticles() {}

	public static void render(WorldRenderContext ctx, class_4587 m, class_310 mc, float tick) {
		long now = System.currentTimeMillis();
		// dt is 0 on the first frame and capped at 0.1 s, so a 2 s stall moves particles and adds
		// debt as if only 0.1 s had passed.
		float dt = lastFrame == 0 ? 0 : Math.min(0.1f, (now - lastFrame) / 1000f);
		lastFrame = now;
		class_638 world = mc.field_1687;

		if (!vibe.launch.client.Modules.WORLD_PARTICLES.on() || world == null || mc.field_1724 == null) {
			// lastFrame is already updated above, so dt stays small when the module comes back on.
			PARTS.clear();
			return;
		}

		int type = Math.min(TYPES.length - 1, vibe.launch.client.Settings.WP_TYPE.mode());
		if (type != lastType) {
			PARTS.clear();
			lastType = type;
		}
		class_243 pl = mc.field_1724.method_30950(tick);
		float speed = vibe.launch.client.Settings.WP_SPEED.f();
		double radius = vibe.launch.client.Settings.WP_RADIUS.get();
		float amount = vibe.launch.client.Settings.WP_AMOUNT.f();
		// Rates are per second, since dt is in seconds: snow at amount 1 and a 16 ms frame adds 14
		// × 0.016 ≈ 0.22, about one flake every fifth frame.
		float perTick = type == DOLLARS ? 6.0f : type == STARS ? 0.6f : type == FIREFLIES ? 3.0f : 14.0f;
		spawnDebt += perTick * amount * dt;
		while (spawnDebt >= 1 && PARTS.size() < MAX) {
			spawnDebt--;
			PARTS.add(spawn(type, pl.field_1352, pl.field_1351, pl.field_1350, radius));
		}
		// Capping the debt at 5 stops a backlog building while the list sits at MAX.
		spawnDebt = Math.min(spawnDebt, 5);

		float t = now / 1000f;
		PARTS.removeIf(part -> {
			part.age += dt;
			// A particle dies when its life is spent or its horizontal squared distance exceeds
			// 2.5·radius², i.e. beyond about 1.58·radius; radius 20 culls past about 31.6 blocks.
			if (part.age > part.life
					|| (part.x - pl.field_1352) * (part.x - pl.field_1352) + (part.z - pl.field_1350) * (part.z - pl.field_1350) > radius * radius * 2.5)
				return true;
			// Dollars and snow get sideways velocity from time and seed each frame, fireflies
			// random-walk, and stars keep their spawn velocity.
			switch (type) {
				case DOLLARS -> { part.vx = Math.sin(t * 1.3 + part.seed * 9) * 0.6; part.vz = Math.cos(t * 1.1 + part.seed * 7) * 0.4; }
				case SNOW -> { part.vx = Math.sin(t * 0.9 + part.seed * 9) * 0.25; part.vz = Math.cos(t * 0.7 + part.seed * 5) * 0.25; }
				case FIREFLIES -> {
					part.vx += (RND.nextDouble() - 0.5) * 1.2 * dt;
					part.vy += (RND.nextDouble() - 0.5) * 0.8 * dt;
					part.vz += (RND.nextDouble() - 0.5) * 1.2 * dt;
					double v = Math.sqrt(part.vx * part.vx + part.vy * part.vy + part.vz * part.vz);
					// Speed is clamped to 0.6: at 0.9 each component is scaled by 0.6 / 0.9 ≈
					// 0.67.
					if (v > 0.6) { part.vx *= 0.6 / v; part.vy *= 0.6 / v; part.vz *= 0.6 / v; }
				}
				default -> {}
			}
			// WP_SPEED scales motion only; aging above uses plain dt.
			part.x += part.vx * dt * speed;
			part.y += part.vy * dt * speed;
			part.z += part.vz * dt * speed;
			return false;
		});

		class_4588 vc = ctx.consumers().method_73477(class_12249.method_76023());
		Matrix4f mat = m.method_23760().method_23761();
		class_4184 cam = mc.field_1773.method_19418();
		// The two camera values are passed to basis as yaw and pitch to build the right and up
		// axes.
		float[][] axes = basis(cam.method_19330(), cam.method_19329());
		float size = vibe.launch.client.Settings.WP_SIZE.f();
		float glow = vibe.launch.client.Settings.WP_GLOW.f();
		boolean tint = vibe.launch.client.Settings.WP_TINT.on();
		// Only the RGB part is kept, since argb supplies alpha.
		int custom = vibe.launch.client.Settings.WP_COLOR.colorValue() & 0xFFFFFF;
		// light scales the field_9284 reading down by up to darkness × 0.85.
		float darkness = world.method_8594() / 11f;

		for (P p : PARTS) {
			// Fades in over 0.5 s and out over the last 0.8 s: life 25 at age 24.6 gives 0.4 / 0.8
			// = 0.5.
			float fade = Math.min(1, Math.min(p.age / 0.5f, (p.life - p.age) / 0.8f));
			if (fade <= 0) continue;
			float x = (float) p.x, y = (float) p.y, z = (float) p.z;
			switch (type) {
				case DOLLARS -> {
					float light = light(world, p, darkness);
					int paper = shade(tint ? custom : 0x5DAE63, light);
					int edge = shade(tint ? vibe.launch.client.Settings.shadeRgb(custom, 0.6f) : 0x2F7438, light);
					float spin = t * (1.5f + p.seed) + p.seed * 10;
					float tilt = (float) Math.sin(t * 2.3 + p.seed * 13) * 0.7f;
					bill(vc, mat, x, y, z, spin, tilt, 0.20f * size * p.size, 0.09f * size * p.size,
							argb(fade, edge), argb(fade, paper));
				}
				case STARS -> {
					int c = tint ? custom : 0xFFF6E8;
					float len = 3.5f * size;
					double v = Math.sqrt(p.vx * p.vx + p.vy * p.vy + p.vz * p.vz);
					// The tail is len blocks behind the head, opposite the velocity; spawn gives
					// stars a horizontal speed of 22, so v is not zero.
					float tx = (float) (x - p.vx / v * len), ty = (float) (y - p.vy / v * len), tz = (float) (z - p.vz / v * len);
					streak(vc, mat, axes, x, y, z, tx, ty, tz, 0.08f * size, argb(fade, c), c);
					if (glow > 0) {
						// Glow adds a streak 2..6 times wider at a quarter of the alpha and a halo
						// at the head.
						streak(vc, mat, axes, x, y, z, tx, ty, tz, 0.08f * size * (2 + glow * 4), argb(fade * 0.25f * glow, c), c);
						billboard(vc, mat, axes, x, y, z, 0.3f * size * (1 + glow), argb(fade * 0.5f * glow, c), c);
					}
				}
				case SNOW -> {
					// The 0.35 floor keeps flakes visible in dark spots.
					int c = shade(tint ? custom : 0xF4F8FF, Math.max(0.35f, light(world, p, darkness)));
					float s = 0.05f * size * p.size;
					billboard(vc, mat, axes, x, y, z, s, argb(fade * 0.95f, c), c);
					if (glow > 0) billboard(vc, mat, axes, x, y, z, s * (2 + glow * 2), argb(fade * 0.2f * glow, c), c);
				}
				default -> {
					int c = tint ? custom : 0xD8FF6A;
					// Negative sine is clamped to 0, so pulse runs 0.35..1.
					float pulse = 0.35f + 0.65f * (float) Math.max(0, Math.sin(t * (1.5 + p.seed) + p.seed * 20));
					float s = 0.035f * size * p.size;
					// The core is whitened by mixWhite; the glow keeps the pure colour.
					billboard(vc, mat, axes, x, y, z, s, argb(fade * pulse, 0xFFFFFF & mixWhite(c)), c);
					if (glow > 0) billboard(vc, mat, axes, x, y, z, s * (3 + glow * 6), argb(fade * pulse * 0.35f * glow, c), c);
				}
			}
		}
	}

	private static P spawn(int type, double px, double py, double pz, double radius) {
		P p = new P();
		// The square root makes points uniform over the disc area: a draw of 0.25 gives r =
		// 0.5·radius.
		double a = RND.nextDouble() * Math.PI * 2, r = Math.sqrt(RND.nextDouble()) * radius;
		p.x = px + Math.cos(a) * r;
		p.z = pz + Math.sin(a) * r;
		p.seed = RND.nextFloat();
		p.size = 0.7f + RND.nextFloat() * 0.6f;
		switch (type) {
			case DOLLARS -> { p.y = py + 6 + RND.nextDouble() * 10; p.vy = -0.7 - RND.nextDouble() * 0.4; p.life = 28; }
			case SNOW -> { p.y = py + 4 + RND.nextDouble() * 14; p.vy = -0.9 - RND.nextDouble() * 0.5; p.life = 25; }
			case STARS -> {
				// Stars start 35..60 above, move 22 horizontally and 8..13 downward, and live
				// 1.2..1.8 s.
				p.y = py + 35 + RND.nextDouble() * 25;
				double d = RND.nextDouble() * Math.PI * 2;
				p.vx = Math.cos(d) * 22; p.vz = Math.sin(d) * 22; p.vy = -8 - RND.nextDouble() * 5;
				p.life = 1.2f + RND.nextFloat() * 0.6f;
			}
			// Fireflies start at zero velocity, from 1 below to 4 above the player, living 8..14
			// s.
			default -> { p.y = py - 1 + RND.nextDouble() * 5; p.life = 8 + RND.nextFloat() * 6; }
		}
		return p;
	}

	private static float light(class_638 world, P p, float darkness) {
		class_2338 pos = class_2338.method_49637(p.x, p.y, p.z);
		// Each level is scaled from 0..15 to 0..1 and the larger one used, floored at 0.15; the
		// field_9284 reading is also dimmed by darkness × 0.85.
		float sky = world.method_8314(class_1944.field_9284, pos) / 15f * (1 - darkness * 0.85f);
		float block = world.method_8314(class_1944.field_9282, pos) / 15f;
		return Math.max(0.15f, Math.max(sky, block));
	}

	private static int shade(int rgb, float k) {
		return vibe.launch.client.Settings.shadeRgb(rgb, k);
	}

	private static int mixWhite(int rgb) {
		// Moves each channel halfway to white: 0xD8FF6A becomes 0xECFFB5.
		int r = ((rgb >> 16 & 0xFF) / 2 + 128), g = ((rgb >> 8 & 0xFF) / 2 + 128), b = ((rgb & 0xFF) / 2 + 128);
		return r << 16 | g << 8 | b;
	}

	private static int argb(float a, int rgb) {
		// Alpha is clamped to 0..255: 0.5 gives 127, and 1.2 gives 255.
		return (Math.max(0, Math.min(255, (int) (a * 255))) << 24) | (rgb & 0xFFFFFF);
	}

	/* ---- quad primitives ---- */

	// tumbling two-sided rectangle centered at (x,y,z)
	private static void bill(class_4588 vc, Matrix4f mat, float x, float y, float z,
			float spin, float tilt, float hw, float hh, int edge, int paper) {
		// second axis is tilted from the up axis by `tilt`
		float ux = (float) Math.cos(spin), uz = (float) Math.sin(spin);
		// v is the up axis tilted by tilt toward the side normal to u, so u and v stay
		// perpendicular.
		float vx = (float) (-Math.sin(spin) * Math.sin(tilt)),
		      vy = (float) Math.cos(tilt),
		      vz = (float) (Math.cos(spin) * Math.sin(tilt));
		rect(vc, mat, x, y, z, ux, 0, uz, vx, vy, vz, hw, hh, edge);
		// smaller inner faces on both sides, offset along the normal
		float nx = vy * uz, ny = vz * ux - vx * uz, nz = -vy * ux; // cross(u,v)
		float off = 0.003f;
		rect(vc, mat, x + nx * off, y + ny * off, z + nz * off, ux, 0, uz, vx, vy, vz, hw * 0.8f, hh * 0.65f, paper);
		rect(vc, mat, x - nx * off, y - ny * off, z - nz * off, ux, 0, uz, vx, vy, vz, hw * 0.8f, hh * 0.65f, paper);
	}

	private static void rect(class_4588 vc, Matrix4f mat, float x, float y, float z,
			float ux, float uy, float uz, float vx, float vy, float vz, float hw, float hh, int c) {
		// Corners are the centre ±hw·u ±hh·v in one colour.
		quad(vc, mat,
				x - ux * hw - vx * hh, y - uy * hw - vy * hh, z - uz * hw - vz * hh, c,
				x + ux * hw - vx * hh, y + uy * hw - vy * hh, z + uz * hw - vz * hh, c,
				x + ux * hw + vx * hh, y + uy * hw + vy * hh, z + uz * hw + vz * hh, c,
				x - ux * hw + vx * hh, y - uy * hw + vy * hh, z - uz * hw + vz * hh, c);
	}

	// streak from a bright head to a transparent tail
	private static void streak(class_4588 vc, Matrix4f mat, float[][] axes,
			float hx, float hy, float hz, float tx, float ty, float tz, float w, int head, int rgb) {
		// The head gets width w across the camera up axis, and both tail vertices meet at one
		// point, so the quad tapers to a tip.
		float wx = axes[1][0] * w, wy = axes[1][1] * w, wz = axes[1][2] * w; // width along camera up
		quad(vc, mat, hx - wx, hy - wy, hz - wz, head, hx + wx, hy + wy, hz + wz, head,
				tx, ty, tz, rgb, tx, ty, tz, rgb);
	}

	// camera-facing diamond, center color fading to the edges
	private static void billboard(class_4588 vc, Matrix4f mat, float[][] axes,
			float x, float y, float z, float s, int center, int rgb) {
		float rx = axes[0][0] * s, ry = axes[0][1] * s, rz = axes[0][2] * s;
		float ux = axes[1][0] * s, uy = axes[1][1] * s, uz = axes[1][2] * s;
		// Each quad repeats its last vertex, so it draws as a triangle; the four fan from the
		// centre to the right, up, left and down tips.
		quad(vc, mat, x, y, z, center, x + rx, y + ry, z + rz, rgb, x + ux, y + uy, z + uz, rgb, x + ux, y + uy, z + uz, rgb);
		quad(vc, mat, x, y, z, center, x + ux, y + uy, z + uz, rgb, x - rx, y - ry, z - rz, rgb, x - rx, y - ry, z - rz, rgb);
		quad(vc, mat, x, y, z, center, x - rx, y - ry, z - rz, rgb, x - ux, y - uy, z - uz, rgb, x - ux, y - uy, z - uz, rgb);
		quad(vc, mat, x, y, z, center, x - ux, y - uy, z - uz, rgb, x + rx, y + ry, z + rz, rgb, x + rx, y + ry, z + rz, rgb);
	}

	// camera right (world-horizontal) + up vectors from yaw/pitch
	private static float[][] basis(float yaw, float pitch) {
		double yr = Math.toRadians(yaw), pr = Math.toRadians(pitch);
		// Yaw 0, pitch 0 gives forward (0, 0, 1), right (-1, 0, 0) and up (0, 1, 0).
		float fx = (float) (-Math.sin(yr) * Math.cos(pr)), fy = (float) -Math.sin(pr), fz = (float) (Math.cos(yr) * Math.cos(pr));
		float rx = -fz, rz = fx; // cross(forward, up) horizontal
		float rl = (float) Math.sqrt(rx * rx + rz * rz); rx /= rl; rz /= rl;
		float ux = -rz * fy, uy = rz * fx - rx * fz, uz = rx * fy; // cross(right, forward)
		float ul = (float) Math.sqrt(ux * ux + uy * uy + uz * uz);
		return new float[][]{{rx, 0, rz}, {ux / ul, uy / ul, uz / ul}};
	}

	private static void quad(class_4588 vc, Matrix4f mat,
			float ax, float ay, float az, int ca, float bx, float by, float bz, int cb,
			float cx, float cy, float cz, int cc, float dx, float dy, float dz, int cd) {
		// Each corner is sent once, unlike the doubled Waypoints quad, so only one winding is
		// emitted.
		vc.method_22918(mat, ax, ay, az).method_39415(ca);
		vc.method_22918(mat, bx, by, bz).method_39415(cb);
		vc.method_22918(mat, cx, cy, cz).method_39415(cc);
		vc.method_22918(mat, dx, dy, dz).method_39415(cd);
	}
}
