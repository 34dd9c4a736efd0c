package net.minecraft;

import java.util.Arrays;

/** Stand-in for Minecraft's PlayerInventory (class_1661): 36 main slots, then feet, legs, chest, head, off hand. */
public class class_1661 implements class_1263 {
    private static final class_1304[] EQUIPMENT = {
            class_1304.field_6166, class_1304.field_6172, class_1304.field_6174, class_1304.field_6169, class_1304.field_6171};

    private final class_1657 player;
    private final class_1799[] main = new class_1799[36];
    private int selectedSlot;

    class_1661(class_1657 player) {
        this.player = player;
        Arrays.fill(main, class_1799.field_8037);
    }

    public int method_67532() {
        return selectedSlot;
    }

    /**
     * A slot outside the hotbar is ignored in this stub, while Minecraft's inventory rejects it
     * with an exception.
     */
    public void method_61496(int slot) {
        if (slot >= 0 && slot < 9) selectedSlot = slot;
    }

    class_1799 selectedStack() {
        return main[selectedSlot];
    }

    @Override
    public int method_5439() {
        return main.length + EQUIPMENT.length;
    }

    @Override
    public class_1799 method_5438(int slot) {
        if (slot >= 0 && slot < main.length) return main[slot];
        int e = slot - main.length;
        return e >= 0 && e < EQUIPMENT.length ? player.method_6118(EQUIPMENT[e]) : class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot >= 0 && slot < main.length) main[slot] = stack;
        else if (slot - main.length >= 0 && slot - main.length < EQUIPMENT.length) player.method_5673(EQUIPMENT[slot - main.length], stack);
    }
}
