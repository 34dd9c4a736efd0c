package net.minecraft;

/** Stand-in for Minecraft's AdvancementsScreen (class_457); it has no content here beyond its title. */
public class class_457 extends ChildScreen {
    public class_457(class_632 advancementHandler, class_437 parent) {
        super(class_2561.method_43471("gui.advancements"), parent);
    }
}
