package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.*;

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
        // The feature registration loop passes null for the entity type and the renderer context,
        // which Fabric fills, so listeners that read them get null.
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
                case "tick" -> { for (int i = a.length > 0 ? Integer.parseInt(a[0]) : 1; i > 0 && client.standInRunning(); i--) tick(); }
                case "wait" -> waitFor(Long.parseLong(a[0]));
                case "frame" -> frame();
                case "key" -> { key(Integer.parseInt(a[0]), 1); key(Integer.parseInt(a[0]), 0); }
                case "hold" -> key(Integer.parseInt(a[0]), 1);
                case "release" -> key(Integer.parseInt(a[0]), 0);
                case "type" -> rest.codePoints().forEach(cp -> client.field_1774.method_1457(0, new class_11905(cp, 0)));
                case "click" -> click(Double.parseDouble(a[0]), Double.parseDouble(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 0);
                case "drag" -> drag(Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                case "scroll" -> { cursor(Double.parseDouble(a[0]), Double.parseDouble(a[1]));
                    client.field_1729.method_1598(0, 0, Double.parseDouble(a[2])); }
                case "move" -> { double s = client.method_22683().method_4495();
                    cursor(mouseX + Double.parseDouble(a[0]) / s, mouseY + Double.parseDouble(a[1]) / s); }
                case "join" -> client.standInJoin(a.length > 0 ? new class_642(a[0], a[0], class_642.class_8678.field_45611) : null);
                case "give" -> give(a[0], a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1);
                case "lore" -> { String[] p = rest.split("\\s+", 2); lore(p[0], p[1]); }
                case "name" -> { String[] p = rest.split("\\s+", 2); stack(p[0]).method_57379(class_9334.field_49631, class_2561.method_43470(p[1])); }
                case "damage" -> stack(a[0]).method_7974(Integer.parseInt(a[1]));
                case "sent" -> client.method_1562().standInSent().forEach(m -> out.println("sent " + m));
                case "effect" -> effect(a[0], Integer.parseInt(a[1]));
                case "cooldown" -> cooldown(a[0], Integer.parseInt(a[1]));
                case "health" -> health(Float.parseFloat(a[0]));
                case "fire" -> fire(Integer.parseInt(a[0]));
                case "entity" -> entity(a[0], Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                case "attack" -> attack(Integer.parseInt(a[0]));
                case "container" -> container(Integer.parseInt(a[0]), rest.split("\\s+", 2)[1]);
                case "disconnect" -> disconnect(rest);
                case "player" -> player(a[0], Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                case "chat" -> chat(class_2561.method_43470(rest));
                default -> out.println("unknown command: " + w[0]);
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            out.println("error: " + e);
        }
        out.flush();
    }

    /** A client tick as Minecraft runs it: queued tasks, the start event, the input keys, the world, then the end event. */
    private void tick() {
        // Unlike Minecraft's tick, the open screen and the HUD are not ticked here.
        client.standInRunTasks();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
        if (client.field_1755 == null) client.method_1508();
        if (client.field_1687 != null) client.field_1687.method_18116();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    /** Real time passes (milliseconds) with no tick, as between a running game's ticks: replies to the mod's requests arrive. */
    private void waitFor(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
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
        // The pointer rests there for a frame before the press, as Minecraft's loop draws the screen under it.
        if (client.field_1755 != null) client.field_1755.method_47413(new class_332(client), (int) x, (int) y, 1f);
        client.field_1729.method_1601(0, new class_11910(button, 0), 1);
        client.field_1729.method_1601(0, new class_11910(button, 0), 0);
    }

    /** The left button held down at (x1, y1), the cursor moved to (x2, y2), and the button let go there. */
    private void drag(double x1, double y1, double x2, double y2) {
        cursor(x1, y1);
        client.field_1729.method_1601(0, new class_11910(0, 0), 1);
        cursor(x2, y2);
        client.field_1729.method_1601(0, new class_11910(0, 0), 0);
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

    /** Puts a stack at a place: mainhand, offhand, head, chest, legs, feet, an inventory index, or c<index>, a slot of the open container's own rows. */
    private void give(String where, String item, int count) throws ReflectiveOperationException {
        class_1792 found = null;
        for (Field f : class_1802.class.getFields())
            if (f.get(null) instanceof class_1792 i && i.toString().equals(item)) found = i;
        if (found == null) { out.println("no item " + item); return; }
        put(where, new class_1799(found, count));
    }

    private void lore(String where, String line) {
        class_1799 stack = stack(where);
        class_9290 lore = stack.method_58694(class_9334.field_49632);
        List<class_2561> lines = new ArrayList<>(lore == null ? List.of() : lore.comp_2400());
        lines.add(class_2561.method_43470(line));
        stack.method_57379(class_9334.field_49632, new class_9290(lines));
    }

    private class_1799 stack(String where) {
        class_746 p = client.field_1724;
        if (where.matches("c\\d+")) return ((class_465<?>) client.field_1755).method_17577().field_7761.get(Integer.parseInt(where.substring(1))).method_7677();
        class_1304 slot = slot(where);
        return slot != null ? p.method_6118(slot) : p.method_31548().method_5438(Integer.parseInt(where));
    }

    private void put(String where, class_1799 stack) {
        class_746 p = client.field_1724;
        if (where.matches("c\\d+")) {
            int i = Integer.parseInt(where.substring(1));
            ((class_465<?>) client.field_1755).method_17577().field_7761.get(i).field_7871.method_5447(i, stack);
        } else if (slot(where) != null) p.method_5673(slot(where), stack);
        else p.method_31548().method_5447(Integer.parseInt(where), stack);
    }

    private static class_1304 slot(String where) {
        return switch (where) {
            case "mainhand" -> class_1304.field_6173;
            case "offhand" -> class_1304.field_6171;
            case "head" -> class_1304.field_6169;
            case "chest" -> class_1304.field_6174;
            case "legs" -> class_1304.field_6172;
            case "feet" -> class_1304.field_6166;
            default -> null;
        };
    }

    /** A status effect of class_1294 by its id, for the given seconds. */
    private void effect(String id, int seconds) throws ReflectiveOperationException {
        for (Field f : class_1294.class.getFields()) {
            @SuppressWarnings("unchecked") class_6880<class_1291> e = (class_6880<class_1291>) f.get(null);
            if (e.comp_349().method_5560().getString().endsWith("." + id) || f.getName().equals(id))
                client.field_1724.method_6092(new class_1293(e, seconds * 20, 0));
        }
    }

    /** The server puts an item on cooldown for the given ticks, as after an ender pearl is thrown. */
    private void cooldown(String item, int ticks) throws ReflectiveOperationException {
        for (Field f : class_1802.class.getFields())
            if (f.get(null) instanceof class_1792 i && i.toString().equals(item)) client.field_1724.method_7357().standInSet(i, ticks);
    }

    /** The player burns for the given seconds, as after stepping into fire. */
    private void fire(int seconds) {
        client.field_1724.method_20803(seconds * 20);
    }

    /** Sets the player's health; at zero the death screen opens, as the server's death message makes it. */
    private void health(float value) {
        client.field_1724.method_6033(value);
        if (value <= 0) client.method_1507(new class_418(class_2561.method_43470(client.field_1724.method_5477().getString() + " died"), false));
    }

    private void entity(String type, double x, double y, double z) {
        class_1297 e = switch (type) {
            case "tnt" -> new class_1541(client.field_1687);
            case "arrow" -> new class_1676(client.field_1687);
            default -> null;
        };
        if (e == null) { out.println("no entity type " + type); return; }
        e.method_5808(x, y, z, 0f, 0f);
        client.field_1687.method_53875(e);
        out.println("entity " + type + " id " + e.method_5628());
    }

    /** The local player hits an entity, as the attack key does with it under the crosshair. */
    private void attack(int id) {
        class_1297 target = client.field_1687.method_8469(id);
        class_746 p = client.field_1724;
        p.method_6104(class_1268.field_5808);
        class_1269 result = AttackEntityCallback.EVENT.invoker().interact(p, client.field_1687, class_1268.field_5808, target, null);
        if (result == class_1269.field_5811 && target instanceof class_1309 living) living.method_5879(0f);
        p.method_75203();
    }

    /** An incoming chat line: Fabric's receive event, then the chat HUD, as Minecraft's message handler hands it on. */
    private void chat(class_2561 message) {
        // Only Fabric's GAME event fires: its ALLOW_GAME and MODIFY_GAME listeners, which can drop
        // or change the line, never run here.
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(message, false);
        client.field_1705.method_1743().method_1812(message);
    }

    /** A chest-like container screen with the given rows, as a server opens one. */
    private void container(int rows, String title) {
        class_1707 handler = new class_1707(rows, client.field_1724.method_31548(), new class_1277(rows * 9));
        client.method_1507(new class_476(handler, client.field_1724.method_31548(), class_2561.method_43470(title)));
    }

    /** The connection is lost: the world is left and the disconnected screen shows the reason. */
    private void disconnect(String reason) {
        class_642 server = client.method_1558();
        client.method_73360(class_2561.method_43470(reason));
        client.standInServer(server);
        client.method_1507(new class_419(new class_500(new class_442()), class_2561.method_43471("disconnect.lost"),
                class_2561.method_43470(reason)));
    }
}
