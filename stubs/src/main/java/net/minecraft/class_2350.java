package net.minecraft;

/** Stand-in for Minecraft's Direction (class_2350). */
public enum class_2350 {
    /**
     * Horizontal only; Minecraft's Direction also has down and up.
     */
    field_11043("north"),
    field_11035("south"),
    field_11039("west"),
    field_11034("east");

    private static final class_2350[] HORIZONTAL = {field_11035, field_11039, field_11043, field_11034};

    private final String id;

    class_2350(String id) {
        this.id = id;
    }

    /** Direction.fromHorizontalDegrees: south at yaw 0, west at 90, north at 180, east at 270. */
    static class_2350 fromYaw(double yaw) {
        return HORIZONTAL[class_3532.method_15357(yaw / 90.0 + 0.5) & 3];
    }

    public String method_15434() {
        return id;
    }
}
