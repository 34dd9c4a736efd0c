package net.minecraft;

import java.util.function.Supplier;

import com.mojang.authlib.GameProfile;

/** Stand-in for Minecraft's PlayerSkinProvider (class_1071). There is no skin server, so a profile gets its default skin. */
public class class_1071 {
    public Supplier<class_8685> method_73544(GameProfile profile, boolean requireSecure) {
        class_8685 skin = class_1068.method_52854(profile);
        return () -> skin;
    }
}
