package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

/** Stand-in for Minecraft's RenderSetup (class_12247): the pipeline and buffer size of a layer. */
public final class class_12247 {
    /**
     * Only the pipeline and buffer size are kept, unlike Minecraft's render setup, which carries
     * more settings such as textures.
     */
    private final RenderPipeline pipeline;
    private final int bufferSize;

    private class_12247(RenderPipeline pipeline, int bufferSize) {
        this.pipeline = pipeline;
        this.bufferSize = bufferSize;
    }

    public static Builder method_75927(RenderPipeline pipeline) {
        return new Builder(pipeline);
    }

    /** Stand-in for RenderSetup's builder. */
    public static final class Builder {
        private final RenderPipeline pipeline;
        private int bufferSize = 1536;

        private Builder(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        public Builder method_75929(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public class_12247 method_75938() {
            return new class_12247(pipeline, bufferSize);
        }
    }
}
