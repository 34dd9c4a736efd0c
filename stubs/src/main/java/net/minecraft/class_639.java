package net.minecraft;

/** Stand-in for Minecraft's ServerAddress (class_639): a host and port parsed from "host[:port]". */
public final class class_639 {
    private final String host;
    private final int port;

    private class_639(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public static class_639 method_2950(String address) {
        String a = address.trim();
        int colon = a.lastIndexOf(':');
        if (colon > 0 && a.indexOf(':') == colon) {
            try {
                return new class_639(a.substring(0, colon), Integer.parseInt(a.substring(colon + 1)));
            } catch (NumberFormatException ignored) {
            }
        }
        // A bad port keeps the whole text as the host, while Minecraft returns its invalid
        // address.
        return new class_639(a, 25565);
    }
}
