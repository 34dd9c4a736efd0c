package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ToastManager (class_374): the toasts showing, drawn stacked from the top right. */
public class class_374 {
    private final List<class_370> toasts = new ArrayList<>();

    synchronized void add(class_370 toast) { toasts.add(toast); }

    synchronized class_370 find(class_370.class_9037 type) {
        for (class_370 t : toasts) if (t.type() == type) return t;
        return null;
    }

    /** Draws the toasts still showing (32 pixels apart, at most 5 as Minecraft) and drops expired ones. */
    public synchronized void method_1996(class_332 context) {
        long now = class_156.method_658();
        toasts.removeIf(t -> t.expired(now));
        int width = class_310.method_1551().method_22683().method_4486();
        // Toasts appear at once in fixed 32-pixel rows, unlike Minecraft, where they slide in and
        // out.
        for (int i = 0; i < Math.min(5, toasts.size()); i++) toasts.get(i).draw(context, width, i * 32);
    }
}
