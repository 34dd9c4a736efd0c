package net.minecraft;

/** Stand-in for Minecraft's StatsScreen (class_447); it has no content here beyond its title. */
public class class_447 extends ChildScreen {
    public class_447(class_437 parent, class_3469 statHandler) {
        super(class_2561.method_43471("gui.stats"), parent);
    }
}
