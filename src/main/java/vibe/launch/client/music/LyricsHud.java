/*
 * Shows a HUD plate with the lyric line now being sung for the track that MediaSession reports.
 * When there is no synced line it shows speech recognized by SpeechLyrics, a download progress bar
 * or the track title instead. tick runs the background lifecycles: it keeps media polling running
 * while either lyrics module is on, and it offers, starts or stops speech recognition. render
 * picks one case per frame. It keeps the current line index in static fields, so a line change
 * fades the new line in, fades the old one out and picks a new random position. currentLine and
 * currentTiming give the same line selection without drawing, with the world-text sync offset
 * added.
 */
package vibe.launch.client.music;

import java.util.List;
import java.util.Random;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_410;
import net.minecraft.class_437;
import net.minecraft.class_5250;

import vibe.launch.client.Modules;
import vibe.launch.client.Settings;
import vibe.launch.client.VibeConfig;
import vibe.launch.client.VibeTheme;
import vibe.launch.client.hud.HudLayout;
import vibe.launch.client.ui.Ui;

/** Рендер плашки со строкой текста песни. */
public final class LyricsHud {

    private LyricsHud() {
    }

    /**
     * Length of the fade in and fade out after a change; 140 ms after a change, appear is 0.5.
     */
    private static final long FADE_MS = 280;

    private static String lastKey = "";
    /**
     * Starts at -2 so that it differs from every real index, including -1 ("before the first
     * line").
     */
    private static int lastIndex = -2;
    private static long changedAt;
    private static String previous = "";
    private static float randX = 0.5f, randY = 0.25f;

    public static void tick() {
        // Called on every tick: MediaSession.ensure starts the poller at most once per 10 s while
        // it is wanted, and destroys it and clears the track once neither module is on.
        MediaSession.ensure(Modules.LYRICS.on() || Modules.WORLD_LYRICS.on());
        speechTick();
    }

    /**
     * Общий жизненный цикл распознавания: предложить загрузку и поднять программу,
     * когда его может попросить плашка или мировой текст.
     */
    private static void speechTick() {
        class_310 client = class_310.method_1551();

        // askedSpeech stops the confirmation screen from being opened again on each tick while it
        // is still open; the callback clears it again.
        if (Settings.LYR_SPEECH_GET.on()
                && SpeechLyrics.state() == SpeechLyrics.State.NOT_INSTALLED && !askedSpeech) {
            askedSpeech = true;
            // The screen that was open is saved so the answer can return to it.
            class_437 parent = client.field_1755;
            client.method_1507(new class_410(
                    yes -> {
                        if (yes) {
                            SpeechLyrics.install();
                        } else {
                            // Declining turns the setting off and saves it, so the offer does not
                            // come back after a restart.
                            Settings.LYR_SPEECH_GET.set(0);
                            VibeConfig.save();
                        }
                        askedSpeech = false;
                        client.method_1507(parent);
                    },
                    class_2561.method_43470("Распознавание речи для Lyrics"),
                    class_2561.method_43470("Скачать программу whisper.cpp (GitHub) и модель распознавания "
                            + "(~150 МБ, Hugging Face)? Звук распознаётся только на этом компьютере и "
                            + "никуда не отправляется.")));
        }

        // Распознавание нужно плашке или мировому тексту.
        int m = Settings.LYR_SPEECH.mode();
        boolean wanted = false;
        if ((Modules.LYRICS.on() || Modules.WORLD_LYRICS.on()) && m > 0) {
            MediaSession.Track t = MediaSession.current();
            boolean noText = t == null || !t.present();
            if (!noText) {
                List<Lyrics.Line> lines = Lyrics.get(t);
                noText = lines == Lyrics.NONE || lines.size() < 2;
            }
            // Mode 2 always wants recognition; mode 1 wants it only when there are no synced
            // lyrics (no track, NONE, or fewer than two lines).
            wanted = m == 2 || noText;
        }
        // Also called with false, so recognition is stopped when no module needs it.
        SpeechLyrics.ensure(wanted);
    }

    private static boolean askedSpeech;

    /** Текущая поющаяся строка без рендера — общий источник для мирового текста. */
    public static String currentLine() {
        MediaSession.Track t = MediaSession.current();
        if (t == null || !t.present()) return "";
        List<Lyrics.Line> lines = Lyrics.get(t);
        if (lines == Lyrics.LOADING || lines == Lyrics.NONE || lines.size() < 2) return "";
        // Both offsets are in seconds: with a position of 10000 ms, an offset of 0.5 and a sync of
        // -0.2, pos becomes 10300.
        long pos = t.position() + (long) ((Settings.LYR_OFFSET.get() + Settings.WL_SYNC.get()) * 1000);
        String line = "";
        // Keeps the last line whose time is at or before pos, which relies on the lines being in
        // time order; before the first timestamp the result stays "".
        for (Lyrics.Line l : lines) if (l.timeMs() <= pos) line = l.text();
        return line;
    }

    /**
     * Границы строки для анимации: {@code {startMs, endMs, posMs}},
     * либо {@code null} когда строка не поётся.
     */
    public static long[] currentTiming() {
        MediaSession.Track t = MediaSession.current();
        if (t == null || !t.present()) return null;
        List<Lyrics.Line> lines = Lyrics.get(t);
        if (lines == Lyrics.LOADING || lines == Lyrics.NONE || lines.size() < 2) return null;
        long pos = t.position() + (long) ((Settings.LYR_OFFSET.get() + Settings.WL_SYNC.get()) * 1000);
        // Scans backwards to find the last line that has started; the last line gets a 4 s span.
        // With lines at 1000 and 5000 and pos 6000, the result is {5000, 9000, 6000}.
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).timeMs() <= pos) {
                long end = i + 1 < lines.size() ? lines.get(i + 1).timeMs() : lines.get(i).timeMs() + 4000;
                return new long[] {lines.get(i).timeMs(), end, pos};
            }
        }
        return null;
    }

    /** Последняя показанная распознанная фраза и момент её появления — для анимации появления. */
    private static String previousHeard = "";
    private static long heardAt;

    /** Распознанная речь, а если её нет — название трека. */
    public static String fallbackLine() {
        // Recognized speech takes priority over the title whenever the speech mode is on.
        String heard = Settings.LYR_SPEECH.mode() > 0 ? SpeechLyrics.recent() : "";
        if (!heard.isEmpty()) return heard;
        MediaSession.Track t = MediaSession.current();
        return t != null && t.present() ? "♪ " + t.title() + (t.artist().isEmpty() ? "" : " — " + t.artist()) : "";
    }

    public static boolean playing() {
        MediaSession.Track t = MediaSession.current();
        return t != null && t.present();
    }

    public static void render(class_332 ctx, int w, int h) {
        if (!Modules.LYRICS.on()) return;
        MediaSession.Track t = MediaSession.current();
        boolean edit = HudLayout.editing();

        // Идёт распознавание речи — показываем услышанное, даже без музыки и текста песни.
        String heard = Settings.LYR_SPEECH.mode() > 0 ? SpeechLyrics.recent() : "";
        if (!heard.isEmpty()) {
            List<Lyrics.Line> lines = (t != null && t.present()) ? Lyrics.get(t) : Lyrics.NONE;
            // Recognized text is drawn only when there are no usable synced lyrics or mode 2
            // forces it; otherwise the synced lines below win.
            boolean noSync = Settings.LYR_SPEECH.mode() == 2 || lines == Lyrics.NONE || lines.size() < 2;
            if (noSync) {
                long age = SpeechLyrics.recentAge();
                if (!heard.equals(previousHeard)) {
                    previousHeard = heard;
                    heardAt = System.currentTimeMillis();
                }
                float appear = Math.min(1f, (System.currentTimeMillis() - heardAt) / (float) FADE_MS);
                // The highlight sweeps across the heard text over 3 s of recentAge, and heardAt
                // restarts the fade in only when the phrase text changes.
                drawBlock(ctx, w, h, heard, "", appear, Math.min(1f, age / 3000f),
                        System.currentTimeMillis() - heardAt, "");
                return;
            }
        }

        // Скачивание моделей — показываем прогресс.
        if (SpeechLyrics.state() == SpeechLyrics.State.DOWNLOADING && Settings.LYR_SPEECH_GET.on()) {
            drawTrack(ctx, w, h, "⇣ " + SpeechLyrics.progress(), 0f);
            return;
        }

        if (t == null || !t.present()) {
            // Without a track, a placeholder is drawn only in layout editing, so the plate can be
            // positioned.
            if (edit) drawBlock(ctx, w, h, "♪ Здесь будет текст песни", "", 1f, 1f, 0, "");
            return;
        }

        List<Lyrics.Line> lines = Lyrics.get(t);

        // Пока текст не найден — только название, без анимаций.
        long pos = t.position() + (long) (Settings.LYR_OFFSET.get() * 1000);
        if (lines == Lyrics.LOADING || lines == Lyrics.NONE || lines.size() < 2) {
            if (Settings.LYR_TRACK.on() || edit) {
                String label = "♪ " + t.title() + (t.artist().isEmpty() ? "" : " — " + t.artist());
                // At 60000 ms of a 240000 ms track, the bar is a quarter full; an unknown duration
                // leaves it empty.
                float progress = t.durationMs() > 0 ? Math.min(1f, (float) pos / t.durationMs()) : 0f;
                drawTrack(ctx, w, h, label, progress);
            }
            return;
        }

        int i = -1;
        // i stays -1 until pos reaches the first timestamp.
        for (int k = 0; k < lines.size(); k++) if (lines.get(k).timeMs() <= pos) i = k;

        String key = t.title() + "|" + t.artist();
        long now = System.currentTimeMillis();
        if (!key.equals(lastKey) || i != lastIndex) {
            // The outgoing text is kept only for the same track and an index still inside the
            // list, so switching tracks shows no leaving line.
            previous = (lastIndex >= 0 && key.equals(lastKey) && lastIndex < lines.size())
                    ? lines.get(lastIndex).text() : "";
            lastKey = key;
            lastIndex = i;
            changedAt = now;
            // Случайная точка для случайного положения, стабильная в пределах одной строки.
            Random r = new Random(key.hashCode() * 31L + i);
            randX = 0.12f + r.nextFloat() * 0.76f;
            // randX lies in 0.12..0.88; randY falls in either an upper band 0.12..0.30 or a lower
            // band 0.62..0.78, which keeps the middle of the screen clear.
            randY = r.nextBoolean() ? 0.12f + r.nextFloat() * 0.18f : 0.62f + r.nextFloat() * 0.16f;
        }
        // The change state above is still updated before the first timed line, but nothing is
        // drawn.
        if (i < 0) return;

        String current = lines.get(i).text();
        String next = i + 1 < lines.size() ? lines.get(i + 1).text() : "";

        long start = lines.get(i).timeMs();
        long end = i + 1 < lines.size() ? lines.get(i + 1).timeMs() : start + 4000;
        // The sweep finishes at 85% of the line's span, but never faster than 300 ms. With start
        // 1000 and end 5000 the divisor is 3400, so pos 2700 gives 0.5.
        float sung = Math.max(0f, Math.min(1f, (pos - start) / Math.max(300f, (end - start) * 0.85f)));

        float appear = Math.min(1f, (now - changedAt) / (float) FADE_MS);

        // An empty timed line is shown as a note symbol, so the plate does not collapse.
        if (current.isEmpty()) current = "♪";
        drawBlock(ctx, w, h, current, Settings.LYR_NEXT.on() ? next : "", appear, sung,
                now - changedAt, previous);
    }

    /**
     * Строка целиком: появление — мягкий подъём снизу, уход предыдущей — вверх с затуханием.
     * Фон рисуется по настройке.
     */
    private static void drawBlock(class_332 ctx, int w, int h, String text, String next,
            float appear, float sung, long age, String prev) {
        float scale = Settings.LYR_SIZE.f();
        int tw = Ui.widthBold(text);
        int nw = next.isEmpty() ? 0 : Ui.width(next);
        // The main text is measured bold and scaled; the next line stays at normal size. Add 16 px
        // of padding.
        float bw = Math.max(tw * scale, nw) + 16;
        // Height is 9 px times the scale for the main line, 12 px if a next line is shown, and 10
        // px of padding.
        float bh = 9f * scale + (next.isEmpty() ? 0 : 12) + 10;
        float[] o = origin(w, h, bw, bh);
        int color = Settings.LYR_COLOR.colorValue();

        boolean panel = Settings.LYR_PANEL.on();
        if (panel) {
            // The panel colours are faded by appear, so the background fades in together with a
            // new line.
            Ui.box(ctx, o[0], o[1], bw, bh, 6, Ui.fade(0xC0101012, appear), Ui.fade(0x22FFFFFF, appear));
            Ui.roundRect(ctx, o[0], o[1] + 4, 2, bh - 8, 1, Ui.fade(color, appear));
        }

        // Ушла предыдущая строка.
        if (!prev.isEmpty() && age < FADE_MS) {
            float k = 1f - age / (float) FADE_MS;
            // The leaving line rises 10 px while k drops from 1 to 0, starting at 80% alpha.
            drawLine(ctx, prev, o[0] + bw / 2f, o[1] + 5 - (1 - k) * 10, scale, k * 0.8f, 1f, color);
        }

        // A new line slides up from 8 px below to its resting place as appear reaches 1.
        float slide = (1f - appear) * 8;
        drawLine(ctx, text, o[0] + bw / 2f, o[1] + 5 + slide, scale, appear, sung, color);

        if (!next.isEmpty()) {
            int c = Ui.fade(0xFF8A8A92, appear * 0.9f);
            // The next line is centred by its own unscaled width, just below the scaled main line.
            Ui.drawText(ctx, next, (int) (o[0] + bw / 2f - nw / 2f),
                    (int) (o[1] + 7 + 9f * scale + slide), c);
        }
    }

    /** Одна строка со стилем или «плавной подсветкой». */
    private static void drawLine(class_332 ctx, String text, float cx, float y, float scale,
            float alpha, float sung, int color) {
        int tw = Ui.widthBold(text);
        // Translate comes before scale, so the scaled text of width tw*scale is centred on cx;
        // popMatrix below restores the stack.
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(cx - tw * scale / 2f, y);
        ctx.method_51448().scale(scale, scale);

        // Mode 1 draws four faint copies offset by one pixel as a glow under white text; mode 2
        // draws plain white text with a shadow.
        switch (Settings.LYR_STYLE.mode()) {
            case 1 -> { // свечение
                int glow = Ui.fade(color, alpha * 0.35f);
                for (int[] d : new int[][] {{-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
                    ctx.method_51439(Ui.font(), bold(text, glow), d[0], d[1], glow, false);
                }
                ctx.method_51439(Ui.font(), bold(text, Ui.fade(0xFFFFFFFF, alpha)), 0, 0, Ui.fade(0xFFFFFFFF, alpha), false);
            }
            case 2 -> ctx.method_51439(Ui.font(), bold(text, Ui.fade(0xFFFFFFFF, alpha)),
                    0, 0, Ui.fade(0xFFFFFFFF, alpha), true);
            default -> { // плавная подсветка
                // With 10 characters and sung 0.46, cut is 5: five characters in the accent
                // colour, the rest in dimmed grey.
                int cut = Math.round(text.length() * sung);
                class_5250 line = bold(text.substring(0, cut), Ui.fade(color, alpha))
                        .method_10852(bold(text.substring(cut), Ui.fade(0xFFD8D8DE, alpha * 0.75f)));
                ctx.method_51439(Ui.font(), line, 0, 0, Ui.fade(0xFFFFFFFF, alpha), true);
            }
        }
        ctx.method_51448().popMatrix();
    }

    /** Плашка с одной строкой (название трека или прогресс скачивания) и полоской прогресса. */
    private static void drawTrack(class_332 ctx, int w, int h, String label, float progress) {
        // Longer labels are cut to 47 characters plus an ellipsis, which is 48 in total.
        String text = label.length() > 48 ? label.substring(0, 47) + "…" : label;
        float bw = Ui.width(text) + 16;
        float bh = 18;
        float[] o = origin(w, h, bw, bh);
        int accent = VibeTheme.accent();

        Ui.box(ctx, o[0], o[1], bw, bh, 5, 0xC0101012);
        Ui.drawText(ctx, text, (int) o[0] + 8, (int) o[1] + 4, 0xFFEDEDEF);
        Ui.roundRect(ctx, o[0] + 8, o[1] + bh - 4, bw - 16, 1.5f, 0.75f, 0x33FFFFFF);
        // The fill is drawn over a faint full-width track line, and its width is scaled by
        // progress.
        Ui.roundRect(ctx, o[0] + 8, o[1] + bh - 4, (bw - 16) * progress, 1.5f, 0.75f, accent);
    }

    private static float[] origin(int w, int h, float bw, float bh) {
        // Modes 1 to 3 and the default (78 px above the bottom edge) go through HudLayout.place,
        // each with its own key. Mode 4 keeps the random point at least 4 px inside the screen.
        return switch (Settings.LYR_POS.mode()) {
            case 1 -> HudLayout.place("lyrics_top", "Lyrics", w / 2f - bw / 2f, 26, bw, bh, w, h);
            case 2 -> HudLayout.place("lyrics_left", "Lyrics", 8, h / 2f - bh / 2f, bw, bh, w, h);
            case 3 -> HudLayout.place("lyrics_right", "Lyrics", w - bw - 8, h / 2f - bh / 2f, bw, bh, w, h);
            case 4 -> new float[] { // случайно, но без перепрыгивания каждый кадр
                    Math.max(4, Math.min(w - bw - 4, w * randX - bw / 2f)),
                    Math.max(4, Math.min(h - bh - 4, h * randY))};
            default -> HudLayout.place("lyrics_bottom", "Lyrics", w / 2f - bw / 2f,
                    h - 78 - bh, bw, bh, w, h);
        };
    }

    private static class_5250 bold(String s, int color) {
        // Only the RGB bits go into the style colour; transparency comes from the colour passed to
        // the draw call.
        return class_2561.method_43470(s).method_10862(Ui.BOLD.method_36139(color & 0xFFFFFF));
    }
}
