/*
 * Lists the named swing styles, each an optional transform applied to a class_4587; names()
 * returns their labels in list order. apply() turns progress p into two curves scaled by the
 * animation power setting and passes them to the chosen style. Index 0, out-of-range indexes and
 * styles without an Anim return false, and nothing is changed.
 */
package vibe.launch.client;

import java.util.List;

import net.minecraft.class_4587;
import net.minecraft.class_7833;

/** Каталог анимаций удара. */
public final class SwingAnimations {

    private SwingAnimations() {}

    public record Style(String name, Anim anim) {}

    @FunctionalInterface
    public interface Anim {
        void apply(class_4587 m, float p, float f, float g, float side);
    }

    /**
     * A style's number is its index in this list; entry 0 has no Anim.
     */
    public static final List<Style> STYLES = List.of(
            new Style("Стандарт", null),
            new Style("Наклон", (m, p, f, g, s) -> {
                m.method_22907(class_7833.field_40718.rotationDegrees(-f * 40f * s));
                m.method_22907(class_7833.field_40716.rotationDegrees(g * 20f * s));
            }),
            new Style("Взмах", (m, p, f, g, s) ->
                    m.method_22907(class_7833.field_40714.rotationDegrees(-g * 80f))),
            new Style("Рубка", (m, p, f, g, s) -> {
                m.method_46416(0f, -f * 0.2f, 0f);
                m.method_22907(class_7833.field_40714.rotationDegrees(-f * 60f));
            }),
            new Style("Вращение", (m, p, f, g, s) ->
                    m.method_22907(class_7833.field_40716.rotationDegrees(-p * 360f * s))),
            new Style("Укол", (m, p, f, g, s) -> m.method_46416(0f, 0f, -f * 0.4f)),
            new Style("Блок 1.7", (m, p, f, g, s) -> {
                m.method_22907(class_7833.field_40716.rotationDegrees(-g * 20f * s));
                m.method_22907(class_7833.field_40718.rotationDegrees(-g * 20f * s));
                m.method_22907(class_7833.field_40714.rotationDegrees(-g * 80f));
            }));

    public static String[] names() {
        return STYLES.stream().map(Style::name).toArray(String[]::new);
    }

    public static boolean apply(class_4587 m, int style, float p, float side) {
        // Returns false for 0, negatives, indexes past the end and null anims.
        if (style <= 0 || style >= STYLES.size() || STYLES.get(style).anim() == null) return false;
        float k = Settings.ANIM_POWER.f();
        // f = sin(pπ)·k peaks at p = 0.5; with k = 1, p = 0.5 gives 1, and both p = 0 and p = 1
        // give 0.
        float f = (float) Math.sin(p * Math.PI) * k;
        // The sqrt makes g peak earlier, at p = 0.25; with k = 1, p = 0.5 gives sin(0.707π) ≈
        // 0.80.
        float g = (float) Math.sin(Math.sqrt(p) * Math.PI) * k;
        STYLES.get(style).anim().apply(m, p, f, g, side);
        return true;
    }
}
