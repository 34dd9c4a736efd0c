package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Stand-in for Fabric API's HudElementRegistry: one ordered list of (id, element). The vanilla
 * parts are placeholders until the host's HUD gives them their drawing through standInVanilla.
 */
public final class HudElementRegistry {
    private static final class Entry {
        final class_2960 id;
        HudElement element;

        Entry(class_2960 id, HudElement element) {
            this.id = id;
            this.element = element;
        }
    }

    /**
     * Fabric's VanillaHudElements has many more vanilla ids than these six, and attaching before
     * any of those throws here.
     */
    private static final List<Entry> ENTRIES = new ArrayList<>(List.of(
            new Entry(VanillaHudElements.MISC_OVERLAYS, null),
            new Entry(VanillaHudElements.CROSSHAIR, null),
            new Entry(VanillaHudElements.HOTBAR_AND_BARS, null),
            new Entry(VanillaHudElements.STATUS_EFFECTS, null),
            new Entry(VanillaHudElements.CHAT, null),
            new Entry(VanillaHudElements.PLAYER_LIST, null)));

    private HudElementRegistry() {}

    public static synchronized void addLast(class_2960 id, HudElement element) {
        checkNew(id);
        ENTRIES.add(new Entry(id, element));
    }

    public static synchronized void attachElementBefore(class_2960 beforeThis, class_2960 id, HudElement element) {
        checkNew(id);
        ENTRIES.add(indexOf(beforeThis), new Entry(id, element));
    }

    /** Stand-in only: the host's drawing of a vanilla part, run at that part's place in the list. */
    public static synchronized void standInVanilla(class_2960 id, HudElement element) {
        ENTRIES.get(indexOf(id)).element = element;
    }

    /** Stand-in only: draws every element in order, as Fabric's hook in the HUD render does. */
    public static void standInRender(class_332 context, class_9779 tickCounter) {
        List<HudElement> elements = new ArrayList<>();
        synchronized (HudElementRegistry.class) {
            for (Entry e : ENTRIES) if (e.element != null) elements.add(e.element);
        }
        for (HudElement e : elements) e.render(context, tickCounter);
    }

    private static int indexOf(class_2960 id) {
        for (int i = 0; i < ENTRIES.size(); i++) if (ENTRIES.get(i).id.equals(id)) return i;
        throw new IllegalArgumentException("No HUD element with id " + id);
    }

    private static void checkNew(class_2960 id) {
        for (Entry e : ENTRIES)
            if (e.id.equals(id)) throw new IllegalArgumentException("HUD element " + id + " already exists");
    }
}
