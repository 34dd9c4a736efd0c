package net.minecraft;

import net.minecraft.client.main.Frame;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's TextureManager (class_1060): keeps the registered textures by id. */
public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public void method_4615(class_2960 id) {
        class_1044 old = textures.remove(id);
        if (old != null) old.close();
    }

    /** The registered texture; an unknown id is loaded from the class path's assets, or stands as an empty texture. */
    public class_1044 method_4619(class_2960 id) {
        class_1044 texture = textures.get(id);
        if (texture != null) return texture;
        class_1011 image;
        try (InputStream in = class_1060.class.getResourceAsStream(
                "/assets/" + id.method_12836() + "/" + id.method_12832())) {
            // Minecraft's own assets are not here; any other texture that is not shipped is a missing one.
            if (in == null && !id.method_12836().equals("minecraft")) Frame.missing(id);
            image = in != null ? class_1011.method_4309(in) : new class_1011(1, 1, false);
        } catch (Exception e) {
            image = new class_1011(1, 1, false);
        }
        texture = new class_1043(id::toString, image);
        textures.put(id, texture);
        return texture;
    }
}
