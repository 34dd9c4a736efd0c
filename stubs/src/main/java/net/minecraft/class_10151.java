package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.mojang.blaze3d.shaders.ShaderType;

/** Stand-in for Minecraft's ShaderLoader (class_10151): shader sources from the class path's assets. */
public class class_10151 {
    public String method_68496(class_2960 id, ShaderType type) {
        String path = "/assets/" + id.method_12836() + "/shaders/" + id.method_12832() + type.extension();
        try (InputStream in = class_10151.class.getResourceAsStream(path)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
