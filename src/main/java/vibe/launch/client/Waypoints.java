/*
 * Keeps map markers in the list owned by VibeConfig, tags each with a key built from the current
 * server and dimension, and draws them in the world and on the screen. add, remove, removeNearest
 * and track change that shared list and then call VibeConfig.save, so each change is written at
 * once. here filters the list by the current key, which is how add, removeNearest and both
 * renderers see only local markers. renderWorld feeds beams and spinning diamonds into a vertex
 * consumer, while renderHud draws the tracked pill, projected labels and edge dots.
 */
package vibe.launch.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

/** Waypoint system: persistent markers per world, 3D beacon, name billboard,
 *  distance, off-screen pointer arrow, and a tracked-waypoint HUD anchor. */
public final class Waypoints {

	/** A single map waypoint. */
	public static final class Point {
		public String name;
		public double x, y, z;
		public String world;
		public double hue;       // 0..360
		public int icon;         // index into WaypointIcons
		public boolean shown = true;   // visibility toggle
		/**
		 * track clears this flag on every stored point, across all worlds, before setting one, so
		 * after any track call at most one point is set.
		 */
		public boolean tracked;        // exactly one can track on the HUD

		Point() {}
		Point(String name, double x, double y, double z, String world, double hue) {
			this.name = name; this.x = x; this.y = y; this.z = z;
			this.world = world; this.hue = hue;
		}
	}

	/**
	 * add cycles through this palette: the nth marker of a world gets HUES[(n - 1) % 8], so the
	 * ninth wraps back to 200.
	 */
	private static final double[] HUES = {200, 45, 130, 330, 270, 25, 170, 0};

	private Waypoints() {}

	/**
	 * The key is "<server>|<dimension>": field_3761 of method_1558() if that is non-null, else
	 * "sp:" plus the method_1576() chain, else "?". Points match only by exact string equality
	 * with it.
	 */
	private static String worldKey(class_310 mc) {
		String server = mc.method_1558() != null ? mc.method_1558().field_3761
				: mc.method_1576() != null ? "sp:" + mc.method_1576().method_27728().method_150()
				: "?";
		String dim = mc.field_1687 != null ? mc.field_1687.method_27983().method_29177().toString() : "?";
		return server + "|" + dim;
	}

	/**
	 * Returns the live config list, not a copy, so adding or removing through it changes what
	 * VibeConfig.save writes.
	 */
	private static List<Point> all() {
		return VibeConfig.get().waypoints;
	}

	/** waypoints of the current server and dimension */
	public static List<Point> here(class_310 mc) {
		// A new list is built on each call, so removeNearest can remove from all() after looping
		// over it; a point whose world is null never matches.
		String key = worldKey(mc);
		List<Point> out = new ArrayList<>();
		for (Point p : all()) if (key.equals(p.world)) out.add(p);
		return out;
	}

	public static void add(class_310 mc) {
		if (mc.field_1724 == null || !vibe.launch.client.Modules.WAYPOINTS.on()) return;
		// n counts only markers of this world, so naming and hue restart per world; with 3 markers
		// here the new one is number 4 and gets HUES[3] = 330.
		int n = here(mc).size() + 1;
		class_243 p = mc.field_1724.method_73189();
		// The position snaps to the block: x and z to the block centre, y down to the floor; a
		// player at (10.7, 64.2, -3.4) gives (10.5, 64, -3.5).
		all().add(new Point("Точка " + n, Math.floor(p.field_1352) + 0.5, Math.floor(p.field_1351), Math.floor(p.field_1350) + 0.5,
				worldKey(mc), HUES[(n - 1) % HUES.length]));
		VibeConfig.save();
		vibe.launch.client.hud.VibeHud.notify("Метка «Точка " + n + "» поставлена");
	}

	public static void remove(Point p) {
		all().remove(p);
		VibeConfig.save();
	}

	public static boolean isTracked(Point p) {
		return p != null && p.tracked;
	}

	public static void track(Point p) {
		// Passing null just clears tracking everywhere.
		for (Point q : all()) q.tracked = false;
		if (p != null) p.tracked = true;
		VibeConfig.save();
	}

	public static void removeNearest(class_310 mc) {
		if (mc.field_1724 == null || !vibe.launch.client.Modules.WAYPOINTS.on()) return;
		Point best = null;
		double bd = Double.MAX_VALUE;
		for (Point p : here(mc)) {
			// The method_5649 value is compared as a square elsewhere (max * max, Math.sqrt), and
			// only the smallest counts here, so no root is taken; the strict test keeps the
			// earlier point on ties.
			double d = mc.field_1724.method_5649(p.x, p.y, p.z);
			if (d < bd) { bd = d; best = p; }
		}
		if (best != null) {
			all().remove(best);
			VibeConfig.save();
			vibe.launch.client.hud.VibeHud.notify("Метка «" + best.name + "» удалена");
		}
	}

	private static int color(Point p, int alpha) {
		// Hue 0..360 is scaled to 0..1 for Settings.hsv at saturation 0.65, value 1; alpha goes
		// into the top byte, so it must stay within 0..255.
		return (alpha << 24) | vibe.launch.client.Settings.hsv(p.hue / 360.0, 0.65, 1.0);
	}

	/* ---------- 3D world rendering ---------- */

	static void renderWorld(class_4588 vc, Matrix4f mat, class_310 mc) {
		if (!vibe.launch.client.Modules.WAYPOINTS.on() || mc.field_1724 == null) return;
		double max = vibe.launch.client.Settings.WPT_MAX.get();
		double t = System.currentTimeMillis() / 1000.0;
		for (Point p : here(mc)) {
			if (!p.shown) continue;
			// Compares squared values to skip a square root; WPT_MAX 100 culls anything past
			// 10000.
			if (mc.field_1724.method_5649(p.x, p.y, p.z) > max * max) continue;

			if (vibe.launch.client.Settings.WPT_BEAM.on()) {
				// two crossed translucent quads forming a soft beam
				float w = 0.12f;
				float y0 = (float) p.y;
				float y1 = (float) p.y + 80f;
				int bottom = color(p, 0x90);
				int top = color(p, 0x00);
				// k = 0 spans the quad along x, k = 1 along z, so the two planes cross at the
				// marker; alpha falls from 0x90 at the base to 0 at 80 blocks up.
				for (int k = 0; k < 2; k++) {
					float ax = k == 0 ? w : 0, az = k == 0 ? 0 : w;
					float x = (float) p.x, z = (float) p.z;
					quad(vc, mat,
							x - ax, y0, z - az,  x + ax, y0, z + az,
							x + ax, y1, z + az,  x - ax, y1, z - az,
							bottom, bottom, top, top);
				}
			}

			// spinning diamond above the block
			float s = 0.35f * vibe.launch.client.Settings.WPT_SIZE.f();
			double a = t * 1.5;
			// The centre bobs ±0.1 around 1.2 above the point, while the horizontal tips turn at
			// 1.5 rad/s; the vertical tips sit 1.3·s above and below.
			float cx = (float) p.x, cy = (float) p.y + 1.2f + (float) Math.sin(t * 2) * 0.1f, cz = (float) p.z;
			float ox = (float) Math.cos(a) * s, oz = (float) Math.sin(a) * s;
			int c  = color(p, 0xD0);
			int c2 = color(p, 0x80);
			quad(vc, mat, cx - ox, cy,            cz - oz,  cx,           cy - s * 1.3f, cz,
					cx + ox, cy,            cz + oz,  cx,           cy + s * 1.3f, cz,
					c, c2, c, c2);
		}
	}

	private static void quad(class_4588 vc, Matrix4f mat,
			float ax, float ay, float az, float bx, float by, float bz,
			float cx, float cy, float cz, float dx, float dy, float dz,
			int ca, int cb, int cc, int cd) {
		// Each corner is sent once in order and again in reverse, so the quad exists in both
		// windings and shows from either side.
		vc.method_22918(mat, ax, ay, az).method_39415(ca);
		vc.method_22918(mat, bx, by, bz).method_39415(cb);
		vc.method_22918(mat, cx, cy, cz).method_39415(cc);
		vc.method_22918(mat, dx, dy, dz).method_39415(cd);
		vc.method_22918(mat, dx, dy, dz).method_39415(cd);
		vc.method_22918(mat, cx, cy, cz).method_39415(cc);
		vc.method_22918(mat, bx, by, bz).method_39415(cb);
		vc.method_22918(mat, ax, ay, az).method_39415(ca);
	}

	/* ---------- 2D screen rendering ---------- */

	public static void renderHud(class_332 ctx, class_310 mc, int w, int h) {
		if (!vibe.launch.client.Modules.WAYPOINTS.on() || mc.field_1724 == null) return;
		double max = vibe.launch.client.Settings.WPT_MAX.get();
		for (Point p : here(mc)) {
			// Real distance in blocks, used both for the label text and for the WPT_MAX cutoff.
			double d = Math.sqrt(mc.field_1724.method_5649(p.x, p.y, p.z));

			// tracked waypoint → HUD anchor pill at top with arrow
			if (p.tracked) {
				String tl = p.name + "  " + Math.round(d) + "m";
				// The extra 30 px leaves the icon at +5, the text at +15 and the arrow 8 px in
				// from the right edge.
				float tw = vibe.launch.client.ui.Ui.width(tl) + 30;
				vibe.launch.client.ui.Ui.box(ctx, w / 2f - tw / 2f, 4, tw, 15, 5,
						0xD8141416, color(p, 0xC0));
				vibe.launch.client.screen.WaypointIcons.draw(ctx, p.icon, w / 2f - tw / 2f + 5, 8, 1f, color(p, 0xFF));
				vibe.launch.client.ui.Ui.drawText(ctx, tl, (int) (w / 2f - tw / 2f + 15), 8, 0xFFEDEDEF);
				// tiny pointer arrow on the anchor, turned toward the marker
				float ang = (float) Math.toDegrees(Math.atan2(p.z - mc.field_1724.method_23321(), p.x - mc.field_1724.method_23317())) - 90 - mc.field_1724.method_36454();
				vibe.launch.client.screen.WaypointIcons.arrow(ctx, w / 2f + tw / 2f - 8, 11.5f, ang, 3.5f, color(p, 0xFF));
			}

			if (!p.shown || d > max) continue;

			// Both flags give "name  12m", names only "name", distance only "12m"; neither gives
			// an empty label, and on-screen markers then draw nothing.
			String label = (vibe.launch.client.Settings.WPT_NAMES.on() ? p.name : "")
					+ (vibe.launch.client.Settings.WPT_DIST.on() ? (vibe.launch.client.Settings.WPT_NAMES.on() ? "  " : "") + Math.round(d) + "m" : "");

			// Projected 1.9 above the base; a null result or a point outside 0..w, 0..h falls to
			// the edge dot.
			var s = vibe.launch.client.hud.Screen3d.project(new class_243(p.x, p.y + 1.9, p.z), w, h);
			int col = color(p, 0xFF);
			if (s != null && s[0] >= 0 && s[0] <= w && s[1] >= 0 && s[1] <= h) {
				if (label.isEmpty()) continue;
				float tw = vibe.launch.client.ui.Ui.width(label) + 10;
				vibe.launch.client.ui.Ui.box(ctx, s[0] - tw / 2f, s[1] - 7, tw, 13, 4, 0xC8141416, col);
				vibe.launch.client.ui.Ui.drawText(ctx, label, (int) (s[0] - tw / 2f + 5), (int) s[1] - 4, 0xFFEDEDEF);
			} else {
				// not on screen → draw a dot on the screen edge in the marker's direction
				double dx = p.x - mc.field_1724.method_23317(), dz = p.z - mc.field_1724.method_23321();
				float yawTo = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90;
				float rel = yawTo - mc.field_1724.method_36454();
				double r = Math.toRadians(rel);
				// The dot moves on an ellipse inset 16 px: rel 0 puts it at top centre (y = 16),
				// rel 90 at the right edge, mid-height.
				float ex = w / 2f + (float) Math.sin(r) * (w / 2f - 16);
				float ey = h / 2f - (float) Math.cos(r) * (h / 2f - 16);
				vibe.launch.client.ui.Ui.roundRect(ctx, ex - 5, ey - 5, 10, 10, 5, col);
			}
		}
	}
}
