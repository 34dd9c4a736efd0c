package net.minecraft;

/** Stand-in for Minecraft's OptionsScreen (class_429); it has no content here beyond its title. */
public class class_429 extends ChildScreen {
    public class_429(class_437 parent, class_315 options) {
        super(class_2561.method_43471("options.title"), parent);
    }
}
