/*
 * Runs an automated screenshot session when the vibelaunch.shots system property is set. Each
 * client tick, tick first leaves the title screen through a single method_57784 request for
 * vltest, waits 120 ticks once a world exists, and then walks a fixed list of steps. Each step's
 * setup changes modules, settings, the camera view or the open screen; 50 ticks later a screenshot
 * named after the step is saved, and at 60 ticks the next step starts. After the last step it
 * calls method_1592. The value sword selects the sword-editor steps, and the last cosmetics step
 * exercises the config system and logs the result.
 */
package vibe.launch.client;

import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_5498;

import vibe.launch.client.screen.SwordEditorScreen;
import vibe.launch.client.screen.VisualsScreen;

/**
 * Launch with -Dvibelaunch.shots (any value, or "sword" for the sword editor set) — opens a
 * world, takes a screenshot per step, then quits.
 */
public final class TestShots {
    /**
     * Read once when the class loads; any value, even an empty one, enables the run, and only the
     * exact value sword changes the step list.
     */
    private static final String MODE = System.getProperty("vibelaunch.shots");
    private static final boolean ENABLED = MODE != null;
    private record Step(String name, Runnable setup) {}

    /**
     * sword_moved writes into the array returned by HandEdit.get, and sword_moved_editor then
     * reopens the editor over those values, so the two must stay in this order.
     */
    private static final List<Step> SWORD = List.of(
            new Step("sword_default", () -> {
                class_310 c = class_310.method_1551();
                // fill the hotbar with swords
                if (c.field_1724 != null) {
                    class_1661 inv = c.field_1724.method_31548();
                    // All nine slots, 0 through 8, each get a fresh stack.
                    for (int s = 0; s < 9; s++)
                        inv.method_5447(s, new class_1799(class_1802.field_8802));
                }
                set(Modules.SWORD_EDITOR, true);
                HandEdit.reset("main");
                view(class_5498.field_26664);
            }),
            new Step("sword_editor", () -> class_310.method_1551()
                    .method_1507(new SwordEditorScreen().select("main"))),
            new Step("sword_moved", () -> {
                // simulate sliders after an editor session, screen closed
                double[] v = HandEdit.get("main");
                v[0] = -0.35; v[1] = 0.12; v[2] = 0.10;  // position
                v[3] = 20; v[4] = -35; v[5] = 15;        // rotation
                v[6] = 1.3;                              // scale
                class_310.method_1551().method_1507(null);
            }),
            new Step("sword_moved_editor", () -> class_310.method_1551()
                    .method_1507(new SwordEditorScreen().select("main"))));

    /**
     * Steps whose setup changes little or nothing, such as front_all and menu_turned, show the
     * state left by the previous step, so inserting or reordering steps changes their shots.
     */
    private static final List<Step> STEPS = "sword".equals(MODE) ? SWORD : List.of(
            new Step("back_feathers", () -> {
                TestShots.set(Modules.CAPE, true);
                TestShots.set(Modules.WINGS, true);
                TestShots.set(Modules.FOX_HAT, true);
                TestShots.set(Modules.DEMON_PET, true);
                Settings.WINGS_STYLE.set(0.0);
                Settings.CAPE_STYLE.set(0.0);
                view(class_5498.field_26665);
            }),
            new Step("front_all", () -> view(class_5498.field_26666)),
            new Step("back_chains", () -> {
                Settings.WINGS_STYLE.set(1.0);
                view(class_5498.field_26665);
            }),
            new Step("back_tentacles", () -> Settings.WINGS_STYLE.set(2.0)),
            new Step("front_tentacles", () -> view(class_5498.field_26666)),
            new Step("cape_fog", () -> {
                set(Modules.WINGS, false);
                Settings.CAPE_STYLE.set(1.0);
                view(class_5498.field_26665);
            }),
            new Step("cape_bordo", () -> Settings.CAPE_STYLE.set(2.0)),
            new Step("fox_snow", () -> {
                Settings.FOX_STYLE.set(1.0);
                view(class_5498.field_26666);
            }),
            new Step("menu", () -> {
                set(Modules.WINGS, true);
                Settings.WINGS_STYLE.set(0.0);
                Settings.FOX_STYLE.set(0.0);
                // show the HUD behind the menu
                class_310.method_1551().field_1690.field_1842 = false;
                class_310.method_1551().method_1507(
                        new VisualsScreen(null, Modules.Tab.COSMETICS));
            }),
            new Step("menu_turned", () -> {}),
            new Step("configs", TestShots::configRoundTrip)
    );

    /** Save → share code → import → change a setting → load → rename → reject a bad code:
     * a regression guard for the config system. */
    private static void configRoundTrip() {
        // Everything goes into one log line; any exception in the main sequence ends it with
        // FAILED, and the configs page is opened either way.
        StringBuilder log = new StringBuilder("CONFIG TEST:");
        try {
            boolean wingsBefore = Modules.WINGS.on();
            Configs.save("Тест PvP");
            Configs.Entry entry = Configs.list().stream()
                    .filter(e -> e.name().equals("Тест PvP")).findFirst().orElseThrow();
            String code = Configs.shareCode(entry);
            log.append(" code=").append(code.length()).append("ch");
            // imported is the name the imported copy received, and the copy is found again by that
            // name.
            String imported = Configs.importCode(code);
            log.append(" imported=").append(imported);

            // change a setting, then check that a load restores it
            Modules.WINGS.toggle();
            Configs.Entry copy = Configs.list().stream()
                    .filter(e -> e.name().equals(imported)).findFirst().orElseThrow();
            Configs.load(copy);
            // True only if loading the copy put the wings module back to its state from before the
            // toggle, meaning the share code carried that setting.
            log.append(" restored=").append(Modules.WINGS.on() == wingsBefore);
            log.append(" renamed=").append(Configs.rename(copy, "Друг"));
            try {
                // An exception here is the expected outcome and is logged as rejected.
                Configs.importCode("VL1.garbage");
                log.append(" badCode=accepted!"); // the one thing that must never happen
            } catch (Exception e) {
                log.append(" badCode=rejected(").append(e.getMessage()).append(")");
            }
            log.append(" list=").append(Configs.list().stream().map(Configs.Entry::name).toList());
        } catch (Exception e) {
            log.append(" FAILED ").append(e);
        }
        VibeLaunchClient.LOGGER.info(log.toString());
        class_310.method_1551().method_1507(
                new VisualsScreen(null).configsPage());
    }

    /**
     * -1 means no step has run yet; ticks counts ticks since the current step began, and loading
     * ensures the world request is made only once.
     */
    private static int step = -1;
    private static int ticks;
    private static boolean loading;

    private TestShots() {}

    /**
     * Toggles only when the state differs, so asking for the current state does nothing.
     */
    private static void set(Modules.Module m, boolean on) {
        if (m.on() != on) m.toggle();
    }

    private static void view(class_5498 p) {
        class_310.method_1551().field_1690.method_31043(p);
    }

    public static void tick(class_310 client) {
        if (!ENABLED) return;
        // While no world exists, tick does nothing except the one-time attempt to leave the title
        // screen.
        if (client.field_1687 == null) {
            // get out of the title screen ourselves
            if (!loading && client.field_1755 != null
                    && client.method_18506() == null) {
                loading = true;
                client.method_41735().method_57784("vltest", () -> {});
            }
            return;
        }
        ticks++;
        if (step < 0) {
            // 120 ticks after a world first appears, which is 6 s at 20 ticks per second.
            if (ticks < 120) return; // let the world load
            // Applies the same HUD rule as later steps: only the sword set leaves field_1842
            // false.
            client.field_1690.field_1842 = !"sword".equals(MODE);
            if (client.field_1724 != null) client.field_1724.method_36457(4); // slight down-tilt: we look at the model
            step = 0;
            STEPS.get(0).setup().run();
            ticks = 0;
            return;
        }
        if (ticks == 50) { // give the step time to settle before the shot
            Step s = STEPS.get(step);
            class_318.method_22690(client.field_1697, "vl_" + s.name() + ".png",
                    client.method_1522(), 1, msg -> {});
        }
        // The next step starts at tick 60, so each shot has 10 ticks before the following setup
        // runs.
        if (ticks >= 60) {
            ticks = 0;
            step++;
            if (step >= STEPS.size()) {
                client.method_1592();
                return;
            }
            // the HUD stays visible for the menu, config and sword shots
            client.field_1690.field_1842 = !STEPS.get(step).name().startsWith("menu")
                    && !STEPS.get(step).name().equals("configs")
                    && !STEPS.get(step).name().startsWith("sword");
            STEPS.get(step).setup().run();
        }
    }
}
