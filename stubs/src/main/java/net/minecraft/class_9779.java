package net.minecraft;

/** Stand-in for Minecraft's RenderTickCounter (class_9779): how far the frame is into the current tick. */
public class class_9779 {
    private final float tickProgress;

    public class_9779(float tickProgress) {
        this.tickProgress = tickProgress;
    }

    /**
     * The flag goes unread; Minecraft's result can depend on it.
     */
    public float method_60637(boolean ignoreFreeze) { return tickProgress; }
}
