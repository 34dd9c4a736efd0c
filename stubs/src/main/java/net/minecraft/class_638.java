package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Minecraft's ClientWorld (class_638): the entities a run adds, open sky, fixed noon, a ground layer at y=63 under air. */
public class class_638 extends class_1937 {
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    private final List<class_742> players = new ArrayList<>();
    // The ticks each live particle has left.
    private final List<Integer> particles = new ArrayList<>();
    private final class_5321<class_1937> registryKey = new class_5321<>(class_2960.method_60655("minecraft", "overworld"));
    private final class_9150 tickManager = new class_9150();
    private final long timeOfDay = 6000L;

    public class_638() {}

    @Override
    public boolean method_8608() {
        return true;
    }

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    public class_9150 method_54719() {
        return tickManager;
    }

    public Iterable<class_1297> method_18112() {
        return Collections.unmodifiableCollection(entities.values());
    }

    public List<class_742> method_18456() {
        return Collections.unmodifiableList(players);
    }

    public class_1297 method_8469(int id) {
        return entities.get(id);
    }

    public void method_53875(class_1297 entity) {
        method_2945(entity.method_5628(), class_1297.class_5529.field_26999);
        entities.put(entity.method_5628(), entity);
        if (entity instanceof class_742 player) players.add(player);
    }

    public void method_2945(int id, class_1297.class_5529 reason) {
        class_1297 entity = entities.remove(id);
        if (entity == null) return;
        entity.removalReason = reason;
        players.remove(entity);
    }

    /** Ticks every entity once, as the client world does each game tick, and ages the particles. */
    public void method_18116() {
        for (class_1297 entity : new ArrayList<>(entities.values())) {
            if (!entity.method_31481()) entity.method_5773();
        }
        particles.replaceAll(ticks -> ticks - 1);
        particles.removeIf(ticks -> ticks <= 0);
    }

    /** A particle: it only lives out its second (20 ticks); there is no motion here. */
    public void method_8406(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        particles.add(20);
    }

    public void method_8466(class_2394 effect, boolean force, boolean canSpawnOnMinimal,
            double x, double y, double z, double vx, double vy, double vz) {
        particles.add(20);
    }

    /** Host part: how many particles are alive. */
    public int standInParticles() {
        return particles.size();
    }

    public class_2680 method_8320(class_2338 pos) {
        return pos.method_10264() == 63 ? class_2680.GROUND : class_2680.AIR;
    }

    /** Open sky everywhere and no light-emitting blocks. */
    public int method_8314(class_1944 type, class_2338 pos) {
        return type == class_1944.field_9284 ? 15 : 0;
    }

    /** World.calculateAmbientDarkness without weather: 0 at noon, 11 at midnight. */
    public int method_8594() {
        double d = timeOfDay / 24000.0 - 0.25;
        d -= Math.floor(d);
        double skyAngle = (d * 2.0 + (0.5 - Math.cos(d * Math.PI) / 2.0)) / 3.0;
        double light = 0.5 + 2.0 * Math.clamp(Math.cos(skyAngle * (Math.PI * 2)), -0.25, 0.25);
        return (int) ((1.0 - light) * 11.0);
    }
}
