package com.mojang.blaze3d.vertex;

/** Stand-in for Blaze3D's VertexFormat. */
public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Stand-in for VertexFormat.DrawMode. */
    public enum class_5596 {
        field_27382
    }
}
