package vibe.launch.client;

/**
 * Centralised palette. All colours are ARGB ints.
 */
public final class VibeTheme {

	private VibeTheme() {}

	/** The target server's name. */
	public static final String SERVER_NAME = "NorthRealm";
	public static final String SERVER_ADDRESS = "play.northrealm.example";
	public static final int[] ACCENTS = {
			0xFFA3263C, // Бордовый
			0xFFC93A55, // Вишнёвый
			0xFF6E1626, // Винный
			0xFF8C8C92, // Серый
			0xFFD0D0D4, // Светло-серый
	};
	/**
	 * Same order and length as ACCENTS, so one index serves both arrays.
	 */
	public static final String[] ACCENT_NAMES = {
			"Бордовый", "Вишнёвый", "Винный", "Серый", "Светло-серый"
	};

	// Backdrop gradient (top → bottom) and translucent panel fill.
	public static final int BG_TOP = 0xFF0F0F10;
	public static final int BG_BOTTOM = 0xFF1E1A1B;
	/**
	 * Alpha 0xD0 is 208 of 255, about 82% opaque.
	 */
	public static final int PANEL = 0xD01A1A1C;

	public static final int TEXT = 0xFFECECEE;
	public static final int MUTED = 0xFF96969C;

	// A theme preset: accent colour plus the backdrop gradient's top and bottom colours.
	public record Preset(String name, int accent, int top, int bottom) {}

	public static final Preset[] PRESETS = new Preset[] {
			new Preset("Бордо",    0xFFA3263C, 0xFF0F0F10, 0xFF241418),
			new Preset("Тлеющий",  0xFFE8702A, 0xFF140C08, 0xFF2E1608),
			new Preset("Неон",     0xFF2AD4E8, 0xFF060C12, 0xFF0A1E26),
			new Preset("Аврора",   0xFFE84A9A, 0xFF0C0A1A, 0xFF0A2428),
			new Preset("Призма",   0xFF9A7AFF, 0xFF0C0A18, 0xFF1E1434),
			new Preset("Закат",    0xFFFF4A8A, 0xFF160A26, 0xFF2E0A2E),
			new Preset("Обсидиан", 0xFFE6E6EC, 0xFF09090B, 0xFF151517),
			new Preset("Матрица",  0xFF3AE070, 0xFF040A06, 0xFF0A1A0E),
			new Preset("Графит",   0xFF8C8C92, 0xFF111113, 0xFF1E1E21),
	};

	/** The active preset, or {@code null} for the automatic theme. */
	public static Preset preset() {
		int t = VibeConfig.get().theme;
		// -1 and any other out-of-range value mean the automatic theme.
		return t >= 0 && t < PRESETS.length ? PRESETS[t] : null;
	}

	/** Current accent (ARGB) from config — a preset's, the custom colour, or one of {@link #ACCENTS}. */
	public static int accent() {
		VibeConfig c = VibeConfig.get();
		Preset p = preset();
		// A preset overrides both the fixed accents and the custom colour.
		if (p != null) return p.accent();
		if (c.accent == CUSTOM) return custom();
		// floorMod wraps stray indices. With 5 accents, 6 gives index 1 and -1 gives index 4.
		return ACCENTS[Math.floorMod(c.accent, ACCENTS.length)];
	}

	/** Accent index that selects the custom colour, right after the fixed accents. */
	public static final int CUSTOM = ACCENTS.length;

	/** The user-picked colour from the config's HSV trio (fully opaque ARGB). */
	public static int custom() {
		VibeConfig c = VibeConfig.get();
		// Hue is stored in degrees and passed on as 0..1, e.g. 350 becomes 0.972. The OR forces
		// full alpha.
		return 0xFF000000 | Settings.hsv(c.customHue / 360.0, c.customSaturation, c.customBrightness);
	}

	public static int withAlpha(int color, int alpha) {
		// alpha is taken as 0..255, e.g. withAlpha(0xFFA3263C, 0x80) gives 0x80A3263C.
		return (alpha << 24) | (color & 0x00FFFFFF);
	}
}
