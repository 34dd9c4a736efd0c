package com.mojang.blaze3d.shaders;

/** Stand-in for Blaze3D's ShaderType. */
public enum ShaderType {
    VERTEX(".vsh"),
    FRAGMENT(".fsh");

    private final String extension;

    ShaderType(String extension) {
        this.extension = extension;
    }

    public String extension() {
        return extension;
    }
}
