/*
 * Shows a keybind manager that binds commands or chat messages to keyboard keys and mouse buttons.
 * It draws four parts around a centred layout: a list of existing binds, a clickable keyboard, a
 * mouse diagram and a footer. Render and click code repeat the same geometry helpers and offsets,
 * so changing a size in one place means changing it in the other. The mode field runs a small
 * state machine. A key or button click, a list-row click or the quick-bind button calls
 * startTyping, and Enter, Escape, a later key press or a later mouse click end it through finish
 * or cancel. Bind storage lives in Binds, and the welcome-hint flag lives in VibeConfig.
 */
package vibe.launch.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

import vibe.launch.client.Binds;
import vibe.launch.client.VibeConfig;
import vibe.launch.client.VibeTheme;
import vibe.launch.client.ui.Ui;

/** Экран менеджера кейбиндов: команды и сообщения на клавиши и кнопки мыши. */
public class KeybindScreen extends class_437 {

    /**
     * IDLE means nothing is being edited. TYPING means the command field is shown and focused.
     * WAITING_KEY means a command was typed with no target yet, so the next key press or mouse
     * click becomes the target.
     */
    private enum Mode { IDLE, TYPING, WAITING_KEY }

    /** Раскладка клавиатуры: подпись, код клавиши, ширина в юнитах. */
    private static final Object[][][] ROWS = {
            {{"`", 96, 1f},{"1", 49, 1f},{"2", 50, 1f},{"3", 51, 1f},{"4", 52, 1f},{"5", 53, 1f},{"6", 54, 1f},
                    {"7", 55, 1f},{"8", 56, 1f},{"9", 57, 1f},{"0", 48, 1f},{"-", 45, 1f},{"=", 61, 1f},{"BACK", 259, 2f}},
            {{"TAB", 258, 1.5f},{"Q", 81, 1f},{"W", 87, 1f},{"E", 69, 1f},{"R", 82, 1f},{"T", 84, 1f},{"Y", 89, 1f},
                    {"U", 85, 1f},{"I", 73, 1f},{"O", 79, 1f},{"P", 80, 1f},{"[", 91, 1f},{"]", 93, 1f},{"\\", 92, 1.5f}},
            {{"CAPS", 280, 1.75f},{"A", 65, 1f},{"S", 83, 1f},{"D", 68, 1f},{"F", 70, 1f},{"G", 71, 1f},{"H", 72, 1f},
                    {"J", 74, 1f},{"K", 75, 1f},{"L", 76, 1f},{";", 59, 1f},{"'", 39, 1f},{"ENTER", 257, 2.25f}},
            {{"SHIFT", 340, 2.25f},{"Z", 90, 1f},{"X", 88, 1f},{"C", 67, 1f},{"V", 86, 1f},{"B", 66, 1f},{"N", 78, 1f},
                    {"M", 77, 1f},{",", 44, 1f},{".", 46, 1f},{"/", 47, 1f},{"SHIFT", 344, 2.75f}},
            {{"CTRL", 341, 1.5f},{"WIN", 343, 1.25f},{"ALT", 342, 1.25f},{"", 32, 6.25f},{"ALT", 346, 1.25f},
                    {"MENU", 348, 1.25f},{"CTRL", 345, 1.5f}}
    };
    /**
     * Width of one keyboard row in key units, which sets the key unit size in unit(). The first
     * four rows of ROWS add up to exactly 15 units, for example 13 one-unit keys plus a 2-unit
     * BACK; the bottom row adds up to 14.25.
     */
    private static final float ROW_UNITS = 15f;

    /** Кнопки мыши: код, доля ширины, доля высоты. */
    private static final float[][] MOUSE = {
            {0, 0.28f, 0.16f}, {1, 0.72f, 0.16f}, {2, 0.50f, 0.17f},
            {3, 0.12f, 0.62f}, {4, 0.12f, 0.44f}, {5, 0.88f, 0.62f}, {6, 0.88f, 0.44f}
    };

    /**
     * Screen that method_25419 returns to.
     */
    private final class_437 parent;
    private Mode mode = Mode.IDLE;
    /**
     * Target code of the bind being edited, or -1 when no target is chosen yet (quick bind) and
     * after cancel().
     */
    private int pendingCode = -1;
    /**
     * Tells whether pendingCode is a mouse button rather than a key, since the two code spaces
     * overlap.
     */
    private boolean pendingMouse = false;
    private class_342 input;
    /**
     * Cursor position saved by the last render pass; method_25402 runs its hit tests against these
     * values rather than the click's own position.
     */
    private double mouseX, mouseY;

    public KeybindScreen(class_437 parent) {
        super(class_2561.method_43470("Кейбинд менеджер"));
        this.parent = parent;
    }

    // ===== Геометрия =====
    private float listW() { return 92f; }
    private float mouseW() { return 70f; }
    /**
     * Splits the width left after margins, list and mouse panels into 15 units, clamped to 10..18.
     * At width 400, free = 400 - 198 = 202, so the unit is 202 / 15 ≈ 13.5. At width 600, 402 / 15
     * = 26.8 is capped at 18.
     */
    private float unit() {
        float free = field_22789 - 24 - listW() - mouseW() - 12f;
        return Math.max(10f, Math.min(18f, free / ROW_UNITS));
    }
    private float boardW() { return unit() * ROW_UNITS + 8f; }
    /**
     * List, board and mouse panel widths plus two 6-pixel gaps. With a unit of 18: 92 + 6 + 278 +
     * 6 + 70 = 452.
     */
    private float totalW() { return listW() + 6f + boardW() + 6f + mouseW(); }
    /**
     * Centres the whole layout, for example (600 - 452) / 2 = 74 at width 600.
     */
    private float left() { return (field_22789 - totalW()) / 2f; }
    /**
     * Centres the five-row board vertically, lifted 20 pixels, but never above y = 42, which
     * leaves room for the header drawn at negative offsets from top.
     */
    private float top() { return Math.max(42f, field_22790 / 2f - unit() * 2.5f - 20f); }
    private float boardX() { return left() + listW() + 6f; }
    private float boardH() { return unit() * 5 + 8f; }

    @Override
    protected void method_25426() {
        // The field sits under the board, below the footer's reset button, and is 80 pixels
        // narrower than the board so the right-aligned Enter hint fits.
        input = new class_342(field_22793, (int) boardX() + 10, (int) (top() + boardH() + 26), (int) boardW() - 80, 12, class_2561.method_43470("Команда"));
        input.method_1880(256);
        input.method_1858(false);
        input.method_47404(Ui.text("Команда, например /home или /tpaccept").method_54663(0xFF6E6E74));
        input.method_1868(0xFFEDEDEF);
        // Visibility follows the current mode, so re-running this setup while typing keeps the
        // field shown.
        input.field_22764 = mode == Mode.TYPING;
        method_37063(input);
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Uses an opaque fill when field_22787.field_1687 is null and a translucent one otherwise.
        ctx.method_25294(0, 0, field_22789, field_22790, field_22787.field_1687 == null ? 0xFF161617 : 0xB00B0B0C);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Saved so the render helpers and later click handling share one cursor position.
        this.mouseX = mouseX; this.mouseY = mouseY;
        super.method_25394(ctx, mouseX, mouseY, delta);
        int accent = VibeTheme.accent();
        float top = top();

        // ===== Верхняя строка: Назад + заголовок + кнопка «Быстрый бинд» =====
        boolean backHover = Ui.inside(mouseX, mouseY, left(), top - 34, 50, 12);
        Ui.icon(ctx, "exit", left(), top - 33, 8, backHover ? 0xFFEDEDEF : 0xFF6E6E74);
        Ui.drawText(ctx, "Назад", (int) left() + 12, (int) top - 33, backHover ? 0xFFEDEDEF : 0xFF6E6E74);

        Ui.icon(ctx, "keys", boardX(), top - 15, 10, 0xFFABABB0);
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(boardX() + 14, top - 16);
        ctx.method_51448().scale(1.3f, 1.3f);
        Ui.drawBold(ctx, "Кейбинд менеджер", 0, 0, 0xFFEDEDEF);
        ctx.method_51448().popMatrix();

        // Right-aligned with the board. The 66×14 box drawn here is the same box method_25402
        // tests for the quick-bind click.
        float qx = boardX() + boardW() - 66;
        boolean qHover = Ui.inside(mouseX, mouseY, qx, top - 19, 66, 14);
        Ui.box(ctx, qx, top - 19, 66, 14, 3, VibeTheme.withAlpha(accent, qHover ? 240 : 192), VibeTheme.withAlpha(accent, 255));
        Ui.drawBold(ctx, "Быстрый бинд", qx + (66 - Ui.widthBold("Быстрый бинд")) / 2f, top - 16, 0xFFFFFFFF);

        renderList(ctx, top, accent);
        renderBoard(ctx, top, accent);
        renderMouse(ctx, top, accent);
        renderFooter(ctx, top, accent);

        // ===== Подсказка-приветствие =====
        if (!VibeConfig.get().keybindHintClosed) {
            // The "×" drawn at hx + 256 lands at width/2 + 126, inside the 12×12 close box that
            // method_25402 tests at width/2 + 122.
            float hy = top + boardH() + 50, hx = field_22789 / 2f - 130;
            Ui.drawBold(ctx, "Добро пожаловать в «Кейбинд менеджер»", hx, hy, 0xFFEDEDEF);
            Ui.drawText(ctx, "Назначьте команду или сообщение на любую клавишу или кнопку мыши.", (int) hx, (int) hy + 13, 0xFF6E6E74);
            Ui.drawText(ctx, "Нажмите на клавишу на схеме или на «Быстрый бинд».", (int) hx, (int) hy + 24, 0xFF6E6E74);
            Ui.drawText(ctx, "×", (int) hx + 256, (int) hy, 0xFFABABB0);
        }
    }

    // ===== Список существующих кейбиндов =====
    private void renderList(class_332 ctx, float top, int accent) {
        float x = left(), h = boardH();
        Ui.box(ctx, x, top, listW(), h, 5, 0xE0111112);
        Ui.drawBold(ctx, "Все бинды", x + 8, top + 7, 0xFFEDEDEF);
        List<Binds.Bind> binds = Binds.all();
        float y = top + 20;
        // Clips rows that overflow the panel; only the panel's clip area is cut off, and click
        // tests apply the same bounds.
        ctx.method_44379((int) x, (int) top + 18, (int) (x + listW()), (int) (top + h - 3));
        // Rows are 22 pixels tall and spaced 25 apart. method_25402 steps through Binds.all() with
        // the same spacing, so a click maps to the same row that was drawn.
        for (Binds.Bind b : binds) {
            boolean over = Ui.inside(mouseX, mouseY, x + 5, y, listW() - 10, 22);
            Ui.box(ctx, x + 5, y, listW() - 10, 22, 3, over ? 0xEB252527 : 0xD91A1A1B);
            String cmd = b.command;
            // Trims characters until the text plus an ellipsis fits in listW() - 36 = 56 pixels,
            // leaving room for the key badge. It stops at one character so a very wide glyph
            // cannot empty the string.
            if (Ui.width(cmd) > listW() - 36) {
                while (Ui.width(cmd + "…") > listW() - 36 && cmd.length() > 1) cmd = cmd.substring(0, cmd.length() - 1);
                cmd += "…";
            }
            Ui.drawText(ctx, cmd, (int) x + 9, (int) y + 3, 0xFFEDEDEF);
            Ui.drawText(ctx, over ? "ПКМ — удалить" : (b.command.startsWith("/") ? "Команда" : "Сообщение"),
                    (int) x + 9, (int) y + 12, 0xFF6E6E74);
            // кнопка с клавишей
            String key = Binds.keyName(b.code, b.mouse);
            // The badge is at least 12 pixels wide, otherwise the label width plus 3 pixels of
            // padding on each side.
            int kw = Math.max(12, Ui.width(key) + 6);
            Ui.roundRect(ctx, x + listW() - 9 - kw, y + 6, kw, 10, 2.5f, accent);
            Ui.drawText(ctx, key, (int) (x + listW() - 9 - kw + (kw - Ui.width(key)) / 2f), (int) y + 7, 0xFFFFFFFF);
            y += 25;
        }
        // Drawn inside the clip region, before it is switched off on the next line.
        if (binds.isEmpty()) Ui.drawText(ctx, "Пока пусто", (int) x + 8, (int) top + 24, 0xFF6E6E74);
        ctx.method_44380();
    }

    // ===== Раскладка клавиатуры =====
    private void renderBoard(class_332 ctx, float top, int accent) {
        float bx = boardX();
        Ui.box(ctx, bx, top, boardW(), boardH(), 5, 0xE0111112);
        float u = unit(), y = top + 4;
        // Walks the rows left to right and top to bottom, advancing x by each key's width in units
        // and y by one unit per row. The click loop in method_25402 repeats this walk exactly.
        for (Object[][] row : ROWS) {
            float x = bx + 4;
            for (Object[] k : row) {
                float kw = u * (float) k[2];
                int code = (int) k[1];
                boolean bound = Binds.find(code, false) != null;
                // A keyboard key is only highlighted as pending when the pending target is not a
                // mouse button, because mouse codes 0..6 would otherwise match key codes.
                boolean pending = mode != Mode.IDLE && pendingCode == code && !pendingMouse;
                boolean over = Ui.inside(mouseX, mouseY, x + 1, y + 1, kw - 2, u - 2);
                // Pending and bound keys share the accent fill; otherwise hover picks the lighter
                // grey.
                int fill = pending ? accent : bound ? accent : over ? 0xF22D2D30 : 0xE0202022;
                Ui.roundRect(ctx, x + 1, y + 1, kw - 2, u - 2, 2.5f, fill);
                String label = (String) k[0];
                int color = (bound || pending) ? 0xFFFFFFFF : 0xFF6E6E74;
                ctx.method_51448().pushMatrix();
                // Labels longer than one character, such as "SHIFT", are drawn at 75% scale and
                // centred using the scaled width.
                float s = label.length() > 1 ? 0.75f : 1f;
                ctx.method_51448().translate(x + kw / 2f - Ui.width(label) * s / 2f, y + u / 2f - 4 * s);
                ctx.method_51448().scale(s, s);
                Ui.drawText(ctx, label, 0, 0, color);
                ctx.method_51448().popMatrix();
                x += kw;
            }
            y += u;
        }
    }

    // ===== Схема мыши =====
    private void renderMouse(class_332 ctx, float top, int accent) {
        float mx = boardX() + boardW() + 6, w = mouseW(), h = boardH();
        Ui.box(ctx, mx, top, w, h, 5, 0xE0111112);
        // The corner radius is half the body width, which rounds the ends of the mouse outline.
        Ui.roundRect(ctx, mx + 14, top + 8, w - 28, h - 16, (w - 28) / 2f, 0xFF1E1E21);
        for (float[] b : MOUSE) {
            int code = (int) b[0];
            // Code 2 is drawn as a narrow tall 8×14 button between the two wide 14×11 ones;
            // method_25402 uses the same sizes.
            float bw = code == 2 ? 8 : 14, bh = code == 2 ? 14 : 11;
            // Each MOUSE entry gives the button centre as fractions of the panel. For example,
            // code 0 at (0.28, 0.16) in a 70-wide panel is centred 19.6 pixels from the left edge.
            float x = mx + w * b[1] - bw / 2f, y = top + h * b[2] - bh / 2f;
            boolean bound = Binds.find(code, true) != null;
            boolean pending = mode != Mode.IDLE && pendingCode == code && pendingMouse;
            boolean over = Ui.inside(mouseX, mouseY, x, y, bw, bh);
            Ui.roundRect(ctx, x, y, bw, bh, 3, pending ? accent : bound ? accent : over ? 0xF22D2D30 : 0xE0202022);
            // Labels count from 1, so code 0 shows as M1.
            String label = "M" + (code + 1);
            ctx.method_51448().pushMatrix();
            ctx.method_51448().translate(x + bw / 2f - Ui.width(label) * 0.7f / 2f, y + bh / 2f - 2.8f);
            ctx.method_51448().scale(0.7f, 0.7f);
            Ui.drawText(ctx, label, 0, 0, (bound || pending) ? 0xFFFFFFFF : 0xFF6E6E74);
            ctx.method_51448().popMatrix();
        }
    }

    // ===== Кнопка сброса + подсказки режима ввода =====
    private void renderFooter(class_332 ctx, float top, int accent) {
        float y = top + boardH() + 6, bx = boardX();
        boolean resetHover = Ui.inside(mouseX, mouseY, bx, y, 70, 14);
        Ui.box(ctx, bx, y, 70, 14, 3, resetHover ? 0xF22D2D30 : 0xE0111112);
        Ui.drawText(ctx, "Сбросить всё", (int) bx + (70 - Ui.width("Сбросить всё")) / 2, (int) y + 3, resetHover ? 0xFFEDEDEF : 0xFF6E6E74);

        if (mode == Mode.TYPING) {
            Ui.box(ctx, bx, y + 17, boardW(), 16, 3, 0xD91A1A1B, VibeTheme.withAlpha(accent, 0xB0));
            // With no target yet (quick bind), Enter moves on to choosing a key instead of saving.
            String hint = pendingCode >= 0 ? "Enter — сохранить на " + Binds.keyName(pendingCode, pendingMouse) : "Enter — дальше";
            Ui.drawText(ctx, hint, (int) (bx + boardW() - 6 - Ui.width(hint)), (int) y + 21, 0xFF6E6E74);
        } else if (mode == Mode.WAITING_KEY) {
            Ui.box(ctx, bx, y + 17, boardW(), 16, 3, 0xD91A1A1B, VibeTheme.withAlpha(accent, 0xB0));
            Ui.drawText(ctx, "Нажмите клавишу или кнопку мыши для «" + input.method_1882().trim() + "»  (Esc — отмена)", (int) bx + 8, (int) y + 21, 0xFFEDEDEF);
        }
    }

    // ===== Состояние =====
    private void startTyping(int code, boolean mouse) {
        // Sets the mode before prefilling, so the field and footer switch together on the next
        // frame.
        pendingCode = code; pendingMouse = mouse; mode = Mode.TYPING;
        // A code of -1 (quick bind) skips the lookup, and the field starts as "/".
        Binds.Bind existing = code >= 0 ? Binds.find(code, mouse) : null;
        input.method_1852(existing != null ? existing.command : "/");
        input.field_22764 = true;
        method_25395(input);
        input.method_25365(true);
    }

    private void finish(int code, boolean mouse) {
        String cmd = input.method_1882().trim();
        // An empty command or a bare "/" is dropped, so confirming the default quick-bind text
        // only closes the editor.
        if (!cmd.isEmpty() && !cmd.equals("/")) Binds.set(cmd, code, mouse);
        cancel();
    }

    private void cancel() {
        // pendingMouse is left as it was; it is only read while pendingCode is set or the mode is
        // not IDLE.
        mode = Mode.IDLE; pendingCode = -1;
        input.field_22764 = false;
        input.method_25365(false);
        method_25395(null);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mx = mouseX, my = mouseY;
        int button = click.method_74245();

        // While a target is awaited, any mouse button becomes the target, and the click is not
        // treated as a click on the layout.
        if (mode == Mode.WAITING_KEY) { finish(button, true); return true; } // клик мыши = её бинд

        float top = top();
        // ПКМ по кейбинду в списке — удалить, ЛКМ — изменить
        float y = top + 20;
        // Iterates over a copy, so Binds.remove inside the loop works on a list separate from the
        // one being walked.
        for (Binds.Bind b : new ArrayList<>(Binds.all())) {
            // The vertical bounds match the clip region in renderList, so rows scrolled past the
            // panel cannot be clicked.
            if (my >= top + 18 && my < top + boardH() - 3 && Ui.inside(mx, my, left() + 5, y, listW() - 10, 22)) {
                // Button 1 deletes the row; any other button opens it for editing, which is why
                // this check runs before the left-button-only filter below.
                if (button == 1) Binds.remove(b); else startTyping(b.code, b.mouse);
                return true;
            }
            y += 25;
        }
        // The remaining targets react only to button 0.
        if (button != 0) return super.method_25402(click, doubled);

        // Назад
        if (Ui.inside(mx, my, left(), top - 34, 50, 12)) { method_25419(); return true; }
        // Быстрый бинд
        if (Ui.inside(mx, my, boardX() + boardW() - 66, top - 19, 66, 14)) { class_339.method_62888(field_22787.method_1483()); startTyping(-1, false); return true; }
        // Сбросить всё
        if (Ui.inside(mx, my, boardX(), top + boardH() + 6, 70, 14)) { class_339.method_62888(field_22787.method_1483()); Binds.clear(); return true; }
        // Закрыть подсказку
        if (!VibeConfig.get().keybindHintClosed && Ui.inside(mx, my, field_22789 / 2f + 122, top + boardH() + 48, 12, 12)) {
            // Saved right away, so the hint stays closed when the screen is reopened.
            VibeConfig.get().keybindHintClosed = true;
            VibeConfig.save();
            return true;
        }
        // Клик по клавише клавиатуры
        float u = unit(), ky = top + 4;
        // Repeats renderBoard's walk over key positions and widths, so the key that was hit
        // matches the key that was drawn.
        for (Object[][] row : ROWS) {
            float kx = boardX() + 4;
            for (Object[] k : row) {
                float kw = u * (float) k[2];
                // Keyboard keys open the editor with mouse = false; an existing bind on that key
                // prefills the command.
                if (Ui.inside(mx, my, kx + 1, ky + 1, kw - 2, u - 2)) { class_339.method_62888(field_22787.method_1483()); startTyping((int) k[1], false); return true; }
                kx += kw;
            }
            ky += u;
        }
        // Клик по схеме мыши
        float mxp = boardX() + boardW() + 6;
        // Hit boxes use the same fractions and button sizes as renderMouse.
        for (float[] b : MOUSE) {
            int code = (int) b[0];
            float bw = code == 2 ? 8 : 14, bh = code == 2 ? 14 : 11;
            if (Ui.inside(mx, my, mxp + mouseW() * b[1] - bw / 2f, top + boardH() * b[2] - bh / 2f, bw, bh)) {
                class_339.method_62888(field_22787.method_1483()); startTyping(code, true); return true;
            }
        }
        // A left click that hits nothing goes on to super.method_25402.
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25404(class_11908 key) {
        // Escape cancels rather than binding, so Escape itself can never become a target from this
        // screen.
        if (mode == Mode.WAITING_KEY) {
            if (key.comp_4795() == GLFW.GLFW_KEY_ESCAPE) cancel();
            else finish(key.comp_4795(), false);
            return true;
        }
        if (mode == Mode.TYPING) {
            if (key.comp_4795() == GLFW.GLFW_KEY_ESCAPE) { cancel(); return true; }
            // Both the main Enter key and keypad Enter confirm.
            if (key.comp_4795() == GLFW.GLFW_KEY_ENTER || key.comp_4795() == GLFW.GLFW_KEY_KP_ENTER) {
                // An edit that already has a target saves at once. Without a target, a non-blank
                // text moves to WAITING_KEY, and a blank one leaves the mode as it is.
                if (pendingCode >= 0) finish(pendingCode, pendingMouse);
                else if (!input.method_1882().trim().isEmpty()) {
                    // Новый бинд с поля ввода — теперь нужно нажать клавишу
                    mode = Mode.WAITING_KEY;
                    // Hides and unfocuses the field, so the next key press goes to the WAITING_KEY
                    // branch above instead of into the text.
                    input.field_22764 = false;
                    input.method_25365(false);
                    method_25395(null);
                }
                return true;
            }
        }
        // In TYPING, keys other than Escape and Enter reach super.method_25404, along with every
        // key in IDLE.
        return super.method_25404(key);
    }

    /**
     * Returns to the screen that opened this one.
     */
    @Override public void method_25419() { field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return true; }
}
