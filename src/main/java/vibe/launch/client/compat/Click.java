package vibe.launch.client.compat;

/**
 * A mouse-button event: cursor position and button index.
 */
public record Click(double x, double y, int button) {}
