package com.mojang.blaze3d.shaders;

import net.minecraft.class_2960;

/** Stand-in for Blaze3D's ShaderSource: looks up a shader's text. */
@FunctionalInterface
public interface ShaderSource {
    String get(class_2960 id, ShaderType type);
}
