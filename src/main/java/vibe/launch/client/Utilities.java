/*
 * Runs three separate per-tick automations, each gated by its module: respawning from the death
 * screen, sending configured commands shortly after joining, and reconnecting from the
 * disconnected screen. init registers a join listener that records the server, resets the
 * reconnect count and arms the command countdown, so the command and reconnect paths in tick do
 * nothing until init has run and a join has happened.
 */
package vibe.launch.client;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_370;
import net.minecraft.class_412;
import net.minecraft.class_418;
import net.minecraft.class_419;
import net.minecraft.class_442;
import net.minecraft.class_639;
import net.minecraft.class_642;

/** Convenience systems: auto-respawn, auto-reconnect, auto-commands. */
public final class Utilities {
    private static class_642 lastServer;
    private static int reconnectTicks;
    private static int reconnects;
    /**
     * -1 means disarmed; a join sets it to 40.
     */
    private static int commandDelay = -1;

    private Utilities() {}

    public static void init() {
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            var info = client.method_1558();
            if (info != null) lastServer = info;
            reconnects = 0;
            commandDelay = 40; // two seconds after join
        });
    }

    public static void tick(class_310 client) {
        // auto respawn
        if (Modules.AUTO_RESPAWN.on() && client.field_1755 instanceof class_418
                && client.field_1724 != null) {
            client.field_1724.method_7331();
            client.method_1507(null);
        }

        // auto commands after join, delayed a little
        if (commandDelay >= 0 && --commandDelay < 0 && Modules.AUTO_COMMAND.on()
                && client.method_1562() != null && !client.method_1542()) {
            for (String cmd : VibeConfig.get().autoCommands) {
                // A leading slash is removed and blank entries are skipped.
                String c = cmd.startsWith("/") ? cmd.substring(1) : cmd;
                if (!c.isBlank()) client.method_1562().method_45730(c);
            }
        }

        // auto reconnect: the disconnected screen is our cue
        if (Modules.AUTO_RECONNECT.on() && client.field_1755 instanceof class_419
                && lastServer != null && reconnects < Settings.RECONNECT_TRIES.get()) {
            // The toast is shown only on the first tick of each wait.
            if (reconnectTicks == 0)
                class_370.method_27024(client.method_1566(), class_370.class_9037.field_47588,
                        class_2561.method_43470("Auto Reconnect"),
                        class_2561.method_43470("Переподключение через " + Settings.RECONNECT_DELAY.display() + " с…"));
            // The delay setting is in seconds, times 20 ticks; for example 5 gives 100 ticks
            // before the attempt.
            if (++reconnectTicks >= Settings.RECONNECT_DELAY.get() * 20) {
                reconnectTicks = 0;
                reconnects++;
                class_412.method_36877(new class_442(), client,
                        class_639.method_2950(lastServer.field_3761), lastServer, false, null);
            }
        } else {
            // Leaving the screen or running out of tries resets the countdown, while reconnects is
            // reset only by a join.
            reconnectTicks = 0;
        }
    }
}
