package vibe.launch.client;

import java.util.Random;

/**
 * Procedural sounds: renders a waveform for a sound id and returns it as normalized
 * 16-bit samples.
 */
final class Voices {

	private Voices() {}

	/**
	 * Sample count for {@code seconds} of sound at {@code pitch}; a higher pitch gives a shorter sound.
	 */
	private static int len(double seconds, float pitch, float rate) {
		// E.g. 0.45 s at 44100 Hz: pitch 1 gives 19845 samples and pitch 2 gives 9922.
		return (int) (rate * seconds / pitch);
	}

	static short[] make(int sound, float pitch, float rate) {
		// Ids 12 to 17 pick a sound, and every other id gives the bubble.
		double[] out = switch (sound) {
			case 12 -> clang(pitch, rate);
			case 13 -> thunder(pitch, rate);
			case 14 -> sparkles(pitch, rate);
			// Key rows are [time, f0, formant 1, formant 2, formant 3, amplitude], with times in
			// seconds at pitch 1.
			case 15 -> voice(pitch, rate, 0.34, new double[][]{
					{0.00, 520, 300, 2300, 3000, 0}, {0.06, 560, 320, 2300, 3000, 1.0},
					{0.16, 700, 820, 1500, 2800, 1.0}, {0.26, 660, 850, 1350, 2700, 0.8},
					{0.34, 600, 800, 1300, 2700, 0.0}}, true);
			case 16 -> voice(pitch, rate, 0.60, new double[][]{
					{0.00, 420, 320, 800, 2500, 0}, {0.04, 430, 320, 800, 2500, 0.9}, {0.18, 410, 330, 820, 2500, 0.9},
					{0.24, 380, 300, 620, 2400, 0.35}, {0.30, 440, 340, 820, 2500, 1.0}, {0.48, 560, 350, 880, 2600, 0.9},
					{0.60, 540, 350, 880, 2600, 0}}, false);
			case 17 -> bell(pitch, rate);
			default -> bubble(pitch, rate);
		};
		short[] s = new short[out.length];
		// The 1e-6 floor keeps an all-silent buffer from dividing by zero.
		double peak = 1e-6;
		for (double v : out) peak = Math.max(peak, Math.abs(v));
		// Peak-normalises to 0.8 of full scale. The fade-in spans rate*0.002 samples, about 88 at
		// 44100 Hz.
		for (int i = 0; i < out.length; i++)
			// 2 ms linear fade-in avoids a click at the start
			s[i] = (short) (out[i] / peak * 0.8 * Math.min(1.0, i / (rate * 0.002)) * 32767);
		return s;
	}

	/** Two-pole band-pass resonator (formant model) — the voice's core. */
	private static final class Resonator {
		/**
		 * Filter state carried between samples, so each formant needs its own instance.
		 */
		double y1, y2;
		double run(double x, double freq, double bw, float rate) {
			// Pole radius from bandwidth, e.g. bw 90 at 44100 Hz gives r ≈ 0.9936. (1 - r) scales
			// the input down to offset the resonance gain.
			double r = Math.exp(-Math.PI * bw / rate);
			// The formant frequency is clamped to 0.45 of the rate, keeping it below the Nyquist
			// limit of half the rate.
			double b1 = 2.0 * r * Math.cos(2 * Math.PI * Math.min(freq, rate * 0.45) / rate);
			double b2 = -r * r;
			double y = (1.0 - r) * x + b1 * y1 + b2 * y2;
			y2 = y1; y1 = y;
			return y;
		}
	}

	/**
	 * Voice: three formant resonators whose frequencies and amplitude follow piecewise-linear keys,
	 * fed by a saw with vibrato and a little noise. {@code kBurst} adds a short noise burst at the start.
	 */
	private static double[] voice(float pitch, float rate, double dur, double[][] keys, boolean kBurst) {
		int n = len(dur, pitch, rate);
		double[] out = new double[n];
		Resonator r1 = new Resonator(), r2 = new Resonator(), r3 = new Resonator();
		// Fixed seed, so a sound renders identically on every call.
		Random rnd = new Random(5);
		double phase = 0;
		for (int i = 0; i < n; i++) {
			// Time runs pitch times faster, so key times scale with pitch just as len() does.
			double t = i / rate * pitch;
			double[] k = interp(keys, t);
			double f0 = k[1] * (1 + 0.012 * Math.sin(Math.PI * 12 * t)); // vibrato ~6 Hz
			phase = (phase + f0 * pitch / rate) % 1.0;
			double src = 2.0 * phase - 1.0 + rnd.nextGaussian() * 0.04; // saw + breathiness
			double v = r1.run(src, k[2] * pitch, 90, rate) + 0.6 * r2.run(src, k[3] * pitch, 120, rate)
					+ 0.25 * r3.run(src, k[4] * pitch, 160, rate);
			v *= k[5];
			if (kBurst && t < 0.03) v += rnd.nextGaussian() * 0.6 * Math.exp(-t * 180); // onset noise burst
			out[i] = v;
		}
		return out;
	}

	/** Piecewise-linear interpolation over key rows {@code [t, ...params]}. */
	private static double[] interp(double[][] keys, double t) {
		for (int i = 0; i + 1 < keys.length; i++) {
			if (t <= keys[i + 1][0]) {
				double k = (t - keys[i][0]) / (keys[i + 1][0] - keys[i][0]);
				double[] r = new double[keys[i].length];
				for (int j = 0; j < r.length; j++) r[j] = keys[i][j] + (keys[i + 1][j] - keys[i][j]) * k;
				return r;
			}
		}
		// Past the last key, that row itself is returned rather than a copy. Callers only read it.
		return keys[keys.length - 1];
	}

	/** Metal clang: inharmonic partials (≈1:1.64:2.61:3.74:4.75) + metallic noise, fast decays. */
	private static double[] clang(float pitch, float rate) {
		int n = len(0.45, pitch, rate);
		double[] out = new double[n];
		double[] f = {1180, 1930, 3080, 4410, 5600}, a = {1.0, 0.7, 0.5, 0.35, 0.2};
		Random rnd = new Random(12);
		for (int i = 0; i < n; i++) {
			double t = i / rate * pitch;
			double v = 0;
			// Partial k decays at 7 + 4k per second, so higher partials die first.
			for (int k = 0; k < f.length; k++) v += Math.sin(2 * Math.PI * f[k] * t) * a[k] * Math.exp(-t * (7 + k * 4));
			out[i] = v + rnd.nextGaussian() * 0.8 * Math.exp(-t * 160); // bright metallic crack
		}
		return out;
	}

	/** Thunder: falling boom (235→55 Hz) + a noise crack + low-passed rumble. */
	private static double[] thunder(float pitch, float rate) {
		int n = len(0.50, pitch, rate);
		double[] out = new double[n];
		Random rnd = new Random(13);
		double phase = 0, lp = 0;
		for (int i = 0; i < n; i++) {
			double t = i / rate * pitch;
			phase += 2 * Math.PI * (55 + 180 * Math.exp(-t * 22)) / rate * pitch; // sweeping sub oscillator
			// One-pole low-pass of the noise with coefficient 0.08.
			lp += (rnd.nextGaussian() - lp) * 0.08; // low-passed noise = rumble
			out[i] = Math.sin(phase) * Math.exp(-t * 7) + rnd.nextGaussian() * 0.7 * Math.exp(-t * 90)
					+ lp * 1.5 * Math.exp(-t * 6);
		}
		return out;
	}

	/** Sparkle chime: quick rising bell notes + shimmer noise. */
	private static double[] sparkles(float pitch, float rate) {
		int n = len(0.40, pitch, rate);
		double[] out = new double[n];
		double[] notes = {1047, 1319, 1568, 2093}; // C6 E6 G6 C7 major arpeggio
		Random rnd = new Random(14);
		for (int i = 0; i < n; i++) {
			double t = i / rate * pitch;
			double v = 0;
			for (int k = 0; k < notes.length; k++) {
				double st = t - k * 0.04; // stagger 40 ms
				// Note k starts 40 ms after note k-1, weighted 0.6, 0.75, 0.9 and 1.05.
				if (st > 0) v += Math.sin(2 * Math.PI * notes[k] * st) * Math.exp(-st * 14) * (0.6 + k * 0.15);
			}
			if (rnd.nextDouble() < 0.03) v += rnd.nextGaussian() * 0.5 * Math.exp(-t * 6); // shimmer
			out[i] = v;
		}
		return out;
	}

	/**
	 * Bell: G4 base with a hum partial at half frequency and inharmonic partials, the higher ones
	 * decaying faster.
	 */
	private static double[] bell(float pitch, float rate) {
		int n = len(1.10, pitch, rate);
		double[] out = new double[n];
		double base = 392;
		double[] ratio = {0.5, 1.0, 1.19, 1.56, 2.0, 2.51, 2.66, 3.01};
		double[] amp = {0.5, 1.0, 0.6, 0.45, 0.4, 0.25, 0.2, 0.15};
		for (int i = 0; i < n; i++) {
			double t = i / rate * pitch;
			double v = 0;
			for (int k = 0; k < ratio.length; k++)
				v += Math.sin(2 * Math.PI * base * ratio[k] * t) * amp[k] * Math.exp(-t * (2.2 + k * 1.3));
			out[i] = v;
		}
		return out;
	}

	/** Bubble pop: three staggered rising-sine blips, each under a half-sine envelope. */
	private static double[] bubble(float pitch, float rate) {
		int n = len(0.26, pitch, rate);
		double[] out = new double[n];
		for (int b = 0; b < 3; b++) {
			// Each blip lasts 80 ms and starts 70 ms after the previous one, so blips overlap by
			// 10 ms. The last ends at 0.22 s of the 0.26 s buffer.
			double start = b * 0.07; // 70 ms between blips
			double phase = 0;
			double base = 380 + b * 140; // rising: 380→520→660
			for (int i = 0; i < n; i++) {
				double st = i / rate * pitch - start;
				if (st < 0 || st > 0.08) continue;
				// exp(13·st) reaches about 2.83 at 80 ms, so the first blip sweeps from about 380
				// Hz to 1075 Hz.
				phase += 2 * Math.PI * base * Math.exp(st * 13) / rate * pitch; // pitch climbs = pop
				// Blip amplitudes are 1.0, 0.8 and 0.6.
				out[i] += Math.sin(phase) * Math.sin(Math.PI * st / 0.08) * (1.0 - b * 0.2);
			}
		}
		return out;
	}
}
