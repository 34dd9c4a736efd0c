package net.minecraft;

/** Stand-in for Minecraft's PositionedSoundInstance (class_1109): a sound with pitch and volume. */
public final class class_1109 {
    /**
     * Only sound, pitch and volume are kept; Minecraft's sound instance also has a category,
     * position and attenuation.
     */
    private final class_3414 sound;
    private final float pitch;
    private final float volume;

    private class_1109(class_3414 sound, float pitch, float volume) {
        this.sound = sound;
        this.pitch = pitch;
        this.volume = volume;
    }

    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, pitch, volume);
    }

    @Override
    public String toString() {
        return sound.comp_3319() + " pitch " + pitch + " volume " + volume;
    }
}
