package net.minecraft;

/** Stand-in for Minecraft's PlayerEntityRenderState (class_10055). */
public class class_10055 extends class_10034 {
    public int field_53528;
    public boolean field_53458;
    public float field_53536;
    public float field_53537;
    public float field_53538;
}
