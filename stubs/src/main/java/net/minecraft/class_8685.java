/*
 * Unlike Minecraft's record, this class has no value-based equals or hashCode and no cape or
 * elytra accessor.
 */
package net.minecraft;

/** Stand-in for Minecraft's SkinTextures (class_8685): body, cape and elytra textures and the arm model. */
public final class class_8685 {
    private final class_12079.class_10726 body;
    private final class_12079.class_10726 cape;
    private final class_12079.class_10726 elytra;
    private final class_7920 model;

    private class_8685(class_12079.class_10726 body, class_12079.class_10726 cape, class_12079.class_10726 elytra,
                       class_7920 model) {
        this.body = body;
        this.cape = cape;
        this.elytra = elytra;
        this.model = model;
    }

    public static class_8685 method_74884(class_12079.class_10726 body, class_12079.class_10726 cape,
                                          class_12079.class_10726 elytra, class_7920 model) {
        return new class_8685(body, cape, elytra, model);
    }

    public class_12079.class_10726 comp_1626() {
        return body;
    }

    public class_7920 comp_1629() {
        return model;
    }
}
