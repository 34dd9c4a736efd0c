package vibe.launch.client.music;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.loader.api.FabricLoader;

import vibe.launch.client.VibeLaunchClient;

/**
 * Чтение «что сейчас играет» из системы через долгоживущий скрытый {@code powershell.exe}
 * со скриптом {@code assets/vibelaunch/media.ps1}, который копируется в каталог конфигурации.
 * Работает только на Windows; скрипт выводит состояние построчно в JSON.
 */
public final class MediaSession {

	/** Снимок текущего трека в единицах, с которыми работают остальные части модуля. */
	public record Track(
			String title,
			String artist,
			String album,
			long durationMs,
			/** Позиция на момент {@link #sampledAt}; при воспроизведении надо прибавлять прошедшее. */
			long positionMs,
			/** Когда сняли позицию — по нему она экстраполируется. */
			long sampledAt,
			boolean playing,
			/** Идентификатор приложения-источника. */
			String app) {

		/** Позиция прямо сейчас, с учётом того, что играет. */
		public long position() {
			// Example: 60000 ms sampled 1500 ms ago while playing gives 61500. A paused track
			// stays at 60000.
			return playing ? positionMs + (System.currentTimeMillis() - sampledAt) : positionMs;
		}

		public boolean present() {
			return title != null && !title.isBlank();
		}
	}

	private MediaSession() {
	}

	private static Process process;
	/**
	 * Written by the reader thread and read from the client thread.
	 */
	private static volatile Track current;
	private static long lastStart;

	public static Track current() {
		return current;
	}

	/** Запустить опрос, если он нужен и не запущен (не чаще раза в 10 с), или остановить, если не нужен. */
	public static synchronized void ensure(boolean wanted) {
		// On other systems this does nothing, and current() stays null.
		if (!System.getProperty("os.name", "").toLowerCase().contains("win")) return; // только Windows
		if (wanted && (process == null || !process.isAlive())) {
			// lastStart is set even if the start fails, so a failing launch is retried at most
			// once every 10 s.
			if (System.currentTimeMillis() - lastStart < 10_000) return;
			lastStart = System.currentTimeMillis();
			start();
		} else if (!wanted && process != null) {
			process.destroy();
			process = null;
			// Cleared so the HUD does not keep showing the last track after polling stops.
			current = null;
		}
	}

	private static void start() {
		try {
			Path script = FabricLoader.getInstance().getConfigDir().resolve("vibelaunch").resolve("media.ps1");
			Files.createDirectories(script.getParent());
			try (InputStream in = MediaSession.class.getResourceAsStream("/assets/vibelaunch/media.ps1")) {
				if (in == null) return;
				// Overwritten on every start.
				Files.copy(in, script, StandardCopyOption.REPLACE_EXISTING);
			}

			process = new ProcessBuilder("powershell.exe", "-NoProfile", "-NonInteractive",
					"-ExecutionPolicy", "Bypass", "-File", script.toString())
					.redirectErrorStream(true).start();

			// The reader and the shutdown hook keep working with this process even after the field
			// is cleared or replaced.
			Process p = process;
			Thread reader = new Thread(() -> read(p), "VibeLaunch media");
			reader.setDaemon(true);
			reader.start();

			// Kills the child process when the JVM exits. Each start registers one more hook.
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		} catch (Exception e) {
			VibeLaunchClient.LOGGER.warn("Lyrics: не удалось узнать, что играет", e);
		}
	}

	private static void read(Process p) {
		try (var r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = r.readLine()) != null) {
				// Error output is merged into this stream; only lines that look like JSON objects
				// are parsed.
				if (!line.startsWith("{")) continue;
				try {
					JsonObject o = JsonParser.parseString(line).getAsJsonObject();
					String title = str(o, "title");
					// An empty title means nothing is playing.
					if (title.isEmpty()) {
						current = null;
						continue;
					}
					boolean playing = "Playing".equals(str(o, "status"));
					long pos = o.has("pos") ? o.get("pos").getAsLong() : 0;
					// При паузе позиция не движется; при игре — с поправкой на возраст события.
					if (playing && o.has("now") && o.has("upd")) {
						long since = o.get("now").getAsLong() - o.get("upd").getAsLong();
						// Elapsed time since the last update is added only if it is positive and
						// under 6 hours.
						if (since > 0 && since < 6 * 3600_000L) pos += since;
					}
					current = new Track(title, str(o, "artist"), str(o, "album"),
							o.has("dur") ? o.get("dur").getAsLong() : 0,
							pos, System.currentTimeMillis(), playing, str(o, "app"));
				} catch (RuntimeException ignored) {
					// битая строка — просто следующая
				}
			}
		} catch (Exception ignored) {
			// скрипт завершился — следующий ensure поднимет заново
		}
	}

	private static String str(JsonObject o, String key) {
		// Both a missing key and a JSON null become "".
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
