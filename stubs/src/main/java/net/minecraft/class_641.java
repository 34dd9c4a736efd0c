package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Minecraft's ServerList (class_641). There is no servers.dat here: saving keeps the list for
 * the rest of the run and loading reads that back.
 */
public class class_641 {
    private static final List<class_642> SAVED = new ArrayList<>();

    private final class_310 client;
    private final List<class_642> servers = new ArrayList<>();
    private final List<class_642> hiddenServers = new ArrayList<>();

    public class_641(class_310 client) {
        this.client = client;
    }

    public void method_2981() {
        servers.clear();
        hiddenServers.clear();
        synchronized (SAVED) {
            for (class_642 s : SAVED) servers.add(new class_642(s.field_3752, s.field_3761, class_642.class_8678.field_45611));
        }
    }

    public void method_2987() {
        synchronized (SAVED) {
            SAVED.clear();
            // Hidden servers are not kept here, while Minecraft saves them with a hidden flag.
            for (class_642 s : servers) SAVED.add(new class_642(s.field_3752, s.field_3761, class_642.class_8678.field_45611));
        }
    }

    public class_642 method_2982(int index) { return servers.get(index); }

    public int method_2984() { return servers.size(); }

    public void method_2988(class_642 server, boolean hidden) {
        (hidden ? hiddenServers : servers).add(server);
    }

    public void method_2985(int index1, int index2) {
        Collections.swap(servers, index1, index2);
    }
}
