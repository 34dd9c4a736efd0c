package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

/** Stand-in for Minecraft's VertexFormats (class_290). */
public final class class_290 {
    /**
     * This stub's format has only a name, unlike Minecraft's, which is built from its vertex
     * elements.
     */
    public static final VertexFormat field_1577 = new VertexFormat("position_texture_color_normal");

    private class_290() {}
}
