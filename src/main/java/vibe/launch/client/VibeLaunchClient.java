/*
 * Fabric client entry point that loads the config, initialises the feature subsystems, registers
 * eight key bindings under one custom category, and hooks a per-tick handler plus two HUD layers.
 * Each end-of-tick pass drains queued key presses into actions that run only while no screen is
 * open. It then toggles zoom, applies auto sprint and forwards the tick to the feature tickers.
 * The key-binding fields are written once during initialisation and read by onTick, and the zoom
 * flags are shared between onTick and isZooming.
 */
package vibe.launch.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vibe.launch.client.cosmetics.Cosmetics;
import vibe.launch.client.hud.HudLayout;
import vibe.launch.client.hud.VibeHud;
import vibe.launch.client.katana.BladeFx;
import vibe.launch.client.katana.Katana;
import vibe.launch.client.katana.KnifeAnim;
import vibe.launch.client.music.LyricsHud;
import vibe.launch.client.screen.EmoteWheelScreen;
import vibe.launch.client.screen.SwordEditorScreen;
import vibe.launch.client.screen.VisualsScreen;

/**
 * Client entry point. Loads the config, initialises the features, registers keybinds,
 * the tick handler and the HUD layers.
 */
public final class VibeLaunchClient implements ClientModInitializer {

	public static final Logger LOGGER = LoggerFactory.getLogger("VibeLaunch");

	/**
	 * Assigned in onInitializeClient before the tick handler is registered, so onTick never reads
	 * them as null.
	 */
	public static class_304 menuKey;
	public static class_304 zoomKey;
	public static class_304 freeLookKey;
	public static class_304 swordEditorKey;
	public static class_304 inspectKey;
	public static class_304 emoteKey;
	public static class_304 waypointKey;
	public static class_304 waypointRemoveKey;

	/**
	 * Zoom state from the previous tick; onTick compares against it so the smooth-camera swap
	 * happens only on a change, not every tick.
	 */
	private static boolean zooming;
	/**
	 * The player's own smooth-camera option, captured when zoom starts and written back when it
	 * ends.
	 */
	private static boolean smoothBeforeZoom;

	@Override
	public void onInitializeClient() {
		// Replaces the default singleton with the stored config, or writes a fresh file when none
		// exists, so it runs before every other step here.
		VibeConfig.load();
		Fx.init();
		Utilities.init();
		WorldFx.init();
		AucHelper.init();
		ServerHelpers.init();
		Cosmetics.init();
		HudLayout.init();

		class_304.class_11900 category = class_304.class_11900.method_74698(class_2960.method_60655("vibelaunch", "main"));

		// right shift
		menuKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.vibelaunch.menu", class_3675.class_307.field_1668, 344, category));

		// C
		zoomKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.vibelaunch.zoom", class_3675.class_307.field_1668, 67, category));

		// left alt
		freeLookKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.vibelaunch.freelook", class_3675.class_307.field_1668, 342, category));

		// J
		swordEditorKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.vibelaunch.sword_editor", class_3675.class_307.field_1668, 74, category));

		// inspect (G)
		inspectKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.vibelaunch.inspect", class_3675.class_307.field_1668, 71, category));

		// emote wheel (B)
		emoteKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.vibelaunch.emote", class_3675.class_307.field_1668, 66, category));

		// waypoints: N adds one; removing the nearest is unbound by default
		waypointKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.vibelaunch.waypoint", class_3675.class_307.field_1668, 78, category));
		// Key code -1 leaves this binding unbound until the player assigns a key in the controls
		// menu.
		waypointRemoveKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.vibelaunch.waypoint_remove", class_3675.class_307.field_1668, -1, category));

		// Registered only after every binding field above is set.
		ClientTickEvents.END_CLIENT_TICK.register(VibeLaunchClient::onTick);

		// world tint drawn before the vanilla misc overlays
		HudElementRegistry.attachElementBefore(VanillaHudElements.MISC_OVERLAYS,
				class_2960.method_60655("vibelaunch", "world_tint"),
				(context, tickCounter) -> WorldTint.render(context));
		// the mod's HUD drawn after all vanilla HUD elements
		HudElementRegistry.addLast(class_2960.method_60655("vibelaunch", "hud"),
				(context, tickCounter) -> VibeHud.render(context));
	}

	/**
	 * Each while loop drains every buffered press for its key. A press made while a screen is open
	 * is consumed and dropped instead of firing once the screen closes.
	 */
	private static void onTick(class_310 client) {
		// key presses only act while no screen is open
		while (waypointKey.method_1436()) {
			if (client.field_1755 == null) Waypoints.add(client);
		}
		while (waypointRemoveKey.method_1436()) {
			if (client.field_1755 == null) Waypoints.removeNearest(client);
		}
		while (emoteKey.method_1436()) {
			// The emote wheel also needs a player entity and an unlocked cosmetics tab.
			if (client.field_1755 == null && client.field_1724 != null
					&& !Access.locked(Modules.Tab.COSMETICS))
				client.method_1507(new EmoteWheelScreen());
		}
		while (menuKey.method_1436()) {
			if (client.field_1755 == null) client.method_1507(new VisualsScreen(null));
		}
		while (inspectKey.method_1436()) {
			if (client.field_1755 == null) Katana.inspect();
		}
		while (swordEditorKey.method_1436()) {
			if (client.field_1755 == null && client.field_1724 != null && Modules.SWORD_EDITOR.on())
				client.method_1507(new SwordEditorScreen());
		}
		// zoom hold: smooth camera is forced on while zooming and the player's own setting
		// is restored on release
		boolean wantZoom = Modules.ZOOM.on() && zoomKey.method_1434() && client.field_1755 == null;
		// Example: zoom held from tick 1 through tick 5 with smooth camera off. Tick 1 saves false
		// and forces it on, ticks 2 to 5 change nothing, and tick 6 restores false. Opening a
		// screen mid-zoom also ends it, because wantZoom requires no screen.
		if (wantZoom != zooming) {
			zooming = wantZoom;
			if (zooming) {
				smoothBeforeZoom = client.field_1690.field_1914;
				client.field_1690.field_1914 = true;
			} else {
				client.field_1690.field_1914 = smoothBeforeZoom;
			}
		}

		// auto sprint while moving forward, not sneaking and not using an item
		if (Modules.AUTO_SPRINT.on() && client.field_1724 != null
				&& client.field_1690.field_1894.method_1434() && !client.field_1724.method_5715()
				&& !client.field_1724.method_6115())
			client.field_1724.method_5728(true);

		// The feature tickers run every tick, whether or not a screen is open, after key handling
		// and in this fixed order.
		VibeHud.tick(client);
		Fx.tick(client);
		Utilities.tick(client);
		Binds.tick(client);
		FreeLook.tick(client);
		ModuleKeys.tick(client);
		FakePlayer.tick(client);
		Cosmetics.tick(client);
		BladeFx.tick(client);
		KnifeAnim.tick(client);
		LyricsHud.tick();
		TestShots.tick(client);
	}

	/** True while the zoom is active. */
	public static boolean isZooming() { return zooming; }
}
