package vibe.launch.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import vibe.launch.client.katana.KatanaModel;
import vibe.launch.client.katana.PixelBlades;

/**
 * Single JSON config at {@code config/vibelaunch.json}. Stores the ON/OFF state of every feature
 * plus tunable numbers, key bindings, HUD positions and other client state.
 */
public final class VibeConfig {

	/**
	 * Pretty printing keeps the config file readable and hand-editable.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("vibelaunch.json");

	/**
	 * Starts as defaults, so get() never returns null, even before load() or after a failed read.
	 */
	private static VibeConfig instance = new VibeConfig();

	// — feature toggles: module id -> enabled —
	public Map<String, Boolean> modules = new HashMap<>();
	// — numeric settings: setting id -> value —
	public Map<String, Double> settings = new HashMap<>();
	// — hotkeys: module id -> key code —
	public Map<String, Integer> moduleKeys = new HashMap<>();
	// — HUD element positions: element id -> coordinates —
	public Map<String, double[]> hudPositions = new HashMap<>();
	// — per-hand model tweaks: hand id -> values —
	public Map<String, double[]> hands = new HashMap<>();
	// menu animations (on by default)
	public boolean menuAnimations = true;
	public List<String> autoCommands = new ArrayList<>();
	// — key binds —
	public List<Binds.Bind> binds = new ArrayList<>();
	// — waypoints —
	public List<Waypoints.Point> waypoints = new ArrayList<>();
	// set once the keybind hint has been dismissed
	public boolean keybindHintClosed = false;

	/**
	 * Index into VibeTheme.ACCENTS. VibeTheme.CUSTOM picks the custom colour, and any other value
	 * wraps around.
	 */
	public int accent = 0;
	// color theme: -1 = automatic, 0+ = a {@code VibeTheme.PRESETS} index
	public int theme = -1;
	// menu anchor in screen fractions (0..1)
	public float menuX = 0.5f;
	public float menuY = 0.5f;
	/**
	 * Values below 2 make migrateKnives() run again on the next load, which then stores 2.
	 */
	public int knifeSet = 0;   // knife-style migration marker
	// custom accent colour (hue in degrees, saturation/brightness 0..1); used when {@link #accent} is the custom entry
	public double customHue = 350;
	public double customSaturation = 0.75;
	public double customBrightness = 0.75;
	// cosmetics server address
	public String cosmeticsServer = "";
	// pricing page address
	public String pricingUrl = "";
	// lyrics server address (blank = https://lrclib.net)
	public String lyricsServer = "";

	public static VibeConfig get() { return instance; }

	/**
	 * Modules absent from the map report byDefault, so a new module needs no entry in older files.
	 */
	public boolean isOn(String module, boolean byDefault) {
		Boolean v = modules.get(module);
		return v != null ? v : byDefault;
	}

	public void set(String module, boolean on) { modules.put(module, on); }

	/**
	 * One-time remap of the stored katana style: a pick at or past the first knife index
	 * is moved to that index.
	 */
	private static void migrateKnives() {
		if (instance.knifeSet >= 2) return;
		int first = 6;
		int style = Settings.KAT_STYLE.mode();
		int knives = -1;
		for (int i = 0; i < KatanaModel.STYLES.length; i++) {
			if (PixelBlades.isKnife(i)) { knives = i; break; }
		}
		// Only a stored pick at or past the first knife index is moved. Nothing changes if no
		// style is a knife (knives stays -1) or if the first knife lies below 6.
		if (knives >= first && style >= knives) Settings.KAT_STYLE.set(knives);
		instance.knifeSet = 2;
		// The marker is persisted at once so the remap is not repeated on the next start.
		save();
	}

	public static void load() {
		// A missing file is created with the defaults, and the migration does not run in that
		// case.
		if (!Files.exists(PATH)) {
			save();
			return;
		}
		try (Reader r = Files.newBufferedReader(PATH)) {
			VibeConfig loaded = GSON.fromJson(r, VibeConfig.class);
			// fromJson gives null for an empty file, and the current defaults are then kept.
			if (loaded != null) {
				// A field written as null in the file comes back null. These lines restore empty
				// collections so callers need no null checks.
				if (loaded.modules == null) loaded.modules = new HashMap<>();
				if (loaded.autoCommands == null) loaded.autoCommands = new ArrayList<>();
				if (loaded.moduleKeys == null) loaded.moduleKeys = new HashMap<>();
				if (loaded.hudPositions == null) loaded.hudPositions = new HashMap<>();
				if (loaded.settings == null) loaded.settings = new HashMap<>();
				if (loaded.hands == null) loaded.hands = new HashMap<>();
				if (loaded.binds == null) loaded.binds = new ArrayList<>();
				if (loaded.waypoints == null) loaded.waypoints = new ArrayList<>();
				instance = loaded;
				migrateKnives();
			}
		} catch (Exception e) {
			VibeLaunchClient.LOGGER.warn("Не удалось прочитать vibelaunch.json, используются настройки по умолчанию", e);
			try {
				// Any read or parse failure keeps the defaults and moves the bad file aside under
				// a timestamped name, so the next save does not overwrite it.
				Path broken = PATH.resolveSibling("vibelaunch.json.corrupt-" + System.currentTimeMillis());
				Files.move(PATH, broken, StandardCopyOption.REPLACE_EXISTING);
				VibeLaunchClient.LOGGER.warn("Повреждённые настройки сохранены как {}", broken.getFileName());
			} catch (IOException ex) {
				VibeLaunchClient.LOGGER.warn("Не удалось отложить повреждённый vibelaunch.json", ex);
			}
		}
	}

	/**
	 * Synchronized so two saves cannot write the same temp file at once.
	 */
	public static synchronized void save() {
		try {
			Files.createDirectories(PATH.getParent());
			String json = GSON.toJson(instance);
			Path tmp = PATH.resolveSibling("vibelaunch.json.tmp");
			// The JSON goes to a temp file first and is then moved over the config, so a crash
			// mid-write leaves the previous file intact.
			Files.write(tmp, json.getBytes(StandardCharsets.UTF_8));
			try {
				Files.move(tmp, PATH, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			} catch (AtomicMoveNotSupportedException e) {
				// Non-atomic replace for file systems without atomic moves.
				Files.move(tmp, PATH, StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			VibeLaunchClient.LOGGER.warn("Не удалось сохранить vibelaunch.json", e);
		}
	}
}
