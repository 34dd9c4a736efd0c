package net.minecraft;

/** Stand-in for Minecraft's PlayerSkinType (class_7920): the slim or the wide player model. */
public enum class_7920 {
    field_41122, // slim
    field_41123  // wide
}
