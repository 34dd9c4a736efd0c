package net.minecraft;

/** Stand-in for Minecraft's ActionResult (class_1269): the answer of an interaction callback. */
public final class class_1269 {
    /**
     * Only FAIL and PASS exist here; Minecraft's ActionResult has more results.
     */
    public static final class_1269 field_5814 = new class_1269("FAIL");
    public static final class_1269 field_5811 = new class_1269("PASS");

    private final String name;

    private class_1269(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
