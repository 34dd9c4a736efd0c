/*
 * Each frame, render() takes the current lyric line, or a fallback, and on a change newLine()
 * moves the old words to a fading list. It lays out the new words along a parabolic arc in front
 * of the player and schedules when each word appears from the line timing. Words stay fixed in the
 * world, so if every word is off screen for over a second, the same line is laid out again facing
 * the player's current view. draw() projects each word through Screen3d and animates its fade,
 * scale, tilt along the arc, shadow, optional glow and per-letter colour gradient. All state is
 * static and is cleared when the module is off or there is no player.
 */
package vibe.launch.client.music;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_746;

import vibe.launch.client.Modules;
import vibe.launch.client.Settings;
import vibe.launch.client.hud.Screen3d;
import vibe.launch.client.ui.Ui;

/**
 * Projects the current lyric line into the world in front of the player:
 * words are placed word-by-word along an arc, appear as the line unfolds
 * and fade out when the line changes (World Lyrics).
 *
 * World points are projected to the screen through Screen3d.
 */
public final class WorldLyrics {

    private WorldLyrics() {
    }

    /**
     * appear is the wall-clock millis at which the fade-in starts; u0 and u1 are the word's start
     * and end as fractions of the line's character count, and drive both the arc placement and the
     * colour gradient.
     */
    private record Word(String text, class_243 pos, class_243 tangent, long appear, float u0, float u1) {
    }

    private static final List<Word> WORDS = new ArrayList<>();
    private static final List<Word> OLD = new ArrayList<>();
    /**
     * Compared with the incoming line every frame; an empty string forces a relayout as soon as
     * any text arrives.
     */
    private static String line = "";
    private static long oldAt;
    /**
     * Flips on each roadside layout, so consecutive lines alternate left and right.
     */
    private static int side = 1;
    /**
     * -1 means not currently timing an off-screen stretch.
     */
    private static long hiddenSince = -1;
    /**
     * -1 while the module is off, so the hint note counts its eight seconds from each re-enable.
     */
    private static long enabledAt = -1;

    private static final Random RND = new Random();

    private static final float IN_MS = 320f;
    private static final float OUT_MS = 650f;

    /** World-space width of one glyph (~0.16 blocks at the reference 7 blocks away). */
    private static double charW(double dist) {
        // Grows linearly with distance to keep roughly the same on-screen size: at size 1, 7
        // blocks gives 0.16 and 14 blocks gives 0.32.
        return 0.16 * Settings.WL_SIZE.get() * dist / 7.0;
    }

    /**
     * With again false, the current words become OLD and start their fade; with again true, OLD is
     * left alone, so repositioning the same line does not fade it out.
     */
    private static void newLine(class_310 client, String text, boolean again) {
        long now = System.currentTimeMillis();
        if (!again) {
            OLD.clear();
            OLD.addAll(WORDS);
            oldAt = now;
        }
        WORDS.clear();
        line = text;
        if (text.isBlank() || client.field_1724 == null) {
            return;
        }
        class_746 player = client.field_1724;
        double yaw = Math.toRadians(player.method_36454());
        double dist = Settings.WL_DISTANCE.get();
        class_243 eye = player.method_33571();

        // roadside: while moving, place the line further ahead, alternating sides
        double centerYaw = yaw;
        double ahead = dist;
        // For example, at distance 7 the line sits 11.2 blocks ahead and is turned by atan2(2.6,
        // 11.2), about 0.23 rad, toward the current side.
        if (Settings.WL_ROADSIDE.on() && player.method_18798().method_37267() > 0.08) {
            side = -side;
            double off = side * 2.6; // sideways offset in blocks
            ahead = dist * 1.6;
            centerYaw += Math.atan2(off, ahead);
        }

        WORD_LAYOUT: {
            String[] parts = text.trim().split("\\s+");
            double cw = charW(dist);
            // Counts letters plus one space between words: "hello big world" gives 6+4+6-1 = 15,
            // and the max keeps the count at least 1 so later divisions never hit zero.
            int chars = Math.max(1, java.util.Arrays.stream(parts)
                    .mapToInt(p -> p.length() + 1).sum() - 1);
            double total = chars * cw;
            // The angle the line covers is its width over its distance, capped at 150 degrees so
            // long lines do not wrap around the player.
            double span = Math.min(Math.toRadians(150), total / ahead);
            double arc = Settings.WL_ARC.get() * Math.min(1.6, total * 0.22) * Settings.WL_SIZE.get();
            double spread = Settings.WL_SPREAD.get();
            long[] t = LyricsHud.currentTiming();
            // Line length is clamped to 400..8000 ms; it stays 0 when there is no timing.
            long lineMs = t != null ? Math.max(400, Math.min(8000, t[1] - t[0])) : 0;

            int at = 0;
            for (String s : parts) {
                float u0 = (float) at / chars;
                float u1 = Math.min(1f, (float) (at + s.length()) / chars);
                float um = (u0 + u1) / 2;
                // um is the word's midpoint fraction; in the example line, "big" has u0 0.4 and u1
                // 0.6, so um is 0.5 and it sits on centerYaw.
                double ang = centerYaw + (um - 0.5) * span;
                class_243 dir = new class_243(-Math.sin(ang), 0, Math.cos(ang));
                double x = 2 * um - 1;
                // A parabola over x in -1..1: the middle word is raised by 0.6 arc and the two
                // ends sit 0.4 arc below centre; random jitter scaled by spread is then added.
                double ground = arc * (1 - x * x) - arc * 0.4;
                double y = ground + (RND.nextDouble() - 0.5) * 0.6 * spread * Settings.WL_SIZE.get();
                class_243 pos = eye.method_1019(dir.method_1021(ahead)).method_1031(0, y, 0);
                class_243 right = new class_243(-Math.cos(ang), 0, -Math.sin(ang));
                // The slope of that parabola, -2x arc, converted from per-x to per-block: x covers
                // 2 units over span times ahead blocks, and the max avoids dividing by a near-zero
                // span.
                double dy = -2 * x * arc * 2.0 / Math.max(0.2, span * ahead);
                class_243 tan = right.method_1031(0, dy, 0).method_1029();
                long appear;
                if (t != null) {
                    // Words are spread over the first 85% of the line: with a 4000 ms line, a word
                    // at u0 0.5 is due 1700 ms after t[0].
                    long wordTime = t[0] + (long) (lineMs * 0.85 * u0);
                    // The delay from now is floored at -320 ms (IN_MS), so a word that is already
                    // late starts fully faded in instead of earlier than that.
                    appear = now + Math.max(-320, wordTime - t[2]);
                } else {
                    // u0 times chars equals the word's character offset, so each character of
                    // lead-in adds 45 ms.
                    appear = now + (long) (u0 * chars * 45); // mild lead-in when untimed
                }
                // re-laid out after going off-screen: show the words at once
                if (again) {
                    appear = Math.min(appear, now);
                }
                WORDS.add(new Word(s, pos, tan, appear, u0, u1));
                at += s.length() + 1;
            }
        }
    }

    /**
     * With the module off or no client.field_1724, all layout state is dropped so the next enable
     * starts fresh.
     */
    public static void render(class_332 ctx, int w, int h) {
        class_310 client = class_310.method_1551();
        if (!Modules.WORLD_LYRICS.on() || client.field_1724 == null) {
            WORDS.clear();
            OLD.clear();
            line = "";
            enabledAt = -1;
            return;
        }
        long now = System.currentTimeMillis();
        if (enabledAt < 0) {
            enabledAt = now;
        }

        String cur = LyricsHud.currentLine();
        if (cur.isEmpty()) {
            cur = LyricsHud.fallbackLine();
        }
        if (!cur.equals(line)) {
            newLine(client, cur, false);
            hiddenSince = -1;
        } else if (!WORDS.isEmpty()) {
            boolean visible = false;
            for (Word wd : WORDS) {
                // A word counts as visible inside a margin of 40 px horizontally and 20 px
                // vertically and closer than three times the set distance; a null projection
                // counts as hidden.
                float[] s = Screen3d.project(wd.pos(), w, h);
                if (s != null && s[0] > -40 && s[0] < w + 40 && s[1] > -20 && s[1] < h + 20
                        && s[2] < Settings.WL_DISTANCE.get() * 3) {
                    visible = true;
                    break;
                }
            }
            if (visible) {
                hiddenSince = -1;
            } else if (hiddenSince < 0) {
                hiddenSince = now;
            } else if (now - hiddenSince > 1000) {
                newLine(client, line, true);
                hiddenSince = -1;
            }
        }
        // The hint shows only when even the fallback is empty, and only during the first 8000 ms
        // after enabling.
        if (cur.isEmpty() && now - enabledAt < 8000) {
            String note = LyricsHud.playing()
                    ? "World Lyrics: ищу текст песни…"
                    : "World Lyrics: включи музыку на компьютере (Spotify, Яндекс Музыка, браузер)";
            int nw = Ui.width(note);
            Ui.box(ctx, w / 2f - nw / 2f - 8, 40, nw + 16, 16, 5, 0xC0101012);
            Ui.drawText(ctx, note, (int) (w / 2f - nw / 2f), 44, 0xFFEDEDEF);
        }

        // oldAt starts at 0, so p is 1 and nothing old is drawn until a line has been replaced;
        // each line fades for 650 ms.
        float outMs = (float) (now - oldAt);
        float p = Math.min(1f, outMs / OUT_MS);
        if (p < 1f) {
            draw(ctx, OLD, w, h, now, p);
        }
        draw(ctx, WORDS, w, h, now, 0f);
    }

    private static float easeOut(float t) {
        t = Math.max(0f, Math.min(1f, t));
        // Cubic ease-out: 0.5 maps to 0.875.
        return 1f - (1f - t) * (1f - t) * (1f - t);
    }

    private static float backOut(float t) {
        t = Math.max(0f, Math.min(1f, t));
        final float c1 = 1.6f;
        final float c3 = c1 + 1f;
        // Starts at 0 and ends at 1 but overshoots between: at t 0.8 it gives about 1.043, so
        // words pop slightly past full size before settling.
        return 1f + c3 * (float) Math.pow(t - 1, 3) + c1 * (float) Math.pow(t - 1, 2);
    }

    private static int gradient(float u) {
        int a = Settings.WL_COLOR_A.colorValue();
        int b = Settings.WL_COLOR_B.colorValue();
        a = Ui.mix(a, 0xFFFFFFFF, 0.28f);
        b = Ui.mix(b, 0xFFFFFFFF, 0.28f);
        // Both colours are passed through Ui.mix with white at 0.28 before mixing between them at
        // u; the top byte is cleared so callers OR in their own alpha.
        return Ui.mix(a, b, u) & 0xFFFFFF;
    }

    /**
     * out is the fade-out progress (0 for live words), while each word's own fade-in comes from
     * its appear time; words with opacity at or below 0.02 are skipped.
     */
    private static void draw(class_332 ctx, List<Word> words, int w, int h, long now, float out) {
        boolean glow = Settings.WL_GLOW.on();
        float glowMul = Settings.WL_GLOW_POWER.f();

        for (Word wd : words) {
            float t = (now - wd.appear()) / IN_MS;
            if (t <= 0) {
                continue;
            }
            float op = easeOut(t) * (1f - easeOut(out));
            if (op <= 0.02f) {
                continue;
            }

            // fading words drift upward and shrink
            double lift = easeOut(out) * 0.6;
            class_243 pos = wd.pos().method_1031(0, lift, 0);
            float[] s = Screen3d.project(pos, w, h);
            float[] tp = Screen3d.project(pos.method_1019(wd.tangent().method_1021(0.5)), w, h);
            if (s == null) {
                continue;
            }

            // Inverse-depth scaling clamped to 0.6..6: at size 1, a depth of 7 gives 2.4 and 16.8
            // gives 1.0.
            float persp = (float) (Settings.WL_SIZE.get() * 2.4 * 7.0 / s[2]);
            persp = Math.max(0.6f, Math.min(6.0f, persp));
            float appearScale = 0.7f + 0.3f * backOut(t);
            float shrink = 1f - 0.15f * easeOut(out);
            float scale = persp * appearScale * shrink;

            // Tilt follows the on-screen direction of a point half a block along the tangent,
            // clamped to about ±0.6 rad; if that point does not project, the word stays level.
            float angle = (float) (tp != null ? Math.atan2(tp[1] - s[1], tp[0] - s[0]) : 0);
            angle = Math.max(-0.6f, Math.min(0.6f, angle));

            // fly-in from slightly below
            float drop = (1f - easeOut(t)) * 7f;

            String text = wd.text();
            var pose = ctx.method_51448();
            int textW = Ui.widthBold(text);
            int mid = gradient((wd.u0() + wd.u1()) / 2f);

            pose.pushMatrix();
            pose.translate(s[0], s[1] + drop);
            pose.rotate(angle);
            pose.scale(scale, scale);

            // The word is centred horizontally on its projected point and drawn 4 units above it.
            float x0 = -textW / 2f;
            float y0 = -4;
            // drop shadow, then the optional glow ring
            Ui.drawBold(ctx, text, x0 + 1.4f, y0 + 1.8f, ((int) (96 * op)) << 24);
            Ui.drawBold(ctx, text, x0 + 0.7f, y0 + 0.9f, ((int) (80 * op)) << 24);
            if (glow) {
                // Two rings of eight copies at 45-degree steps, radius 0.8 and 1.6; the inner ring
                // uses alpha 70 and the outer 34, both scaled by opacity and glow power.
                for (int g = 2; g >= 1; g--) {
                    int ga = (int) ((g == 1 ? 70 : 34) * op * glowMul);
                    for (int d = 0; d < 8; d++) {
                        double an = d * Math.PI / 4;
                        Ui.drawBold(ctx, text, x0 + (float) Math.cos(an) * g * 0.8f,
                                y0 + (float) Math.sin(an) * g * 0.8f, (ga << 24) | mid);
                    }
                }
            }

            // gradient across the word's span on the line
            float x = x0;
            int alpha = ((int) (255 * op)) << 24;
            for (int i = 0; i < text.length(); i++) {
                String ch = text.substring(i, i + 1);
                // Each letter's colour is sampled at its centre within the word's u0..u1 span, so
                // the gradient runs continuously across the whole line.
                float u = wd.u0() + (wd.u1() - wd.u0()) * (i + 0.5f) / text.length();
                Ui.drawBold(ctx, ch, x, y0, alpha | gradient(u));
                x += Ui.widthBold(ch);
            }
            pose.popMatrix();
        }
    }
}
