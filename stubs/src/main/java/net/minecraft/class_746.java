package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for Minecraft's ClientPlayerEntity (class_746): the local player. */
public class class_746 extends class_742 {
    /** Set by the host when it joins a world; there is no connection of its own here. */
    public class_634 field_3944;
    private final class_3469 statHandler = new class_3469();

    public class_746(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    public class_3469 method_3143() {
        return statHandler;
    }

    /** Without a server the respawn happens at once: full health, in place. */
    public void method_7331() {
        method_6033(method_6063());
        field_6235 = 0;
        field_6017 = 0;
    }
}
