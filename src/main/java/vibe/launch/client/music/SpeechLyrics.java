/*
 * Downloads and checks a speech recognizer and its model into the config folder. When enabled, it
 * runs a bundled capture helper that writes short WAV segments into a folder, while a background
 * thread keeps transcribing the newest one. install() runs on a virtual thread: it fetches and
 * extracts the engine archive, then the model, and publishes progress through volatile fields that
 * callers poll. ensure() starts or stops capture. start() launches the helper process and the
 * worker thread, and stop() clears running, interrupts the worker and kills the helper. The worker
 * stores its last cleaned transcript and a timestamp, and recent() exposes them for nine seconds.
 */
package vibe.launch.client.music;

import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.HexFormat;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.fabricmc.loader.api.FabricLoader;

import vibe.launch.client.VibeLaunchClient;

/**
 * Speech recognition: a bundled loopback capture helper plus whisper.cpp,
 * installed on demand. The whisper engine, weights and loopback helper
 * live under config/vibelaunch/speech.
 */
public final class SpeechLyrics {

    /**
     * Each download is paired with a hex SHA-256 digest that download() compares against both the
     * file already on disk and the freshly streamed bytes.
     */
    private static final String WHISPER_URL =
            "https://github.com/ggml-org/whisper.cpp/releases/download/b5454/whisper-bin-x64.zip";
    private static final String WHISPER_SHA = "6ba69e3482d7826214f90a6a9c84ca07782aec1e1d0c6a7c30c994fd5d816ccb";
    private static final String MODEL_URL =
            "https://huggingface.co/ggerganov/whisper.cpp/resolve/main/ggml-base.bin";
    private static final String MODEL_SHA = "60ed5bc3dd14eea856493d334349b405782ddcaf0028d4b5df4088345fba2efe";

    /** Seconds per capture segment written by the loopback helper. */
    private static final int SEG_SECONDS = 4;

    /**
     * FAILED lets install() run again, because install() returns early only for READY and
     * DOWNLOADING.
     */
    public enum State { NOT_INSTALLED, DOWNLOADING, READY, FAILED }

    /**
     * Null until the first state() call, which then probes the disk.
     */
    private static volatile State state;
    private static volatile String progress = "";
    private static volatile String text = "";
    /**
     * Wall-clock millis of the last non-empty transcript; zero until then, so recent() returns an
     * empty string at startup.
     */
    private static volatile long textTime;

    /**
     * Owned by start() and stop(); both run from ensure(), so it is not volatile.
     */
    private static Process capture;
    /**
     * Checked by loop() against its own thread, so a worker left over from an earlier start exits
     * once stop() nulls this or start() replaces it.
     */
    private static volatile Thread worker;
    private static volatile boolean running;

    private SpeechLyrics() {
    }

    private static Path dir() {
        return FabricLoader.getInstance().getConfigDir().resolve("vibelaunch").resolve("speech");
    }

    private static Path model() {
        return dir().resolve("ggml-base.bin");
    }

    /**
     * Searches the whole extracted tree, so the executable is found whatever folder nesting the
     * archive used; any I/O failure counts as not installed.
     */
    private static Path whisperExe() {
        Path bin = dir().resolve("whisper");
        if (!Files.isDirectory(bin)) {
            return null;
        }
        try (Stream<Path> s = Files.walk(bin)) {
            return s.filter(p -> p.getFileName().toString().equalsIgnoreCase("whisper-cli.exe"))
                    .findFirst().orElse(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The disk is probed only while the state is null or NOT_INSTALLED; READY, DOWNLOADING and
     * FAILED are returned as cached without touching files.
     */
    public static State state() {
        if (state == null || state == State.NOT_INSTALLED) {
            state = Files.exists(model()) && whisperExe() != null ? State.READY : State.NOT_INSTALLED;
        }
        return state;
    }

    public static String progress() {
        return progress;
    }

    /**
     * A transcript is shown for under 9000 ms; for example, text set at t=1000 is returned until
     * t=9999 and is an empty string from t=10000 on.
     */
    public static String recent() {
        return System.currentTimeMillis() - textTime < 9000 ? text : "";
    }

    public static long recentAge() {
        return System.currentTimeMillis() - textTime;
    }

    /**
     * The engine is fetched before the model, so a failure in the first step skips the model
     * entirely; download() skips files whose hash already matches, so a retry re-fetches only what
     * is missing or corrupt.
     */
    public static void install() {
        if (state() == State.READY || state == State.DOWNLOADING) {
            return;
        }
        state = State.DOWNLOADING;
        Thread.ofVirtual().start(() -> {
            try {
                Files.createDirectories(dir());
                HttpClient http = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL)
                        .connectTimeout(Duration.ofSeconds(15)).build();
                Path zip = dir().resolve("whisper.zip");
                // The archive is deleted after extraction, so every later install pass downloads
                // it again.
                download(http, WHISPER_URL, zip, WHISPER_SHA, "Программа распознавания");
                unzip(zip, dir().resolve("whisper"));
                Files.deleteIfExists(zip);
                download(http, MODEL_URL, model(), MODEL_SHA, "Модель распознавания");
                // Reaching here without an exception still gives FAILED if the archive held no
                // whisper-cli.exe.
                state = whisperExe() != null ? State.READY : State.FAILED;
                progress = state == State.READY ? "Распознавание готово" : "Не найден whisper-cli.exe";
            } catch (Exception e) {
                VibeLaunchClient.LOGGER.warn("speech install failed", e);
                state = State.FAILED;
                progress = "Не удалось скачать: " + e.getMessage();
            }
        });
    }

    /**
     * Writes to a .part sibling and hashes while streaming, so dst is replaced only by a file
     * whose digest matched; any non-200 status throws before anything is written.
     */
    private static void download(HttpClient http, String url, Path dst, String sha, String label)
            throws Exception {
        if (Files.exists(dst) && sha.equals(sha256(dst))) {
            return;
        }
        Path part = dst.resolveSibling(dst.getFileName() + ".part");
        HttpResponse<InputStream> resp = http.send(
                HttpRequest.newBuilder(URI.create(url)).header("User-Agent", "VibeLaunch/1.0").GET().build(),
                HttpResponse.BodyHandlers.ofInputStream());
        if (resp.statusCode() != 200) {
            throw new IllegalStateException(label + ": HTTP " + resp.statusCode());
        }
        // Without a Content-Length header, total is -1 and progress shows megabytes instead of a
        // percentage.
        long total = resp.headers().firstValueAsLong("Content-Length").orElse(-1);
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        try (var in = resp.body(); OutputStream out = Files.newOutputStream(part)) {
            byte[] buf = new byte[65536];
            int n;
            long done = 0;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                md.update(buf, 0, n);
                done += n;
                // For example, 5 MB done of 10 MB gives 50%; in the fallback, done >> 20 gives
                // whole mebibytes, so 3,500,000 bytes shows 3.
                progress = total > 0 ? label + ": " + (done * 100 / total) + "%"
                        : label + ": " + (done >> 20) + " МБ";
            }
        }
        if (!sha.equals(HexFormat.of().formatHex(md.digest()))) {
            Files.deleteIfExists(part);
            throw new IllegalStateException(label + ": файл повреждён (SHA-256 не совпал)");
        }
        // REPLACE_EXISTING overwrites an old dst whose hash did not match at the top.
        Files.move(part, dst, StandardCopyOption.REPLACE_EXISTING);
    }

    private static void unzip(Path zip, Path to) throws Exception {
        Files.createDirectories(to);
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                // Normalising before the prefix test collapses ".." segments, so an entry like
                // "../x" resolves outside the target and is skipped.
                Path p = to.resolve(e.getName()).normalize();
                if (!p.startsWith(to)) {
                    continue; // zip-slip guard
                }
                if (e.isDirectory()) {
                    Files.createDirectories(p);
                } else {
                    Files.createDirectories(p.getParent());
                    Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static String sha256(Path p) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        try (var in = Files.newInputStream(p)) {
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
        }
        return HexFormat.of().formatHex(md.digest());
    }

    /** Start/stop capture to match the setting. */
    public static void ensure(boolean wanted) {
        if (wanted && state() == State.READY && !running) {
            start();
        } else if (!wanted && running) {
            stop();
        }
    }

    /**
     * Clears leftover segments first so the worker does not transcribe stale audio. The helper is
     * copied out of the jar on every start, and a missing resource returns before running is set.
     * The helper is given the segment folder, SEG_SECONDS and this process's pid.
     */
    private static void start() {
        try {
            Path segs = dir().resolve("segments");
            Files.createDirectories(segs);
            try (Stream<Path> s = Files.list(segs)) {
                s.forEach(p -> p.toFile().delete());
            }
            Path helper = dir().resolve("loopback.exe");
            try (var in = SpeechLyrics.class.getResourceAsStream("/assets/vibelaunch/speech/loopback.exe")) {
                if (in == null) {
                    return; // helper not bundled — recognition unavailable
                }
                Files.copy(in, helper, StandardCopyOption.REPLACE_EXISTING);
            }
            capture = new ProcessBuilder(helper.toString(), segs.toString(),
                    String.valueOf(SEG_SECONDS), String.valueOf(ProcessHandle.current().pid()))
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
            running = true;
            // running is set before the worker starts, because loop() exits at once if it reads
            // false.
            worker = new Thread(() -> loop(segs), "VibeLaunch speech");
            worker.setDaemon(true);
            worker.setPriority(Thread.MIN_PRIORITY);
            worker.start();
        } catch (Exception e) {
            VibeLaunchClient.LOGGER.warn("speech start failed", e);
            running = false;
        }
    }

    private static void stop() {
        // Cleared first and the worker interrupted so it leaves its loop without finishing its segment.
        running = false;
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        try {
            // An empty file named stop is dropped into the segments folder before the process is
            // destroyed; any failure writing it is ignored.
            Files.writeString(dir().resolve("segments").resolve("stop"), "");
        } catch (Exception ignored) {
        }
        if (capture != null) {
            capture.destroy();
            capture = null;
        }
        // Clears the published transcript so recent() stops returning it straight away.
        text = "";
    }

    /** OS-level below-normal priority so recognition competes less with the game. */
    private static void lowPriority(Process p) {
        try {
            Kernel32 k = Kernel32.INSTANCE;
            // Any Throwable, including one from the native call, is swallowed and the process
            // keeps its default priority.
            WinNT.HANDLE h = k.OpenProcess(0x0200 /* PROCESS_SET_INFORMATION */, false, (int) p.pid());
            if (h != null) {
                k.SetPriorityClass(h, new WinDef.DWORD(0x00004000 /* BELOW_NORMAL_PRIORITY_CLASS */));
                k.CloseHandle(h);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Takes the newest WAV, deletes older ones and runs whisper-cli on it, then reads the text
     * file written next to it. Interruption ends the loop, and other errors pause one second and
     * retry. A missing executable means the loop never runs.
     */
    private static void loop(Path segs) {
        Path exe = whisperExe();
        while (running && worker == Thread.currentThread() && exe != null) {
            try {
                List<Path> files;
                try (Stream<Path> s = Files.list(segs)) {
                    // Sorted by full path name, so the last entry is the newest only if the helper
                    // names segments in order.
                    files = s.filter(f -> f.toString().endsWith(".wav")).sorted().toList();
                }
                if (files.isEmpty()) {
                    Thread.sleep(300);
                    continue;
                }
                // drop backlog and transcribe only the newest segment
                for (int i = 0; i < files.size() - 1; i++) {
                    Files.deleteIfExists(files.get(i));
                }
                Path wav = files.get(files.size() - 1);
                // Strips the four-character ".wav" suffix: for example, seg7.wav becomes seg7, and
                // the transcript is then read from seg7.txt.
                String base = wav.toString().substring(0, wav.toString().length() - 4);
                Process p = new ProcessBuilder(exe.toString(),
                        "-m", model().toString(), "-f", wav.toString(),
                        "-l", "auto", "-t", "2", "-nt", "-np", "-otxt", "-of", base)
                        .redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .start();
                lowPriority(p);
                try {
                    // An interrupt here kills the recognizer before leaving, so no orphan process
                    // keeps running.
                    p.waitFor();
                } catch (InterruptedException ie) {
                    p.destroy();
                    throw ie;
                }
                Path txt = Path.of(base + ".txt");
                if (Files.exists(txt)) {
                    // Collapses newlines and runs of whitespace into single spaces. The next regex
                    // then drops bracketed runs of up to 30 characters, so "[Music] la la" becomes
                    // "la la"; an opening and closing bracket of different kinds also match.
                    String s = Files.readString(txt, StandardCharsets.UTF_8)
                            .replaceAll("\\s+", " ").trim();
                    // strip short bracketed annotations
                    s = s.replaceAll("[\\[(][^\\])]{0,30}[\\])]", "").trim();
                    if (!s.isEmpty()) {
                        // Caps the shown text at 88 characters: for example, a 120-character
                        // result keeps its first 87 characters plus an ellipsis.
                        text = s.length() > 90 ? s.substring(0, 87) + "…" : s;
                        textTime = System.currentTimeMillis();
                    }
                    // The .txt and .wav are deleted only after a successful run; if an exception
                    // is thrown, they stay until the next pass deletes them as backlog.
                    Files.deleteIfExists(txt);
                }
                Files.deleteIfExists(wav);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                VibeLaunchClient.LOGGER.debug("speech segment failed", e);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }
}
