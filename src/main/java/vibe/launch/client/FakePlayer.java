/*
 * Keeps at most one client-side bot in static state, driven by tick once per client tick and by
 * hit when the local player strikes it. tick spawns the bot where the player stands, removes it
 * when the module turns off or the world changes, runs the respawn countdown after a death, and
 * otherwise pins it to home. spawn and remove are the only places bot is replaced, and spawn
 * resets the countdown.
 */
package vibe.launch.client;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1324;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_5134;
import net.minecraft.class_638;
import net.minecraft.class_745;
import net.minecraft.class_746;

/**
 * A client-only stand-in player: it is added to the local world at the
 * player's position, stands still there and takes hits locally. Health comes
 * from the settings; with the armor setting on it wears diamond armor as
 * decoration only.
 *
 * After dying it respawns at the spawn point with full health 30 ticks later.
 */
public final class FakePlayer {
    public static final int ID = -1337;
    /**
     * nameUUIDFromBytes derives the same UUID from the same bytes on every run.
     */
    private static final UUID UUID_BOT = UUID.nameUUIDFromBytes("vibelaunch-bot".getBytes());

    private static class_745 bot;
    private static class_243 home;       // spawn position (respawn point)
    private static float homeYaw;
    private static int respawnIn = -1;   // ticks until respawn; -1 = alive

    private FakePlayer() {}

    /**
     * An identity test: null never matches, and nothing matches while no bot exists.
     */
    public static boolean is(class_1297 e) { return e != null && e == bot; }

    /** Called once per client tick. */
    public static void tick(class_310 client) {
        var world = client.field_1687;
        var p = client.field_1724;
        boolean want = Modules.FAKE_PLAYER.on() && world != null && p != null;

        // despawn if turned off or the bot belongs to another world
        if (bot != null && (!want || bot.method_73183() != world)) remove();
        if (!want) return;

        // home is captured only here, so respawns after a death reuse the same spot, while a
        // toggle or world change captures a new one.
        if (bot == null) { // first spawn at the player's position
            home = p.method_73189();
            homeYaw = p.method_36454();
            spawn(world);
            return;
        }

        if (respawnIn >= 0) { // dead: count down, then replace with a fresh body
            // Starting from 30, the counter reaches -1 and swaps in the new body on the 31st tick
            // after the killing hit.
            if (--respawnIn < 0) {
                remove();
                spawn(world);
            }
            return;
        }

        // anchor at home: no drift, no motion, fixed facing.
        // The hurt flash decays here too.
        bot.field_6014 = home.field_1352; bot.field_6036 = home.field_1351; bot.field_5969 = home.field_1350;
        bot.method_33574(home);
        bot.method_18799(class_243.field_1353);
        bot.method_36456(homeYaw);
        bot.method_5847(homeYaw);
        bot.method_5636(homeYaw);
        // The counter only counts down to 0 and stays there.
        if (bot.field_6235 > 0) bot.field_6235--;
    }

    private static void spawn(class_638 world) {
        bot = new class_745(world, new GameProfile(UUID_BOT, "VibeBot"));
        bot.method_5838(ID);
        bot.method_5808(home.field_1352, home.field_1351, home.field_1350, homeYaw, 0);
        // health from the settings; armor is decoration only (hits ignore it)
        class_1324 hp = bot.method_5996(class_5134.field_23716);
        if (hp != null) hp.method_6192(Settings.FP_HEALTH.get());
        // Health is set after the maximum, so the bot starts full.
        bot.method_6033((float) Settings.FP_HEALTH.get());
        if (Settings.FP_ARMOR.on()) {
            bot.method_5673(class_1304.field_6169, new class_1799(class_1802.field_22027));
            bot.method_5673(class_1304.field_6174, new class_1799(class_1802.field_22028));
            bot.method_5673(class_1304.field_6172, new class_1799(class_1802.field_22029));
            bot.method_5673(class_1304.field_6166, new class_1799(class_1802.field_22030));
            bot.method_5673(class_1304.field_6173, new class_1799(class_1802.field_22022));
        }
        world.method_53875(bot);
        respawnIn = -1;
    }

    private static void remove() {
        if (bot != null && bot.method_73183() instanceof class_638 w) {
            w.method_2945(bot.method_5628(), class_1297.class_5529.field_26999);
        }
        bot = null;
    }

    /**
     * Applies a player hit to the bot: damage scales with the attack cooldown,
     * and a critical hit (fully charged, falling, not on ground) deals 1.5x.
     * At zero health a respawn is scheduled.
     */
    public static void hit(class_746 p) {
        // Hits are ignored when there is no bot or while it waits to respawn.
        if (bot == null || respawnIn >= 0) return;
        // attack cooldown scales damage like in survival
        float cd = p.method_7261(0.5f);
        double base = p.method_45325(class_5134.field_23721);
        // The attribute value is scaled by 0.2+0.8*cd², with a minimum of 1: a value of 7 at
        // cd=0.5 gives 7*0.4=2.8, and at cd=1 gives 7, or 10.5 as a crit.
        float dmg = (float) Math.max(1.0, base * (0.2 + cd * cd * 0.8));
        boolean crit = cd > 0.9f && p.field_6017 > 0 && !p.method_24828();
        if (crit) dmg *= 1.5f;
        // Health is clamped at 0, so the check below sees exactly zero on a kill.
        bot.method_6033(Math.max(0, bot.method_6032() - dmg));
        bot.method_5879(p.method_36454());
        bot.field_6254 = 10; bot.field_6235 = 10;
        p.method_75203();
        if (bot.method_6032() <= 0) respawnIn = 30; // respawn after 30 ticks
    }
}
