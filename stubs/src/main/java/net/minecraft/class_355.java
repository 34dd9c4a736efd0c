package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Stand-in for Minecraft's PlayerListHud (class_355): the tab list of the players the server lists. */
public class class_355 {
    private final class_310 client;

    public class_355(class_310 client, class_329 hud) {
        this.client = client;
    }

    /** Draws one column of names, centred at the top, each row with its latency at the right. */
    public void method_1919(class_332 context, int scaledWindowWidth) {
        class_634 handler = client.method_1562();
        if (handler == null) return;
        List<class_640> entries = new ArrayList<>(handler.method_2880());
        // Rows are ordered by name alone here. Minecraft puts spectators last and groups rows by
        // team before the name, and shows at most eighty entries.
        entries.sort(Comparator.comparing(e -> e.method_2966().name().toLowerCase()));
        class_327 font = client.field_1772;
        int nameWidth = 0;
        for (class_640 e : entries) nameWidth = Math.max(nameWidth, font.method_1727(e.method_2966().name()));
        int width = Math.min(nameWidth + 13, scaledWindowWidth - 50);
        int x = scaledWindowWidth / 2 - width / 2;
        int y = 10;
        for (class_640 e : entries) {
            GameProfile profile = e.method_2966();
            context.method_25294(x, y, x + width, y + 8, 0x20FFFFFF);
            context.method_25303(font, profile.name(), x, y, 0xFFFFFFFF);
            method_1923(context, width, x, y, e);
            y += 9;
        }
    }

    /** The latency bars: five at under 150 ms, one fewer per step, as Minecraft picks them. */
    protected void method_1923(class_332 context, int width, int x, int y, class_640 entry) {
        int latency = entry.method_2959();
        String sprite = latency < 0 ? "icon/ping_unknown" : latency < 150 ? "icon/ping_5" : latency < 300 ? "icon/ping_4"
                : latency < 600 ? "icon/ping_3" : latency < 1000 ? "icon/ping_2" : "icon/ping_1";
        context.method_52706(class_10799.field_56883, class_2960.method_60655("minecraft", sprite), x + width - 11, y, 10, 8);
    }
}
