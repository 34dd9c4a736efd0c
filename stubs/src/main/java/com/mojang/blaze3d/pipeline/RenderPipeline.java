package com.mojang.blaze3d.pipeline;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_10789;
import net.minecraft.class_2960;

/** Stand-in for Blaze3D's RenderPipeline: the shaders and fixed state of a draw. */
public class RenderPipeline {
    private final class_2960 location;
    private final class_2960 vertexShader;
    private final class_2960 fragmentShader;
    private final Map<String, class_10789> uniforms;
    private final VertexFormat vertexFormat;
    private final VertexFormat.class_5596 drawMode;
    private final boolean cull;
    private final boolean depthWrite;
    private final boolean blend;

    private RenderPipeline(Builder b) {
        location = b.location;
        vertexShader = b.vertexShader;
        fragmentShader = b.fragmentShader;
        uniforms = Map.copyOf(b.uniforms);
        vertexFormat = b.vertexFormat;
        drawMode = b.drawMode;
        cull = b.cull;
        depthWrite = b.depthWrite;
        blend = b.blend;
    }

    public static Builder builder() {
        return new Builder();
    }

    public class_2960 getVertexShader() {
        return vertexShader;
    }

    public class_2960 getFragmentShader() {
        return fragmentShader;
    }

    @Override
    public String toString() {
        return String.valueOf(location);
    }

    /** Stand-in for RenderPipeline.Builder. */
    public static final class Builder {
        private class_2960 location;
        private class_2960 vertexShader;
        private class_2960 fragmentShader;
        private final Map<String, class_10789> uniforms = new LinkedHashMap<>();
        private VertexFormat vertexFormat;
        private VertexFormat.class_5596 drawMode;
        private boolean cull = true;
        private boolean depthWrite = true;
        private boolean blend = true;

        private Builder() {}

        public Builder withLocation(class_2960 location) {
            this.location = location;
            return this;
        }

        public Builder withVertexShader(class_2960 shader) {
            this.vertexShader = shader;
            return this;
        }

        public Builder withFragmentShader(class_2960 shader) {
            this.fragmentShader = shader;
            return this;
        }

        public Builder withUniform(String name, class_10789 type) {
            uniforms.put(name, type);
            return this;
        }

        public Builder withVertexFormat(VertexFormat format, VertexFormat.class_5596 mode) {
            this.vertexFormat = format;
            this.drawMode = mode;
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = cull;
            return this;
        }

        public Builder withDepthWrite(boolean depthWrite) {
            this.depthWrite = depthWrite;
            return this;
        }

        public Builder withoutBlend() {
            this.blend = false;
            return this;
        }

        /**
         * In this stub, build() accepts a builder with no location, shaders or vertex format and
         * keeps them null; Blaze3D's builder throws IllegalStateException when one of these is
         * missing.
         */
        public RenderPipeline build() {
            return new RenderPipeline(this);
        }
    }
}
