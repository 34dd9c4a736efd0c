package net.minecraft;

/**
 * Stand-in for Minecraft's GenericContainerScreenHandler (class_1707): rows of nine container slots,
 * then the player's inventory and hotbar, laid out as Minecraft lays out a chest.
 */
public class class_1707 extends class_1703 {
    private final int rows;

    public class_1707(int rows, class_1661 playerInventory, class_1263 inventory) {
        this.rows = rows;
        for (int i = 0; i < rows * 9; i++) field_7761.add(new class_1735(inventory, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        int top = 18 + rows * 18 + 13;
        for (int i = 9; i < 36; i++) field_7761.add(new class_1735(playerInventory, i, 8 + i % 9 * 18, top + (i / 9 - 1) * 18));
        for (int i = 0; i < 9; i++) field_7761.add(new class_1735(playerInventory, i, 8 + i * 18, top + 58));
    }

    public int method_17388() { return rows; }
}
