/*
 * Keeps wing state for each entity id, picks a SiteModels model by the loadout style, and eases
 * five movement weights toward targets taken from the entity's velocity and flags. It advances the
 * model's animation clock and then hands the scaled, leaned and tinted node tree to SiteRig for
 * drawing.
 */
package vibe.launch.client.cosmetics;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;

import vibe.launch.client.Settings;

/**
 * Крылья: выбор модели по стилю, плавная анимация по режиму движения и отрисовка через {@link SiteRig}.
 */
final class Wings {

    private Wings() {
    }

    /**
     * The array index is the style number and its length bounds the clamp in submit, so a new
     * style needs a name here and a case in the switch; style 0 and any unmatched value get the
     * raven model.
     */
    static final String[] NAMES = {
        "Вороново крыло",
        "Кандалы",
        "Багровые путы",
        "Ангельские",
        "Золото-фиолетовые",
        "Терновые",
        "Ледяные",
        "Чёрно-золотые",
        "Демонические", "Крылья Vibe",
        "Огненный дракон", "Токсичный дракон", "Фиолетовый дракон",
        "Сумеречные", "Багровый демон", "Пустота", "Паучьи", "Плоть",
        "Всевидящее око",
    };

    /** Состояние крыльев одной сущности: модель, время анимации и сглаженные веса режимов. */
    private static final class Inst {
        SiteModels.Model model;
        /**
         * A value of -1 forces a model to be built on the first submit.
         */
        int style = -1;
        long last = System.nanoTime();
        float t, walk, run, swim, fly, lean;
    }

    private static final Map<Integer, Inst> INST = new HashMap<>();

    static void submit(class_11659 queue, class_4587 matrices, class_10055 s, Loadout l, int light) {
        Inst in = INST.computeIfAbsent(s.field_53528, k -> new Inst());
        // Above 32 entries every other entity is dropped, so their smoothed weights and animation
        // time restart from zero the next time they are drawn.
        if (INST.size() > 32) INST.keySet().removeIf(k -> k != s.field_53528); // кэш переполнен – оставляем только текущую сущность

        int style = Math.max(0, Math.min(NAMES.length - 1, l.wingsStyle));
        if (in.style != style) {
            in.style = style;
            in.model = switch (style) {
                case 1  -> SiteModels.chains();
                case 2  -> SiteModels.crimson();
                case 3  -> SiteModels.angel();
                case 4  -> SiteModels.goldViolet();
                case 5  -> SiteModels.thorn();
                case 6  -> SiteModels.ice();
                case 7  -> SiteModels.blackGold();
                case 8  -> SiteModels.bat();
                case 9  -> SiteModels.vibe();
                case 10 -> SiteModels.fireDragon();
                case 11 -> SiteModels.toxicDragon();
                case 12 -> SiteModels.purpleDragon();
                case 13 -> SiteModels.duskDragon();
                case 14 -> SiteModels.crimsonDemon();
                case 15 -> SiteModels.voidWings();
                case 16 -> SiteModels.spiderWings();
                case 17 -> SiteModels.fleshWings();
                case 18 -> SiteModels.eyeWings();
                default -> SiteModels.raven();
            };
        }

        long now = System.nanoTime();
        // The step is capped at 0.1 s so a long gap between frames cannot jump the animation.
        float dt = Math.min(0.1f, (now - in.last) / 1e9f);
        in.last = now;

        // целевые веса режимов движения по скорости и состоянию сущности
        class_1297 e = class_310.method_1551().field_1687 != null
            ? class_310.method_1551().field_1687.method_8469(s.field_53528) : null;
        class_243 v = e != null ? e.method_18798() : class_243.field_1353;
        float h = (float) v.method_37267();
        // Horizontal speed maps linearly from 0.01 to 0.10 onto 0..1; for example, h = 0.055 gives
        // 0.5.
        float walkT = Math.max(0, Math.min(1, (h - 0.01f) / 0.09f));
        float runT = e != null && e.method_5624() ? 1 : 0;
        float swimT = s.field_53412 || (s.field_53458 && !s.field_53411
            && h > 0.02f && e != null && !e.method_24828()) ? 1 : 0;
        float flyT = s.field_53411 ? 1 : 0;
        // When airborne outside those states, fly is at least 0.45, or 0.8 when vertical velocity
        // is below -0.15.
        if (e != null && !e.method_24828() && !s.field_53458 && !s.field_53411)
            flyT = Math.max(flyT, v.field_1351 < -0.15 ? 0.8f : 0.45f);
        if (s.field_53410 && e != null && e.method_24828()) swimT = Math.max(swimT, 0.85f);
        if (Cosmetics.isPreview(s)) { flyT = swimT = runT = walkT = 0; } // в превью – поза покоя

        // экспоненциальное сглаживание весов
        float k = 1 - (float) Math.exp(-dt * 6);
        // k = 1 - exp(-6·dt) keeps easing independent of frame rate; at dt = 1/60 s, k ≈ 0.095 of
        // the remaining gap per frame.
        in.walk += (walkT - in.walk) * k;
        in.run += (runT - in.run) * k;
        in.swim += (swimT - in.swim) * k;
        in.fly += (flyT - in.fly) * k;

        // Fly takes priority and swim gets only the share fly leaves; if neither clamp applies,
        // the five pose weights sum to 1. For fly 0.5 and swim 0.4, swim is 0.2 and ground is 0.3.
        float ground = Math.max(0, 1 - in.fly - in.swim * (1 - in.fly));
        float swim = in.swim * (1 - in.fly);
        SiteModels.Pose pose = new SiteModels.Pose(
            ground * (1 - in.walk),
            ground * in.walk * (1 - in.run),
            ground * in.walk * in.run,
            swim, in.fly);
        // The clock runs faster or slower with the pose's anim speed and the flap setting.
        float adt = dt * pose.animSpeed() * Settings.WINGS_FLAP.f();
        in.t += adt;
        in.model.update(pose, adt, in.t);

        float size = l.wingsSize;
        SiteRig.Node root = in.model.root();
        // The root scale is overwritten every frame, so values set on the root by the model are
        // lost.
        root.sx = root.sy = root.sz = size;
        // наклон крыльев по повороту тела, ограниченный и сглаженный
        float lean = Cosmetics.isPreview(s) ? 0 : Math.max(-0.25f, Math.min(0.25f,
            (float) Math.toRadians(s.field_53447) * 0.35f));
        // Lean is s.field_53447 read as degrees, times 0.35, clamped to ±0.25 rad; 30 gives about
        // 0.18 rad.
        in.lean += (lean - in.lean) * k;
        root.ry = -in.lean;
        SiteRig.submit(queue, matrices, root, light,
            SiteRig.tint(l.wingsTint, l.wingsColor), true);
    }
}
