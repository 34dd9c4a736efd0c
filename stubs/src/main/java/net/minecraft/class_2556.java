package net.minecraft;

/** Stand-in for Minecraft's MessageType (class_2556): its Parameters are passed to chat message events. */
public final class class_2556 {
    /**
     * Parameters carries nothing here, unlike Minecraft's, which holds the message type and sender
     * names.
     */
    public static final class class_7602 {
    }
}
