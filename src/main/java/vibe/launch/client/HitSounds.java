/*
 * Plays short synthesized sounds when a hit lands and previews a sound when its selection changes.
 * onHit and tick pick a sound index and call play, which works out volume and pitch on the calling
 * thread, then queues generation and playback on one daemon thread. samples caches buffers by
 * index and quantized pitch; synth builds 16-bit mono PCM at 44100 Hz for indices below 12 and
 * passes the rest to Voices. Each clip closes itself when it stops.
 */
package vibe.launch.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

import net.minecraft.class_310;
import net.minecraft.class_3419;

/**
 * Synthesized hit/crit sounds. Buffers are generated from short waveform models and
 * played through javax.sound.sampled.
 */
public final class HitSounds {

    /**
     * The position in this array is the sound id given to synth; its length caps the index clamp
     * in play, and ids from 12 up go to Voices.
     */
    public static final String[] NAMES = {
            "Тук", "Клик", "Хлопок", "Стекло", "Колокольчик", "Бас", "Удар", "Пиу",
            "Лазер", "Пузырь", "Монетка", "Искра",
            "Крит: Звон", "Крит: Раскат", "Крит: Искры",
            "Кья~", "UwU", "Колокол", "Бабл",
    };

    private HitSounds() {
    }

    /** Plays the configured sound for a landed hit. */
    public static void onHit(boolean crit) {
        if (!Modules.HIT_SOUND.on()) {
            return;
        }
        // A crit always plays the crit sound, while the only-crit setting silences only ordinary
        // hits.
        if (crit) {
            play(Settings.HS_CRIT_SOUND.mode(), true);
        } else if (!Settings.HS_ONLY_CRIT.on()) {
            play(Settings.HS_SOUND.mode(), true);
        }
    }

    /** Previews a sound when its selection changes while a screen is open. */
    public static void tick(class_310 client) {
        int hit = Settings.HS_SOUND.mode();
        int crit = Settings.HS_CRIT_SOUND.mode();
        // lastHit starts at -1, so the first tick only records the selections; after that, a
        // screen must be open, and a hit change takes priority over a crit change within the same
        // tick.
        if (client.field_1755 != null && lastHit >= 0) {
            if (hit != lastHit) {
                play(hit, false);
            } else if (crit != lastCrit) {
                play(crit, false);
            }
        }
        lastHit = hit;
        lastCrit = crit;
    }

    private static int lastHit = -1;
    private static int lastCrit = -1;

    private static void play(int sound, boolean randomPitch) {
        class_310 client = class_310.method_1551();
        // The setting is multiplied by the game's category volume; near-zero results return early
        // without queuing any work.
        float volume = Settings.HS_VOLUME.f() * client.field_1690.method_71978(class_3419.field_15250);
        if (volume <= 0.001f) {
            return;
        }
        float spread = randomPitch ? Settings.HS_RANDOM.f() : 0f;
        // Example: pitch 1 with spread 0.2 gives a factor in [0.8, 1.2); previews use spread 0, so
        // they play at exactly the set pitch.
        float pitch = Settings.HS_PITCH.f() * (1f + (float) (Math.random() * 2 - 1) * spread);
        int s = Math.max(0, Math.min(NAMES.length - 1, sound));
        // quantize pitch so the generation cache stays bounded under a smooth slider drag
        PLAYER.execute(() -> {
            try {
                short[] pcm = samples(s, Math.round(pitch * 20f) / 20f);
                byte[] data = new byte[pcm.length * 2];
                for (int i = 0; i < pcm.length; i++) {
                    int v = Math.round(pcm[i] * volume);
                    // The low byte goes first, matching the little-endian format declared on the
                    // clip.
                    data[i * 2] = (byte) v;
                    data[i * 2 + 1] = (byte) (v >> 8);
                }
                Clip clip = AudioSystem.getClip();
                clip.open(new AudioFormat(RATE, 16, 1, true, false), data, 0, data.length);
                // Closing on STOP releases the line once playback finishes.
                clip.addLineListener(e -> {
                    if (e.getType() == LineEvent.Type.STOP) {
                        clip.close();
                    }
                });
                clip.start();
            } catch (Exception | LinkageError e) {
                VibeLaunchClient.LOGGER.debug("hit sound failed", e);
            }
        });
    }

    private static final float RATE = 44100f;
    /**
     * A plain HashMap is enough because samples is synchronized; entries are never evicted, so the
     * pitch quantizing is what keeps the cache small.
     */
    private static final Map<String, short[]> CACHE = new HashMap<>();
    /**
     * One worker runs sounds in order and keeps synthesis off the caller's thread; as a daemon it
     * does not keep the JVM running.
     */
    private static final ExecutorService PLAYER =
            Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "VibeLaunch hit sounds");
                t.setDaemon(true);
                return t;
            });

    private static synchronized short[] samples(int sound, float pitch) {
        return CACHE.computeIfAbsent(sound + "@" + pitch, k -> synth(sound, pitch));
    }

    private static short[] synth(int sound, float pitch) {
        if (sound >= 12) {
            return Voices.make(sound, pitch, RATE);
        }
        double len = switch (sound) {
            case 3, 4 -> 0.45; // glass/bell ring out
            case 5, 6, 10 -> 0.30;
            default -> 0.18;
        };
        // Example: 0.18 s at pitch 1 gives 7938 samples, and pitch 2 gives 3969, so a higher pitch
        // also means a shorter sound.
        int n = (int) (RATE * len / pitch);
        short[] out = new short[n];
        double phase = 0, phase2 = 0, lp = 0;
        // The seed depends only on the sound, so the noise is the same every time it is generated;
        // sound 2 uses seed 69.
        Random rnd = new Random(sound * 31L + 7);
        for (int i = 0; i < n; i++) {
            // Scaling t by pitch speeds up every frequency and decay together.
            double t = i / RATE * pitch;
            double v;
            switch (sound) {
                case 1 -> { // click: bright pluck + transient
                    v = rnd.nextGaussian() * 0.5 * Math.exp(-t * 400)
                            + Math.sin(2 * Math.PI * 2200 * t) * Math.exp(-t * 90) * 0.5;
                }
                case 2 -> { // smack: lowpassed noise burst
                    lp += (rnd.nextGaussian() - lp) * 0.35;
                    v = lp * 1.6 * Math.exp(-t * 45);
                }
                case 3 -> { // glass: inharmonic sine cluster
                    v = (Math.sin(2 * Math.PI * 2093 * t) + 0.7 * Math.sin(2 * Math.PI * 3170 * t)
                            + 0.45 * Math.sin(2 * Math.PI * 4855 * t)) * 0.4 * Math.exp(-t * 11);
                }
                case 4 -> { // bell: long partials
                    v = (Math.sin(2 * Math.PI * 1318 * t) + 0.5 * Math.sin(2 * Math.PI * 2637 * t)
                            + 0.25 * Math.sin(2 * Math.PI * 3955 * t)) * 0.5 * Math.exp(-t * 8);
                }
                case 5 -> { // bass: downward sine click
                    double f = 55 + 70 * Math.exp(-t * 25);
                    // Accumulating phase keeps the wave continuous while f sweeps; multiplying sin
                    // by f·t directly would jump.
                    phase += 2 * Math.PI * f / RATE * pitch;
                    v = Math.sin(phase) * Math.exp(-t * 12);
                }
                case 6 -> { // thud
                    double f = 80 + 260 * Math.exp(-t * 35);
                    phase += 2 * Math.PI * f / RATE * pitch;
                    v = Math.sin(phase) * Math.exp(-t * 14) + rnd.nextGaussian() * 0.35 * Math.exp(-t * 120);
                }
                case 7 -> { // beep: square sweep
                    double f = 400 + 1400 * Math.exp(-t * 18);
                    phase += 2 * Math.PI * f / RATE * pitch;
                    v = Math.signum(Math.sin(phase)) * 0.35 * Math.exp(-t * 16);
                }
                case 8 -> { // laser: downward saw sweep + tremolo
                    double f = 300 + 2600 * Math.exp(-t * 22) + 40 * Math.sin(t * 180);
                    phase += 2 * Math.PI * f / RATE * pitch;
                    // The fractional part of the phase in cycles, mapped to [-1, 1), forms a
                    // sawtooth.
                    v = (2 * (phase / (2 * Math.PI) % 1) - 1) * 0.35 * Math.exp(-t * 14);
                }
                case 9 -> { // bubble: rising blip
                    double f = 300 + 4500 * t;
                    phase += 2 * Math.PI * f / RATE * pitch;
                    // The envelope peaks at t = 0.09 and falls to zero at 0.18, where the sound
                    // ends at pitch 1.
                    v = Math.sin(phase) * Math.sin(Math.PI * Math.min(1, t / 0.18)) * 0.8;
                }
                case 10 -> { // coin: two-tone square
                    double f = t < 0.06 ? 988 : 1319;
                    phase += 2 * Math.PI * f / RATE * pitch;
                    // The tone switches at t = 0.06 and only then starts decaying.
                    v = Math.signum(Math.sin(phase)) * 0.25 * (t < 0.06 ? 1 : Math.exp(-(t - 0.06) * 10));
                }
                case 11 -> { // spark: hiss + high ping
                    v = (rnd.nextDouble() < 0.04 ? rnd.nextGaussian() : 0) * Math.exp(-t * 20)
                            + Math.sin(2 * Math.PI * 5200 * t) * 0.2 * Math.exp(-t * 30);
                }
                // play clamps the index to at least 0, so only 0 reaches this branch.
                default -> { // 0 "Тук": the classic short wooden thud
                    phase2 += 2 * Math.PI * (160 + 120 * Math.exp(-t * 60)) / RATE * pitch;
                    v = Math.sin(phase2) * Math.exp(-t * 30) + rnd.nextGaussian() * 0.15 * Math.exp(-t * 300);
                }
            }
            // 2 ms attack ramp
            double attack = Math.min(1, i / 88.2);
            // Samples are clamped to [-1, 1] before scaling to 16 bits, so loud sums clip instead
            // of wrapping around.
            out[i] = (short) (Math.max(-1, Math.min(1, v * attack * 0.8)) * Short.MAX_VALUE);
        }
        return out;
    }
}
