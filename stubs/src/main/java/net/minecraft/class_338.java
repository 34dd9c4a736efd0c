package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ChatHud (class_338): the received lines, the newest at the bottom left. */
public class class_338 {
    private final class_310 client;
    private final List<class_2561> messages = new ArrayList<>();

    public class_338(class_310 client) {
        this.client = client;
    }

    /** As Minecraft's: a line with no signature. */
    public void method_1812(class_2561 message) {
        method_44811(message, null, null);
    }

    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) {
        // Lines are kept without limit in this stub, where Minecraft trims its chat history to a
        // hundred messages.
        messages.add(0, message);
    }

    /** The ten newest lines above the chat field, each in its own style's colour, else white, as the text renderer draws it. */
    public void method_1805(class_332 context) {
        int bottom = client.method_22683().method_4502() - 40;
        for (int i = 0; i < Math.min(10, messages.size()); i++) {
            Integer rgb = messages.get(i).method_10866().standInColor();
            context.method_51439(client.field_1772, messages.get(i), 4, bottom - i * 9, rgb == null ? 0xFFFFFFFF : 0xFF000000 | rgb, true);
        }
    }
}
