package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

/** Stand-in for Minecraft's AbstractTexture (class_1044). */
public abstract class class_1044 implements AutoCloseable {
    public class_12137 method_75484() {
        return RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST);
    }

    /**
     * Releases no GPU texture here, unlike Minecraft's AbstractTexture.
     */
    @Override
    public void close() {
    }
}
