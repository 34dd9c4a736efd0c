package net.minecraft;

/**
 * Stand-in for Minecraft's ConnectScreen (class_412). There is no network here: connecting opens
 * this screen for the address, then enters the stand-in world on that server, as if it had answered.
 */
public class class_412 extends class_437 {
    private final class_437 parent;
    private final class_639 address;

    private class_412(class_437 parent, class_639 address) {
        super(class_2561.method_43471("connect.connecting"));
        this.parent = parent;
        this.address = address;
    }

    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 info,
                                   boolean quickPlay, class_9112 cookieStorage) {
        // quickPlay and cookieStorage go unused here, while Minecraft's ConnectScreen uses both
        // when it connects.
        client.method_1507(new class_412(parent, address));
        client.standInJoin(info);
    }

    @Override
    protected void method_25426() {
        method_37063(new class_4185(field_22789 / 2 - 100, field_22790 / 4 + 132, 200, 20,
                class_2561.method_43471("gui.cancel"), b -> field_22787.method_1507(parent)));
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        ctx.method_27534(field_22793, field_22785, field_22789 / 2, field_22790 / 2 - 50, 0xFFFFFFFF);
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
