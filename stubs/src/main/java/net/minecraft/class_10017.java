package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's EntityRenderState (class_10017). */
public class class_10017 {
    public float field_53328;
    public float field_53329;
    public float field_53330;
    public boolean field_53333;
    public int field_61820 = 15728880;
    public int field_61821;
    public final List<Object> field_61823 = new ArrayList<>();
}
