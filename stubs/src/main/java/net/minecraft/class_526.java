package net.minecraft;

/** Stand-in for Minecraft's SelectWorldScreen (class_526); it has no content here beyond its title. */
public class class_526 extends ChildScreen {
    public class_526(class_437 parent) {
        super(class_2561.method_43471("selectWorld.title"), parent);
    }
}
