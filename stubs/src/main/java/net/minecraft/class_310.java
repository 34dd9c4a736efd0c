package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.GameProfileRepository;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.yggdrasil.ProfileResult;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Stand-in for Minecraft's MinecraftClient (class_310): the one client, holding its parts, the open screen,
 * the player and world once joined, and the session. Like Minecraft's it is an executor: tasks from other
 * threads wait for the client thread.
 */
public class class_310 implements Executor {
    private static class_310 instance;

    public class_437 field_1755;
    public class_746 field_1724;
    public class_638 field_1687;
    public class_1297 field_1692;
    public class_239 field_1765;
    public final File field_1697;
    public final class_315 field_1690;
    public final class_327 field_1772;
    public final class_757 field_1773;
    public final class_309 field_1774;
    public final class_312 field_1729;
    public final class_329 field_1705;
    public final DebugHudEntryList field_61504 = new DebugHudEntryList();

    private class_320 field_1726;
    private CompletableFuture<ProfileResult> field_45899;
    class_1132 field_1766;

    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_1041 window = new class_1041();
    private final class_276 framebuffer;
    private final class_9779 renderTickCounter = new class_9779(1.0f);
    private final class_1060 textureManager = new class_1060();
    private final class_1144 soundManager = new class_1144();
    private final class_374 toastManager = new class_374();
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_1071 skinProvider = new class_1071();
    private final class_10151 shaderLoader = new class_10151();
    private final class_3283 resourcePackManager = new class_3283();
    private final class_1076 languageManager = new class_1076();
    private final class_7497 apiServices = new class_7497(new MinecraftSessionService(), new GameProfileRepository());
    private class_642 currentServerEntry;
    private class_4071 overlay;
    private volatile boolean running = true;

    public class_310() {
        instance = this;
        this.field_1697 = FabricLoader.getInstance().getGameDir().toFile();
        this.field_1690 = new class_315(this, field_1697);
        this.field_1772 = new class_327();
        this.field_1773 = new class_757();
        this.field_1774 = new class_309(this);
        this.field_1729 = new class_312(this);
        this.field_1705 = new class_329(this);
        this.framebuffer = new class_276(window.method_4489(), window.method_4506());
        // Launched without account arguments, Minecraft plays offline as "Player".
        String name = "Player";
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.field_1726 = new class_320(name, uuid, "0", Optional.empty(), Optional.empty());
        this.field_45899 = CompletableFuture.completedFuture(new ProfileResult(new GameProfile(uuid, name)));
        // Fabric runs the client entrypoints from the client's constructor.
        FabricLoader.standInStartClient();
        // Minecraft's options are loaded after the mods' entrypoints ran, so their key bindings load too.
        field_1690.method_1636();
    }

    public static class_310 method_1551() { return instance; }

    /**
     * Opens a screen (null closes it; with no world that means the title screen), closing the old one and
     * initialising the new one at the scaled window size.
     */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        // Minecraft also opens the death screen when a screen closes while the player is dead;
        // this stub has no such case.
        if (screen == null && field_1687 == null) screen = new class_442();
        field_1755 = screen;
        if (screen != null) {
            class_304.method_1437();
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
    }

    /** Minecraft's handleInputEvents, the part the stand-in has: the chat key opens the chat screen. */
    public void method_1508() {
        while (field_1690.field_1890.method_1436()) method_1507(new class_408(""));
    }

    public void method_20539(boolean pauseOnly) {
        if (field_1755 == null) method_1507(new class_433(!pauseOnly));
    }

    /** Leaves the world, as the pause screen's disconnect does, and goes back to the title screen. */
    public void method_73360(class_2561 reason) {
        class_634 handler = method_1562();
        field_1692 = null;
        field_1724 = null;
        field_1687 = null;
        field_1766 = null;
        currentServerEntry = null;
        if (handler != null) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, this);
        method_1507(new class_442());
    }

    public class_1041 method_22683() { return window; }

    public class_276 method_1522() { return framebuffer; }

    public class_9779 method_61966() { return renderTickCounter; }

    public class_1060 method_1531() { return textureManager; }

    public class_1144 method_1483() { return soundManager; }

    public class_374 method_1566() { return toastManager; }

    public class_898 method_1561() { return entityRenderDispatcher; }

    public class_1071 method_1582() { return skinProvider; }

    public class_10151 method_62887() { return shaderLoader; }

    public class_3283 method_1520() { return resourcePackManager; }

    public Path method_1479() { return field_1697.toPath().resolve("resourcepacks"); }

    public class_1076 method_1526() { return languageManager; }

    public class_7497 method_73361() { return apiServices; }

    public class_320 method_1548() { return field_1726; }

    /**
     * A fixed string here; Minecraft's comes from the game version passed in its launch arguments.
     */
    public String method_1515() { return "1.21.11"; }

    public class_634 method_1562() { return field_1724 == null ? null : field_1724.field_3944; }

    /** The stand-in has no spectating: the camera is always the player. */
    public class_1297 method_1560() { return field_1724; }

    public class_642 method_1558() { return currentServerEntry; }

    /** Stand-in only: the server entry a join was made to. */
    public void standInServer(class_642 entry) { currentServerEntry = entry; }

    /**
     * Stand-in only: enters a small world, on the given server or (null) a singleplayer level: the local
     * player at a fixed spot with full health, then Fabric's join event.
     */
    public void standInJoin(class_642 server) {
        class_638 world = new class_638();
        GameProfile profile = new GameProfile(field_1726.method_44717(), field_1726.method_1676());
        class_746 player = new class_746(world, profile);
        player.method_5808(0.5, 64, 0.5, 0f, 0f);
        player.method_6033(player.method_6063());
        class_634 handler = new class_634();
        handler.field_3693.put(profile.id(), new class_640(profile, false));
        player.field_3944 = handler;
        world.method_53875(player);
        field_1687 = world;
        field_1724 = player;
        currentServerEntry = server;
        method_1507(null);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, new PacketSender() { }, this);
    }

    public class_1132 method_1576() { return field_1766; }

    public boolean method_1542() { return field_1766 != null; }

    public class_7196 method_41735() { return new class_7196(this); }

    public class_4071 method_18506() { return overlay; }

    /** Nothing is rendered at a frame rate here. */
    public int method_47599() { return 0; }

    public void method_1592() { running = false; }

    /** Stand-in only: false once a stop was asked for. */
    public boolean standInRunning() { return running; }

    /** Runs a task now on the client thread, else queues it for {@link #standInRunTasks()}. */
    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    /** Stand-in only: runs the tasks other threads queued, as Minecraft's loop does each frame. */
    public void standInRunTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
