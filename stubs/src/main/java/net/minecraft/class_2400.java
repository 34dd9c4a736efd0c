package net.minecraft;

/** Stand-in for Minecraft's SimpleParticleType (class_2400), a particle effect without options. */
public class class_2400 implements class_2394 {
    class_2400() {}
}
