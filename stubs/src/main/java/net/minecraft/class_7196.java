package net.minecraft;

/**
 * Stand-in for Minecraft's IntegratedServerLoader (class_7196). Starting a level starts the stand-in's
 * integrated server for it and enters the stand-in world.
 */
public class class_7196 {
    private final class_310 client;

    public class_7196(class_310 client) {
        this.client = client;
    }

    public void method_57784(String levelName, Runnable onCancel) {
        client.field_1766 = new class_1132(levelName);
        client.standInJoin(null);
    }
}
