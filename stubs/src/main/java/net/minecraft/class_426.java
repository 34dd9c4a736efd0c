package net.minecraft;

/** Stand-in for Minecraft's LanguageOptionsScreen (class_426); it has no content here beyond its title. */
public class class_426 extends ChildScreen {
    public class_426(class_437 parent, class_315 options, class_1076 languageManager) {
        super(class_2561.method_43471("options.language.title"), parent);
    }
}
