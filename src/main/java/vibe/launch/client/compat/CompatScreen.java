package vibe.launch.client.compat;

import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * A vanilla {@code Screen} base whose drawing, input and lifecycle hooks are
 * exposed through version-neutral signatures. Subclasses override the
 * non-final methods; the final vanilla overrides forward to them.
 */
public abstract class CompatScreen extends class_437 {

    protected CompatScreen(class_2561 title) {
        super(title);
    }

    // --- Drawing ----------------------------------------------------------

    @Override
    public final void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        // One context is built per frame, and the background is drawn before the body. Widgets
        // drawn by the default render therefore land on top of the background.
        DrawContext ctx = new DrawContext(matrices);
        renderBackground(ctx, mouseX, mouseY, delta);
        render(ctx, mouseX, mouseY, delta);
    }

    /** Draw the screen. Super draws the child widgets; call it or not. */
    public void render(DrawContext ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx.stack(), mouseX, mouseY, delta);
    }

    /** Draw the background; runs before {@link #render}. */
    public void renderBackground(DrawContext ctx, int mouseX, int mouseY, float delta) {
        super.method_25420(ctx.stack());
    }

    // --- Input ------------------------------------------------------------

    @Override
    public final boolean method_25402(double mouseX, double mouseY, int button) {
        // The vanilla click hook carries no double-click information, so doubled is always false
        // here.
        return mouseClicked(new Click(mouseX, mouseY, button), false);
    }

    /**
     * Returning super's result lets child widgets see the click. An override that returns early
     * without calling super keeps the click from them.
     */
    public boolean mouseClicked(Click click, boolean doubled) {
        return super.method_25402(click.x(), click.y(), click.button());
    }

    @Override
    public final boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        return mouseDragged(new Click(mouseX, mouseY, button), dx, dy);
    }

    public boolean mouseDragged(Click click, double offsetX, double offsetY) {
        return super.method_25403(click.x(), click.y(), click.button(), offsetX, offsetY);
    }

    @Override
    public final boolean method_25406(double mouseX, double mouseY, int button) {
        return mouseReleased(new Click(mouseX, mouseY, button));
    }

    public boolean mouseReleased(Click click) {
        return super.method_25406(click.x(), click.y(), click.button());
    }

    @Override
    public final boolean method_25401(double mouseX, double mouseY, double amount) {
        // The vanilla hook supplies a single scroll amount. It is passed as vertical, with
        // horizontal fixed at zero.
        return mouseScrolled(mouseX, mouseY, 0d, amount);
    }

    /** Vertical scroll only; horizontal is always zero here. */
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        return super.method_25401(mouseX, mouseY, vertical);
    }

    @Override
    public final boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return keyPressed(new KeyInput(keyCode, scanCode, modifiers));
    }

    public boolean keyPressed(KeyInput input) {
        return super.method_25404(input.key(), input.scancode(), input.modifiers());
    }

    // --- Lifecycle ----------------------------------------------------------

    @Override
    public final void method_25419() {
        // Vanilla closing only happens through super in close(). An override that skips super
        // keeps the screen open.
        close();
    }

    public void close() {
        super.method_25419();
    }

    /**
     * The vanilla pause query is answered by shouldPause().
     */
    public final boolean method_25421() {
        return shouldPause();
    }

    /** Whether opening this screen pauses a singleplayer game. Default {@code true}. */
    public boolean shouldPause() {
        return true;
    }

    // --- Widgets ----------------------------------------------------------

    /** Register a widget for drawing and input. */
    protected <T extends class_339> T addDrawableChild(T widget) {
        // The cast is unchecked. It is correct only while method_25411 hands back the widget it
        // was given.
        return (T) method_25411(widget);
    }

    protected <T extends class_364> T addSelectableChild(T element) {
        return (T) method_25429(element);
    }
}
