package net.minecraft;

/** Stand-in for Minecraft's SoundManager (class_1144): nothing is heard. */
public class class_1144 {
    public void method_4873(class_1109 sound) {}
}
