package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for Minecraft's ClientPlayerEntity (class_746): the local player. */
public class class_746 extends class_742 {
    /** Set by the host when it joins a world; there is no connection of its own here. */
    public class_634 field_3944;
    private final class_3469 statHandler = new class_3469();
    private double jumpFrom;

    public class_746(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    public class_3469 method_3143() {
        return statHandler;
    }

    /** A game tick: held jump lifts the player off the ground (0.42 up), gravity and drag bring it back down. */
    @Override
    public void method_5773() {
        // Only jumping and falling are simulated here, while Minecraft's tick also handles input
        // movement, sprinting and collisions.
        super.method_5773();
        class_243 v = method_18798();
        if (method_24828()) {
            if (!class_310.method_1551().field_1690.field_1903.method_1434()) return;
            method_24830(false);
            jumpFrom = method_23318();
            v = new class_243(v.field_1352, 0.42, v.field_1350);
        }
        double y = method_23318() + v.field_1351;
        method_24830(y <= jumpFrom);
        method_33574(new class_243(method_23317(), Math.max(y, jumpFrom), method_23321()));
        method_18799(new class_243(v.field_1352, method_24828() ? 0 : (v.field_1351 - 0.08) * 0.98, v.field_1350));
    }

    /** Without a server the respawn happens at once: full health, in place. */
    public void method_7331() {
        method_6033(method_6063());
        field_6235 = 0;
        field_6017 = 0;
    }
}
