/*
 * Runs a draggable menu panel with a dock of pages (module grid or list-plus-detail, theme picker,
 * key list, saved configs, waypoints), drawn over the game or over a theme backdrop. The panel
 * position lives in VibeConfig as two 0..1 fractions, so each geometry helper recomputes
 * coordinates from the current field_22789/field_22790 on every call, and dragging only rewrites
 * those fractions. Each frame eases animation values (slide-in, scroll, toggle knobs, card
 * expansion) and records hit areas such as the config buttons and the dropdown rectangle. The
 * mouse handlers then reuse those hit areas together with the cursor position stored during
 * drawing. A press passes down a fixed priority chain, from the purchase prompt through header
 * drag, popover, dock and top bar to page content. Keys go first to the numeric editor, then to
 * key binding, then to the closing shortcuts.
 */
package vibe.launch.client.screen;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10017;
import net.minecraft.class_10042;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.minecraft.class_7532;
import net.minecraft.class_897;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import vibe.launch.client.Access;
import vibe.launch.client.Configs;
import vibe.launch.client.ModuleKeys;
import vibe.launch.client.Modules;
import vibe.launch.client.Settings;
import vibe.launch.client.VibeConfig;
import vibe.launch.client.VibeLaunchClient;
import vibe.launch.client.VibeTheme;
import vibe.launch.client.cosmetics.Cosmetics;
import vibe.launch.client.ui.Ui;

/** Меню визуалов: тёмная панель со страницами модулей, тем, клавиш, конфигов и меток. */
public class VisualsScreen extends class_437 {

    /**
     * Screen restored by method_25419 when the menu closes, whether through the dock, the close
     * button or the menu key.
     */
    private final class_437 parent;
    /**
     * Snapshot of every module taken once at construction; knob seeding, search filtering and the
     * expansion animation all iterate this same list.
     */
    private final List<Modules.Module> modules = Modules.all();
    /**
     * Eased 0..1 switch positions, keyed by module name for module switches and by
     * "module/setting" for toggle settings. The constructor and loadConfig seed module entries
     * with their final value so switches do not slide from a stale position.
     */
    private final Map<String, Float> knobs = new HashMap<>();
    /** Анимация наведения на кнопки дока. */
    private final float[] dockHover = new float[DOCK.length];

    /**
     * Icon id and tooltip for each dock button, in the same order as DOCK_PAGES; the one entry
     * past DOCK_PAGES closes the menu. With five entries the dock is 5·17 + 4·3 + 6 = 103 px wide,
     * the figure dockX and renderDock both derive.
     */
    private static final String[][] DOCK = {
            {"modules", "Модули"}, {"play", "Метки"}, {"keys", "Клавиши"},
            {"configs", "Конфиги"}, {"close", "Закрыть"}};
    // Страницы кнопок дока; последняя кнопка дока закрывает меню
    private static final Page[] DOCK_PAGES = {Page.MODULES, Page.WAYPOINTS, Page.KEYS, Page.CONFIGS};

    /**
     * Popover width, set by placeSettings and also read by tilesPerRow, so tile columns follow the
     * most recent placement. The starting 170 gives (170 − 18) / 22 = 6 tiles per row before any
     * placement.
     */
    private float popW = 170;
    /**
     * Per-module expansion of grid cards from 0 to 1; renderModules removes an entry once it falls
     * below 0.002, so the map holds only open or closing cards.
     */
    private final Map<Modules.Module, Float> expand = new HashMap<>();

    private enum Page { MODULES, THEME, KEYS, CONFIGS, WAYPOINTS }

    private final WaypointsPage waypointsPage = new WaypointsPage();
    /**
     * CARD_H is the collapsed card height that every card hit test uses; GAP is the vertical space
     * between cards stacked in one column.
     */
    private static final int CARD_H = 20, GAP = 5;

    private Page page = Page.MODULES;
    private Modules.Tab tab = Modules.Tab.VISUALS;
    private String query = "";
    /**
     * scroll eases toward scrollTarget every frame, and the wheel handler changes only the target.
     * open climbs from 0 to 1 and drives the 8 px slide-in offset.
     */
    private float scroll, scrollTarget, open;
    private double mouseX, mouseY;
    private class_342 search;

    // --- Drag меню ---
    private boolean menuDrag;
    /**
     * Offset from the panel corner to the cursor when the drag began, so the panel keeps that
     * offset instead of jumping its corner to the cursor.
     */
    private double menuDragDX, menuDragDY;
    /**
     * Time of the last header press; it is zeroed after a double click so that a third quick press
     * starts a drag rather than recentring again.
     */
    private long lastHeaderClick;

    // --- Split layout: какой модуль показывается в правой панели ---
    private Modules.Module popup;
    /**
     * Popover rectangle and opacity, written by placeSettings; popAlpha scales every popover
     * colour through fa() and also gates clicks in clickPopup.
     */
    private float popX, popY, popAlpha;
    /**
     * Scroll of the right-hand settings area in the detail layout, kept apart from the list scroll
     * so the two columns move independently.
     */
    private float detailScroll, detailScrollTarget;

    /**
     * Slider whose value is being typed; editBuf holds the typed characters until editKey commits
     * them on Enter or drops them on Escape.
     */
    private Settings.Setting editing;
    private String editBuf = "";
    /**
     * True while the key row waits for a key, or for a mouse button when the module has a hold
     * key; openPopup, row selection and a finished binding clear it.
     */
    private boolean bindingKey;
    /**
     * MODE setting whose option list is open; dropX/dropY/dropW are recomputed while
     * renderSettings draws that row, then used by renderDropdown and clickPopup.
     */
    private Settings.Setting dropdown;
    private float dropX, dropY, dropW;
    private static final float DROP_ITEM = 12;

    public VisualsScreen(class_437 parent, Modules.Tab tab) {
        this(parent);
        this.tab = tab;
    }

    /** Открыть меню сразу на странице конфигов. */
    public VisualsScreen configsPage() { page = Page.CONFIGS; return this; }
    /**
     * Seeds knobs with each module's final position so the first frame shows switches at rest
     * rather than animating them in.
     */
    public VisualsScreen(class_437 parent) {
        super(class_2561.method_43470("Визуалы"));
        this.parent = parent;
        for (Modules.Module m : modules) knobs.put(m.name(), m.on() ? 1f : 0f);
    }

    // --- Геометрия панели: позиция берётся из настроек и сдвигается drag'ом ---

    private float panelW() { return Math.min(600, field_22789 - 30); }

    /**
     * Height capped at 290, and always 62 px shorter than field_22790, which leaves room for the
     * logo strip above the panel and the dock below it.
     */
    private float panelH() {
        return Math.min(290, field_22790 - 62);
    }

    /**
     * The clamped menuX fraction scales the horizontal room left beside the panel; for example
     * field_22789 = 854 and panelW() = 600 leave 254, and menuX 0.5 puts the panel at x = 127.
     */
    private float panelX() {
        float free = Math.max(0, field_22789 - panelW());
        return free * Math.max(0, Math.min(1, VibeConfig.get().menuX));
    }

    /**
     * Keeps 22 px above the panel for the logo and 32 px more below, then places the panel by the
     * clamped menuY fraction; with field_22790 = 480 and panelH() = 290 the free room is 136, so
     * menuY 0.5 gives y = 22 + 68 = 90.
     */
    private float panelY() {
        float free = Math.max(0, field_22790 - panelH() - 22 - 32); // место под вынесенный лого
        return 22 + free * Math.max(0, Math.min(1, VibeConfig.get().menuY));
    }

    /**
     * The grab area is the 22 px logo strip above the panel plus its top 8 px, so the tab strip at
     * y + 11 is not part of it.
     */
    private boolean inHeader(double mx, double my) {
        return Ui.inside(mx, my, panelX(), panelY() - 22, panelW(), 22)
                || Ui.inside(mx, my, panelX(), panelY(), panelW(), 8);
    }

    /**
     * Returns true for any press in the header, so such presses never reach the handlers below it.
     * A second press within 350 ms recentres the panel, saves the config and moves the text
     * fields; otherwise it records the grab offset and starts a drag.
     */
    private boolean clickHeader(double mx, double my) {
        if (!inHeader(mx, my)) return false;
        long now = System.currentTimeMillis();
        if (now - lastHeaderClick < 350) {          // двойной клик — в центр
            VibeConfig.get().menuX = 0.5f;
            VibeConfig.get().menuY = 0.5f;
            VibeConfig.save();
            placeFields();
            lastHeaderClick = 0;
            return true;
        }
        lastHeaderClick = now;
        menuDrag = true;
        menuDragDX = mx - panelX();
        menuDragDY = my - panelY();
        return true;
    }

    /**
     * Inverts panelX/panelY: the cursor minus the grab offset, less the 22 px logo strip
     * vertically, divided by the free room and clamped to 0..1. Math.max(1, …) keeps the divisor
     * positive when the panel fills the window, and the config is saved only when the button is
     * released.
     */
    private void dragMenu(double mx, double my) {
        float freeX = Math.max(1, field_22789 - panelW());
        float freeY = Math.max(1, field_22790 - panelH() - 22 - 32);
        VibeConfig.get().menuX = (float) Math.max(0, Math.min(1, (mx - menuDragDX) / freeX));
        VibeConfig.get().menuY = (float) Math.max(0, Math.min(1, (my - menuDragDY - 22) / freeY));
        placeFields();
    }

    /** Moves the text fields to follow the panel, matching the positions set in init. */
    private void placeFields() {
        // Both text fields sit at absolute positions set in method_25426, so after a drag or a
        // recentre they have to be moved here; these offsets must match the ones in method_25426.
        float sx = searchX(panelX(), panelW());
        search.method_48229((int) sx + 16, (int) panelY() + 15);
        configName.method_48229((int) panelX() + 25, (int) panelY() + 42);
    }

    /**
     * The list band begins 38 px below the panel top, under the tabs and the rule, and ends 15 px
     * above the bottom, where the footer text sits.
     */
    private float listTop() { return panelY() + 38; }
    private float listBottom() { return panelY() + panelH() - 15; }
    /** Док под панелью выровнен по её центру. */
    private float dockY() { return panelY() + panelH() + 10; }

    /**
     * Centres the 103 px dock under the panel, using the same width formula renderDock draws.
     */
    private float dockX() {
        return panelX() + panelW() / 2f - (DOCK.length * 17 + (DOCK.length - 1) * 3 + 6) / 2f;
    }

    /**
     * Only the modules page with an empty query on the cosmetics tab uses the catalogue layout;
     * typing any search drops back to the detail layout, whatever tab is selected.
     */
    private boolean cosmeticsLayout() {
        return page == Page.MODULES && query.isBlank() && tab == Modules.Tab.COSMETICS;
    }

    /**
     * Every other state of the modules page, search results included, uses the list-plus-detail
     * layout.
     */
    private boolean detailLayout() { return page == Page.MODULES && !cosmeticsLayout(); }

    // --- Боковой список модулей и правая панель ---
    private float sideW() { return Math.min(150, panelW() * 0.32f); }
    private float sideX() { return panelX() + 12; }
    private float detailX() { return sideX() + sideW() + 14; }
    private float detailFullW() { return panelX() + panelW() - 16 - detailX(); }
    /**
     * Height of the feature preview above the detail column for the selected module; it is 0 on
     * other pages and in the catalogue layout, which moves detailTop up to the header.
     */
    private float previewH() {
        return page == Page.MODULES && !cosmeticsLayout()
                ? FeaturePreview.height(popup, listBottom() - listTop()) : 0;
    }
    private float detailW() { return detailFullW(); }
    /**
     * Settings start 42 px below the header top (title, switch, description and rule), plus
     * whatever height the preview takes.
     */
    private float detailTop() { return listTop() + 42 + previewH(); }

    /**
     * Content height is 47 plus every setting row's height; the result is how far that runs past
     * the visible area, or 0 when everything fits. It bounds detailScrollTarget.
     */
    private float detailMax() {
        if (popup == null) return 0;
        float h = 47;
        for (Settings.Setting st : Settings.of(popup)) h += rowH(st);
        return Math.max(0, h - (listBottom() - detailTop()));
    }

    private int cols() { return cosmeticsLayout() ? 1 : 2; }
    /**
     * The catalogue layout uses a single column 63 % as wide as the list, leaving the rest for the
     * model preview. Otherwise two equal columns share the width with a 6 px gap: panelW() = 600
     * gives (600 − 38 − 6) / 2 = 278.
     */
    private float colW() { return cosmeticsLayout() ? (panelW() - 38) * 0.63f : (panelW() - 38 - 6) / 2f; }
    private float cardX(int i) { return panelX() + 19 + (i % cols()) * (colW() + 6); }

    /**
     * Cards fill columns by index (i % cols), so a card's top is the sum of the heights of the
     * earlier cards in its column. For i = 5 with two columns this adds cards 1 and 3, so an
     * expanded card pushes down only its own column.
     */
    private float cardY(int i) {
        List<Modules.Module> list = visible();
        float y = listTop() + 4 - scroll + catalogH();
        for (int j = i % cols(); j < i; j += cols()) y += cardH(list.get(j)) + GAP;
        return y;
    }

    /** Высота каталога косметики над карточками. */
    private float catalogH() {
        // The catalogue sits above the cards and scrolls with them, so cardY and maxScroll both
        // add this height.
        return cosmeticsLayout() ? CosmeticCatalog.height(colW()) + 2 : 0;
    }
    /**
     * A card grows by its settings height times its expansion; expansions at or below 0.001 snap
     * back to CARD_H so a nearly closed card does not leave a sliver.
     */
    private float cardH(Modules.Module m) {
        float e = expand.getOrDefault(m, 0f);
        return e <= 0.001f ? CARD_H : CARD_H + settingsH(m) * e;
    }

    /**
     * The 25 px base covers the key-binding heading and row; each setting then adds rowH, the same
     * heights renderSettings advances by.
     */
    private float settingsH(Modules.Module m) {
        float h = 25; // клавиша (заголовок + ряд)
        for (Settings.Setting s : Settings.of(m)) h += rowH(s);
        return h;
    }

    /**
     * Builds the search and config-name fields at panel-relative positions and hands the current
     * query to the search field so filtering carries over when the fields are rebuilt. Each field
     * is visible only on its own page, and each search edit resets scrollTarget so the filtered
     * list starts at the top. This must run before placeFields or showPage, which both read the
     * fields.
     */
    @Override
    protected void method_25426() {
        float sx = searchX(panelX(), panelW());
        search = new class_342(field_22793, (int) sx + 16, (int) panelY() + 15,
                (int) (searchEnd() - sx) - 16, 10, class_2561.method_43470("Поиск"));
        search.method_1858(false);
        search.method_1880(32);
        search.method_47404(Ui.text("Поиск").method_54663(0xFF6E6E74));
        search.method_1868(0xFFEDEDEF);
        search.method_1852(query);
        search.method_1863(s -> { query = s; scrollTarget = 0; });
        search.field_22764 = page == Page.MODULES;
        method_37063(search);

        configName = new class_342(field_22793, (int) panelX() + 25, (int) panelY() + 42,
                (int) panelW() - 38 - 96 - 12, 10, class_2561.method_43470("Имя конфига"));
        configName.method_1858(false);
        configName.method_1880(32);
        configName.method_47404(Ui.text("Имя нового конфига").method_54663(0xFF6E6E74));
        configName.method_1868(0xFFEDEDEF);
        configName.field_22764 = page == Page.CONFIGS;
        method_37063(configName);
        waypointsPage.init(child -> method_37063(child));
        waypointsPage.setVisible(page == Page.WAYPOINTS);
    }

    /** Переключает страницу и видимость полей ввода. */
    private void showPage(Page p) {
        // Every page switch commits pending waypoint edits; leaving the configs page also passes
        // false to configName.method_25365, matching renameConfig, which passes true when it puts
        // text into the field.
        page = p;
        search.field_22764 = page == Page.MODULES;
        configName.field_22764 = page == Page.CONFIGS;
        if (page != Page.CONFIGS) configName.method_25365(false);
        waypointsPage.commit();
        waypointsPage.setVisible(page == Page.WAYPOINTS);
    }

    private List<Modules.Module> visible() {
        // In the catalogue layout the list holds the catalogue's module and, when
        // CosmeticCatalog.blades() is true, the sword editor. Otherwise an empty query keeps the
        // current tab's modules, and a non-empty query matches names case-insensitively across all
        // tabs, lower-cased with Locale.ROOT so the result does not vary with the system language.
        String q = query.trim().toLowerCase(Locale.ROOT);
        List<Modules.Module> out = new ArrayList<>();
        if (cosmeticsLayout()) {
            if (CosmeticCatalog.module() != null) out.add(CosmeticCatalog.module());
            if (CosmeticCatalog.blades()) out.add(Modules.SWORD_EDITOR);
            return out;
        }
        for (Modules.Module m : modules) {
            boolean match = q.isEmpty() ? m.tab() == tab
                    : m.name().toLowerCase(Locale.ROOT).contains(q);
            if (match) out.add(m);
        }
        return out;
    }

    /**
     * Draws nothing when field_22787.field_1687 is set, leaving that case to themeInPanel;
     * otherwise it paints the preset backdrop over the whole window, or a flat fill when there is
     * no preset.
     */
    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        VibeTheme.Preset p = VibeTheme.preset();
        if (field_22787.field_1687 != null) return;
        if (p != null) ThemeBackdrop.render(ctx, p, VibeConfig.get().theme, field_22789, field_22790, false);
        else ctx.method_25294(0, 0, field_22789, field_22790, 0xFF161617);
    }

    /** Фон выбранной темы внутри панели, когда открыт мир. */
    private void themeInPanel(class_332 ctx) {
        // Covers the case method_25420 skips: the backdrop is drawn at full size but clipped to
        // the panel inset by 3 px, so it shows only inside the rounded panel.
        VibeTheme.Preset p = VibeTheme.preset();
        if (p == null || field_22787.field_1687 == null) return;
        int x0 = (int) panelX() + 3, y0 = (int) panelY() + 3;
        int x1 = (int) (panelX() + panelW()) - 3, y1 = (int) (panelY() + panelH()) - 3;
        ctx.method_44379(x0, y0, x1, y1);
        ThemeBackdrop.render(ctx, p, VibeConfig.get().theme, field_22789, field_22790, false);
        ctx.method_44380();
    }

    /**
     * Draw order decides stacking: panel and page content first, then dock, settings menu,
     * dropdown, hover tip and finally the purchase prompt or lock tooltip, each later one on top.
     * The mouse position is stored here because method_25402 hit-tests with it instead of the
     * click's own coordinates.
     */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        // open eases toward 1 and the translate below moves everything (1 − open)·8 px lower, so
        // the menu slides up into place; the matching popMatrix is at the end of this method.
        open = Ui.approach(open, 1f, delta);
        LockHint.begin();
        scroll = Ui.approach(scroll, scrollTarget, delta);
        int accent = VibeTheme.accent();
        themeInPanel(ctx);

        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(0, (1f - open) * 8);

        // Логотип VibeLaunch — над панелью, по её центру
        String title = "VibeLaunch";
        // The logo is drawn at 1.3× scale, so its width is scaled too before centring the 15 px
        // mark and the title together over the panel.
        float tw = Ui.width(title) * 1.3f;
        float lx = panelX() + panelW() / 2f - (15 + tw) / 2f;
        float ly = panelY() - 20;
        Ui.mark(ctx, lx, ly, 11);
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(lx + 15, ly);
        ctx.method_51448().scale(1.3f, 1.3f);
        Ui.drawText(ctx, title, 0, 0, 0xFFEDEDEF);
        ctx.method_51448().popMatrix();

        float x = panelX(), y = panelY(), w = panelW(), h = panelH();
        // With a preset active, the panel fill mixes in 8 % of the preset accent and keeps only
        // its RGB under an alpha of 0xB0, so the backdrop shows through, and the border is the
        // accent at alpha 64. Without a preset both colours are fixed.
        Ui.box(ctx, x, y, w, h, 7, VibeTheme.preset() != null ? (Ui.mix(0xE0111112, VibeTheme.preset().accent(), 0.08f) & 0xFFFFFF) | 0xB0000000 : 0xE0111112, VibeTheme.preset() != null ? VibeTheme.withAlpha(VibeTheme.preset().accent(), 64) : 0x0FFFFFFF);

        switch (page) {
            case MODULES -> renderModules(ctx, x, y, w, delta);
            case THEME -> renderTheme(ctx, x, y, w);
            case KEYS -> renderKeys(ctx, x, y, w);
            case CONFIGS -> renderConfigs(ctx, x, y, w, h);
            case WAYPOINTS -> waypointsPage.render(ctx, x, y, w, h, mouseX, mouseY);
        }

        // Версия лаунчера или клиента в подвале панели
        String launcher = System.getProperty("minecraft.launcher.version", "");
        String footer = !launcher.isBlank() && !launcher.contains("$")
                ? "VibeLaunch " + launcher : "VibeLaunch · клиент " + FabricLoader.getInstance()
                        .getModContainer("vibelaunch").map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("");
        Ui.drawText(ctx, footer, (int) x + 19, (int) (y + h - 12), 0xFF4A4A50);

        renderDock(ctx, delta, accent);
        if (page == Page.MODULES) {
            renderSettingsMenu(ctx, accent);
        }
        if (dropdown != null && popup != null && page == Page.MODULES) {
            // The dropdown is drawn outside the popover's clip and later in the frame; popAlpha is
            // forced to 1 so fa() paints it opaque even when the last placement left a lower
            // value.
            popAlpha = 1;
            renderDropdown(ctx, accent);
        }
        // renderSettings sets hoverTip while drawing tiles, and it is cleared after drawing, so
        // the tip lasts only while a tile stays under the cursor.
        if (hoverTip != null) {
            int hw = Ui.width(hoverTip) + 10;
            Ui.box(ctx, mouseX + 8, mouseY - 14, hw, 12, 4, 0xF0141416, 0x30FFFFFF);
            Ui.drawText(ctx, hoverTip, mouseX + 13, mouseY - 12, 0xFFABABB0);
            hoverTip = null;
        }
        if (buyPrompt) renderBuy(ctx, accent);
        else LockHint.renderTooltip(ctx, mouseX, mouseY, field_22789, field_22790, accent);

        ctx.method_51448().popMatrix();
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    private void renderHeader(class_332 ctx, float x, float y, float w, String text) {
        Ui.drawText(ctx, text, (int) x + 19, (int) y + 16, 0xFFEDEDEF);
        ctx.method_25294((int) x + 19, (int) y + 31, (int) (x + w - 19), (int) y + 32, 0x14FFFFFF);
    }

    /** Левый край поиска: сразу после вкладок, но не дальше 100–160 от правого края панели. */
    private static float searchX(float x, float w) {
        // The search field starts 12 px after the last tab but stays between 160 and 100 px from
        // the panel's right padding. With x = 0 and w = 600 the bounds are 421 and 481, so tabs
        // ending at 300 still give 421.
        float tabsEnd = x + 19;
        for (Modules.Tab t : TABS) tabsEnd += tabW(t) + 4;
        return Math.min(x + w - 19 - 100, Math.max(tabsEnd + 12, x + w - 19 - 160));
    }

    /**
     * Leaves 40 px right of the search field for the two 14 px top-bar buttons at +6 and +24.
     */
    private float searchEnd() { return panelX() + panelW() - 19 - 40; }

    /**
     * Positions and sizes here must match clickTop, which repeats the same two 14×14 boxes for hit
     * testing.
     */
    private void renderTopButtons(class_332 ctx, int accent) {
        float bx = searchEnd() + 6, by = panelY() + 11;
        boolean over = Ui.inside(mouseX, mouseY, bx, by, 14, 14);
        Ui.roundRect(ctx, bx, by, 14, 14, 4, settingsOpen ? VibeTheme.withAlpha(accent, 96)
                : (over ? 0x24FFFFFF : 0x10FFFFFF));
        int fg = settingsOpen || over ? 0xFFEDEDEF : 0xFFABABB0;
        for (int i = 0; i < 3; i++) {
            float ly = by + 4 + i * 3;
            ctx.method_25294((int) bx + 3, (int) ly, (int) bx + 11, (int) ly + 1, fg); // черта «ползунка»
            float kx = bx + 4 + new int[]{5, 1, 3}[i];
            Ui.roundRect(ctx, kx - 1, ly - 1, 3, 3, 1.5f, fg);                         // маленький «knob»
        }
        float cx = bx + 18;
        boolean overX = Ui.inside(mouseX, mouseY, cx, by, 14, 14);
        Ui.roundRect(ctx, cx, by, 14, 14, 4, overX ? 0x24FFFFFF : 0x10FFFFFF);
        Ui.icon(ctx, "close", cx + 3, by + 3, 8, overX ? 0xFFEDEDEF : 0xFFABABB0);
    }

    /**
     * An empty label draws a separator, and the index is what clickTop's switch acts on: 0 opens
     * themes, 1 flips animations, 2 opens configs, any other row cycles the theme. Reordering this
     * array means changing both switches and the icon array.
     */
    private static final String[] SETTINGS_ROWS = {"Темы", "Оформление", "Конфиги", "", "Тема"};
    private boolean settingsOpen;

    private static final float ROW_H = 21;
    /**
     * Pitch of rows in the detail list: 21 px rows plus a 4 px gap, shared by drawing, clicking
     * and maxScroll.
     */
    private static final float ROW_STEP = 25;
    private boolean profileOpen;
    private float profileAnim;
    private float previewYaw;
    private boolean previewDrag;
    private double previewDragX;
    private long previewLast;
    private static final float PROFILE_H = 122;
    private static final float KEY_ROW = 17;

    private static final float TILE = 20;
    private String hoverTip;

    /** Подменю настроек под кнопкой в топбаре, закрывается кликом мимо. */
    private void renderSettingsMenu(class_332 ctx, int accent) {
        // The menu is 150 px wide with its right edge at searchEnd() + 20, the right edge of the
        // settings button, and 20 + 5·16 = 100 px tall. Icons are indexed in parallel with
        // SETTINGS_ROWS.
        if (!settingsOpen) return;
        float w = 150;
        float x = searchEnd() + 20 - w, y = panelY() + 29;
        float h = 20 + SETTINGS_ROWS.length * 16;
        Ui.box(ctx, x, y, w, h, 6, 0xF2141416, 0x30FFFFFF);
        Ui.drawText(ctx, "Темы и оформление", (int) x + 8, (int) y + 6, 0xFF6E6E74);
        VibeConfig c = VibeConfig.get();
        String[] icons = {"theme", "gear", "configs", "", "pulse"};
        for (int i = 0; i < SETTINGS_ROWS.length; i++) {
            float ry = y + 18 + i * 16;
            if (SETTINGS_ROWS[i].isEmpty()) {
                ctx.method_25294((int) x + 6, (int) ry + 7, (int) (x + w - 6), (int) ry + 8, 0x18FFFFFF);
                continue;
            }
            boolean over = Ui.inside(mouseX, mouseY, x + 3, ry, w - 6, 15);
            if (over) Ui.roundRect(ctx, x + 3, ry, w - 6, 15, 4, 0x14FFFFFF);
            Ui.icon(ctx, icons[i], x + 8, ry + 3.5f, 8, over ? accent | 0xFF000000 : 0xFF6E6E74);
            Ui.drawText(ctx, SETTINGS_ROWS[i], (int) x + 21, (int) ry + 4,
                    over ? 0xFFEDEDEF : 0xFFABABB0);
            if (i == 1) { // «Оформление» — переключатель анимаций
                Ui.drawText(ctx, "Анимации", (int) (x + w - 52), (int) ry + 4, 0xFF6E6E74);
                Ui.toggle(ctx, x + w - 22, ry + 3, c.menuAnimations ? 1f : 0f);
            } else if (i == 4) { // «Тема» — текущая тема и переход дальше
                VibeTheme.Preset p = VibeTheme.preset();
                String name = p != null ? p.name() : "Свой";
                Ui.drawText(ctx, name, (int) (x + w - 44 - Ui.width(name)), (int) ry + 4, 0xFFABABB0);
                Ui.drawText(ctx, "Далее", (int) (x + w - 36), (int) ry + 4, accent | 0xFF000000);
            }
        }
    }

    /**
     * The settings button toggles the menu and the close button closes the screen. With the menu
     * open, a row press runs its action and saves the config. A press on no row closes the menu
     * and returns true only when it lands inside the menu box, so presses outside it continue down
     * the chain.
     */
    private boolean clickTop(double mx, double my) {
        float bx = searchEnd() + 6, by = panelY() + 11;
        if (Ui.inside(mx, my, bx, by, 14, 14)) {
            settingsOpen = !settingsOpen;
            return true;
        }
        if (Ui.inside(mx, my, bx + 18, by, 14, 14)) {
            method_25419();
            return true;
        }
        if (!settingsOpen) return false;
        float w = 150, x = searchEnd() + 20 - w, y = panelY() + 29;
        for (int i = 0; i < SETTINGS_ROWS.length; i++) {
            float ry = y + 18 + i * 16;
            if (SETTINGS_ROWS[i].isEmpty() || !Ui.inside(mx, my, x + 3, ry, w - 6, 15)) continue;
            VibeConfig c = VibeConfig.get();
            switch (i) {
                case 0 -> { settingsOpen = false; showPage(Page.THEME); } // «Темы» — страница тем
                case 1 -> c.menuAnimations = !c.menuAnimations;           // Оформление
                case 2 -> { settingsOpen = false; showPage(Page.CONFIGS); } // Конфиги
                // Stepping past the last preset wraps to −1, the custom colour, and −1 + 1 returns
                // to preset 0.
                default -> c.theme = c.theme + 1 >= VibeTheme.PRESETS.length ? -1 : c.theme + 1; // Тема
            }
            VibeConfig.save();
            return true;
        }
        // Клик не по пункту — закрываем
        settingsOpen = false;
        return Ui.inside(mx, my, x, y, w, 20 + SETTINGS_ROWS.length * 16);
    }

    /**
     * Order of the tab strip, left to right; searchX and the tab hit loop in method_25402 walk the
     * same array, so widths and positions stay in step.
     */
    private static final Modules.Tab[] TABS = {Modules.Tab.VISUALS, Modules.Tab.HUD, Modules.Tab.UTILITIES,
            Modules.Tab.COSMETICS};

    private void renderModules(class_332 ctx, float x, float y, float w, float delta) {
        // A tab is highlighted only while the query is blank, because a search lists matches from
        // every tab.
        float tx = x + 19;
        int acc = VibeTheme.accent();
        for (Modules.Tab t : TABS) {
            boolean active = query.isBlank() && t == tab;
            float tw = tabW(t);
            boolean over = Ui.inside(mouseX, mouseY, tx, y + 11, tw, 14);
            Ui.box(ctx, tx, y + 11, tw, 14, 7,
                    active ? VibeTheme.withAlpha(acc, 80) : (over ? 0x14FFFFFF : 0x0AFFFFFF),
                    active ? VibeTheme.withAlpha(acc, 176) : 0x14FFFFFF);
            Ui.icon(ctx, tabIcon(t), tx + 5, y + 14, 8,
                    active ? 0xFFFFFFFF : 0xFF6E6E74);
            Ui.drawText(ctx, t.title, (int) tx + 16, (int) y + 14,
                    active ? 0xFFEDEDEF : (over ? 0xFFABABB0 : 0xFF6E6E74));
            if (Access.locked(t)) {
                LockHint.draw(ctx, tx + tw - 13, y + 15, 6, 0xFF6E6E74, mouseX, mouseY);
            }
            tx += tw + 4;
        }
        float sx = searchX(x, w);
        Ui.roundRect(ctx, sx, y + 11, searchEnd() - sx, 14, 7, 0xE6202022);
        renderTopButtons(ctx, VibeTheme.accent());
        Ui.icon(ctx, "search", sx + 6, y + 15, 6, 0xFF6E6E74);
        ctx.method_25294((int) x + 19, (int) y + 31, (int) (x + w - 19), (int) y + 32, 0x14FFFFFF);

        // The detail layout draws its own list and returns here; the grid code below serves only
        // the catalogue layout, where visible() holds at most two modules.
        if (detailLayout()) { renderDetail(ctx, delta); return; }

        List<Modules.Module> list = visible();
        float colW = colW();
        float top = listTop(), bottom = listBottom();
        if (cosmeticsLayout()) {
            renderPreview(ctx, x + 19 + colW + 10, top + 4, w - 38 - colW - 10, bottom - top - 8);
        }

        // анимируем раскрытие: подходим к 1 только у выбранной карточки
        for (Modules.Module m : modules) {
            // Walks all modules, not only visible ones, so a card hidden by search still collapses
            // and is dropped from expand.
            float e = Ui.approach(expand.getOrDefault(m, 0f), m == popup ? 1f : 0f, delta);
            if (e < 0.002f && m != popup) { expand.remove(m); continue; }
            expand.put(m, e);
        }

        int accent = VibeTheme.accent();
        // The scissor limits cards to the list band, so cards scrolled partly out of view are cut
        // at the tab rule and at the footer.
        ctx.method_44379((int) x, (int) top, (int) (x + w), (int) bottom);
        if (cosmeticsLayout()) {
            float cy0 = top + 4 - scroll;
            CosmeticCatalog.render(ctx, x + 19, cy0, colW, mouseX, mouseY);
        }
        for (int i = 0; i < list.size(); i++) {
            Modules.Module m = list.get(i);
            float cx = cardX(i), cy = cardY(i), ch = cardH(m);
            // Cards wholly above or below the band are skipped, although their knobs then stop
            // easing until they scroll back.
            if (cy > bottom || cy + ch < top) continue;

            // Hover counts only inside the band, so a card scrolled beneath the tab strip does not
            // light up under the cursor.
            boolean over = mouseY >= top && mouseY < bottom
                    && Ui.inside(mouseX, mouseY, cx, cy, colW, CARD_H);
            float knob = Ui.approach(knobs.getOrDefault(m.name(), 0f), m.on() ? 1f : 0f, delta);
            knobs.put(m.name(), knob);
            float e = expand.getOrDefault(m, 0f);
            // подсветка включённого или раскрытого модуля цветом темы
            float glow = Math.max(knob * 0.6f, e);
            // An enabled module glows at 60 % strength (knob 0.6) and an expanded one at full
            // strength; glow below 0.02 draws no halo.
            if (glow > 0.02f) Ui.roundRect(ctx, cx - 1, cy - 1, colW + 2, ch + 2, 6, VibeTheme.withAlpha(accent, (int) (48 * glow)));
            Ui.box(ctx, cx, cy, colW, ch, 5,
                    over ? 0xEB252527 : 0xD91A1A1B,
                    Ui.mix(0x18FFFFFF, VibeTheme.withAlpha(accent, 144), glow));

            Ui.icon(ctx, tabIcon(m.tab()), cx + 7, cy + 6, 8, Ui.mix(0xFF55555B, accent | 0xFF000000, knob));
            Ui.roundRect(ctx, cx + 19, cy + 8.5f, 3, 3, 1.5f, Ui.mix(0xFF3A3A3F, 0xFF59D27A, knob));
            Ui.drawText(ctx, m.name(), (int) cx + 26, (int) (cy + 6),
                    Ui.mix(0xFF606065, 0xFFEDEDEF, knob));

            // The gear sits in the last 15 px and the key label to its left; method_25402 treats
            // the last 18 px of the card as the gear hit area.
            float extraX = cx + colW - 6;
            String keyLabel = ModuleKeys.label(m);
            if (keyLabel != null) {
                int kw = Ui.width(keyLabel) + 6;
                Ui.box(ctx, extraX - 12 - kw, cy + 5, kw, 10, 2.5f, 0x14FFFFFF, 0x22FFFFFF);
                Ui.drawText(ctx, keyLabel, (int) (extraX - 12 - kw + 3), (int) (cy + 6), 0xFFABABB0);
            }
            Ui.icon(ctx, "gear", extraX - 9, cy + 6, 8, !over && popup != m ? 0xFF4A4A50 : 0xFFABABB0);
            if (Access.locked(m.tab())) {
                LockHint.draw(ctx, extraX - 7, cy + CARD_H - 8, 6, 0xC0FFFFFF, mouseX, mouseY);
            }

            if (e > 0.002f) {
                // placeSettings must run before renderSettings because it sets
                // popX/popY/popW/popAlpha. The clip to the card's lower part cuts the settings off
                // while the card is still expanding.
                ctx.method_25294((int) cx + 8, (int)(cy + CARD_H), (int)(cx + colW - 8), (int)(cy + CARD_H) + 1, Ui.fade(0x14FFFFFF, e));
                ctx.method_44379((int) cx, (int) (cy + CARD_H), (int) (cx + colW), (int) (cy + ch));
                placeSettings(i, m);
                renderSettings(ctx, delta, m);
                ctx.method_44380();
            }
        }

        if (list.isEmpty() && !cosmeticsLayout()) {
            Ui.drawText(ctx, "Ничего не найдено", (int) x + 19, (int) top + 6, 0xFF6E6E74);
        }
        ctx.method_44380();

        // The scrollbar thumb is max(16, track² / (track + max)): with a 233 px track and 100 px
        // of overflow it is 233² / 333 ≈ 163 px, and its offset grows with scroll / max.
        float max = maxScroll();
        if (max > 0) {
            float track = bottom - top - 4;
            float thumb = Math.max(16, track * track / (track + max));
            float ty = top + 2 + (track - thumb) * Math.min(1, scroll / max);
            Ui.roundRect(ctx, x + w - 9, top + 2, 2, track, 1, 0x10FFFFFF);
            Ui.roundRect(ctx, x + w - 9, ty, 2, thumb, 1, VibeTheme.withAlpha(accent, 176));
        }
    }

    /** Раскладка «список модулей + выбранный модуль». */
    private void renderDetail(class_332 ctx, float delta) {
        // Keeps the selection valid: when the selected module is null or filtered out, the first
        // visible module is selected and the detail scroll returns to 0, so a search always shows
        // a module if any matches.
        List<Modules.Module> list = visible();
        if (popup == null || !list.contains(popup)) {
            popup = list.isEmpty() ? null : list.get(0);
            detailScrollTarget = 0;
            detailScroll = 0;
        }
        // -- Левый список: выбранная строка подсвечена цветом темы
        int accent = VibeTheme.accent();
        float top = listTop(), bottom = listBottom();
        float sx = sideX(), sw = sideW();
        Ui.box(ctx, sx, top, sw, bottom - top, 6, 0x50101014, 0x12FFFFFF);
        userCard(ctx, sx + 3, bottom - 25, sw - 6);
        // The list is clipped 28 px above the band bottom, leaving room for the user card drawn
        // just before.
        ctx.method_44379((int) sx, (int) top, (int) (sx + sw), (int) bottom - 28);
        float ry = top + 4 - scroll;
        for (Modules.Module m : list) {
            boolean sel = m == popup;
            boolean over = mouseY >= top && mouseY < bottom - 28
                    && Ui.inside(mouseX, mouseY, sx + 4, ry, sw - 8, 21);
            float knob = Ui.approach(knobs.getOrDefault(m.name(), 0f), m.on() ? 1f : 0f, delta);
            knobs.put(m.name(), knob);
            float rw = sw - 8, rx = sx + 4;
            if (sel) {
                Ui.roundRect(ctx, rx - 2, ry - 2, rw + 4, 25, 8, VibeTheme.withAlpha(accent, 48));
                Ui.roundRect(ctx, rx - 1, ry - 1, rw + 2, 23, 7, VibeTheme.withAlpha(accent, 80));
            }
            // The idle row tint mixes 6 % to 16 % accent by knob and keeps only the RGB; alpha is
            // then set to 160 + 24·knob, so enabled rows are slightly more opaque.
            int base = Ui.mix(0xC016161A, 0xFF000000 | accent, 0.06f + 0.10f * knob) & 0x00FFFFFF;
            int fill = sel ? Ui.mix(0xD0201820, VibeTheme.withAlpha(accent, 112), 0.4f)
                    : (over ? Ui.mix(0xC0242428, VibeTheme.withAlpha(accent, 192), 0.12f)
                            : base | ((160 + (int) (24 * knob)) << 24));
            int border = sel ? VibeTheme.withAlpha(accent, 240)
                    : (over ? VibeTheme.withAlpha(accent, 96)
                            : VibeTheme.withAlpha(accent, 24 + (int) (48 * knob)));
            Ui.box(ctx, rx, ry, rw, 21, 6, fill, border);
            if (knob > 0.02f) {
                Ui.roundRect(ctx, rx + 3, ry + 5, 2.5f, 11, 1.25f, Ui.fade(0xFF000000 | accent, knob));
            }
            int textC = Ui.mix(0xFF65656D, 0xFFF2F2F5, Math.max(knob, sel ? 1f : 0f));
            Ui.drawText(ctx, fit(m.name(), rw - 34), (int) rx + 10, (int) (ry + 6.5f), textC);
            if (Access.locked(m.tab())) {
                LockHint.draw(ctx, rx + rw - 13, ry + 10.5f - 3, 6, 0xC0FFFFFF, mouseX, mouseY);
            }
            ry += ROW_STEP;
        }
        ctx.method_44380();
        float max = maxScroll();
        if (max > 0) {
            float track = bottom - top - 32;
            float thumb = Math.max(16, track * track / (track + max));
            float ty = top + 2 + (track - thumb) * Math.min(1, scroll / max);
            Ui.roundRect(ctx, sx + sw - 3, ty, 2, thumb, 1, VibeTheme.withAlpha(accent, 176));
        }
        // The profile is drawn after the list so that, when it is open, it covers the lower rows.
        renderProfile(ctx, sx + 3, bottom - 25, sw - 6, delta, accent);
        Modules.Module m = popup;
        float dx = detailX(), dw = detailW();
        if (m == null) {
            Ui.drawText(ctx, "Ничего не найдено", (int) dx, (int) top + 6, 0xFF6E6E74);
            return;
        }
        float pv = previewH();
        if (pv > 0) FeaturePreview.render(ctx, m, dx - 6, top, dw + 12, pv - 8,
                (int) mouseX, (int) mouseY);
        // The header moves below the preview, so the title, switch and settings all shift by
        // previewH().
        top += pv;
        // Шапка: название и переключатель
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(dx, top + 3);
        ctx.method_51448().scale(1.4f, 1.4f);
        Ui.drawBold(ctx, m.name(), 0, 0, 0xFFEDEDEF);
        ctx.method_51448().popMatrix();
        // The list loop above has already eased this knob in the same frame, so it is read here
        // without easing again.
        float knob = knobs.getOrDefault(m.name(), m.on() ? 1f : 0f);
        Ui.toggle(ctx, dx + dw - 17, top + 5, knob);
        String keyLabel = ModuleKeys.label(m);
        if (keyLabel != null) {
            int kw = Ui.width(keyLabel) + 8;
            Ui.box(ctx, dx + dw - 24 - kw, top + 3, kw, 12, 3, 0x14FFFFFF, 0x22FFFFFF);
            Ui.drawText(ctx, keyLabel, (int) (dx + dw - 24 - kw + 4), (int) top + 5, 0xFFABABB0);
        }
        Ui.drawText(ctx, fit(ModuleInfo.describe(m), dw), (int) dx, (int) top + 20, 0xFF6E6E74);
        ctx.method_25294((int) dx, (int) top + 33, (int) (dx + dw), (int) top + 34, 0x14FFFFFF);
        // Настройки в прокручиваемой зоне
        detailScroll = Ui.approach(detailScroll, detailScrollTarget, delta);
        Ui.box(ctx, dx - 6, detailTop() - 4, dw + 12, bottom - detailTop() + 2, 6, 0x40101014, 0x10FFFFFF);
        ctx.method_44379((int) (dx - 6), (int) detailTop() - 4, (int) (dx + dw + 6), (int) bottom);
        // Index 0 is passed because placeSettings ignores the index in the detail layout.
        placeSettings(0, m);
        renderSettings(ctx, delta, m);
        ctx.method_44380();
        // Подсказка, что ниже ещё есть настройки
        if (detailMax() > 4 && detailScrollTarget < detailMax() - 4) {
            // The fade and hint appear while more than 4 px of settings remain below the current
            // scroll target.
            ctx.method_25296((int) (dx - 6), (int) bottom - 22, (int) (dx + dw + 6), (int) bottom,
                    0x00101014, 0xE0101014);
            String hint = "▼ прокрути — ещё настройки";
            Ui.drawText(ctx, hint, (int) (dx + dw / 2 - Ui.width(hint) / 2f), (int) bottom - 11,
                    VibeTheme.withAlpha(VibeTheme.accent(), 224));
        }
    }

    private boolean clickDetail(double mx, double my) {
        // Presses outside the list band return false. An open profile swallows presses inside it;
        // the user card toggles the profile, and any other press closes it. Right of the list only
        // the header switch responds; the 28 px strip under the list and any missed row are
        // swallowed. A row press selects that module, or opens the purchase prompt when its tab is
        // locked.
        float top = listTop(), bottom = listBottom();
        float sx = sideX(), sw = sideW();
        if (my < top || my >= bottom) return false;
        if (profileOpen && Ui.inside(mx, my, sx + 3, bottom - 27 - PROFILE_H, sw - 6, PROFILE_H))
            return true; // клик внутри раскрытого профиля просто поглощается
        if (Ui.inside(mx, my, sx + 3, bottom - 25, sw - 6, 22)) {
            class_339.method_62888(field_22787.method_1483());
            profileOpen = !profileOpen;
            return true;
        }
        profileOpen = false;
        if (mx < sx || mx >= sx + sw) {
            // The 24×16 hit box around the header switch is drawn at dx + dw − 17, top + 5, and is
            // placed below the preview like the header itself.
            if (popup != null
                    && Ui.inside(mx, my, detailX() + detailW() - 22, top + previewH() + 1, 24, 16)) {
                class_339.method_62888(field_22787.method_1483());
                toggleModule(popup);                                   // переключатель в шапке
                return true;
            }
            return false;
        }
        if (my >= bottom - 28) return true;                            // подвал списка — поглощаем
        // Rows are hit-tested at the same ROW_STEP pitch and scroll offset used to draw them.
        float ry = top + 4 - scroll;
        for (Modules.Module m : visible()) {
            if (Ui.inside(mx, my, sx + 4, ry, sw - 8, 21)) {
                if (Access.locked(m.tab())) { openBuy(); return true; }
                class_339.method_62888(field_22787.method_1483());
                if (popup != m) {
                    popup = m;
                    bindingKey = false;
                    dropdown = null;
                    detailScrollTarget = 0;
                    detailScroll = 0;
                }
                return true;
            }
            ry += ROW_STEP;
        }
        return true; // прочий клик в списке поглощаем
    }
    /** Включить/выключить модуль, а для редактора мечей — ещё и открыть его. */
    private void toggleModule(Modules.Module m) {
        // Turning the sword editor on while field_22787.field_1724 is set saves the config first
        // and then switches to the editor screen; turning it off just toggles.
        m.toggle();
        if (m == Modules.SWORD_EDITOR && Modules.SWORD_EDITOR.on() && field_22787.field_1724 != null) {
            VibeConfig.save();
            field_22787.method_1507(new SwordEditorScreen());
        }
    }

    /** Раскрывающаяся карточка профиля: аватар и имя, подписка, версии, тема и авторы моделей. */
    private void renderProfile(class_332 ctx, float x, float cardY, float w, float delta, int accent) {
        // The card fades in over PROFILE_H and slides up 6 px; below 0.02 nothing is drawn, so a
        // closed profile costs nothing.
        profileAnim = Ui.approach(profileAnim, profileOpen ? 1f : 0f, delta);
        if (profileAnim < 0.02f) return;
        float a = profileAnim;
        float y = cardY - 2 - PROFILE_H + (1f - a) * 6;
        Ui.box(ctx, x, y, w, PROFILE_H, 6, Ui.fade(0xF2141418, a), Ui.fade(VibeTheme.withAlpha(accent, 112), a));

        // Аватар и имя
        class_746 p = field_22787.field_1724;
        if (p != null) class_7532.method_52722(ctx, p.method_52814(), (int) x + 6, (int) y + 6, 22);
        else Ui.mark(ctx, x + 6, y + 6, 22);
        String name = field_22787.method_1548().method_1676();
        Ui.drawBold(ctx, fit(name, w - 40), x + 33, y + 8, Ui.fade(0xFFEDEDEF, a));
        boolean premium = Access.premium();
        // Without SITE_LINKED the line says everything is open; otherwise it reflects
        // Access.premium(), which also chooses the green text colour.
        String sub = !Access.SITE_LINKED ? "Подписка: открыто всё"
                : (premium ? "Подписка: активна" : "Подписка: нет");
        Ui.drawText(ctx, fit(sub, w - 40), (int) x + 33, (int) y + 18,
                Ui.fade(premium ? 0xFF8CF0A8 : 0xFF6E6E74, a));

        // Разделитель
        ctx.method_25294((int) x + 6, (int) y + 33, (int) (x + w - 6), (int) y + 34, Ui.fade(0x18FFFFFF, a));

        // Версии и тема
        String mod = FabricLoader.getInstance().getModContainer("vibelaunch")
                .map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("?");
        String launcher = System.getProperty("minecraft.launcher.version", "");
        // The launcher row applies the same non-blank, no-"$" rule as the footer and shows a dash
        // otherwise.
        String[][] rows = {
                {"Клиент", mod},
                {"Лаунчер", !launcher.isBlank() && !launcher.contains("$") ? launcher : "—"},
                {"Minecraft", field_22787.method_1515()},
                {"Тема", VibeTheme.preset() != null ? VibeTheme.preset().name() : "Свой цвет"}};
        for (int i = 0; i < rows.length; i++) {
            float ry = y + 39 + i * 12;
            Ui.drawText(ctx, rows[i][0], (int) x + 7, (int) ry, Ui.fade(0xFFABABB0, a));
            String v = fit(rows[i][1], w - 60);
            Ui.drawText(ctx, v, (int) (x + w - 7 - Ui.width(v)), (int) ry, Ui.fade(0xFFEDEDEF, a));
        }

        // Авторы моделей ножей
        String[] credits = {"Титры моделей ножей (CC BY 4.0, Sketchfab):",
                "artist_one · artist_two · artist_three", "artist_four · artist_five · artist_six"};
        // The credit lines are drawn at 0.75 scale, so the space to fit is divided by 0.75: a 150
        // px card allows (150 − 14) / 0.75 ≈ 181 units of text.
        for (int i = 0; i < credits.length; i++) {
            float ry = y + 89 + i * 9;
            ctx.method_51448().pushMatrix();
            ctx.method_51448().translate(x + 7, ry);
            ctx.method_51448().scale(0.75f, 0.75f);
            Ui.drawText(ctx, fit(credits[i], (w - 14) / 0.75f), 0, 0,
                    Ui.fade(i == 0 ? 0xFFABABB0 : 0xFF6E6E74, a));
            ctx.method_51448().popMatrix();
        }
    }

    private void userCard(class_332 ctx, float x, float y, float w) {
        boolean over = Ui.inside(mouseX, mouseY, x, y, w, 22);
        Ui.box(ctx, x, y, w, 22, 5, !over && !profileOpen ? 0x30000000 : 0x20FFFFFF,
                profileOpen ? VibeTheme.withAlpha(VibeTheme.accent(), 144) : (over ? 0x30FFFFFF : 0x14FFFFFF));
        // Шеврон ▾/▴ — карточка раскрывается
        Ui.drawText(ctx, profileOpen ? "▾" : "▴", (int) (x + w - 10), (int) y + 7, 0xFFABABB0);
        class_746 p = field_22787.field_1724;
        String name = field_22787.method_1548().method_1676();
        if (p != null) class_7532.method_52722(ctx, p.method_52814(), (int) x + 4, (int) y + 4, 14);
        else Ui.mark(ctx, x + 4, y + 4, 14); // без игрока — значок
        Ui.drawBold(ctx, fit(name, w - 36), x + 22, y + 3.5f, 0xFFEDEDEF);
        Ui.drawText(ctx, Access.SITE_LINKED ? "Подписка" : "Игрок", (int) x + 22, (int) y + 12, 0xFF6E6E74);
    }

    /**
     * Width is the title plus 22 for icon and padding, plus 9 more when the tab is locked so the
     * lock fits; drawing and hit testing both call this, so they match.
     */
    private static float tabW(Modules.Tab t) { return Ui.width(t.title) + 22 + (Access.locked(t) ? 9 : 0); }


    private static String tabIcon(Modules.Tab t) {
        return switch (t) {
            case HUD -> "clock";
            case UTILITIES -> "gear";
            case COSMETICS -> "user";
            case SWORDS -> "play";
            default -> "theme";
        };
    }

    /** Вращающаяся модель игрока для примерки косметики; вращается сама и мышью. */
    private void renderPreview(class_332 ctx, float x, float y, float w, float h) {
        // Auto-rotation adds 0.03 per elapsed millisecond (30 per second) unless the user is
        // dragging; previewLast = 0 on the first frame skips a jump. The state fields set below
        // are written directly before drawing, and field_53329 and field_53330 are divided by
        // field_53453 before it is set to 1, so their ratio to it is kept.
        Ui.box(ctx, x, y, w, h, 5, 0xB0141416);
        long now = System.currentTimeMillis();
        if (!previewDrag && previewLast != 0) previewYaw += (now - previewLast) * 0.03f;
        previewLast = now;
        class_746 player = field_22787.field_1724;
        if (player == null) {
            Ui.drawCentered(ctx, "Примерка доступна в мире", (int) (x + w / 2), (int) (y + h / 2 - 4), 0xFF6E6E74);
            return;
        }
        class_897<? super class_746, ?> renderer = field_22787.method_1561().method_3953(player);
        class_10017 s = renderer.method_62425(player, 1.0f);
        s.field_61820 = 0xF000F0;
        s.field_61823.clear();
        s.field_61821 = 0;
        if ((Object) s instanceof class_10042 ls) {
            ls.field_53446 = 180f + previewYaw;
            ls.field_53447 = 0f;
            ls.field_53448 = 0f;
            ls.field_53329 /= ls.field_53453;
            ls.field_53330 /= ls.field_53453;
            ls.field_53453 = 1f;
        }
        // Помечаем состояние как превью для косметики
        Cosmetics.markPreview(s);
        // The model is rotated by π about Z and tilted −8° about X; its size is 30 % of the
        // smaller preview side, and it is lifted by half of field_53330 plus 0.06.
        Quaternionf tilt = new Quaternionf().rotateX((float) Math.toRadians(-8));
        Quaternionf rot = new Quaternionf().rotateZ(3.1415927f).mul(tilt);
        float size = Math.min(w, h) * 0.30f;
        Vector3f offset = new Vector3f(0f, s.field_53330 / 2f + 0.06f, 0f);
        ctx.method_70856(s, size, offset, rot, tilt, (int) x, (int) y + 2, (int) (x + w), (int) (y + h - 2));
        Ui.drawCentered(ctx, "Покрути мышью", (int) (x + w / 2), (int) (y + h - 11), 0xFF4A4A50);
    }

    private static String fit(String s, float width) {
        // Text that fits is returned unchanged; otherwise characters are dropped from the end
        // until text plus "…" fits, keeping at least one character, so a very narrow width still
        // yields a character and the ellipsis.
        if (Ui.width(s) <= width) return s;
        while (s.length() > 1 && Ui.width(s + "…") > width) s = s.substring(0, s.length() - 1);
        return s + "…";
    }

    private float rowH(Settings.Setting s) {
        // Tile rows take a 13 px heading plus 22 px per tile row, so 9 options at 6 per row give
        // 13 + 2·22 = 57. Sliders and colours take 26 (label plus a bar at +17); every other kind
        // takes KEY_ROW.
        if (tiles(s)) return 13 + tileRows(s) * 22;
        return (s.kind == Settings.Kind.SLIDER || s.kind == Settings.Kind.COLOR) ? 26 : KEY_ROW;
    }

    /**
     * Each segment is as wide as the longest option plus 10, so all segments are equal.
     */
    private static float segW(Settings.Setting s) {
        float m = 0;
        for (String o : s.modes) m = Math.max(m, Ui.width(o));
        return m + 10;
    }

    /**
     * Segments are used only for MODE settings with at most three options whose total width fits
     * 58 % of the row; with w = 150 the limit is 87, so two options of 30 px (segments of 40, 80
     * in total) qualify.
     */
    private static boolean segmented(Settings.Setting s, float w) {
        return s.kind == Settings.Kind.MODE && s.modes.length <= 3 && segW(s) * s.modes.length <= w * 0.58f;
    }

    /**
     * Tiles are used for exactly these two settings, compared by identity.
     */
    private static boolean tiles(Settings.Setting s) {
        return s == Settings.CROSS_PRESET || s == Settings.CROSS_STYLE;
    }

    /**
     * Columns are floor((popW − 18) / 22), at least 4: popW 278 gives 260 / 22 = 11 columns.
     */
    private int tilesPerRow() { return Math.max(4, (int) ((popW - 20 + 2) / 22)); }

    private int tileRows(Settings.Setting s) {
        // Integer ceiling of options over columns, for example 9 options at 6 per row → 2 rows.
        return (s.modes.length + tilesPerRow() - 1) / tilesPerRow();
    }

    /** Вид и цвет пиктограммы плитки: {стиль, цвет}. */
    private static int[] tileLook(Settings.Setting s, int i) {
        // CROSS_STYLE tiles preview style i in colour −1. Other tiles read a table whose first
        // entry mirrors the current style and colour (−1 when CROSS_COLOR is negative) and whose
        // later entries are fixed; indices past the table reuse its last entry.
        if (s == Settings.CROSS_STYLE) return new int[]{i, -1};
        int[][] p = {
                {Settings.CROSS_STYLE.mode(), Settings.CROSS_COLOR.get() < 0 ? -1 : Settings.CROSS_COLOR.colorValue()},
                {0, -1}, {1, 0xFF00FFFF}, {2, -1}, {0, 0xFF00FFFF}, {0, 0xFF59FF5A}, {0, 0xFFFF4040}};
        return p[Math.min(i, p.length - 1)];
    }

    /** Пиктограмма прицела: рисуется попиксельно в координатах окна, без масштаба GUI. */
    private static void crossIcon(class_332 ctx, int style, float cx, float cy, int color, float alpha) {
        // Drawing is scaled down by sc and every coordinate multiplied by sc, so the glyph lands
        // on whole device pixels. Pen size is max(1, sc/2), arm length 3.5·sc and centre gap
        // 1.2·sc: sc = 3 gives arms of 10.5, a gap of 3.6 and a 1 px pen.
        int sc = Math.max(1, class_310.method_1551().method_22683().method_4495());
        int c = Ui.fade(color, alpha);
        int t = Math.max(1, sc / 2);
        float x = cx * sc, y = cy * sc, s = 3.5f * sc, g = 1.2f * sc;
        ctx.method_51448().pushMatrix();
        ctx.method_51448().scale(1f / sc, 1f / sc);
        BiConsumer<float[], float[]> line = (a, b) -> {
            // A segment is stamped as n + 1 pen squares, where n is its length rounded down but at
            // least 1, so even a zero-length segment draws two overlapping squares.
            int n = (int) Math.max(1, Math.hypot(b[0] - a[0], b[1] - a[1]));
            for (int k = 0; k <= n; k++) {
                int px = Math.round(a[0] + (b[0] - a[0]) * k / n);
                int py = Math.round(a[1] + (b[1] - a[1]) * k / n);
                ctx.method_25294(px, py, px + t, py + t, c);
            }
        };
        // Circles are approximated by 24 chords drawn with the same stamping.
        Consumer<Float> circle = r -> {
            for (int k = 0; k < 24; k++) {
                double a0 = Math.PI * 2 * k / 24, a1 = Math.PI * 2 * (k + 1) / 24;
                line.accept(new float[]{x + (float) Math.cos(a0) * r, y + (float) Math.sin(a0) * r},
                        new float[]{x + (float) Math.cos(a1) * r, y + (float) Math.sin(a1) * r});
            }
        };
        // Unlisted styles, 0 included, fall to the default open cross; style numbers shared by one
        // case (3, 6, 9 or 4, 11) draw the same shape apart from the extras noted inline.
        switch (style) {
            case 1 -> ctx.method_25294(Math.round(x - t), Math.round(y - t),
                    Math.round(x + t), Math.round(y + t), c);                 // только точка
            case 2 -> { // раскрытые лучи и круг вокруг центра
                line.accept(new float[]{x - g - s, y}, new float[]{x - g, y});
                line.accept(new float[]{x + g, y}, new float[]{x + g + s, y});
                line.accept(new float[]{x, y - g - s}, new float[]{x, y - g});
                line.accept(new float[]{x, y + g}, new float[]{x, y + g + s});
                circle.accept(g + s * 0.7f);
            }
            case 3, 6, 9 -> { // круг; 9 — ещё и с боковыми лучами
                circle.accept(s);
                if (style == 9) {
                    line.accept(new float[]{x + s + g, y}, new float[]{x + s * 1.6f + g, y});
                    line.accept(new float[]{x - s - g, y}, new float[]{x - s * 1.6f - g, y});
                }
            }
            case 4, 11 -> { // уголки
                for (int sx = -1; sx <= 1; sx += 2)
                    for (int sy = -1; sy <= 1; sy += 2) {
                        line.accept(new float[]{x + sx * s, y + sy * s}, new float[]{x + sx * s * 0.4f, y + sy * s});
                        line.accept(new float[]{x + sx * s, y + sy * s}, new float[]{x + sx * s, y + sy * s * 0.4f});
                    }
            }
            case 8 -> { // ромб
                line.accept(new float[]{x, y - s}, new float[]{x + s, y});
                line.accept(new float[]{x + s, y}, new float[]{x, y + s});
                line.accept(new float[]{x, y + s}, new float[]{x - s, y});
                line.accept(new float[]{x - s, y}, new float[]{x, y - s});
            }
            case 12 -> { // два луча от центра вверх в стороны (V)
                line.accept(new float[]{x, y + g}, new float[]{x - s, y - s * 0.4f});
                line.accept(new float[]{x, y + g}, new float[]{x + s, y - s * 0.4f});
            }
            default -> { // раскрытые лучи: 5 — без верхнего, 7 и 10 — с точкой в центре
                line.accept(new float[]{x - g - s, y}, new float[]{x - g, y});
                line.accept(new float[]{x + g, y}, new float[]{x + g + s, y});
                if (style != 5) line.accept(new float[]{x, y - g - s}, new float[]{x, y - g});
                line.accept(new float[]{x, y + g}, new float[]{x, y + g + s});
                if (style == 7 || style == 10)
                    ctx.method_25294(Math.round(x), Math.round(y), Math.round(x) + t, Math.round(y) + t, c);
            }
        }
        ctx.method_51448().popMatrix();
    }

    private float popH() {
        // 41 px covers the space above the first setting row, then each rowH, plus 4 px at the
        // bottom; clickPopup uses this to bound the popover body.
        float h = 41;
        for (Settings.Setting s : Settings.of(popup)) h += rowH(s);
        return h + 4;
    }

    /**
     * Picking the open module again closes it; any change also cancels key binding and the open
     * dropdown, which belong to the previous module.
     */
    private void openPopup(Modules.Module m) {
        popup = popup == m ? null : m;
        bindingKey = false;
        dropdown = null;
    }

    /** Куда встать поповеру. @return true — поповер рисуется в этом кадре. */
    private boolean placeOpen() {
        // Returns false when the selected module is filtered out of the visible list, so
        // clickPopup ignores a popover that is not drawn.
        if (popup != null && detailLayout()) {
            placeSettings(0, popup);
            return true;
        }
        int i = visible().indexOf(popup);
        if (i < 0) return false; // выбранный скрыт поиском — поповер тоже
        placeSettings(i, popup);
        return true;
    }

    /** Общая раскладка и плавное раскрытие поповера — для сетки и для детали. */
    private void placeSettings(int i, Modules.Module m) {
        // In the detail layout the popover spans the detail column plus 10 px on each side and
        // sits 24 px above detailTop, less the detail scroll, because renderSettings adds 24 back.
        // In the grid it starts at cardY + CARD_H − 22, so settings begin 2 px below the card
        // head, and its opacity follows the card's expansion.
        if (detailLayout()) {
            popX = detailX() - 10;
            popW = detailW() + 20;
            popY = detailTop() - 24 - detailScroll;
            popAlpha = 1f;
            return;
        }
        popX = cardX(i);
        popW = colW();
        popY = cardY(i) + CARD_H - 22;
        popAlpha = expand.getOrDefault(m, 0f);
    }

    private int fa(int color) { return Ui.fade(color, popAlpha); }

    /**
     * The key row comes first, then each setting advancing by rowH; clickPopup walks rows in the
     * same order with the same heights, so the two must change together.
     */
    private void renderSettings(class_332 ctx, float delta, Modules.Module module) {
        int accent = VibeTheme.accent();
        float x = popX + 10, w = popW - 20;
        float y = popY + 24;
        boolean hold = ModuleKeys.holdKey(module) != null;
        Ui.drawText(ctx, hold ? "Клавиша (зажать)" : "Клавиша", (int) x, (int) y + 3, fa(0xFFABABB0));
        String label = ModuleKeys.label(module);
        String kv = bindingKey ? (hold ? "Клавиша или мышь…" : "Нажмите…")
                : (label != null ? label : "Нет");
        int kw = Ui.width(kv) + 10;
        Ui.box(ctx, x + w - kw, y + 1, kw, 12, 3, fa(bindingKey ? VibeTheme.withAlpha(accent, 128) : 0xFF202023), fa(0x22FFFFFF));
        Ui.drawText(ctx, kv, (int) (x + w - kw + 5), (int) y + 3, fa(0xFFEDEDEF));
        y += KEY_ROW;
        for (Settings.Setting s : Settings.of(module)) {
            // The small glyph beside each row is coloured by kind, and a colour setting shows its
            // own value.
            int i = switch (s.kind) {
                case TOGGLE -> 0xFF59D27A;
                case MODE   -> 0xFF8E9BFF;
                case SLIDER -> accent | 0xFF000000;
                case COLOR  -> s.colorValue() | 0xFF000000;
            };
            int glyph = i;
            Ui.roundRect(ctx, x, y + 4, 5, 5, s.kind == Settings.Kind.COLOR ? 2.5f : 1.5f, fa(VibeTheme.withAlpha(glyph, 192)));

            if (tiles(s)) {
                // Заголовок с текущим значением, ниже — плитки
                Ui.drawText(ctx, s.name, (int) x + 9, (int) y + 2, fa(0xFFABABB0));
                Ui.drawText(ctx, s.modeName(), (int) (x + w - Ui.width(s.modeName())), (int) y + 2, fa(0xFF6E6E74));
                int per = tilesPerRow();
                for (int idx = 0; idx < s.modes.length; idx++) {
                    // Tiles fill row-major at a 22 px pitch; clickPopup reverses this with (mx −
                    // popX − 10) / 22.
                    float tx = x + (idx % per) * 22, ty = y + 13 + (idx / per) * 22;
                    boolean sel = s.mode() == idx;
                    boolean over = Ui.inside(mouseX, mouseY, tx, ty, 20, 20);
                    Ui.box(ctx, tx, ty, 20, 20, 5,
                            fa(sel ? VibeTheme.withAlpha(accent, 64) : (over ? 0x20FFFFFF : 0xFF1C1C1F)),
                            fa(sel ? accent | 0xFF000000 : 0x22FFFFFF));
                    int[] look = tileLook(s, idx);
                    crossIcon(ctx, look[0], tx + 10, ty + 10, look[1], popAlpha);
                    if (over) hoverTip = s.modes[idx];
                }
                y += rowH(s);
                continue;
            }

            switch (s.kind) {
                case TOGGLE -> {
                    Ui.drawText(ctx, fit(s.name, w - 33), (int) x + 9, (int) y + 3, fa(0xFFABABB0));
                    // Toggle-setting knobs are keyed "module/setting" so settings with the same
                    // name in different modules animate separately.
                    float knob = Ui.approach(knobs.getOrDefault(module.name() + "/" + s.name, s.on() ? 1f : 0f),
                            s.on() ? 1f : 0f, delta);
                    knobs.put(module.name() + "/" + s.name, knob);
                    Ui.toggle(ctx, x + w - 17, y + 2.5f, knob, popAlpha);
                }
                case MODE -> {
                    if (segmented(s, w)) {
                        Ui.drawText(ctx, fit(s.name, w * 0.4f), (int) x + 9, (int) y + 3, fa(0xFFABABB0));
                        // Segments are right-aligned: with three 40 px segments and a 150 px row
                        // they start at x + 30.
                        float sw = segW(s), sx0 = x + w - sw * s.modes.length;
                        Ui.roundRect(ctx, sx0 - 1, y, sw * s.modes.length + 2, 13, 6.5f, fa(0xFF1C1C20));
                        for (int idx = 0; idx < s.modes.length; idx++) {
                            boolean on = s.mode() == idx;
                            if (on) Ui.roundRect(ctx, sx0 + idx * sw, y + 1, sw, 11, 5.5f, fa(VibeTheme.withAlpha(accent, 192)));
                            Ui.drawText(ctx, s.modes[idx], (int) (sx0 + idx * sw + (sw - Ui.width(s.modes[idx])) / 2), (int) y + 3,
                                    fa(on ? 0xFFFFFFFF : 0xFF6E6E74));
                        }
                    } else {
                        // The label may take up to 45 % of the row; the value box gets the rest
                        // minus 24 px for padding and the arrow.
                        float labelW = Math.min(Ui.width(s.name) + 9, w * 0.45f);
                        Ui.drawText(ctx, fit(s.name, labelW - 9), (int) x + 9, (int) y + 3, fa(0xFFABABB0));
                        String v = fit(s.modeName(), w - labelW - 24) + (s == dropdown ? " ▴" : " ▾");
                        int vw = Ui.width(v) + 8;
                        Ui.box(ctx, x + w - vw, y + 1, vw, 12, 3,
                                fa(s == dropdown ? 0xFF2A2A2E : 0xFF202023),
                                fa(s == dropdown ? VibeTheme.withAlpha(accent, 144) : 0x22FFFFFF));
                        Ui.drawText(ctx, v, (int) (x + w - vw + 4), (int) y + 3, fa(0xFFEDEDEF));
                        if (s == dropdown) { // список открывается вниз, а если не влезает — вверх
                            float listW = 0;
                            for (String o : s.modes) listW = Math.max(listW, Ui.width(o) + 16);
                            // The list is as wide as the value box or the widest option plus 16,
                            // capped 8 px short of field_22789, with its left edge kept at least 4
                            // px from the edge. Five options give a height of 5·12 + 4 = 64, which
                            // decides whether it fits below within field_22790 − 4.
                            dropW = Math.min(field_22789 - 8, Math.max(vw, listW));
                            dropX = Math.max(4, x + w - dropW);
                            float total = s.modes.length * DROP_ITEM + 4;
                            dropY = y + 15 + total > field_22790 - 4 ? y - total - 1 : y + 15;
                        }
                    }
                }
                case SLIDER -> {
                    boolean typing = s == editing;
                    // The typing caret alternates between "_" and a space every 500 ms.
                    String v = typing ? editBuf + (System.currentTimeMillis() / 500 % 2 == 0 ? "_" : " ") : s.display();
                    int vw = Math.max(22, Ui.width(v) + 8);
                    Ui.drawText(ctx, fit(s.name, w - vw - 13), (int) x + 9, (int) y + 2, fa(0xFFABABB0));
                    Ui.box(ctx, x + w - vw, y, vw, 12, 3, fa(0xFF18181A), fa(typing ? VibeTheme.withAlpha(accent, 192) : 0x22FFFFFF));
                    Ui.drawText(ctx, v, (int) (x + w - vw + (vw - Ui.width(v)) / 2), (int) y + 2, fa(0xFFEDEDEF));
                    // Fraction of the range used for the fill and knob: min 0, max 10 and value
                    // 2.5 give 0.25, a quarter of the bar.
                    float t = (float) ((s.get() - s.min) / (s.max - s.min));
                    float by = y + 17;
                    Ui.roundRect(ctx, x, by, w, 3, 1.5f, fa(0xFF2A2A2D));
                    Ui.roundRect(ctx, x, by, w * t, 3, 1.5f, fa(accent));
                    Ui.roundRect(ctx, x + w * t - 3.5f, by - 2, 7, 7, 3.5f, fa(0xFFECECEE));
                }
                case COLOR -> {
                    Ui.drawText(ctx, fit(s.name, w - 40), (int) x + 9, (int) y + 2, fa(0xFFABABB0));
                    // A negative value means the colour follows the theme, and then no hue marker
                    // is drawn; otherwise the value is hue in degrees, so 180 puts the marker at
                    // mid-bar.
                    boolean theme = s.get() < 0;
                    // Образец цвета; «тема» — цвет следует теме
                    Ui.roundRect(ctx, x + w - 12, y, 12, 12, 6, fa(0x40FFFFFF));
                    Ui.roundRect(ctx, x + w - 11, y + 1, 10, 10, 5, fa(s.colorValue() | 0xFF000000));
                    if (theme) Ui.drawText(ctx, "тема", (int) (x + w - 16 - Ui.width("тема")), (int) y + 2, fa(0xFF6E6E74));
                    float by = y + 17;
                    hueBar(ctx, x, by, w, 4, popAlpha);
                    if (!theme) {
                        float t = (float) (s.get() / 360.0);
                        Ui.roundRect(ctx, x + w * t - 3.5f, by - 1.5f, 7, 7, 3.5f, fa(0xFFECECEE));
                    }
                }
            }
            y += rowH(s);
        }
    }

    private void renderDropdown(class_332 ctx, int accent) {
        Settings.Setting s = dropdown;
        // Rows are DROP_ITEM tall with 2 px padding top and bottom, the same geometry clickPopup
        // uses to pick an index.
        float total = s.modes.length * DROP_ITEM + 4;
        Ui.box(ctx, dropX, dropY, dropW, total, 4, fa(0xFA161618), fa(VibeTheme.withAlpha(accent, 112)));
        for (int i = 0; i < s.modes.length; i++) {
            float iy = dropY + 2 + i * DROP_ITEM;
            boolean hover = Ui.inside(mouseX, mouseY, dropX, iy, dropW, DROP_ITEM);
            if (i == s.mode()) {
                Ui.roundRect(ctx, dropX + 2, iy, dropW - 4, DROP_ITEM, 3, fa(VibeTheme.withAlpha(accent, 112)));
            } else if (hover) {
                Ui.roundRect(ctx, dropX + 2, iy, dropW - 4, DROP_ITEM, 3, fa(0x22FFFFFF));
            }
            Ui.drawText(ctx, s.modes[i], (int) dropX + 7, (int) (iy + 2),
                    fa(i == s.mode() || hover ? 0xFFEDEDEF : 0xFFABABB0));
        }
    }

    private static void hueBar(class_332 ctx, float x, float y, float w, float h) {
        hueBar(ctx, x, y, w, h, 1f);
    }

    private static void hueBar(class_332 ctx, float x, float y, float w, float h, float alpha) {
        // The hue strip is 48 slices; each right edge is rounded up so slices truncated on the
        // left never leave gaps.
        int steps = 48;
        for (int i = 0; i < steps; i++) {
            int c = Ui.fade(0xFF000000 | Settings.hsv((double) i / steps, 0.75, 1), alpha);
            ctx.method_25294((int) (x + w * i / steps), (int) y, (int) Math.ceil(x + w * (i + 1) / steps), (int) (y + h), c);
        }
    }

    private static void gradientBar(class_332 ctx, float x, float y, float w, float h, int from, int to) {
        int steps = 32;
        for (int i = 0; i < steps; i++) {
            // Dividing by steps − 1 makes the first slice exactly from and the last exactly to.
            ctx.method_25294((int) (x + w * i / steps), (int) y, (int) Math.ceil(x + w * (i + 1) / steps),
                    (int) (y + h), Ui.mix(from, to, (float) i / (steps - 1)));
        }
    }

    /** @return true, если клик потреблён поповером. */
    private boolean clickPopup(double mx, double my, int button) {
        // The chain is: hold-key binding by an extra mouse button, the open dropdown, the bounds
        // check, the key row, then setting rows. In the grid a card less than half expanded lets
        // the press through to the card below it.
        if (!placeOpen() || popAlpha < 0.5f) return false; // поповер ещё не раскрыт — не поглощаем

        // Mouse buttons 2 and up bind the hold key wherever they are pressed, since the cursor
        // need not be on the row.
        if (bindingKey && button >= 2 && ModuleKeys.holdKey(popup) != null) {
            ModuleKeys.setHoldKey(ModuleKeys.holdKey(popup), button, true);
            bindingKey = false;
            return true;
        }

        if (dropdown != null) {
            float total = dropdown.modes.length * DROP_ITEM + 4;
            if (Ui.inside(mx, my, dropX, dropY, dropW, total)) {
                // The item index is (my − dropY − 2) / DROP_ITEM; presses on the padding give an
                // out-of-range index and select nothing.
                int i = (int) ((my - dropY - 2) / DROP_ITEM);
                if (i >= 0 && i < dropdown.modes.length) {
                    class_339.method_62888(field_22787.method_1483());
                    dropdown.set(i);
                    VibeConfig.save();
                }
            }
            // Любой клик при открытом списке его закрывает
            dropdown = null;
            return true;
        }

        // Outside the popover body or the list band, binding is cancelled and false is returned so
        // the press continues down the chain.
        if (!Ui.inside(mx, my, popX, popY + 24, popW, popH() - 24) || my < listTop() || my >= listBottom()) {
            bindingKey = false;
            return false;
        }

        float y = popY + 24;
        // Right-click clears the binding (the hold key resets to its default) and left-click
        // starts or stops listening. While listening for a hold key, buttons 1 and up become the
        // binding instead.
        if (my >= y && my < y + KEY_ROW) {
            class_339.method_62888(field_22787.method_1483());
            // Уже слушаем — кнопка мыши становится клавишей зажатия
            if (bindingKey && ModuleKeys.holdKey(popup) != null && button >= 1) {
                ModuleKeys.setHoldKey(ModuleKeys.holdKey(popup), button, true);
                bindingKey = false;
            } else if (button == 1) {                              // правый — сброс
                if (ModuleKeys.holdKey(popup) != null) {
                    ModuleKeys.resetHoldKey(ModuleKeys.holdKey(popup));
                } else ModuleKeys.set(popup, null);
                bindingKey = false;
            } else bindingKey = !bindingKey;
            return true;
        }
        y += KEY_ROW;

        for (Settings.Setting s : Settings.of(popup)) {
            float h = rowH(s);
            // Rows above or below the cursor are skipped by adding their height, mirroring
            // renderSettings.
            if (my < y || my >= y + h) { y += h; continue; }
            class_339.method_62888(field_22787.method_1483());
            if (tiles(s)) {
                int per = tilesPerRow();
                // Column and row come from the offset inside the tile grid: an offset of 50 px
                // across and 30 px down from the first tile gives column 2, row 1.
                int col = (int) ((mx - popX - 10) / 22), row = (int) ((my - y - 13) / 22);
                int i = row * per + col;
                // Presses in the heading (above y + 13), past the last column, or on empty slots
                // after the last option change nothing.
                if (my >= y + 13 && col >= 0 && col < per && i >= 0 && i < s.modes.length) {
                    s.set(i);
                    VibeConfig.save();
                }
                return true;
            }
            switch (s.kind) {
                case TOGGLE -> s.set(s.on() ? 0 : 1);
                case MODE -> {
                    // A press on a segment picks (mx − sx0) / sw, clamped to the last option.
                    // Otherwise right-click steps back with wrap-around, (mode + n − 1) % n, so
                    // mode 0 of 3 becomes 2, and left-click opens the list.
                    float sw = segW(s), w = popW - 20, sx0 = popX + 10 + w - sw * s.modes.length;
                    if (segmented(s, w) && mx >= sx0) {
                        s.set(Math.min(s.modes.length - 1, (int) ((mx - sx0) / sw)));
                        VibeConfig.save();
                    }
                    // ПКМ — предыдущее значение, ЛКМ — выпадающий список
                    else if (button == 1) s.set((s.mode() + s.modes.length - 1) % s.modes.length);
                    else dropdown = s;
                }
                case SLIDER -> {
                    int vw = Math.max(22, Ui.width(s.display()) + 8);
                    // A press in the top 13 px over the value box starts typing with the current
                    // display text; anywhere else starts a drag and applies the position at once.
                    if (my < y + 13 && mx >= popX + 10 + popW - 20 - vw) {
                        editing = s;
                        editBuf = s.display();
                    } else { dragging = s; dragSlider(mx); }
                }
                case COLOR -> {
                    // The swatch strip switches between following the theme (−1) and hue 0; below
                    // it the press starts a hue drag.
                    if (my < y + 14) s.set(s.get() < 0 ? 0 : -1); // образец = следовать теме / снять
                    else { dragging = s; dragSlider(mx); }
                }
            }
            // Every row press saves, including ones that only open the dropdown or start editing.
            VibeConfig.save();
            return true;
        }
        return true;
    }

    /**
     * Slider or colour being dragged; it is set by clickPopup, moved by method_25403 and cleared
     * with a save by method_25406.
     */
    private Settings.Setting dragging;

    private void dragSlider(double mx) {
        // placeOpen refreshes popX/popW because the list or detail area may have scrolled since
        // the press.
        placeOpen();
        float x = popX + 10, w = popW - 20;
        // The cursor is mapped to 0..1 across the bar; a colour takes that times 360, so three
        // quarters of the way along gives hue 270.
        double t = Math.max(0, Math.min(1, (mx - x) / w));
        if (dragging.kind == Settings.Kind.COLOR) dragging.set(t * 360);
        else dragging.set(dragging.min + t * (dragging.max - dragging.min));
    }

    /**
     * Drags go to one target in this order: menu, slider, theme bar, feature preview, model
     * rotation. The model turns 2.5 per pixel of horizontal movement.
     */
    @Override
    public boolean method_25403(class_11909 click, double dx, double dy) {
        if (menuDrag) { dragMenu(click.comp_4798(), click.comp_4799()); return true; }
        if (dragging != null) { dragSlider(click.comp_4798()); return true; }
        if (themeDrag > 0) { dragTheme(click.comp_4798()); return true; }
        if (FeaturePreview.drag(click.comp_4798(), click.comp_4799())) return true;
        if (previewDrag) {
            previewYaw += (float) (click.comp_4798() - previewDragX) * 2.5f;
            previewDragX = click.comp_4798();
            return true;
        }
        return super.method_25403(click, dx, dy);
    }

    /**
     * FeaturePreview.release runs on every release before the checks. The menu position and slider
     * values are saved here, once per drag rather than on every move.
     */
    @Override
    public boolean method_25406(class_11909 click) {
        FeaturePreview.release();
        if (menuDrag) { menuDrag = false; VibeConfig.save(); return true; }
        if (previewDrag) { previewDrag = false; return true; }
        if (dragging != null || themeDrag > 0) {
            dragging = null;
            themeDrag = 0;
            VibeConfig.save();
            return true;
        }
        return super.method_25406(click);
    }

    private static final String[] THEME_BARS = {"Оттенок", "Насыщенность", "Яркость"};
    /**
     * 0 when no theme bar is being dragged; otherwise the bar index plus 1 (1 hue, 2 saturation, 3
     * brightness).
     */
    private int themeDrag;
    private class_342 configName;
    /**
     * Cached list for the configs page; null makes renderConfigs reload it, which is how save,
     * rename, delete and import make the list refresh.
     */
    private List<Configs.Entry> configs;

    private float themeBarY(int i) {
        int cols = themeCols();
        // The grid holds the presets plus the custom card, so rows = (n + cols) / cols = ceil((n +
        // 1) / cols): 7 presets in 5 columns give 12 / 5 = 2 rows.
        int rows = (VibeTheme.PRESETS.length + cols) / cols;
        float[] last = themeCard(0);
        // Every card has the same height, so card 0 stands in for all; the bars start 18 px below
        // the grid and are 20 px apart.
        return panelY() + 40 + rows * (last[3] + 6) + 18 + i * 20;
    }

    private int themeCols() {
        // Allows 96 px per card, clamped to 3..5 columns: panelW() = 600 gives 562 / 96 = 5.
        return Math.max(3, Math.min(5, (int) ((panelW() - 38) / 96)));
    }

    /** {x, y, w, h} карточки темы. */
    private float[] themeCard(int i) {
        int cols = themeCols();
        // Five columns at panelW() = 600 give cards (562 − 32) / 5 = 106 wide and 106·0.5 + 12 =
        // 65 tall, the extra 12 being the name line under the mock.
        float cw = (panelW() - 38 - (cols - 1) * 8) / cols;
        float ch = cw * 0.5f + 12;
        return new float[]{panelX() + 19 + (i % cols) * (cw + 8),
                panelY() + 40 + (i / cols) * (ch + 6), cw, ch};
    }

    /** Миниатюра меню в цветах темы для карточки выбора. */
    private void themeMock(class_332 ctx, float x, float y, float w, float h, int acc, int top, int bot,
                           boolean sel, boolean over) {
        Ui.roundRect(ctx, x - 1, y - 1, w + 2, h + 2, 5,
                sel ? acc | 0xFF000000 : (over ? 0x40FFFFFF : 0x18FFFFFF));
        ctx.method_25296((int) x, (int) y, (int) (x + w), (int) (y + h), top, bot);
        for (int k = 0; k < 4; k++) {
            float s = (4 - k) / 4f;
            // The phase includes x, so cards in different columns drift out of step instead of
            // moving together.
            float drift = (float) Math.sin(System.currentTimeMillis() / 1400.0 + x * 0.05) * w * 0.15f;
            Ui.roundRect(ctx, x + w * 0.55f + drift - w * 0.25f * s, y + h * 0.55f - h * 0.3f * s,
                    w * 0.5f * s, h * 0.6f * s, 6 * s, VibeTheme.withAlpha(acc, 12));
        }
        // Сайдбар
        Ui.roundRect(ctx, x + 4, y + 4, w * 0.24f, h - 8, 2, 0x50000000);
        for (int k = 0; k < 3; k++) {
            Ui.roundRect(ctx, x + 6, y + 7 + k * 5, w * 0.24f - 4, 2, 1, k == 0 ? acc : 0x30FFFFFF);
        }
        // Содержимое
        float cx = x + 8 + w * 0.24f;
        Ui.roundRect(ctx, cx, y + 6, w * 0.45f, 2, 1, 0x60FFFFFF);
        Ui.roundRect(ctx, cx, y + 11, w * 0.3f, 2, 1, acc);
        Ui.roundRect(ctx, cx, y + 16, w - (cx - x) - 5, h - 21, 2, 0x30000000);
        Ui.roundRect(ctx, x + w - 12, y + 5, 8, 4, 2, acc);
    }

    private float themeBarW() { return Math.min(220, panelW() - 38); }

    private void dragTheme(double mx) {
        VibeConfig c = VibeConfig.get();
        // The bar position maps to hue 0..360, saturation 0..1 and brightness 0.25..1 (t = 0.5
        // gives 0.625), and any drag switches the accent to CUSTOM.
        double t = Math.max(0, Math.min(1, (mx - (panelX() + 19)) / themeBarW()));
        switch (themeDrag) {
            case 1 -> c.customHue = t * 360;
            case 2 -> c.customSaturation = t;
            case 3 -> c.customBrightness = 0.25 + t * 0.75;
        }
        c.accent = VibeTheme.CUSTOM;
    }

    private record Btn(float x, float y, float w, float h, Runnable action) {}

    private float maxScroll() {
        if (detailLayout()) {
            // Detail layout: rows × 25 + 6 minus the list band less its 28 px footer; 12 modules
            // with a 237 px band give 306 − 209 = 97. Grid: the tallest column decides.
            return Math.max(0, visible().size() * ROW_STEP + 6 - (listBottom() - listTop() - 28));
        }
        // Прокрутка по самой длинной колонке
        float content = 0;
        List<Modules.Module> list = visible();
        for (int c = 0; c < cols(); c++) {
            float h = 4 + catalogH();
            for (int i = c; i < list.size(); i += cols()) h += cardH(list.get(i)) + GAP;
            content = Math.max(content, h);
        }
        return Math.max(0, content - (listBottom() - listTop()));
    }

    /* ---------- Страница «Тема» ---------- */

    private void renderTheme(class_332 ctx, float x, float y, float w) {
        // The loop runs one past the presets to draw the custom card. Its accent is the custom
        // colour or an ACCENTS entry chosen with floorMod, so any stored index still selects a
        // valid swatch.
        renderHeader(ctx, x, y, w, "Тема");
        VibeConfig c = VibeConfig.get();
        String hint = null;
        for (int i = 0; i <= VibeTheme.PRESETS.length; i++) {
            float[] r = themeCard(i);
            boolean custom = i == VibeTheme.PRESETS.length;
            boolean sel = custom ? c.theme < 0 : c.theme == i;
            boolean over = Ui.inside(mouseX, mouseY, r[0], r[1], r[2], r[3]);
            int acc = custom ? (c.accent == VibeTheme.CUSTOM ? VibeTheme.custom()
                    : VibeTheme.ACCENTS[Math.floorMod(c.accent, VibeTheme.ACCENTS.length)])
                    : VibeTheme.PRESETS[i].accent();
            int top = custom ? 0xFF121214 : VibeTheme.PRESETS[i].top();
            int bot = custom ? 0xFF1E1E21 : VibeTheme.PRESETS[i].bottom();
            themeMock(ctx, r[0], r[1], r[2], r[3] - 12, acc, top, bot, sel, over);
            String n = custom ? "Свой цвет" : VibeTheme.PRESETS[i].name();
            if (sel) Ui.roundRect(ctx, r[0] + 1, r[1] + r[3] - 8, 4, 4, 2, acc);
            Ui.drawText(ctx, n, (int) r[0] + (sel ? 8 : 1), (int) (r[1] + r[3] - 10),
                    sel ? 0xFFEDEDEF : (over ? 0xFFABABB0 : 0xFF6E6E74));
            if (over && !sel) hint = n + " — нажмите, чтобы включить тему";
        }
        if (hint != null) {
            int hw = Ui.width(hint) + 10;
            Ui.box(ctx, (float) mouseX - hw / 2f, (float) mouseY - 18, hw, 12, 4, 0xF0141416, 0x30FFFFFF);
            Ui.drawText(ctx, hint, (int) (mouseX - hw / 2f + 5), (int) mouseY - 16, 0xFFABABB0);
        }
        // With a preset selected, only the note is shown; the swatches and bars below apply only
        // to the custom colour.
        if (c.theme >= 0) {
            Ui.drawText(ctx, "Цвет меняет логотип, кнопки, переключатели, HUD, эффекты с цветом «Тема» и фон меню.",
                    (int) x + 19, (int) themeBarY(0) + 2, 0xFF6E6E74);
            return;
        }

        Ui.drawText(ctx, "Готовый цвет:", (int) x + 19, (int) themeBarY(0) - 16, 0xFF6E6E74);
        for (int i = 0; i <= VibeTheme.ACCENTS.length; i++) {
            float sx = x + 19 + Ui.width("Готовый цвет:") + 6 + i * 14;
            float sy = themeBarY(0) - 17;
            if (c.accent == i) Ui.roundRect(ctx, sx - 1, sy - 1, 12, 12, 3.5f, 0xFFFFFFFF);
            // The swatch whose index equals VibeTheme.CUSTOM draws a hue strip; other indices draw
            // their ACCENTS colour.
            if (i == VibeTheme.CUSTOM) hueBar(ctx, sx, sy, 10, 10);
            else Ui.roundRect(ctx, sx, sy, 10, 10, 3, VibeTheme.ACCENTS[i]);
        }

        float bw = themeBarW();
        // These are the inverse of dragTheme's mapping, so the markers sit where a drag would have
        // set them; brightness 0.625 maps back to 0.5.
        double[] values = {c.customHue / 360, c.customSaturation, (c.customBrightness - 0.25) / 0.75};
        for (int i = 0; i < 3; i++) {
            float by = themeBarY(i);
            Ui.drawText(ctx, THEME_BARS[i], (int) x + 19, (int) by, 0xFF6E6E74);
            float bx = x + 19, barY = by + 10;
            switch (i) {
                case 0 -> hueBar(ctx, bx, barY, bw, 4);
                case 1 -> gradientBar(ctx, bx, barY, bw, 4,
                        0xFF000000 | Settings.hsv(c.customHue / 360, 0, c.customBrightness),
                        0xFF000000 | Settings.hsv(c.customHue / 360, 1, c.customBrightness));
                default -> gradientBar(ctx, bx, barY, bw, 4,
                        0xFF000000 | Settings.hsv(c.customHue / 360, c.customSaturation, 0.25),
                        0xFF000000 | Settings.hsv(c.customHue / 360, c.customSaturation, 1));
            }
            Ui.roundRect(ctx, bx + bw * (float) values[i] - 3.5f, barY - 1.5f, 7, 7, 3.5f, 0xFFECECEE);
        }
        Ui.drawText(ctx, "Цвет меняет логотип, кнопки, переключатели, HUD и эффекты с цветом «Тема».",
                (int) x + 19, (int) themeBarY(3) + 2, 0xFF6E6E74);
    }

    /* ---------- Страница «Конфиги» ---------- */

    private final List<Btn> buttons = new ArrayList<>();
    /**
     * Name of the config armed for deletion; its Delete button reads "Точно?" until a second press
     * or any missed press on the configs page clears it.
     */
    private String confirmDelete;
    private String status = "";
    /**
     * Time the status text was set; renderConfigs shows it for 6000 ms after that.
     */
    private long statusTime;
    private float configScroll;

    private void say(String text) {
        status = text;
        statusTime = System.currentTimeMillis();
    }

    /**
     * Each call both draws the button and records its rectangle and action, so the button list
     * matches whatever was drawn last frame.
     */
    private void button(class_332 ctx, float x, float y, float w, float h, String label,
                        boolean primary, Runnable action) {
        boolean over = Ui.inside(mouseX, mouseY, x, y, w, h);
        int fill = primary ? (over ? Ui.mix(VibeTheme.accent(), 0xFFFFFFFF, 0.12f) : VibeTheme.accent())
                : (over ? 0xF22D2D30 : 0xE0202022);
        Ui.box(ctx, x, y, w, h, 3, fill);
        Ui.drawText(ctx, label, (int) (x + (w - Ui.width(label)) / 2), (int) (y + (h - 8) / 2 + 1),
                primary ? 0xFFFFFFFF : 0xFFABABB0);
        buttons.add(new Btn(x, y, w, h, action));
    }

    private void renderConfigs(class_332 ctx, float x, float y, float w, float h) {
        // Clearing first keeps hit areas from a previous frame out of the click loop.
        buttons.clear();
        if (configs == null) configs = Configs.list();

        renderHeader(ctx, x, y, w, "Конфиги");
        Ui.drawText(ctx, "Модули, настройки, клавиши, HUD и тема",
                (int) (x + w - 19 - Ui.width("Модули, настройки, клавиши, HUD и тема")),
                (int) y + 16, 0xFF6E6E74);

        // The field background leaves 96 px for the save button plus a 6 px gap.
        float fieldW = w - 38 - 96 - 6;
        Ui.roundRect(ctx, x + 19, y + 38, fieldW, 16, 4, 0xE6202022);
        button(ctx, x + w - 19 - 96, y + 38, 96, 16, "Сохранить текущие", true, this::saveConfig);

        float top = y + 60, bottom = y + h - 28, rowH = 19;
        ctx.method_44379((int) x, (int) top, (int) (x + w), (int) bottom);
        if (configs.isEmpty()) {
            Ui.drawText(ctx, "Конфигов пока нет. Впишите имя и нажмите «Сохранить текущие»",
                    (int) x + 19, (int) top + 6, 0xFF6E6E74);
        }
        SimpleDateFormat fmt = new SimpleDateFormat("dd.MM HH:mm");
        for (int i = 0; i < configs.size(); i++) {
            Configs.Entry e = configs.get(i);
            // Rows are 19 px apart and shifted by configScroll; rows entirely outside the band are
            // not drawn.
            float ry = top + i * rowH - configScroll;
            if (ry + rowH < top || ry > bottom) continue;
            Ui.box(ctx, x + 19, ry, w - 38, rowH - 3, 4, 0xD91A1A1B);
            Ui.drawText(ctx, e.name(), (int) x + 26, (int) ry + 5, 0xFFEDEDEF);
            if (e.created() > 0) {
                Ui.drawText(ctx, fmt.format(new Date(e.created())),
                        (int) (x + 26 + Math.max(90, Ui.width(e.name()) + 10)), (int) ry + 5, 0xFF6E6E74);
            }
            // Кнопки действий справа
            boolean visibleRow = ry >= top && ry + rowH - 3 <= bottom;
            // Action buttons are added only for rows fully inside the band, so a clipped,
            // half-visible button can never be hit.
            if (visibleRow) {
                float bx = x + w - 19 - 4;
                // Buttons are laid out right to left, each moving bx left by its width plus 3 px.
                String del = e.name().equals(confirmDelete) ? "Точно?" : "Удалить";
                float dw = Ui.width(del) + 10;
                bx -= dw;
                button(ctx, bx, ry + 2, dw, rowH - 7, del, false, () -> deleteConfig(e));
                float rw = Ui.width("Имя") + 10; bx -= rw + 3;
                button(ctx, bx, ry + 2, rw, rowH - 7, "Имя", false, () -> renameConfig(e));
                float sw = Ui.width("Поделиться") + 10; bx -= sw + 3;
                button(ctx, bx, ry + 2, sw, rowH - 7, "Поделиться", false, () -> shareConfig(e));
                float lw = Ui.width("Загрузить") + 10; bx -= lw + 3;
                button(ctx, bx, ry + 2, lw, rowH - 7, "Загрузить", true, () -> loadConfig(e));
            }
        }
        ctx.method_44380();

        float by = y + h - 22;
        float iw = Ui.width("Импорт кода из буфера") + 12;
        button(ctx, x + 19, by, iw, 14, "Импорт кода из буфера", false, this::importConfig);
        float fw = Ui.width("Открыть папку") + 12;
        button(ctx, x + 19 + iw + 4, by, fw, 14, "Открыть папку", false, () -> {
            try {
                // The folder is created first so opening works even before the first save.
                Files.createDirectories(Configs.dir());
                class_156.method_668().method_672(Configs.dir().toFile());
            } catch (Exception ex) {
                say("Не удалось открыть папку");
            }
        });
        if (!status.isEmpty() && System.currentTimeMillis() - statusTime < 6000) {
            Ui.drawText(ctx, status, (int) (x + w - 19 - Ui.width(status)), (int) by + 3, 0xFFABABB0);
        }
    }

    private void saveConfig() {
        String name = configName.method_1882().trim();
        // An empty name and a name with forbidden characters get different messages; both return
        // without saving.
        if (!Configs.validName(name)) {
            say(name.isEmpty() ? "Впишите имя конфига" : "В имени не должно быть \\ / : * ? \" < > |");
            return;
        }
        try {
            Configs.save(name);
            configName.method_1852("");
            // On success the field is emptied and the cache dropped so the new entry appears on
            // the next frame.
            configs = null;
            say("Сохранено: " + name);
        } catch (Exception ex) {
            say("Не удалось сохранить");
        }
    }

    private void loadConfig(Configs.Entry e) {
        if (Configs.load(e)) {
            // Loading changes module states directly, so the knobs are reset to their final values
            // instead of sliding from the old ones.
            for (Modules.Module m : modules) knobs.put(m.name(), m.on() ? 1f : 0f);
            say("Загружен: " + e.name());
        } else {
            say("Файл конфига повреждён");
        }
    }

    private void shareConfig(Configs.Entry e) {
        try {
            // The share code goes to field_22787.field_1774.method_1455; any exception while
            // building it shows a failure message instead.
            field_22787.field_1774.method_1455(Configs.shareCode(e));
            say("Код скопирован — отправьте его другу");
        } catch (Exception ex) {
            say("Не удалось создать код");
        }
    }

    /** Пустое поле имени — вписывает туда нынешнее имя; иначе переименовывает. */
    private void renameConfig(Configs.Entry e) {
        String name = configName.method_1882().trim();
        // Renaming takes two presses: with the field empty, the current name is put into it and it
        // is given focus; a second press with text performs the rename.
        if (name.isEmpty()) {
            configName.method_1852(e.name());
            configName.method_25365(true);
            method_25395(configName);
            say("Впишите новое имя и снова нажмите «Имя»");
            return;
        }
        try {
            if (Configs.rename(e, name)) {
                configName.method_1852("");
                configs = null;
                say("Переименован в «" + name + "»");
            } else {
                say("Такое имя уже есть или оно недопустимо");
            }
        } catch (Exception ex) {
            say("Не удалось переименовать");
        }
    }

    /** Второй клик по кнопке подтверждает удаление. */
    private void deleteConfig(Configs.Entry e) {
        // The first press only arms deletion; the second press on the same entry deletes it. The
        // arm is cleared afterwards even if deletion threw.
        if (!e.name().equals(confirmDelete)) {
            confirmDelete = e.name();
            return;
        }
        try {
            Configs.delete(e);
            configs = null;
            say("Удалён: " + e.name());
        } catch (Exception ex) {
            say("Не удалось удалить");
        }
        confirmDelete = null;
    }

    private void importConfig() {
        try {
            // The code is read from field_22787.field_1774.method_1460; a failed import shows the
            // exception's own message.
            String name = Configs.importCode(field_22787.field_1774.method_1460());
            configs = null;
            say("Импортирован: " + name);
        } catch (Exception ex) {
            say("Импорт: " + ex.getMessage());
        }
    }

    /* ---------- Страница «Клавиши» ---------- */

    private void renderKeys(class_332 ctx, float x, float y, float w) {
        // Only the menu and zoom bindings are listed, with their current names, in two columns of
        // one row.
        renderHeader(ctx, x, y, w, "Клавиши");
        float colW = (w - 38 - 6) / 2;
        String[][] binds = {
                {"Меню визуалов", VibeLaunchClient.menuKey.method_16007().getString()},
                {"Зум", VibeLaunchClient.zoomKey.method_16007().getString()},
        };
        for (int i = 0; i < binds.length; i++) {
            float cx = x + 19 + (i % 2) * (colW + 6), cy = listTop() + 4;
            Ui.box(ctx, cx, cy, colW, 20, 4, 0xD91A1A1B);
            Ui.drawText(ctx, binds[i][0], (int) cx + 8, (int) cy + 6, 0xFFEDEDEF);
            int kw = Ui.width(binds[i][1]) + 8;
            Ui.roundRect(ctx, cx + colW - 8 - kw, cy + 5, kw, 10, 2, 0x0FFFFFFF);
            Ui.drawText(ctx, binds[i][1], (int) (cx + colW - 8 - kw + 4), (int) cy + 6, 0xFFABABB0);
        }
        Ui.drawText(ctx, "Сменить клавиши можно в Настройки → Управление → VibeLaunch.",
                (int) x + 19, (int) (listTop() + 34), 0xFF6E6E74);
    }

    /* ---------- Док под панелью ---------- */

    private void renderDock(class_332 ctx, float delta, int accent) {
        float dx = dockX(), dy = dockY();
        Ui.box(ctx, dx, dy, DOCK.length * 17 + (DOCK.length - 1) * 3 + 6, 23, 5, 0xE0111112);
        String hoverLabel = null;
        float hoverX = 0;
        for (int i = 0; i < DOCK.length; i++) {
            // Buttons are 17 px at a 20 px pitch after 3 px of padding, matching the hit boxes in
            // method_25402.
            float bx = dx + 3 + i * 20, by = dy + 3;
            boolean over = Ui.inside(mouseX, mouseY, bx, by, 17, 17);
            dockHover[i] = Ui.approach(dockHover[i], over ? 1f : 0f, delta);
            // The close button has no DOCK_PAGES entry, so it is never highlighted as active.
            boolean active = i < DOCK_PAGES.length && DOCK_PAGES[i] == page;
            int fill = active ? accent : Ui.mix(0xE6202022, 0xF22D2D30, dockHover[i]);
            int fg = active ? 0xFFFFFFFF : Ui.mix(0xFF828287, 0xFFEDEDEF, dockHover[i]);
            Ui.roundRect(ctx, bx, by, 17, 17, 4, fill);
            Ui.icon(ctx, DOCK[i][0], bx + 4.5f, by + 4.5f, 8, fg);
            if (over) { hoverLabel = DOCK[i][1]; hoverX = bx + 8.5f; }
        }
        if (hoverLabel != null) {
            int w = Ui.width(hoverLabel) + 8;
            Ui.box(ctx, hoverX - w / 2f, dy + 26, w, 11, 3, 0xE0111112);
            Ui.drawText(ctx, hoverLabel, (int) (hoverX - w / 2f + 4), (int) dy + 28, 0xFFABABB0);
        }
    }

    /* ---------- Окно покупки подписки ---------- */

    private boolean buyPrompt;
    /**
     * Replaces the second line of the prompt when the pricing address is empty; openBuy clears it.
     */
    private String buyNote;

    /**
     * Closing the popover and dropdown means nothing behind the prompt is still waiting for input.
     */
    private void openBuy() {
        buyPrompt = true;
        buyNote = null;
        popup = null;
        dropdown = null;
    }

    /**
     * The 220×92 prompt is centred on the window.
     */
    private float buyX() { return field_22789 / 2f - 110; }
    private float buyY() { return field_22790 / 2f - 46; }

    private void renderBuy(class_332 ctx, int accent) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0x80000000);
        float x = buyX(), y = buyY(), w = 220, h = 92;
        Ui.box(ctx, x, y, w, h, 7, 0xE0111112, VibeTheme.withAlpha(accent, 144));
        Ui.icon(ctx, "lock", x + 14, y + 13, 10, accent | 0xFF000000);
        Ui.drawText(ctx, "Купите подписку", (int) x + 30, (int) y + 14, 0xFFEDEDEF);
        Ui.drawText(ctx, "Это доступно только с подпиской,", (int) x + 14, (int) y + 32, 0xFFABABB0);
        Ui.drawText(ctx, buyNote != null ? buyNote : "купить подписку можно тут:", (int) x + 14, (int) y + 44,
                buyNote != null ? 0xFFE0B060 : 0xFFABABB0);

        boolean overBuy = Ui.inside(mouseX, mouseY, x + 14, y + 64, 110, 16);
        boolean overClose = Ui.inside(mouseX, mouseY, x + 130, y + 64, 76, 16);
        Ui.box(ctx, x + 14, y + 64, 110, 16, 5, VibeTheme.withAlpha(accent, overBuy ? 224 : 176), VibeTheme.withAlpha(accent, 0xFF));
        Ui.drawCentered(ctx, "Купить подписку", (int) (x + 69), (int) y + 68, 0xFFFFFFFF);
        Ui.box(ctx, x + 130, y + 64, 76, 16, 5, overClose ? 0x22FFFFFF : 0x12FFFFFF, 0x22FFFFFF);
        Ui.drawCentered(ctx, "Закрыть", (int) (x + 168), (int) y + 68, 0xFFABABB0);
    }

    /** Окно модальное: клик мимо него или по «Закрыть» его закрывает. */
    private void clickBuy(double mx, double my) {
        // An empty pricing address keeps the prompt open with a note; otherwise the address is
        // opened and the prompt closes. Close or a press outside the box also closes it.
        float x = buyX(), y = buyY();
        if (Ui.inside(mx, my, x + 14, y + 64, 110, 16)) {
            class_339.method_62888(field_22787.method_1483());
            String url = Access.pricingUrl();
            if (url.isEmpty()) {
                buyNote = "Сайт ещё не открыт — загляни позже.";
                return;
            }
            class_156.method_668().method_670(url);
            buyPrompt = false;
        } else if (Ui.inside(mx, my, x + 130, y + 64, 76, 16) || !Ui.inside(mx, my, x, y, 220, 92)) {
            buyPrompt = false;
        }
    }

    /**
     * Presses are hit-tested with the cursor stored during drawing, not the click's own
     * coordinates. While the purchase prompt is open it takes every press. Left-button presses in
     * the header start a drag first.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean b) {
        double mx = mouseX, my = mouseY;
        if (buyPrompt) { clickBuy(mx, my); return true; }

        if (click.method_74245() == 0 && clickHeader(mx, my)) return true;

        if (LockHint.click(mx, my)) {
            class_339.method_62888(field_22787.method_1483());
            return true;
        }
        // Клик по списку закрытой вкладки сразу открывает покупку
        if (page == Page.MODULES && query.isBlank() && !cosmeticsLayout()
                && Access.locked(tab) && my >= listTop() && my < listBottom()
                && mx >= panelX() + 19 && mx < panelX() + 19 + (cosmeticsLayout() ? colW() : panelW() - 38)) {
            // Any press in the list area of a locked tab opens the purchase prompt, before cards
            // or the popover can react.
            class_339.method_62888(field_22787.method_1483());
            openBuy();
            return true;
        }
        // Открытые настройки модуля забирают клики
        if (popup != null && page == Page.MODULES && clickPopup(mx, my, click.method_74245())) return true;

        // ПКМ в каталоге косметики открывает настройки его модуля
        if (click.method_74245() == 1 && cosmeticsLayout() && my >= listTop() && my < listBottom()
                && CosmeticCatalog.click(panelX() + 19, listTop() + 4 - scroll, colW(), mx, my, 1) == 2) {
            // Right-click on the catalogue returning 2 opens its module's settings, unless they
            // are already open.
            class_339.method_62888(field_22787.method_1483());
            if (popup != CosmeticCatalog.module()) openPopup(CosmeticCatalog.module());
            return true;
        }

        // ПКМ по карточке открывает её настройки
        if (click.method_74245() == 1 && page == Page.MODULES && !detailLayout()
                && my >= listTop() && my < listBottom()) {
            // Right-click on a grid card opens its settings, or the purchase prompt if its tab is
            // locked.
            List<Modules.Module> list = visible();
            for (int i = 0; i < list.size(); i++) {
                if (Ui.inside(mx, my, cardX(i), cardY(i), colW(), CARD_H)) {
                    if (Access.locked(list.get(i).tab())) { openBuy(); return true; }
                    class_339.method_62888(field_22787.method_1483());
                    openPopup(list.get(i));
                    return true;
                }
            }
        }
        // From here on only the left button is handled; other buttons go to the base class.
        if (click.method_74245() != 0) return super.method_25402(click, b);

        // The last dock button closes the menu; the others switch pages.
        for (int i = 0; i < DOCK.length; i++) {
            if (Ui.inside(mx, my, dockX() + 3 + i * 20, dockY() + 3, 17, 17)) {
                class_339.method_62888(field_22787.method_1483());
                if (i == DOCK.length - 1) method_25419();
                else showPage(DOCK_PAGES[i]);
                return true;
            }
        }
        if (page == Page.WAYPOINTS && waypointsPage.click(mx, my)) {
            class_339.method_62888(field_22787.method_1483());
            return true;
        }

        // Кнопки топбара и подменю настроек: оно рисуется поверх превью и детали, клик сначала ему
        if (page == Page.MODULES && clickTop(mx, my)) {
            // The top bar is checked before the detail column because its settings menu is drawn
            // over the preview and detail area.
            class_339.method_62888(field_22787.method_1483());
            return true;
        }
        // Presses on the feature preview are tried before the list and header switch below it.
        if (detailLayout() && click.method_74245() == 0) {
            if (previewH() > 0 && FeaturePreview.click(mx, my)) return true;
        }
        if (detailLayout() && click.method_74245() == 0 && clickDetail(mx, my)) return true;

        float x = panelX(), y = panelY();
        // A press that misses every config button disarms a pending delete.
        if (page == Page.CONFIGS) {
            for (Btn b2 : new ArrayList<>(buttons)) {
                if (Ui.inside(mx, my, b2.x(), b2.y(), b2.w(), b2.h())) {
                    class_339.method_62888(field_22787.method_1483());
                    b2.action().run();
                    return true;
                }
            }
            confirmDelete = null;
        }
        if (page == Page.MODULES) {
            // Choosing a tab empties the search, scrolls to the top and clears the selection, so
            // the detail layout picks the first module again.
            float tx = x + 19;
            for (Modules.Tab t : TABS) {
                if (Ui.inside(mx, my, tx, y + 11, tabW(t), 14)) {
                    tab = t;
                    search.method_1852("");
                    scrollTarget = 0;
                    popup = null;
                    return true;
                }
                tx += tabW(t) + 4;
            }
            // Перетаскивание превью модели
            float top = listTop(), bottom = listBottom();
            // Presses right of the catalogue column inside the band start rotating the model.
            if (cosmeticsLayout() && mx > x + 19 + colW() + 10 && my >= top && my < bottom) {
                previewDrag = true;
                previewDragX = mx;
                return true;
            }
            // Клик по каталогу косметики
            int catHit;
            // A catalogue hit returning 3 opens the purchase prompt; any other non-zero hit closes
            // settings that belong to a different module.
            if (cosmeticsLayout() && my >= top && my < bottom
                    && (catHit = CosmeticCatalog.click(x + 19, top + 4 - scroll, colW(), mx, my, 0)) != 0) {
                class_339.method_62888(field_22787.method_1483());
                if (catHit == 3) { openBuy(); return true; }
                if (popup != null && popup != CosmeticCatalog.module()) popup = null;
                return true;
            }
            if (my >= top && my < bottom) {
                List<Modules.Module> list = visible();
                for (int i = 0; i < list.size(); i++) {
                    if (Ui.inside(mx, my, cardX(i), cardY(i), colW(), CARD_H)) {
                        if (Access.locked(list.get(i).tab())) { openBuy(); return true; }
                        class_339.method_62888(field_22787.method_1483());
                        // The rightmost 18 px of a card open its settings; anywhere else toggles
                        // the module, with the same sword-editor rule as toggleModule.
                        if (mx >= cardX(i) + colW() - 18) openPopup(list.get(i));
                        else {
                            list.get(i).toggle();
                            if (list.get(i) == Modules.SWORD_EDITOR && Modules.SWORD_EDITOR.on()
                                    && field_22787.field_1724 != null) {
                                VibeConfig.save();
                                field_22787.method_1507(new SwordEditorScreen());
                            }
                        }
                        return true;
                    }
                }
            }
        } else if (page == Page.THEME) {
            // Choosing a card saves the new theme (−1 for the custom card). When a preset is
            // active the swatches and bars are not drawn, so other presses go to the base class.
            for (int i = 0; i <= VibeTheme.PRESETS.length; i++) {
                float[] r = themeCard(i);
                if (Ui.inside(mx, my, r[0], r[1], r[2], r[3])) {
                    VibeConfig.get().theme = i == VibeTheme.PRESETS.length ? -1 : i;
                    VibeConfig.save();
                    return true;
                }
            }
            if (VibeConfig.get().theme >= 0) return super.method_25402(click, b);
            for (int i = 0; i <= VibeTheme.ACCENTS.length; i++) {
                float sx = x + 19 + Ui.width("Готовый цвет:") + 6 + i * 14;
                float sy = themeBarY(0) - 17;
                if (Ui.inside(mx, my, sx, sy, 10, 10)) {
                    VibeConfig.get().accent = i;
                    VibeConfig.save();
                    return true;
                }
            }
            // Each bar's hit box starts 6 px below its label and is 8 px wider than the bar, so a
            // press just past either end still reaches 0 or 1.
            for (int i = 0; i < 3; i++) {
                if (Ui.inside(mx, my, x + 15, themeBarY(i) + 6, themeBarW() + 8, 12)) {
                    themeDrag = i + 1;
                    dragTheme(mx);
                    return true;
                }
            }
        }
        return super.method_25402(click, b);
    }

    /**
     * Waypoints take the wheel first. On the modules page the cursor from detailX() − 6 rightwards
     * scrolls the settings, otherwise the list, 18 px per notch and clamped to its maximum.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double h, double v) {
        if (page == Page.WAYPOINTS) { waypointsPage.scroll(v); return true; }
        if (page == Page.MODULES) {
            // Правая панель прокручивается отдельно от списка
            if (detailLayout() && mouseX >= detailX() - 6) {
                detailScrollTarget = Math.max(0, Math.min(detailMax(),
                        detailScrollTarget - (float) v * 18));
                return true;
            }
            scrollTarget = Math.max(0, Math.min(maxScroll(), scrollTarget - (float) v * 18));
            return true;
        }
        if (page == Page.CONFIGS && configs != null) {
            // Config rows are 19 px, and the band is panelH() − 88 tall, so 20 configs with
            // panelH() = 290 allow 380 − 202 = 178 px of scroll.
            float max = Math.max(0, configs.size() * 19 - (panelH() - 88));
            configScroll = Math.max(0, Math.min(max, configScroll - (float) v * 19));
            return true;
        }
        return super.method_25401(mouseX, mouseY, h, v);
    }

    /** @return true, если клавиша съедена редактором. */
    private boolean editKey(int k) {
        // While editing, every key is swallowed. Enter reads the buffer with commas as dots ("1,5"
        // becomes 1.5), clamps it to the slider range and saves; text that does not parse is
        // dropped silently and editing ends.
        if (editing == null) return false;
        if (k == 257 || k == 335) {                       // Enter
            try {
                double v = Double.parseDouble(editBuf.replace(",", "."));
                editing.set(Math.max(editing.min, Math.min(editing.max, v)));
                VibeConfig.save();
            } catch (NumberFormatException ignored) {}
            editing = null;
        } else if (k == 256) {
            editing = null;
        } else if (k == 259 && !editBuf.isEmpty()) {  // Backspace
            editBuf = editBuf.substring(0, editBuf.length() - 1);
        }
        return true;
    }

    @Override
    public boolean method_25400(class_11905 input) {
        if (editing != null) {
            String c = input.method_74226();
            // Only single digits, ".", "," or "-" are accepted, and at most 8 characters.
            if (c.matches("[0-9.,-]") && editBuf.length() < 8) editBuf = editBuf + c;
            return true;
        }
        return super.method_25400(input);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (buyPrompt && input.comp_4795() == 256) { buyPrompt = false; return true; }
        if (editKey(input.comp_4795())) return true;
        // During key binding, Backspace or Delete clears the binding, Escape only cancels, and any
        // other key becomes the new binding; a hold key is set with false, unlike the mouse
        // buttons bound with true.
        if (popup != null && bindingKey) {
            int k = input.comp_4795();
            class_304 hold = ModuleKeys.holdKey(popup);
            if (k == 259 || k == 261) {                    // Backspace/Delete — сброс
                if (hold != null) ModuleKeys.resetHoldKey(hold);
                else ModuleKeys.set(popup, null);
            } else if (k != 256) {                      // Escape — отмена, остальное — новая клавиша
                if (hold != null) ModuleKeys.setHoldKey(hold, k, false);
                else ModuleKeys.set(popup, k);
            }
            bindingKey = false;
            return true;
        }
        if (dropdown != null && input.comp_4795() == 256) { dropdown = null; return true; }
        // Escape closes a grid popover but not the detail selection, which has to stay on a
        // module.
        if (popup != null && page == Page.MODULES && !detailLayout() && input.comp_4795() == 256) { popup = null; return true; }
        // Enter saves a config only while configName reports method_25370, the same check the
        // menu-key rule below applies to both fields.
        if (page == Page.CONFIGS && configName.method_25370()
                && (input.comp_4795() == 257 || input.comp_4795() == 335)) {
            saveConfig();
            return true;
        }
        // The menu key closes the screen unless either text field reports method_25370, so typing
        // that key's character into a field does not close the menu.
        if (VibeLaunchClient.menuKey.method_1417(input) && !search.method_25370() && !configName.method_25370()) {
            method_25419();
            return true;
        }
        return super.method_25404(input);
    }

    /**
     * Saves before returning to parent, so changes not yet written during the session are kept.
     */
    @Override
    public void method_25419() {
        VibeConfig.save();
        field_22787.method_1507(parent);
    }

    /**
     * Commits unfinished waypoint edits and closes the feature preview before the base class runs.
     */
    @Override
    public void method_25432() {
        // Сохраняем незафиксированные правки меток
        waypointsPage.commit();
        FeaturePreview.close();
        super.method_25432();
    }

    @Override
    public boolean method_25421() { return false; } // визуалы не ставят игру на паузу
}
