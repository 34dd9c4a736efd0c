/*
 * Packs the eleven crosshair settings in PARTS into a single "VLC1:" code and back again. export
 * writes each value with two decimals, joins them with commas and URL-safe Base64-encodes the
 * result. apply decodes a code, sets the values in the same positional order, switches the preset
 * to 0 and saves the config.
 */
package vibe.launch.client;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

/** Обмен прицелом кодом: настройки прицела в одной строке. */
public final class CrosshairCode {
    /**
     * Position in this array is the wire format; reordering, adding or removing a setting makes
     * existing codes fail apply's length check or land in the wrong settings.
     */
    private static final Settings.Setting[] PARTS = {
            Settings.CROSS_STYLE, Settings.CROSS_COLOR, Settings.CROSS_SIZE,
            Settings.CROSS_GAP, Settings.CROSS_THICK, Settings.CROSS_DOT,
            Settings.CROSS_OUTLINE, Settings.CROSS_OUTLINE_W, Settings.CROSS_DYNAMIC,
            Settings.CROSS_COOLDOWN, Settings.CROSS_HITMARKER
    };

    private CrosshairCode() {}

    public static String export() {
        StringBuilder sb = new StringBuilder();
        for (Settings.Setting s : PARTS) {
            // Locale.ROOT keeps a dot as the decimal separator, so the commas stay unambiguous;
            // "%.2f" rounds, for example 0.125 becomes "0.13".
            sb.append(sb.isEmpty() ? "" : ",").append(String.format(Locale.ROOT, "%.2f", s.get()));
        }
        return "VLC1:" + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static boolean apply(String code) {
        try {
            String c = code.trim();
            if (!c.startsWith("VLC1:")) return false;
            String[] v = new String(Base64.getUrlDecoder().decode(c.substring(5)), StandardCharsets.UTF_8).split(",");
            // A code with the wrong number of values is rejected before any setting changes.
            if (v.length != PARTS.length) return false;
            for (int i = 0; i < PARTS.length; i++) PARTS[i].set(Double.parseDouble(v[i]));
            Settings.CROSS_PRESET.set(0.0);  // кастомный набор
            VibeConfig.save();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
