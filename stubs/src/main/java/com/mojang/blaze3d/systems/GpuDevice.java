package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.CompiledRenderPipeline;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.shaders.ShaderSource;
import com.mojang.blaze3d.shaders.ShaderType;

/** Stand-in for Blaze3D's GpuDevice. There is no GPU: a pipeline counts as compiled when both of its shader sources are found. */
public final class GpuDevice {
    GpuDevice() {}

    public CompiledRenderPipeline precompilePipeline(RenderPipeline pipeline, ShaderSource source) {
        // The shader text is never compiled here, so invalid GLSL still counts as valid.
        boolean valid = source != null
                && pipeline.getVertexShader() != null && pipeline.getFragmentShader() != null
                && source.get(pipeline.getVertexShader(), ShaderType.VERTEX) != null
                && source.get(pipeline.getFragmentShader(), ShaderType.FRAGMENT) != null;
        return () -> valid;
    }
}
