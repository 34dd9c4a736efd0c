package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): passed to connection events; holds the
 * player list, and records the chat messages and commands sent, since there is no server to send them to.
 */
public class class_634 {
    public final Map<UUID, class_640> field_3693 = new LinkedHashMap<>();
    private final class_632 advancementHandler = new class_632();
    private final List<String> sent = new ArrayList<>();

    public class_640 method_2871(UUID uuid) { return field_3693.get(uuid); }

    public Collection<class_640> method_2880() { return field_3693.values(); }

    public class_632 method_2869() { return advancementHandler; }

    public void method_45729(String message) {
        synchronized (sent) {
            sent.add(message);
        }
    }

    public void method_45730(String command) {
        synchronized (sent) {
            sent.add("/" + command);
        }
    }

    /** Stand-in only: the chat messages and (slash-prefixed) commands sent so far, oldest first. */
    public List<String> standInSent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }
}
