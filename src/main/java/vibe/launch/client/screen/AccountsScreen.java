/*
 * Shows a centred panel listing saved accounts from Accounts, where a left click on a row switches
 * to it, a right click removes a non-current one, and a text field with an add button (or key
 * press) adds an offline nick. The layout helpers left, top, listH and addY derive every position
 * from the screen size and list length. Both the render pass and the click handler call them, so
 * drawn rectangles and hit areas line up. Clicks are tested against the cursor position stored
 * during the last render, and scroll shifts rows inside a list band at most five rows tall.
 * Closing reopens the screen passed to the constructor.
 */
package vibe.launch.client.screen;

import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_370;
import net.minecraft.class_437;

import vibe.launch.client.Accounts;
import vibe.launch.client.VibeTheme;
import vibe.launch.client.ui.PlayerHead;
import vibe.launch.client.ui.Ui;

public class AccountsScreen extends class_437 {
    /**
     * W is the panel width; CARD is one row's height, and each row takes CARD + 4 = 28 pixels
     * including its gap.
     */
    private static final int W = 220, CARD = 24;
    private final class_437 parent;
    /**
     * Snapshot of the saved accounts, taken when the screen is built and refreshed only after a
     * switch or removal.
     */
    private List<Accounts.Account> accounts = Accounts.list();
    private class_342 nick;

    /**
     * Cursor position copied in method_25394 so method_25402 can hit-test without reading the
     * click's own coordinates.
     */
    private double mouseX, mouseY;
    /**
     * Pixels the rows are shifted up, kept between 0 and the overflow computed in method_25401.
     */
    private float scroll;

    public AccountsScreen(class_437 parent) {
        super(class_2561.method_43470("Аккаунты"));
        this.parent = parent;
    }

    private float left() {
        return (field_22789 - W) / 2f;
    }

    private float top() {
        // Centres a 200-pixel-tall block vertically, but never starts higher than 30, leaving room
        // for the back link drawn 16 pixels above.
        return Math.max(30, field_22790 / 2f - 100f);
    }

    private float listH() {
        // Clamps the visible row count to 1–5: with no accounts the band is 28 tall, and with
        // seven it is 5 × 28 = 140.
        return Math.min(5, Math.max(1, accounts.size())) * (CARD + 4);
    }

    private float addY() {
        // Skips the 22-pixel header and 4-pixel gap, then the list band, then 8 more; with top 30
        // and two accounts this gives 30 + 26 + 56 + 8 = 120.
        return top() + 22 + 4 + listH() + 8;
    }

    @Override
    protected void method_25426() {
        nick = new class_342(field_22793, (int) left() + 8, (int) addY() + 5, 140, 12,
                class_2561.method_43470("Ник"));
        // The 16 matches the upper bound named in the invalid-nick toast in add.
        nick.method_1880(16);
        nick.method_1858(false);
        nick.method_47404(Ui.text("Новый ник, например Steve_2010").method_54663(0xFF6E6E74));
        nick.method_1868(0xFFEDEDEF);
        method_37063(nick);
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Uses one of two fill colours depending on whether field_1687 is null.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790,
                this.field_22787.field_1687 == null ? 0xFF161617 : 0xB00B0B0C);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        int accent = VibeTheme.accent();
        float x = left(), top = top();

        boolean backHover = Ui.inside(mouseX, mouseY, x, top - 16, 50, 12);
        Ui.icon(ctx, "exit", x, top - 15, 8, backHover ? 0xFFEDEDEF : 0xFF6E6E74);
        Ui.drawText(ctx, "Назад", (int) x + 12, (int) top - 15,
                backHover ? 0xFFEDEDEF : 0xFF6E6E74);

        // The box height reaches 4 + 18 below addY so the 16-pixel add row fits inside the panel.
        Ui.box(ctx, x, top, W, addY() - top + 4 + 18, 6, 0xE0111112);
        Ui.drawBold(ctx, "Аккаунты", x + 10, top + 9, 0xFFEDEDEF);
        String hint = "клик — войти · ПКМ — удалить";
        Ui.drawText(ctx, hint, (int) (x + W - 10 - Ui.width(hint)), (int) top + 9, 0xFF6E6E74);

        float ly = top + 22 + 4;
        // method_44379 receives the list band's corners before the rows are drawn, and
        // method_44380 follows the loop.
        ctx.method_44379((int) x, (int) ly, (int) (x + W), (int) (ly + listH()));
        float y = ly - scroll;
        for (Accounts.Account a : accounts) {
            boolean current = Accounts.isCurrent(a);
            // Hover also requires the cursor to be inside the band, so a row scrolled partly out
            // of view does not highlight from outside it.
            boolean over = Ui.inside(mouseX, mouseY, x + 6, y, W - 12, CARD)
                    && mouseY >= ly && mouseY < ly + listH();
            Ui.box(ctx, x + 6, y, W - 12, CARD, 4,
                    over ? 0xEB252527 : 0xD91A1A1B,
                    current ? VibeTheme.withAlpha(accent, 208) : 0x14FFFFFF);

            PlayerHead.draw(ctx, a.name(), a.uuid(), (int) x + 11, (int) y + 4, 16);
            Ui.drawBold(ctx, a.name(), x + 32, y + 4, 0xFFEDEDEF);

            String type = a.microsoft()
                    ? (a.expired() ? "Лицензия · войдите через лаунчер" : "Лицензия")
                    : "Вход по нику";
            Ui.drawText(ctx, type, (int) x + 32, (int) y + 14,
                    a.expired() ? 0xFFE08A8A : 0xFF6E6E74);

            if (current) {
                String t = "Текущий";
                int tw = Ui.width(t) + 8;
                Ui.roundRect(ctx, x + W - 12 - tw, y + 7, tw, 10, 3, accent);
                Ui.drawText(ctx, t, (int) (x + W - 12 - tw + 4), (int) y + 8, 0xFFFFFFFF);
            }
            y += CARD + 4;
        }
        if (accounts.isEmpty()) {
            Ui.drawText(ctx, "Аккаунтов пока нет — добавьте ник ниже",
                    (int) x + 10, (int) ly + 8, 0xFF6E6E74);
        }
        ctx.method_44380();

        float ay = addY();
        // Repositioned every frame because addY moves whenever the list length changes after an
        // add or removal.
        nick.method_46419((int) ay + 5);
        Ui.box(ctx, x + 6, ay, W - 76, 16, 3, 0xFF18181A, 0x22FFFFFF);
        boolean addHover = Ui.inside(mouseX, mouseY, x + W - 66, ay, 60, 16);
        Ui.box(ctx, x + W - 66, ay, 60, 16, 3,
                VibeTheme.withAlpha(accent, addHover ? 240 : 192), accent);
        Ui.drawBold(ctx, "Добавить", x + W - 66 + (60 - Ui.widthBold("Добавить")) / 2f,
                ay + 4, 0xFFFFFFFF);

        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    /**
     * Trims the field text before validating; on failure the field keeps its text and nothing is
     * added.
     */
    private void add() {
        String n = nick.method_1882().trim();
        if (!Accounts.validNick(n)) {
            class_370.method_27024(field_22787.method_1566(), class_370.class_9037.field_47588,
                    class_2561.method_43470("Неверный ник"),
                    class_2561.method_43470("3–16 символов: латиница, цифры и _"));
            return;
        }
        // The account is added before switchTo runs, so if switchTo refuses, the new account still
        // stays in the saved list.
        Accounts.Account a = Accounts.addOffline(n);
        nick.method_1852("");
        switchTo(a);
    }

    private void switchTo(Accounts.Account a) {
        if (a.expired()) {
            class_370.method_27024(field_22787.method_1566(), class_370.class_9037.field_47588,
                    class_2561.method_43470("Нужен вход через лаунчер"),
                    class_2561.method_43470("Запустите игру через VibeLaunch с аккаунтом " + a.name()));
            return;
        }
        // Switching is refused when field_1687 is set and method_1542 returns false; otherwise
        // Accounts.switchTo runs and the list is reloaded.
        if (field_22787.field_1687 != null && !field_22787.method_1542()) {
            class_370.method_27024(field_22787.method_1566(), class_370.class_9037.field_47588,
                    class_2561.method_43470("Сначала выйдите с сервера"),
                    class_2561.method_43470("Аккаунт меняется в главном меню"));
            return;
        }
        Accounts.switchTo(a);
        accounts = Accounts.list();
        class_370.method_27024(field_22787.method_1566(), class_370.class_9037.field_47588,
                class_2561.method_43470("Аккаунт: " + a.name()),
                class_2561.method_43470("Готово, можно заходить на сервер"));
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mx = mouseX, my = mouseY;
        float x = left();
        // Button 0 is the left button here: the back link and add button react only to it, while
        // rows also accept button 1.
        if (click.method_74245() == 0 && Ui.inside(mx, my, x, top() - 16, 50, 12)) {
            method_25419();
            return true;
        }
        if (click.method_74245() == 0 && Ui.inside(mx, my, x + W - 66, addY(), 60, 16)) {
            class_339.method_62888(this.field_22787.method_1483());
            add();
            return true;
        }
        float ly = top() + 22 + 4;
        // Rows are tested only inside the visible band, so a row clipped above or below it cannot
        // be clicked.
        if (my >= ly && my < ly + listH()) {
            float y = ly - scroll;
            for (Accounts.Account a : accounts) {
                if (Ui.inside(mx, my, x + 6, y, W - 12, CARD)) {
                    class_339.method_62888(this.field_22787.method_1483());
                    if (click.method_74245() == 1) {
                        // The current account is never removed, and left-clicking it does nothing,
                        // yet the click is still consumed.
                        if (!Accounts.isCurrent(a)) {
                            Accounts.remove(a);
                            accounts = Accounts.list();
                        }
                    } else if (click.method_74245() == 0 && !Accounts.isCurrent(a)) {
                        switchTo(a);
                    }
                    return true;
                }
                y += CARD + 4;
            }
        }
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // Overflow is total row height minus band height: seven accounts give 196 − 140 = 56; five
        // or fewer give 0.
        float max = Math.max(0, accounts.size() * (CARD + 4) - listH());
        // Each wheel step moves 14 pixels, with positive vertical scrolling toward the top.
        scroll = (float) Math.max(0, Math.min(max, scroll - vertical * 14));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 key) {
        // Adds only while the nick field has focus and the key code is one of the two checked;
        // other keys fall through to the base handling.
        if (nick.method_25370() && (key.comp_4795() == 257 || key.comp_4795() == 335)) {
            add();
            return true;
        }
        return super.method_25404(key);
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(parent);
    }
}
