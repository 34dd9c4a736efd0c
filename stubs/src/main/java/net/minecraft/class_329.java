package net.minecraft;

/** Stand-in for Minecraft's InGameHud (class_329): the vanilla HUD parts, each only recording what it draws. */
public class class_329 {
    private final class_310 client;
    private final class_355 playerListHud;
    private final class_338 chatHud;

    public class_329(class_310 client) {
        this.client = client;
        this.playerListHud = new class_355(client, this);
        this.chatHud = new class_338(client);
    }

    /** The vanilla HUD in Minecraft's order: vignette, crosshair, hotbar, status effects, chat, tab list. */
    public void method_1753(class_332 context, class_9779 tickCounter) {
        if (client.field_1690.field_1842) return;
        class_1297 camera = client.method_1560();
        if (camera != null) method_1735(context, camera);
        method_1736(context, tickCounter);
        if (client.field_1724 != null && !client.field_1724.method_7325()) method_1759(context, tickCounter);
        method_1765(context, tickCounter);
        chatHud.method_1805(context);
        // In this stub the tab list shows whenever its key is held. Minecraft also requires a
        // multiplayer server, more than one listed player, or a list objective.
        if (client.field_1690.field_1907.method_1434())
            playerListHud.method_1919(context, client.method_22683().method_4486());
    }

    public class_338 method_1743() { return chatHud; }

    public static class_2960 method_71644(class_6880<class_1291> effect) {
        String key = effect.comp_349().translationKey();
        return class_2960.method_60655("minecraft", "mob_effect/" + key.substring(key.lastIndexOf('.') + 1));
    }

    private void sprite(class_332 context, String path, int x, int y, int width, int height) {
        context.method_52706(class_10799.field_56883, class_2960.method_60655("minecraft", path), x, y, width, height);
    }

    private void method_1735(class_332 context, class_1297 entity) {
        int w = client.method_22683().method_4486();
        int h = client.method_22683().method_4502();
        context.method_25290(class_10799.field_56883, class_2960.method_60655("minecraft", "textures/misc/vignette.png"),
                0, 0, 0f, 0f, w, h, w, h);
    }

    private void method_1736(class_332 context, class_9779 tickCounter) {
        if (!client.field_1690.method_31044().method_31034()) return;
        int w = client.method_22683().method_4486();
        int h = client.method_22683().method_4502();
        sprite(context, "hud/crosshair", (w - 15) / 2, (h - 15) / 2, 15, 15);
    }

    private void method_1759(class_332 context, class_9779 tickCounter) {
        class_746 player = client.field_1724;
        int center = client.method_22683().method_4486() / 2;
        int h = client.method_22683().method_4502();
        class_1661 inventory = player.method_31548();
        sprite(context, "hud/hotbar", center - 91, h - 22, 182, 22);
        sprite(context, "hud/hotbar_selection", center - 91 - 1 + inventory.method_67532() * 20, h - 23, 24, 23);
        for (int slot = 0; slot < 9; slot++) {
            int x = center - 90 + slot * 20 + 2;
            class_1799 stack = inventory.method_5438(slot);
            context.method_51427(stack, x, h - 19);
            context.method_51431(client.field_1772, stack, x, h - 19);
        }
    }

    private void method_1765(class_332 context, class_9779 tickCounter) {
        if (client.field_1724 == null) return;
        int w = client.method_22683().method_4486();
        int shown = 0;
        // Every visible effect goes in one row here. Minecraft puts harmful effects on a second
        // row below the beneficial ones.
        for (class_1293 effect : client.field_1724.method_6026()) {
            if (!effect.method_5592()) continue;
            shown++;
            int x = w - 25 * shown;
            sprite(context, "hud/effect_background", x, 1, 24, 24);
            context.method_52706(class_10799.field_56883, method_71644(effect.method_5579()), x + 3, 4, 18, 18);
        }
    }
}
