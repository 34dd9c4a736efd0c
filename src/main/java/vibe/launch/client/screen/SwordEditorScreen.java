/*
 * Full-screen editor for the placement of the main-hand or off-hand item, drawn over the game with
 * no background. Two left clicks on the same hand within 350 ms select it. After that, a drag with
 * any button moves it, the wheel scales it, and R resets it. The Enter key closes the screen, and
 * closing saves the config. values and set hide that "main" is stored in Settings
 * SE_X/SE_Y/SE_SIZE while the other hand uses indices 0, 1 and 6 of the array from HandEdit.get.
 */
package vibe.launch.client.screen;

import java.util.Locale;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1306;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

import vibe.launch.client.HandEdit;
import vibe.launch.client.Settings;
import vibe.launch.client.VibeConfig;
import vibe.launch.client.VibeTheme;
import vibe.launch.client.ui.Ui;

/**
 * Редактор положения предмета в руке: экран без затемнения, поверх — рамка выбранного
 * предмета и подсказки. Двойной клик по предмету в руке выбирает его; двигаем мышью
 * (drag), Shift — точнее, колесо — размер, R — сброс.
 */
public class SwordEditorScreen extends class_437 {

    /**
     * Largest gap, in milliseconds, between two left presses that still counts as a double click.
     */
    private static final long DOUBLE_CLICK_MS = 350;

    /**
     * "main", "off" or null; while null, only the double-click selection reacts to the mouse.
     */
    private String selected;
    /**
     * Button of the current drag, or -1 when no drag is running.
     */
    private int dragButton = -1;
    /**
     * Mouse position at the previous drag event; each drag step uses the difference.
     */
    private double lastX, lastY;
    /**
     * Time and hand of the previous left press, used to detect a double click.
     */
    private long lastClick;
    private String lastClickHand;

    public SwordEditorScreen() {
        super(class_2561.method_43470("Редактор меча"));
    }

    /** Открыть сразу с конкретной рукой */
    public SwordEditorScreen select(String hand) {
        // Returns this so it can be chained onto the constructor.
        this.selected = hand;
        return this;
    }

    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Без затемнения фона.
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Hint lines depend on whether a hand is selected yet.
        String[] lines = selected == null
            ? new String[]{"Дважды кликните по предмету в руке, чтобы выбрать его"}
            : new String[]{
                "ЛКМ — двигать   Колёсико — размер   Shift — точнее",
                "R — сбросить   Enter или Esc — сохранить"};

        // Заголовок и подсказки поверх игры
        Ui.drawBold(ctx, "Редактор меча",
            field_22789 / 2f - Ui.widthBold("Редактор меча") / 2f, 8, VibeTheme.accent());
        float ty = 22;
        for (String line : lines) {
            // Each hint box is 7 px wider than its text on both sides, and rows are stacked 16 px
            // apart.
            int w = Ui.width(line) + 14;
            Ui.box(ctx, field_22789 / 2f - w / 2f, ty, w, 13, 4, 0xE0111112);
            Ui.drawText(ctx, line, field_22789 / 2 - Ui.width(line) / 2, (int) ty + 3, 0xFFABABB0);
            ty += 16;
        }

        if (selected != null) {
            // The rect is read as x0, y0, x1, y1; when it is null, no outline or values are shown.
            float[] r = HandEdit.screenRect(selected);
            if (r != null) {
                outline(ctx, r[0] - 3, r[1] - 3, r[2] + 3, r[3] + 3);
                // values returns [x, y, size]; Locale.ROOT in the format below keeps a dot as the
                // decimal separator.
                double[] v = values(selected);
                // Значения выбранной руки — внизу экрана.
                String info = String.format(Locale.ROOT,
                    "%s рука · влево/вправо %.2f · вниз/вверх %.2f · размер ×%.2f",
                    selected.equals("main") ? "Основная" : "Вторая", v[0], v[1], v[2]);
                // The values line is placed 52 px above the bottom edge.
                Ui.drawText(ctx, info, field_22789 / 2 - Ui.width(info) / 2, field_22790 - 52, 0xFFFFFFFF);
            }
        }
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    private static void outline(class_332 ctx, float x0, float y0, float x1, float y1) {
        // Thickness is twice the hairline, but never under 1 px.
        float t = Math.max(1, 2 * Ui.hair());
        // тёмная обводка под яркой: видно и на светлом, и на тёмном фоне
        frame(ctx, x0 - t, y0 - t, x1 + t, y1 + t, t, 0x60000000);
        // The white frame is drawn second, on top of the dark one, which is pushed out by t.
        frame(ctx, x0, y0, x1, y1, t, 0xFFFFFFFF);
    }

    /**
     * Four strips of thickness t inside the rectangle: top, bottom, left and right; they overlap
     * at the corners.
     */
    private static void frame(class_332 ctx, float x0, float y0, float x1, float y1, float t, int c) {
        Ui.roundRect(ctx, x0, y0, x1 - x0, t, 0, c);
        Ui.roundRect(ctx, x0, y1 - t, x1 - x0, t, 0, c);
        Ui.roundRect(ctx, x0, y0, t, y1 - y0, 0, c);
        Ui.roundRect(ctx, x1 - t, y0, t, y1 - y0, 0, c);
    }

    /** Какая рука попала под курсор (с запасом 6px вокруг рамки), иначе null */
    private String handAt(double x, double y) {
        // main is checked first, so it wins where both padded rects overlap.
        for (String hand : new String[]{"main", "off"}) {
            float[] r = HandEdit.screenRect(hand);
            if (r != null && x >= r[0] - 6 && x <= r[2] + 6 && y >= r[1] - 6 && y <= r[3] + 6) {
                return hand;
            }
        }
        // Промах по рамке: в нижней части экрана рука выбирается по стороне экрана.
        if (y > field_22790 * 0.45) {
            // rightHanded is true when there is no player or the player's main arm is
            // class_1306.field_6183.
            boolean rightHanded = field_22787.field_1724 == null
                || field_22787.field_1724.method_6068() == class_1306.field_6183;
            // The right half maps to "main" when rightHanded. Otherwise the left half does.
            return x > field_22789 / 2.0 == rightHanded ? "main" : "off";
        }
        return null;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        // hand may be null on a miss in the upper part of the screen.
        String hand = handAt(click.comp_4798(), click.comp_4799());
        if (click.method_74245() == 0) {
            // Двойной клик левой кнопкой по одной и той же руке выбирает её.
            long now = System.currentTimeMillis();
            // Example: left presses on "main" at 1000 ms and 1300 ms are 300 ms apart, under 350,
            // so "main" is selected.
            if (hand != null && hand.equals(lastClickHand) && now - lastClick < DOUBLE_CLICK_MS) {
                selected = hand;
                // Zeroing the time keeps a third quick press from counting as another double
                // click.
                lastClick = 0;
                // Returning here means the selecting press does not start a drag.
                return true;
            }
            lastClick = now;
            lastClickHand = hand;
        }
        // Once a hand is selected, any press starts a drag from the cursor, even away from the
        // item; otherwise the press goes to the base screen.
        if (selected != null) {
            dragButton = click.method_74245();
            lastX = click.comp_4798();
            lastY = click.comp_4799();
            return true;
        }
        return super.method_25402(click, doubleClick);
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        // Only a press made after selection starts movement.
        if (selected == null || dragButton < 0) return false;
        double dx = click.comp_4798() - lastX;
        double dy = click.comp_4799() - lastY;
        lastX = click.comp_4798();
        lastY = click.comp_4799();
        // Holding Shift moves at a quarter of the speed.
        double fine = down(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT) ? 0.25 : 1.0;
        // Example: dx = 50 px adds 0.2 to x (0.05 with Shift); moving up makes dy negative, which
        // raises y. Both are clamped to ±0.6.
        double[] v = values(selected);
        set(selected,
            clamp(v[0] + dx * 0.004 * fine, -0.6, 0.6),
            clamp(v[1] - dy * 0.004 * fine, -0.6, 0.6),
            v[2]);
        return true;
    }

    @Override
    public boolean method_25406(class_11909 click) {
        // A release always ends any drag and reports the event as handled.
        dragButton = -1;
        return true;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        if (selected == null) return false;
        double fine = down(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT) ? 0.25 : 1.0;
        // One wheel notch up multiplies size by 1.06, or by 1.015 with Shift; the result is
        // clamped to 0.4..1.8.
        double[] v = values(selected);
        set(selected, v[0], v[1], clamp(v[2] * (1.0 + vertical * 0.06 * fine), 0.4, 1.8));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        int key = input.comp_4795();
        // R resets to zero offset and size 1, and only while a hand is selected.
        if (key == GLFW.GLFW_KEY_R && selected != null) {
            set(selected, 0, 0, 1.0);
            return true;
        }
        // Both Enter keys close through method_25419, so they save too.
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            method_25419();
            return true;
        }
        return super.method_25404(input);
    }

    @Override
    public void method_25419() {
        // The config is saved before the base close runs.
        VibeConfig.save();
        super.method_25419();
    }

    public boolean method_25421() {
        return false;
    }

    private boolean down(int a, int b) {
        // Reads live key state from GLFW through the window handle instead of from the event.
        long w = field_22787.method_22683().method_4490();
        return GLFW.glfwGetKey(w, a) == GLFW.GLFW_PRESS
            || GLFW.glfwGetKey(w, b) == GLFW.GLFW_PRESS;
    }

    private static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * Returns a fresh [x, y, size] array in every case.
     */
    private static double[] values(String hand) {
        if (hand.equals("main")) {
            return new double[]{Settings.SE_X.get(), Settings.SE_Y.get(), Settings.SE_SIZE.get()};
        }
        double[] v = HandEdit.get(hand);
        return new double[]{v[0], v[1], v[6]};
    }

    private static void set(String hand, double x, double y, double size) {
        if (hand.equals("main")) {
            Settings.SE_X.set(x);
            Settings.SE_Y.set(y);
            Settings.SE_SIZE.set(size);
        } else {
            // Writes straight into the array that HandEdit.get returns, with no separate store
            // call.
            double[] v = HandEdit.get(hand);
            v[0] = x;
            v[1] = y;
            v[6] = size;
        }
    }
}
