package net.minecraft;

/** Stand-in for Minecraft's MultiplayerScreen (class_500): its title and the saved servers, one row each. */
public class class_500 extends ChildScreen {
    private class_641 serverList;

    public class_500(class_437 parent) {
        super(class_2561.method_43471("multiplayer.title"), parent);
    }

    /** Loads the saved list once, as Minecraft's multiplayer screen does on its first init. */
    @Override
    protected void method_25426() {
        if (serverList != null) return;
        serverList = new class_641(field_22787);
        serverList.method_2981();
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Servers are drawn as plain name and address rows, while Minecraft shows them in a list
        // widget with status pings.
        super.method_25394(ctx, mouseX, mouseY, delta);
        for (int i = 0; i < serverList.method_2984(); i++) {
            class_642 server = serverList.method_2982(i);
            ctx.method_25303(field_22793, server.field_3752, field_22789 / 2 - 100, 40 + i * 36, 0xFFFFFFFF);
            ctx.method_25303(field_22793, server.field_3761, field_22789 / 2 - 100, 52 + i * 36, 0xFF808080);
        }
    }
}
