package vibe.launch.client.hud;

import java.util.ArrayDeque;

/** CPS tracker: click() records timestamps, the HUD reads the rate. */
public final class ClickCounter {
    private static final ArrayDeque<Long> clicks = new ArrayDeque<>();

    private ClickCounter() {}

    public static synchronized void click() { clicks.addLast(System.currentTimeMillis()); }

    /** Clicks in the last second. */
    public static synchronized int cps() {
        long border = System.currentTimeMillis() - 1000L;
        while (!clicks.isEmpty() && clicks.peekFirst() < border) clicks.removeFirst();
        return clicks.size();
    }
}
