package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's SoundManager (class_1144): nothing is heard; each played sound is kept in order. */
public class class_1144 {
    private final List<class_1109> played = new ArrayList<>();

    public void method_4873(class_1109 sound) {
        synchronized (played) {
            played.add(sound);
        }
    }

    /** Stand-in only: the sounds played so far, oldest first. */
    public List<class_1109> standInPlayed() {
        synchronized (played) {
            return new ArrayList<>(played);
        }
    }
}
