package net.minecraft;

/** Stand-in for Minecraft's Window (class_1041): no real window, a framebuffer of the start's --width and --height (854x480) at GUI scale 2. */
public final class class_1041 {
    private final int framebufferWidth = Integer.getInteger("host.width", 854);
    private final int framebufferHeight = Integer.getInteger("host.height", 480);
    private final int scaleFactor = 2;

    /** A handle that is not null, as a window's is; GLFW, never initialised here, answers polls on it with "released". */
    public long method_4490() { return 1L; }

    public int method_4489() { return framebufferWidth; }

    public int method_4506() { return framebufferHeight; }

    public int method_4495() { return scaleFactor; }

    public int method_4486() { return (int) Math.ceil(framebufferWidth / (double) scaleFactor); }

    public int method_4502() { return (int) Math.ceil(framebufferHeight / (double) scaleFactor); }
}
