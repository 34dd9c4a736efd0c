package net.minecraft;

/** Stand-in for Minecraft's client asset info (class_12079). */
public interface class_12079 {
    /** Stand-in for a texture asset: its id and the path of its texture. */
    final class class_10726 implements class_12079 {
        private final class_2960 id;
        private final class_2960 texturePath;

        public class_10726(class_2960 id, class_2960 texturePath) {
            this.id = id;
            this.texturePath = texturePath;
        }

        public class_2960 comp_3627() {
            return texturePath;
        }

        @Override
        public String toString() {
            return id + " (" + texturePath + ")";
        }
    }
}
