package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11910;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3887;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_745;
import net.minecraft.class_746;
import net.minecraft.class_922;

/**
 * Stand-in host part, loaded by the transforming class loader: creates the client (whose
 * constructor starts the mods' client entrypoints), opens the main menu as Minecraft does, then
 * feeds each typed line to the client as an input event or a step of the loop.
 */
public final class Host {
    private final class_310 client;
    private final PrintStream out;
    private double mouseX;
    private double mouseY;

    private Host(PrintStream out) {
        this.out = out;
        this.client = new class_310();
        // The entity renderers are built after the mods start; Fabric then asks for their features.
        for (class_922<?, ?, ?> renderer : client.method_1561().livingRenderers())
            LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker().registerRenderers(
                    null, renderer, feature -> addFeature(renderer, feature), null);
        client.method_1507(new class_442());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void addFeature(class_922 renderer, class_3887 feature) { renderer.method_4046(feature); }

    public static void run(String[] args, InputStream in, PrintStream out) throws IOException {
        Host host = new Host(out);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; client(host) && (line = reader.readLine()) != null; ) {
            if (line.strip().equals("quit")) break;
            host.exec(line);
        }
    }

    private static boolean client(Host host) { return host.client.standInRunning(); }

    /** One typed line. */
    void exec(String line) {
        String[] w = line.strip().split("\\s+", 2);
        String rest = w.length > 1 ? w[1] : "";
        String[] a = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        try {
            switch (w[0]) {
                case "" -> { }
                case "tick" -> { for (int i = a.length > 0 ? Integer.parseInt(a[0]) : 1; i > 0; i--) tick(); }
                case "frame" -> frame();
                case "key" -> { key(Integer.parseInt(a[0]), 1); key(Integer.parseInt(a[0]), 0); }
                case "hold" -> key(Integer.parseInt(a[0]), 1);
                case "release" -> key(Integer.parseInt(a[0]), 0);
                case "type" -> rest.codePoints().forEach(cp -> client.field_1774.method_1457(0, new class_11905(cp, 0)));
                case "click" -> click(Double.parseDouble(a[0]), Double.parseDouble(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 0);
                case "scroll" -> { cursor(Double.parseDouble(a[0]), Double.parseDouble(a[1]));
                    client.field_1729.method_1598(0, 0, Double.parseDouble(a[2])); }
                case "move" -> { double s = client.method_22683().method_4495();
                    cursor(mouseX + Double.parseDouble(a[0]) / s, mouseY + Double.parseDouble(a[1]) / s); }
                case "join" -> join();
                case "player" -> player(a[0], Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                case "chat" -> ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(class_2561.method_43470(rest), false);
                default -> out.println("unknown command: " + w[0]);
            }
        } catch (RuntimeException e) {
            out.println("error: " + e);
        }
        out.flush();
    }

    /** A client tick as Minecraft runs it: queued tasks, the world, then the tick events. */
    private void tick() {
        client.standInRunTasks();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
        if (client.field_1687 != null) client.field_1687.method_18116();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    /** One frame: the world, the HUD over it, the open screen, then what the frame holds. */
    private void frame() {
        Frame.clear();
        client.standInRunTasks();
        if (client.field_1687 != null) client.field_1773.method_3192(client.method_61966(), true);
        class_332 ctx = new class_332(client);
        if (client.field_1687 != null && client.field_1724 != null) {
            client.field_1705.method_1753(ctx, client.method_61966());
            HudElementRegistry.standInRender(ctx, client.method_61966());
        }
        class_437 screen = client.field_1755;
        if (screen != null) screen.method_47413(ctx, (int) mouseX, (int) mouseY, 1f);
        client.method_1566().method_1996(ctx);
        out.print("screen " + (screen == null ? "none" : screen.getClass().getName()) + "\n" + Frame.print());
    }

    private void key(int code, int action) {
        client.field_1774.method_1466(0, action, new class_11908(code, 0, 0));
    }

    /** Moves the cursor to scaled (x, y), as the window reports it in pixels. */
    private void cursor(double x, double y) {
        mouseX = x;
        mouseY = y;
        double s = client.method_22683().method_4495();
        client.field_1729.method_1600(0, x * s, y * s);
    }

    private void click(double x, double y, int button) {
        cursor(x, y);
        client.field_1729.method_1601(0, new class_11910(button, 0), 1);
        client.field_1729.method_1601(0, new class_11910(button, 0), 0);
    }

    /** Enters a small world: the local player at a fixed spot with full health, then the join event. */
    private void join() {
        class_638 world = new class_638();
        GameProfile profile = new GameProfile(client.method_1548().method_44717(), client.method_1548().method_1676());
        class_746 player = new class_746(world, profile);
        player.method_5808(0.5, 64, 0.5, 0f, 0f);
        player.method_6033(player.method_6063());
        class_634 handler = new class_634();
        handler.field_3693.put(profile.id(), new class_640(profile, false));
        player.field_3944 = handler;
        world.method_53875(player);
        client.field_1687 = world;
        client.field_1724 = player;
        client.method_1507(null);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, new PacketSender() { }, client);
    }

    private void player(String name, double x, double y, double z) {
        if (client.field_1687 == null) { out.println("no world: join first"); return; }
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name)
                .getBytes(StandardCharsets.UTF_8)), name);
        class_745 other = new class_745(client.field_1687, profile);
        other.method_5808(x, y, z, 0f, 0f);
        client.field_1687.method_53875(other);
        client.method_1562().field_3693.put(profile.id(), new class_640(profile, false));
        out.println("player " + name + " id " + ((class_1297) other).method_5628());
    }
}
