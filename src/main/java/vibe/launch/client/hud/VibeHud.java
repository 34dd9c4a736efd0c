/*
 * Shows the client's in-game HUD panels, each one gated by its module toggle. `tick` rebuilds the
 * shared static state every client tick: the info lines, the durability warning, the totem count
 * and the effect snapshot. `render` reads that state every frame, so it only shows what the last
 * tick produced. `render` positions each panel through `HudLayout.place` after calling
 * `HudLayout.beginFrame`. Left-column panels stack downward through a running `nextY`. Scaled
 * panels draw inside `scaled` at a local origin of 0,0. Notices come from `notify` or from effect
 * tracking and stay on screen for 3000 ms after they are set.
 */
package vibe.launch.client.hud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1068;
import net.minecraft.class_10799;
import net.minecraft.class_1292;
import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1541;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_490;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_7532;

import vibe.launch.client.Fx;
import vibe.launch.client.Modules;
import vibe.launch.client.ServerHelpers;
import vibe.launch.client.Settings;
import vibe.launch.client.VibeLaunchClient;
import vibe.launch.client.VibeTheme;
import vibe.launch.client.Waypoints;
import vibe.launch.client.music.LyricsHud;
import vibe.launch.client.music.WorldLyrics;
import vibe.launch.client.ui.Ui;

/**
 * Draws every HUD element (module-gated) and owns their tick-updated state:
 * info lines, TNT timers, durability warning, totem count, effect notices.
 */
public final class VibeHud {
	/**
	 * Gap, in pixels, from the screen edge to the first panel and between stacked left-column
	 * panels.
	 */
	private static final int PAD = 4;
	private static final int SLOT = 18;

	/**
	 * Drawn left to right in this order by `renderArmor`, 20 px apart.
	 */
	private static final class_1304[] ARMOR_SLOTS = {
			class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};
	/**
	 * Parallel to SLOT_NAMES: the name for DURABILITY_SLOTS[i] is SLOT_NAMES[i], so both arrays
	 * must keep the same length and order. Hand slots come first, so a worn held item is reported
	 * before any armor piece.
	 */
	private static final class_1304[] DURABILITY_SLOTS = {
			class_1304.field_6173, class_1304.field_6171,
			class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};
	private static final String[] SLOT_NAMES = {
			"в руке", "во второй руке", "шлем", "нагрудник", "поножи", "ботинки"};

	/**
	 * Emptied and refilled on every tick and read by render on every frame; render draws no info
	 * panel when it is empty.
	 */
	private static final List<String> lines = new ArrayList<>();
	/**
	 * Null unless some slot was at or below 10% on the latest tick.
	 */
	private static String warning;
	/**
	 * Only recomputed while TOTEM_BAR is on, so it keeps its old value while the module is off.
	 */
	private static int totems;
	/**
	 * Key is the `method_5586` value of each active effect and the value is its display name from
	 * `effectName`; it holds the snapshot from the previous tick.
	 */
	private static final Map<String, String> lastEffects = new HashMap<>();
	/**
	 * False until one snapshot has been stored since the player last appeared.
	 */
	private static boolean effectsSeen;
	private static String notice;
	private static long noticeTime;

	/**
	 * Replaces any notice already showing and restarts its 3000 ms display window.
	 */
	public static void notify(String text) {
		notice = text;
		noticeTime = System.currentTimeMillis();
	}

	private VibeHud() {
	}

	public static void tick(class_310 client) {
		// Cleared before the player check so that no stale lines or warning stay visible while
		// there is no player.
		lines.clear();
		warning = null;
		class_746 player = client.field_1724;
		if (player == null) {
			// Clearing here makes the next player's first tick start from an empty snapshot, and
			// the reset flag lets the "new effect" check skip that tick.
			lastEffects.clear();
			effectsSeen = false;
			return;
		}

		if (Modules.COORDINATES.on()) {
			lines.add(String.format("XYZ %d / %d / %d", player.method_31477(),
					player.method_31478(), player.method_31479()));
			lines.add(facing(player.method_5735().method_15434()));
		}
		if (Modules.CPS.on()) {
			lines.add(ClickCounter.cps() + " CPS");
		}
		if (Modules.SATURATION_HUD.on()) {
			lines.add(String.format("Насыщение %.1f", player.method_7344().method_7589()));
		}
		// The combo line only appears while the count is above zero.
		if (Modules.HIT_COUNTER.on() && Fx.combo() > 0) {
			lines.add("Серия: " + Fx.combo());
		}

		if (Modules.TNT_TIMER.on() && client.field_1687 != null) {
			List<double[]> tnts = new ArrayList<>();
			for (var e : client.field_1687.method_18112()) {
				// The `method_5858` value is compared with 24*24 and then square-rooted for
				// display, so this keeps only TNT within 24 units of the player.
				if (e instanceof class_1541 tnt && tnt.method_5858(player) < 24 * 24) {
					// Each entry is {distance, `method_6969`/20}; for example, 80 becomes 4.0,
					// shown as "TNT 4.0 с".
					tnts.add(new double[]{Math.sqrt(tnt.method_5858(player)),
							tnt.method_6969() / 20.0});
				}
			}
			// Nearest first, and the loop below shows at most three.
			tnts.sort((a, b) -> Double.compare(a[0], b[0]));
			for (int i = 0; i < Math.min(3, tnts.size()); i++) {
				lines.add(String.format("TNT %.1f с · %.0f м", tnts.get(i)[1], tnts.get(i)[0]));
			}
		}

		if (Modules.ARMOR_NOTIFIER.on()) {
			for (int i = 0; i < DURABILITY_SLOTS.length; i++) {
				class_1799 stack = player.method_6118(DURABILITY_SLOTS[i]);
				// Skipping a maximum of zero or less also keeps the division below from dividing
				// by zero.
				if (!stack.method_7963() || stack.method_7936() <= 0) {
					continue;
				}
				int left = stack.method_7936() - stack.method_7919();
				// Integer division truncates: with a maximum of 250 and damage of 226, left is 24
				// and 2400/250 gives 9, which triggers the warning.
				int percent = left * 100 / stack.method_7936();
				if (percent <= 10) {
					warning = "Прочность (" + SLOT_NAMES[i] + "): " + percent + "%";
					// Only the first low slot in DURABILITY_SLOTS order is reported.
					break;
				}
			}
		}

		if (Modules.TOTEM_BAR.on()) {
			// Sums stack counts over every inventory index up to `method_5439`, so several totem
			// stacks add together.
			totems = 0;
			for (int i = 0; i < player.method_31548().method_5439(); i++) {
				class_1799 s = player.method_31548().method_5438(i);
				if (s.method_31574(class_1802.field_8288)) {
					totems += s.method_7947();
				}
			}
		}

		trackEffects(player);
	}

	/**
	 * Compares this tick's active effects with lastEffects, sets a notice for each change and then
	 * stores the new snapshot.
	 */
	private static void trackEffects(class_746 player) {
		Map<String, String> now = new HashMap<>();
		for (class_1293 e : player.method_6026()) {
			now.put(e.method_5586(), effectName(e));
		}
		if (Modules.EFFECT_NOTIFY.on()) {
			// Each change overwrites notice, so only the last one in a tick survives, and any new
			// effect beats an ended one. HashMap order decides which of several is shown.
			for (Map.Entry<String, String> e : lastEffects.entrySet()) {
				if (!now.containsKey(e.getKey())) {
					notice = "Закончился эффект: " + e.getValue();
					noticeTime = System.currentTimeMillis();
				}
			}
			for (Map.Entry<String, String> e : now.entrySet()) {
				// No "new effect" notice fires on the first tick after the player appears, when
				// lastEffects was just cleared and every effect already active would otherwise
				// count as new.
				if (!lastEffects.containsKey(e.getKey()) && effectsSeen) {
					notice = "Новый эффект: " + e.getValue();
					noticeTime = System.currentTimeMillis();
				}
			}
		}
		// The snapshot updates even while EFFECT_NOTIFY is off, so switching the module on does
		// not report changes made while it was off.
		lastEffects.clear();
		lastEffects.putAll(now);
		effectsSeen = true;
	}

	private static String effectName(class_1293 e) {
		String name = e.method_5579().comp_349().method_5560().getString();
		// Amplifier 0 shows no level. Amplifier 1 looks up "enchantment.level.2", giving the
		// second level.
		if (e.method_5578() > 0) {
			name += " " + class_2561.method_43471(
					"enchantment.level." + (e.method_5578() + 1)).getString();
		}
		return name;
	}

	/**
	 * Direction strings other than the four listed are returned unchanged.
	 */
	private static String facing(String dir) {
		return switch (dir) {
			case "north" -> "Север (-Z)";
			case "south" -> "Юг (+Z)";
			case "west" -> "Запад (-X)";
			case "east" -> "Восток (+X)";
			default -> dir;
		};
	}

	public static void render(class_332 ctx) {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || client.field_1690.field_1842 || client.field_61504.method_72776()) {
			return;
		}
		int accent = VibeTheme.accent();
		int w = ctx.method_51421();
		int h = ctx.method_51443();

		if (Modules.LOW_HP.on()) {
			// Drawn before every panel, so the panels appear on top of the red bands.
			renderLowHp(ctx, client, w, h);
		}

		Waypoints.renderHud(ctx, client, w, h);
		ServerHelpers.renderHud(ctx, client, w, h);
		WorldLyrics.render(ctx, w, h);

		// Must run before any `place` call in this frame.
		HudLayout.beginFrame();
		boolean edit = HudLayout.editing();
		// Default top of the next left-column panel; each visible panel adds its own height plus
		// PAD.
		float nextY = PAD;

		if (Modules.WATERMARK.on()) {
			float s = Settings.WM_SCALE.f();
			float ww = HudExtras.watermarkWidth(client);
			float[] pos = HudLayout.place("watermark", "Watermark", PAD, PAD, ww * s, 15 * s, w, h);
			scaled(ctx, pos[0], pos[1], s, () -> HudExtras.renderWatermark(ctx, client, 0, 0, accent));
			// Pushes the info panel down only while the watermark sits at the top edge; at scale 1
			// that gives nextY = 4+15+4 = 23. If the watermark has been moved, the info panel
			// starts at PAD.
			if (pos[1] < PAD + 1) nextY = PAD + 15 * s + PAD;
		}

		float infoY = nextY;
		if (!lines.isEmpty()) {
			int bw = 0;
			for (String line : lines) {
				// The +15 matches the width `chip` computes for itself.
				bw = Math.max(bw, Ui.width(line) + 15);
			}
			// Rows are 12 px apart and chips are 10 px tall, so 3 lines give 3*12-2 = 34.
			int bh = lines.size() * 12 - 2;
			float[] pos = HudLayout.place("info", "Информация", PAD, infoY, bw, bh, w, h);
			int y = (int) pos[1];
			for (String line : lines) {
				chip(ctx, (int) pos[0], y, line, accent, 0xFFEDEDEF);
				y += 12;
			}
			// Advances from the default infoY, not the placed position, so dragging a panel never
			// shifts the defaults of the panels below it.
			nextY = infoY + bh + PAD;
		}

		if (Modules.KEYSTROKES.on()) {
			float[] pos = HudLayout.place("keystrokes", "Keystrokes", PAD, nextY, 52, 65, w, h);
			renderKeystrokes(ctx, client, (int) pos[0], (int) pos[1], accent);
			nextY += 65 + PAD;
		}

		if (Modules.HOTKEYS.on()) {
			float[] pos = HudLayout.place("hotkeys", "Hotkeys", PAD, nextY, 70, 22, w, h);
			renderHotkeys(ctx, (int) pos[0], (int) pos[1], accent);
			nextY += 22 + PAD;
		}

		if (Modules.COOLDOWNS_HUD.on()) {
			List<class_1799> cds = cooldowns(client);
			// In edit mode an empty panel still appears as a placeholder, so it can be positioned.
			if (!cds.isEmpty() || edit) {
				// Never shorter than one row (18 px), so the placeholder has a size.
				float bh = Math.max(1, cds.size()) * 20 - 2;
				float[] pos = HudLayout.place("cooldowns", "Cooldowns HUD", PAD,
						Math.max(nextY, h / 2f - 20), 63, bh, w, h);
				if (cds.isEmpty()) placeholder(ctx, pos, 63, bh, "Cooldowns");
				else renderCooldowns(ctx, client, cds, (int) pos[0], (int) pos[1], accent);
			}
		}

		if (Modules.POTIONS.on()) {
			List<class_1293> effects = new ArrayList<>();
			for (class_1293 e : client.field_1724.method_6026()) {
				if (e.method_5592()) effects.add(e);
			}
			if (!effects.isEmpty() || edit) {
				float s = Settings.POTIONS_SCALE.f();
				int bw = potionsWidth(client, effects);
				int bh = Math.max(1, effects.size()) * 22 - 2;
				float[] pos = HudLayout.place("potions", "Potions",
						w - PAD - bw * s, PAD, bw * s, bh * s, w, h);
				if (effects.isEmpty()) {
					placeholder(ctx, pos, bw * s, bh * s, "Potions");
				} else {
					scaled(ctx, pos[0], pos[1], s, () -> renderPotions(ctx, client, effects, bw));
				}
			}
		}

		if (Modules.ARMOR_HUD.on()) {
			float s = Settings.ARMOR_SCALE.f();
			float bw = 78, bh = 26;
			float[] pos = HudLayout.place("armor", "Armor HUD",
					w / 2f + 95, h - 3 - bh * s, bw * s, bh * s, w, h);
			scaled(ctx, pos[0], pos[1], s, () -> renderArmor(ctx, client, 0, 8));
		}

		if (Modules.TOTEM_BAR.on() && (totems > 0 || edit)) {
			float[] pos = HudLayout.place("totems", "Totem Bar",
					w / 2f - 95 - 18, h - 21, 18, 18, w, h);
			renderTotems(ctx, (int) pos[0], (int) pos[1]);
		}

		if (Modules.INVENTORY_HUD.on()) {
			float s = Settings.INVENTORY_SCALE.f();
			float bw = 162, bh = 54;
			float[] pos = HudLayout.place("inventory", "Inventory HUD",
					w / 2f - bw * s / 2f, PAD, bw * s, bh * s, w, h);
			scaled(ctx, pos[0], pos[1], s, () -> renderInventory(ctx, client, 0, 0));
		}

		if (Modules.TARGET_HUD.on()) {
			// In edit mode with no target, the local player is shown as a preview.
			var target = Fx.target() != null ? Fx.target() : (edit ? client.field_1724 : null);
			if (target != null) {
				float s = Settings.TARGET_SCALE.f();
				boolean armor = Settings.TARGET_ARMOR.on();
				float th = armor ? 54 : 34;
				float[] pos = HudLayout.place("target", "Target HUD",
						w / 2f + 14, h / 2f + 14, 120 * s, th * s, w, h);
				scaled(ctx, pos[0], pos[1], s, () -> {
					renderTarget(ctx, target, 0, 0, accent, armor);
					if (armor) HudExtras.renderTargetArmor(ctx, target, 8, 36);
				});
			}
		}

		if (Modules.PLAYER_NEAR.on()) {
			List<HudExtras.Near> near = HudExtras.near(client);
			if (!near.isEmpty() || edit) {
				float s = Settings.PN_SCALE.f();
				float nh = HudExtras.nearHeight(near.size());
				float[] pos = HudLayout.place("near", "Player Near",
						w - PAD - 130 * s, h / 2f - nh * s / 2f, 130 * s, nh * s, w, h);
				scaled(ctx, pos[0], pos[1], s, () -> HudExtras.renderNear(ctx, near, 0, 0, accent));
			}
			// Arrows do not depend on the near panel being drawn and use the full screen size.
			if (Settings.PN_ARROWS.on() && client.field_1690.method_31044().method_31034()) {
				HudExtras.renderArrows(ctx, near, w, h, accent);
			}
		}

		LyricsHud.render(ctx, w, h);

		// The notice is never cleared; it simply stops drawing 3000 ms after noticeTime.
		if (notice != null && System.currentTimeMillis() - noticeTime < 3000) {
			int nw = Ui.width(notice) + 15;
			chip(ctx, (w - nw) / 2, 30, notice, accent, 0xFFEDEDEF);
		}

		if (warning != null) {
			int ww = Ui.width(warning) + 15;
			chip(ctx, (w - ww) / 2, h - 72, warning, 0xFFFF5B6E, 0xFFFFD0D6);
		}
	}

	/**
	 * Inside draw, coordinates are local to (x, y) and multiplied by scale, which is why callers
	 * draw at 0,0. Push and pop keep the transform from leaking into later panels.
	 */
	private static void scaled(class_332 ctx, float x, float y, float scale, Runnable draw) {
		ctx.method_51448().pushMatrix();
		ctx.method_51448().translate(x, y);
		ctx.method_51448().scale(scale, scale);
		draw.run();
		ctx.method_51448().popMatrix();
	}

	/**
	 * Width is recomputed from the text, so callers that size a panel by text width + 15 get the
	 * same size.
	 */
	private static void chip(class_332 ctx, int x, int y, String text, int dot, int color) {
		int w = Ui.width(text) + 15;
		Ui.roundRect(ctx, x, y, w, 10, 2.5f, 0x990D0D0E);
		Ui.roundRect(ctx, x + 4, y + 3.5f, 3, 3, 1.5f, dot);
		Ui.drawText(ctx, text, x + 10, y + 1, color);
	}

	private static void slot(class_332 ctx, int x, int y) {
		Ui.box(ctx, x, y, 18, 18, 2, 0xB0141416, 0x33FFFFFF);
	}

	/**
	 * With s=16 and g=2, full = 52 and half = 25, so the right-mouse key is 52-25-2 = 25 wide. The
	 * height is 3*18+11 = 65, which matches the 52x65 box placed in render.
	 */
	private static void renderKeystrokes(class_332 ctx, class_310 client, int x, int y, int accent) {
		int s = 16, g = 2;
		key(ctx, "W", client.field_1690.field_1894, x + s + g, y, s, s, accent);
		key(ctx, "A", client.field_1690.field_1913, x, y + s + g, s, s, accent);
		key(ctx, "S", client.field_1690.field_1881, x + s + g, y + s + g, s, s, accent);
		key(ctx, "D", client.field_1690.field_1849, x + 2 * (s + g), y + s + g, s, s, accent);
		int full = 3 * s + 2 * g, half = (full - g) / 2;
		key(ctx, "ЛКМ", client.field_1690.field_1886, x, y + 2 * (s + g), half, s, accent);
		key(ctx, "ПКМ", client.field_1690.field_1904, x + half + g, y + 2 * (s + g), full - half - g, s, accent);
		key(ctx, "Пробел", client.field_1690.field_1903, x, y + 3 * (s + g), full, 11, accent);
	}

	private static void key(class_332 ctx, String label, class_304 keyBinding,
							int x, int y, int w, int h, int accent) {
		// A pressed key fills with the accent at alpha 204 and shows white text.
		boolean down = keyBinding.method_1434();
		Ui.roundRect(ctx, x, y, w, h, 3, down ? VibeTheme.withAlpha(accent, 204) : 0x990D0D0E);
		int color = down ? 0xFFFFFFFF : 0xFFABABB0;
		Ui.drawText(ctx, label, x + (w - Ui.width(label)) / 2, y + (h - 8) / 2, color);
	}

	/**
	 * Two rows 12 px apart give the 22 px height placed in render.
	 */
	private static int renderHotkeys(class_332 ctx, int x, int y, int accent) {
		String[][] binds = {
				{"Меню", VibeLaunchClient.menuKey.method_16007().getString()},
				{"Зум", VibeLaunchClient.zoomKey.method_16007().getString()},
		};
		for (String[] bind : binds) {
			chip(ctx, x, y, bind[0] + ": " + bind[1], accent, 0xFFABABB0);
			y += 12;
		}
		return y;
	}

	private static void placeholder(class_332 ctx, float[] pos, float w, float h, String title) {
		Ui.roundRect(ctx, pos[0], pos[1], w, h, 3, 0x66141416);
		Ui.drawText(ctx, title, (int) (pos[0] + (w - Ui.width(title)) / 2),
				(int) (pos[1] + (h - 8) / 2f), 0xFF6E6E74);
	}

	/**
	 * Scans hotbar indices 0 to 8 and then the offhand, and keeps stacks that are not empty and
	 * pass the `method_7904` check. Stacks whose item is already listed are dropped, so each item
	 * appears once, at its first slot.
	 */
	private static List<class_1799> cooldowns(class_310 client) {
		class_746 player = client.field_1724;
		List<class_1799> out = new ArrayList<>();
		// hotbar slots 0-8, then the offhand
		for (int i = 0; i <= 9; i++) {
			class_1799 s = i == 9 ? player.method_6079() : player.method_31548().method_5438(i);
			if (s.method_7960() || !player.method_7357().method_7904(s)) continue;
			boolean dup = false;
			for (class_1799 other : out) dup |= other.method_31574(s.method_7909());
			if (!dup) out.add(s);
		}
		return out;
	}

	private static void renderCooldowns(class_332 ctx, class_310 client,
										List<class_1799> stacks, int x, int y, int accent) {
		for (class_1799 s : stacks) {
			// The bar width is 40 times this value, so the bar is empty at 0 and full at 1.
			float progress = client.field_1724.method_7357().method_7905(s, 0);
			slot(ctx, x, y);
			ctx.method_51427(s, x + 1, y + 1);
			Ui.roundRect(ctx, x + 18 + 3, y + 7, 40, 4, 2, 0x990D0D0E);
			Ui.roundRect(ctx, x + 18 + 3, y + 7, 40 * progress, 4, 2, accent);
			y += 20;
		}
	}

	/**
	 * Must match renderPotions: the text is at least 40 wide, then a 3 px gap, then the 18 px
	 * icon, so text right-aligns 3 px left of the icon at w - 18.
	 */
	private static int potionsWidth(class_310 client, List<class_1293> effects) {
		float tickRate = client.field_1687 != null
				? client.field_1687.method_54719().method_54748() : 20.0f;
		int text = 40;
		for (class_1293 e : effects) {
			text = Math.max(text, Ui.width(effectName(e)));
			text = Math.max(text, Ui.width(class_1292.method_5577(e, 1.0f, tickRate).getString()));
		}
		return text + 3 + 18;
	}

	private static void renderPotions(class_332 ctx, class_310 client,
									  List<class_1293> effects, int w) {
		float tickRate = client.field_1687 != null
				? client.field_1687.method_54719().method_54748() : 20.0f;
		int y = 0;
		for (class_1293 e : effects) {
			String name = effectName(e);
			String time = class_1292.method_5577(e, 1.0f, tickRate).getString();
			int iconX = w - 18;
			ctx.method_52706(class_10799.field_56883,
					class_329.method_71644(e.method_5579()), iconX, y + 1, 18, 18);
			ctx.method_27535(client.field_1772, Ui.text(name), iconX - 3 - Ui.width(name), y, 0xFFFFFFFF);
			ctx.method_27535(client.field_1772, Ui.text(time), iconX - 3 - Ui.width(time), y + 10,
					!e.method_48559() && e.method_5584() < 200 ? 0xFFFF7A7A : 0xFFFFFFFF);
			y += 22;
		}
	}

	private static void renderArmor(class_332 ctx, class_310 client, int x, int y) {
		// Pulses between 0.1 and 1.0, with a period of 2π*160 ≈ 1005 ms.
		float pulse = 0.55f + 0.45f * (float) Math.sin(System.currentTimeMillis() / 160.0);
		for (class_1304 armorSlot : ARMOR_SLOTS) {
			class_1799 stack = client.field_1724.method_6118(armorSlot);
			int percent = 100;
			if (!stack.method_7960() && stack.method_7963() && stack.method_7936() > 0) {
				// An empty or undamageable slot counts as 100%, so it never shows the low marker.
				percent = (stack.method_7936() - stack.method_7919()) * 100 / stack.method_7936();
			}
			// Threshold 20% here, compared with 10% for the text warning in tick.
			boolean low = percent <= 20;
			if (low) {
				Ui.box(ctx, x, y, 18, 18, 2, 0xB0301216, 0xFFE0404A);
				// Alpha is 255 times the pulse and is placed in the top byte of the ARGB color.
				int alpha = (int) (255 * pulse);
				Ui.roundRect(ctx, x + 9f - 4, y - 8, 8, 7, 2, (alpha << 24) | 0xE0303A);
				Ui.drawText(ctx, "!", x + 9 - Ui.width("!") / 2, y - 8, 0xFFFFFFFF);
			} else {
				slot(ctx, x, y);
			}
			if (!stack.method_7960()) {
				ctx.method_51427(stack, x + 1, y + 1);
				ctx.method_51431(client.field_1772, stack, x + 1, y + 1);
				if (Settings.ARMOR_DURABILITY.on() && !low && stack.method_7963()) {
					String text = percent + "%";
					ctx.method_51448().pushMatrix();
					// Centres the label over the 18 px slot: the text is scaled by 0.7, so half
					// its drawn width is width*0.35.
					ctx.method_51448().translate(x + 9f - Ui.width(text) * 0.35f, y - 6);
					ctx.method_51448().scale(0.7f, 0.7f);
					Ui.drawText(ctx, text, 0, 0, 0xFFABABB0);
					ctx.method_51448().popMatrix();
				}
			}
			// Four slots give 18+3*20 = 78, the width placed in render. The y offset of 8 plus the
			// 18 px slot gives a height of 26, leaving room for the marker above.
			x += 20;
		}
	}

	private static void renderTotems(class_332 ctx, int x, int y) {
		slot(ctx, x, y);
		class_1799 totem = new class_1799(class_1802.field_8288);
		ctx.method_51427(totem, x + 1, y + 1);
		ctx.method_51432(class_310.method_1551().field_1772, totem, x + 1, y + 1, String.valueOf(totems));
	}

	private static void renderInventory(class_332 ctx, class_310 client, int x, int y) {
		// main inventory rows only, hotbar excluded
		for (int i = 9; i < 36; i++) {
			int sx = x + ((i - 9) % 9) * 18;
			int sy = y + ((i - 9) / 9) * 18;
			slot(ctx, sx, sy);
			class_1799 s = client.field_1724.method_31548().method_5438(i);
			if (!s.method_7960()) {
				ctx.method_51427(s, sx + 1, sy + 1);
				ctx.method_51431(client.field_1772, s, sx + 1, sy + 1);
			}
		}
	}

	private static void renderTarget(class_332 ctx, class_1309 target, int x, int y,
									 int accent, boolean armor) {
		int pw = 120, ph = armor ? 54 : 34;
		Ui.box(ctx, x, y, pw, ph, 5, 0xD9141416);
		if (target instanceof class_742 player) {
			class_7532.method_52722(ctx, player.method_52814(), x + 5, y + 5, 24);
		} else {
			class_490.method_2486(ctx, x + 5, y + 4, x + 29, y + 30,
					10, 0.0625f, x + 17, y + 17, target);
		}
		String name = target.method_5477().getString();
		Ui.drawBold(ctx, name, x + 34, y + 6, 0xFFEDEDEF);
		// HP is clamped to at least 0 and the maximum to at least 1, so frac stays between 0 and 1
		// and never divides by zero.
		float hp = Math.max(0, target.method_6032());
		float max = Math.max(1, target.method_6063());
		float frac = Math.min(1, hp / max);
		Ui.roundRect(ctx, x + 34, y + 21, pw - 40, 5, 2.5f, 0xFF2A2A2D);
		Ui.roundRect(ctx, x + 34, y + 21, (pw - 40) * frac, 5, 2.5f, accent);
		// The text adds `method_6067` to the health, so it can read higher than the full bar.
		String hpText = String.format("%.1f", hp + target.method_6067());
		Ui.drawText(ctx, hpText, x + pw - 6 - Ui.width(hpText), y + 7, 0xFFABABB0);
	}

	/** Draws a target panel from given values, laid out like the live target HUD. */
	public static void renderTargetSample(class_332 ctx, int x, int y, int accent, boolean armor,
										  String name, float hp, float max, UUID uuid,
										  List<class_1799> gear) {
		// Same layout as renderTarget, but the head comes from the uuid through `method_4648` and
		// the text shows hp alone.
		int pw = 120, ph = armor ? 54 : 34;
		Ui.box(ctx, x, y, pw, ph, 5, 0xD9141416);
		class_7532.method_52722(ctx, class_1068.method_4648(uuid),
				x + 5, y + 5, 24);
		Ui.drawBold(ctx, name, x + 34, y + 6, 0xFFEDEDEF);
		float frac = Math.min(1, hp / Math.max(1, max));
		Ui.roundRect(ctx, x + 34, y + 21, pw - 40, 5, 2.5f, 0xFF2A2A2D);
		Ui.roundRect(ctx, x + 34, y + 21, (pw - 40) * frac, 5, 2.5f, accent);
		String hpText = String.format("%.1f", hp);
		Ui.drawText(ctx, hpText, x + pw - 6 - Ui.width(hpText), y + 7, 0xFFABABB0);
		if (armor) HudExtras.renderArmorRow(ctx, gear, x + 8, y + 36);
	}

	private static void renderLowHp(class_332 ctx, class_310 client, int w, int h) {
		float hp = client.field_1724.method_6032();
		// The threshold is doubled before comparing, so a setting of 3 shows the bands at 6 or
		// less; nothing is drawn while `method_29504` is true.
		if (hp > Settings.LOW_HP_THRESHOLD.get() * 2.0 || client.field_1724.method_29504()) return;
		float pulse = 0.6f + 0.4f * (float) Math.sin(System.currentTimeMillis() / 200.0);
		// Alpha pulses between 44 and 112 (112 times 0.4 to 1.0).
		int alpha = (int) (112 * pulse);
		int red = (alpha << 24) | 0xC0202C;
		int band = h / 5;
		// Each band is a fifth of the screen height and fades from red at the screen edge to
		// transparent toward the centre.
		ctx.method_25296(0, 0, w, band, red, 0x00C0202C);
		ctx.method_25296(0, h - band, w, h, 0x00C0202C, red);
	}

}
