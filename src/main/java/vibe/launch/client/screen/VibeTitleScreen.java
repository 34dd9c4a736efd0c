/*
 * Main menu drawn as a 210 by 252 card, centred and kept at least 4 pixels from the top, over two
 * scrolling smoke layers. build places buttons at fixed offsets from cardY that must stay in step
 * with the section labels, dividers and footer drawn in method_25420, which works from the same
 * cardX and cardY. The Minecraft version is read once from Fabric's loader and shown in the card
 * and the bottom-left corner; it is empty when no such mod container is found.
 */
package vibe.launch.client.screen;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_426;
import net.minecraft.class_429;
import net.minecraft.class_500;
import net.minecraft.class_526;
import net.minecraft.class_5375;

import vibe.launch.client.VibeTheme;
import vibe.launch.client.ui.PlayerHead;
import vibe.launch.client.ui.Ui;
import vibe.launch.client.ui.VibeScreen;

public class VibeTitleScreen extends VibeScreen {
    private static final String GAME_VERSION = FabricLoader.getInstance()
            .getModContainer("minecraft")
            .map(m -> m.getMetadata().getVersion().getFriendlyString()).orElse("");
    private static final class_2960 SMOKE = class_2960.method_60655("vibelaunch", "textures/gui/smoke.png");

    private static final int CARD_W = 210;
    private static final int CARD_H = 252;
    private static final int ICON = 22;

    public VibeTitleScreen() {
        super("VibeLaunch");
    }

    private float cardX() {
        return field_22789 / 2f - CARD_W / 2f;
    }

    private float cardY() {
        // Clamped so the card's top stays at 4 when field_22790 is under 260, letting the bottom
        // run off instead.
        return Math.max(4f, field_22790 / 2f - CARD_H / 2f);
    }

    @Override
    protected void build() {
        // Buttons are inset 14 on each side of the card, leaving 182 of width.
        float x = cardX() + 14f;
        float y = cardY();
        float bw = CARD_W - 28f;

        // Each section holds two 20-tall buttons 24 apart, the first 10 below its label (labels at
        // +52 and +118).
        button(x, y + 62f, bw, 20f, "Одиночная игра", "play", false,
                () -> field_22787.method_1507(new class_526(this)));
        button(x, y + 86f, bw, 20f, "Сетевая игра", "users", false,
                () -> field_22787.method_1507(new class_500(this)));
        button(x, y + 128f, bw, 20f, "Аккаунты", "user", false, this::openAccounts);
        button(x, y + 152f, bw, 20f, "Меню VibeLaunch", "modules", true,
                () -> field_22787.method_1507(new VisualsScreen(this)));

        // Four 22-pixel icons with three 6-pixel gaps make a 106-wide row, centred like the card
        // and placed between the dividers at +178 and +212.
        float rowW = ICON * 4 + 18f;
        float ix = field_22789 / 2f - rowW / 2f;
        float iy = y + 184f;
        iconButton(ix, iy, ICON, "gear", "Настройки",
                () -> field_22787.method_1507(new class_429(this, field_22787.field_1690)));
        iconButton(ix + ICON + 6, iy, ICON, "packs", "Пакеты ресурсов",
                () -> field_22787.method_1507(new class_5375(field_22787.method_1520(), m -> {
                    field_22787.field_1690.method_49598(m);
                    field_22787.method_1507(this);
                }, field_22787.method_1479(), class_2561.method_43471("resourcePack.title"))));
        iconButton(ix + (ICON + 6) * 2, iy, ICON, "language", "Язык",
                () -> field_22787.method_1507(new class_426(this, field_22787.field_1690, field_22787.method_1526())));
        iconButton(ix + (ICON + 6) * 3, iy, ICON, "exit", "Выход",
                () -> field_22787.method_1592());
    }

    private void openAccounts() {
        field_22787.method_1507(new AccountsScreen(this));
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0xFF0D0B10);
        double t = System.currentTimeMillis() / 1000.0;
        // Wrapping by 640 in double before the float cast keeps the value small, so the float
        // keeps its fraction and motion stays smooth; the second layer runs the other way at half
        // alpha.
        smoke(ctx, (float) ((t * 6) % 640), 1.15f, 0xFFFFFFFF);
        smoke(ctx, (float) ((-t * 4) % 640), 1.4f, 0x80FFFFFF);
        // Dims the smoke before the card is drawn over it.
        ctx.method_25294(0, 0, field_22789, field_22790, 0x40000000);

        float x = cardX();
        float y = cardY();
        int accent = VibeTheme.accent();

        // A halo 2 pixels larger with a wider radius goes first, so the card covers all of it but
        // the rim.
        Ui.roundRect(ctx, x - 2, y - 2, CARD_W + 4, CARD_H + 4, 12f, VibeTheme.withAlpha(accent, 0x30));
        Ui.box(ctx, x, y, CARD_W, CARD_H, 10f, 0xEC0E0D12, VibeTheme.withAlpha(accent, 0x90));

        float lx = x + 14f, ly = y + 12f, lc = 34f;
        Ui.box(ctx, lx, ly, lc, lc, 8f, 0xFF141218, VibeTheme.withAlpha(accent, 0xC0));
        float mk = 24f;
        // Centres the 24-pixel mark in the 34-pixel square, an inset of 5.
        Ui.mark(ctx, lx + (lc - mk) / 2f, ly + (lc - mk) / 2f, mk);

        float tx = lx + lc + 8f;
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(tx, ly + 5f);
        ctx.method_51448().scale(1.4f, 1.4f);
        Ui.drawBold(ctx, "Vibe", 0f, 0f, 0xFFEDEDEF);
        // Drawn inside the 1.4 scale, so the unscaled bold width of "Vibe" places "Launch" right
        // after it.
        Ui.drawBold(ctx, "Launch", Ui.widthBold("Vibe"), 0f, accent);
        ctx.method_51448().popMatrix();
        // x + 56 equals tx (x + 14 + 34 + 8), so the version line aligns under the title.
        Ui.drawText(ctx, "Minecraft " + GAME_VERSION, (int) x + 56, (int) ly + 21,
                0xFF6E6E74);

        section(ctx, "ИГРА", x, y + 52f);
        section(ctx, "КЛИЕНТ", x, y + 118f);

        ctx.method_25294((int) x + 14, (int) y + 178, (int) (x + CARD_W - 14f), (int) y + 179, 0x18FFFFFF);

        // The player box spans fy + 8 to fy + 32, that is y + 244, inside the 252-tall card.
        float fy = y + 212f;
        ctx.method_25294((int) x + 14, (int) y + 212, (int) (x + CARD_W - 14f), (int) y + 213, 0x18FFFFFF);

        Ui.box(ctx, x + 14f, fy + 8f, CARD_W - 28f, 24f, 6f, 0xFF141218, 0x18FFFFFF);
        PlayerHead.draw(ctx, (int) x + 19, (int) fy + 12, 16);
        Ui.drawBold(ctx, field_22787.method_1548().method_1676(), (int) x + 41, (int) fy + 13, 0xFFEDEDEF);
        Ui.drawText(ctx, "Игрок", (int) x + 41, (int) fy + 23, 0xFF6E6E74);
    }

    private void section(class_332 ctx, String title, float x, float y) {
        Ui.drawText(ctx, title, (int) x + 15, (int) y, 0xFF6E6E74);
        // The rule starts 5 pixels after the label (which begins at x + 15), ends 14 in from the
        // card's right edge, and sits 4 rows below the label's top.
        ctx.method_25294((int) (x + 20f + Ui.width(title)), (int) y + 4, (int) (x + CARD_W - 14f), (int) y + 5, 0x18FFFFFF);
    }

    private void smoke(class_332 ctx, float shift, float zoom, int color) {
        float base = 640f, baseH = 360f;
        // The larger ratio times a zoom above 1 makes each tile taller than field_22790, so the
        // vertical centring offset is zero or negative and leaves no gap.
        float scale = Math.max(field_22789 / base, field_22790 / baseH) * zoom;
        float tw = base * scale;
        // With shift under 640 in size, x lies strictly between -tw and tw, so starting one tile
        // left of it always covers the left edge.
        float x = -(shift * scale) % tw;
        // tile the texture horizontally, vertically centred
        for (float sx = x - tw; sx < field_22789; sx += tw) {
            ctx.method_51448().pushMatrix();
            ctx.method_51448().translate(sx, (field_22790 - baseH * scale) / 2f);
            ctx.method_51448().scale(scale, scale);
            ctx.method_25291(class_10799.field_56883, SMOKE, 0, 0, 0f, 0f, 640, 360, 640, 360, color);
            ctx.method_51448().popMatrix();
        }
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        // Corner labels are drawn after the base render; the right one is right-aligned 7 pixels
        // in from field_22789.
        Ui.drawText(ctx, "VibeLaunch " + GAME_VERSION, 7, field_22790 - 12, 0xFF8A8A90);
        Ui.drawText(ctx, "Mojang AB. Не распространять!",
                field_22789 - 7 - Ui.width("Mojang AB. Не распространять!"), field_22790 - 12, 0xFF4A4A50);
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
