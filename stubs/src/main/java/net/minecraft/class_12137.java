package net.minecraft;

import com.mojang.blaze3d.textures.FilterMode;

/** Stand-in for Minecraft's GPU texture sampler (class_12137). */
public final class class_12137 {
    private final FilterMode filter;

    public class_12137(FilterMode filter) {
        this.filter = filter;
    }

    @Override
    public String toString() {
        return "sampler " + filter;
    }
}
