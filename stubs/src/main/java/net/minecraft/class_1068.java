package net.minecraft;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

/** Stand-in for Minecraft's DefaultSkinHelper (class_1068): Steve or Alex, chosen from the UUID. */
public final class class_1068 {
    private static final class_8685 STEVE = skin("wide/steve", class_7920.field_41123);
    private static final class_8685 ALEX = skin("slim/alex", class_7920.field_41122);

    private class_1068() {}

    private static class_8685 skin(String name, class_7920 model) {
        class_2960 id = class_2960.method_60655("minecraft", "entity/player/" + name);
        class_2960 texture = class_2960.method_60655("minecraft", "textures/entity/player/" + name + ".png");
        return class_8685.method_74884(new class_12079.class_10726(id, texture), null, null, model);
    }

    public static class_8685 method_4648(UUID uuid) {
        // Minecraft picks among several default skins by the UUID; here only Steve or Alex, by
        // hash parity.
        return (uuid.hashCode() & 1) == 1 ? ALEX : STEVE;
    }

    public static class_8685 method_52854(GameProfile profile) {
        return method_4648(profile.id());
    }
}
