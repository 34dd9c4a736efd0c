/*
 * Holds the fullbright gamma of 16 and a flag, visible across threads, set during lightmap
 * updates.
 */
package vibe.launch.client;

/**
 * Shared fullbright state.
 */
public final class Fullbright {
    /** Gamma value used for fullbright. */
    public static final java.lang.Double GAMMA = 16d;

    /** Set while the lightmap is being updated. */
    public static volatile boolean inLightmapUpdate;

    private Fullbright() {}
}
