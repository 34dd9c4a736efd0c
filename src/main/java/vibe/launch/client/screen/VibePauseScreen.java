/*
 * Pause menu: build lays out a 204-wide column of 20-tall rows, centred within field_22789 and
 * stepping 25 down from field_22790 / 2 - 46, through the button helpers inherited from
 * VibeScreen. The render override draws a scaled title above the column before the base render
 * runs. The achievement and statistics buttons act only when field_22787.field_1724 is set, and
 * the exit row's label depends on method_1542.
 */
package vibe.launch.client.screen;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_426;
import net.minecraft.class_429;
import net.minecraft.class_447;
import net.minecraft.class_457;

import vibe.launch.client.ui.Ui;
import vibe.launch.client.ui.VibeScreen;

public class VibePauseScreen extends VibeScreen {
    private static final int W = 204;
    private static final int H = 20;
    private static final int GAP = 5;

    public VibePauseScreen() {
        super("Меню");
    }

    @Override
    protected void build() {
        float x = (field_22789 - W) / 2f;
        // Two buttons share a row with GAP between them: (204 - 5) / 2 = 99.5 each.
        float half = (W - GAP) / 2f;
        // At field_22790 = 480 the rows start at 194, 219, 244 and 269, and the title at 168 sits
        // 26 above the first row.
        float y = field_22790 / 2f - 50f + 4f;
        button(x, y, W, H, "Вернуться к игре", null, false, this::method_25419);
        y += H + 5;
        button(x, y, half, H, "Достижения", null, false, () -> {
            if (field_22787.field_1724 != null) {
                field_22787.method_1507(new class_457(field_22787.field_1724.field_3944.method_2869(), this));
            }
        });
        button(x + half + GAP, y, half, H, "Статистика", null, false, () -> {
            if (field_22787.field_1724 != null) {
                field_22787.method_1507(new class_447(this, field_22787.field_1724.method_3143()));
            }
        });
        y += H + 5;
        button(x, y, half, H, "Настройки", null, false,
                () -> field_22787.method_1507(new class_429(this, field_22787.field_1690)));
        button(x + half + GAP, y, half, H, "Кейбинд менеджер", null, false,
                () -> field_22787.method_1507(new KeybindScreen(this)));
        y += H + 5;
        boolean single = field_22787.method_1542();
        button(x, y, W, H, single ? "Сохранить и выйти" : "Отключиться", "exit", false, this::quit);
        // Sits 22 below the last row and is centred by subtracting half its 20-pixel size.
        iconButton(field_22789 / 2f - 10f, y + H + 22f, 20, "language", "Язык",
                () -> field_22787.method_1507(new class_426(this, field_22787.field_1690, field_22787.method_1526())));
    }

    private void quit() {
        field_22787.method_73360(class_2561.method_43471("multiplayer.status.quitting"));
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Translucent fill at alpha 0x8C.
        ctx.method_25294(0, 0, field_22789, field_22790, 0x8C0B0B0C);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        String title = "Меню";
        float scale = 1.6f;
        // Width is scaled by the same 1.6 as the text, so the translation centres the enlarged
        // title.
        float tw = Ui.widthBold(title) * scale;
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(field_22789 / 2f - tw / 2f, field_22790 / 2f - 50f - 22f);
        ctx.method_51448().scale(scale, scale);
        Ui.drawBold(ctx, title, 0, 0, 0xFFEDEDEF);
        ctx.method_51448().popMatrix();
        // Base render runs after the title, so its output is drawn over it.
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() {
        return true;
    }
}
