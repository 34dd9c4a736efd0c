package com.mojang.blaze3d.pipeline;

/** Stand-in for Blaze3D's CompiledRenderPipeline. */
public interface CompiledRenderPipeline {
    boolean isValid();
}
