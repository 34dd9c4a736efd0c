package vibe.launch.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.class_332;

import vibe.launch.client.Access;
import vibe.launch.client.Modules;
import vibe.launch.client.Settings;
import vibe.launch.client.VibeConfig;
import vibe.launch.client.VibeTheme;
import vibe.launch.client.cosmetics.Emotes;
import vibe.launch.client.cosmetics.Fitting;
import vibe.launch.client.hud.VibeHud;
import vibe.launch.client.katana.KatanaModel;
import vibe.launch.client.katana.KnifeModel;
import vibe.launch.client.katana.KnifeRegistry;
import vibe.launch.client.katana.PixelBlades;
import vibe.launch.client.ui.Ui;

/** The cosmetic browser: category pills over a grid of image cards
    (cosmetics/&lt;type&gt;_&lt;index&gt;, with the name as a caption).
    Left click wears or removes an item, right click opens the module's
    setup, emotes play at once. Locked items can be tried on in the preview
    where the category allows it. */
final class CosmeticCatalog {

    /** {@code id} is the key checked by {@link Access#itemLocked}. */
    private record Item(String id, String name, String image, Runnable apply, BooleanSupplier worn) {}

    private record Category(String title, String icon, Modules.Module module, List<Item> items) {}

    private static final float PILLS = 14;
    private static final float GAP = 4;

    /**
     * Filled once by the static block and never changed after; the add order sets the pill order
     * and the meaning of each index stored in cat.
     */
    private static final List<Category> CATS = new ArrayList<>();
    private static final Modules.Tab tab = Modules.Tab.COSMETICS;

    /**
     * Ids pair with the mode names by position, so reordering either list changes which key
     * Access.itemLocked checks. Modes beyond the array fall back to the image key.
     */
    private static final String[] CAPE_IDS = { "cape-cross", "cape-fog", "cape-bordeaux", "cape-stars", "cape-custom", "cape-bastion", "cape-crest", "cape-claws", "cape-flamefog", "cape-shadow" };
    private static final String[] WING_IDS = { "wings-raven", "wings-chains", "wings-crimson", "wings-angel", "wings-gold", "wings-thorn", "wings-ice", "wings-blackgold", "wings-demon", "wings-vibe", "wings-fire-dragon", "wings-toxic-dragon", "wings-purple-dragon", "wings-twilight", "wings-crimson-demon", "wings-void", "wings-spider", "wings-flesh", "wings-eye" };
    private static final String[] HAT_IDS = { "hat-fox", "hat-foxling", "hat-panda", "hat-sheep", "hat-ghost", "hat-witch", "hat-alien", "hat-wizard", "hat-top" };
    private static final String[] PET_IDS = { "pet-demon", "pet-imp", "pet-fox", "pet-reaper", "pet-bat", "pet-ghost", "pet-golem", "pet-pumpkin", "pet-spider", "pet-darkreaper", "pet-owl", "pet-clown", "pet-franken", "pet-scarecrow", "pet-iceghost", "pet-raven", "pet-witch" };
    private static final String[] PACK_IDS = { "pack-spider", "pack-royal", "pack-wanderer", "pack-coffin", "pack-crystal", "pack-halloween", "pack-zombie" };
    private static final String[] TOTEM_IDS = { "totem-fox", "totem-demon", "totem-ghost", "totem-duck", "totem-shadow", "totem-stone", "totem-guardian", "totem-amethyst", "totem-gold", "totem-obsidian" };

    /** Ids of the base swords; every other blade gets {@code sword-<index>}. */
    private static final String[] SWORD_BASE_IDS = { "sword-teal", "sword-flame", "sword-amethyst",
        "sword-dragon", "sword-lilac", "sword-royal" };

    static {
        String[] capes = Settings.CAPE_STYLE.modes;
        CATS.add(new Category("Плащи", "user", Modules.CAPE,
            items(capes, CAPE_IDS, "cape_", Modules.CAPE, Settings.CAPE_STYLE)));
        CATS.add(new Category("Крылья", "theme", Modules.WINGS,
            items(Settings.WINGS_STYLE.modes, WING_IDS, "wings_", Modules.WINGS, Settings.WINGS_STYLE)));
        CATS.add(new Category("Шапки", "user", Modules.FOX_HAT,
            items(Settings.FOX_MODEL.modes, HAT_IDS, "hat_", Modules.FOX_HAT, Settings.FOX_MODEL)));
        CATS.add(new Category("Питомцы", "play", Modules.DEMON_PET,
            items(Settings.PET_MODEL.modes, PET_IDS, "pet_", Modules.DEMON_PET, Settings.PET_MODEL)));
        CATS.add(new Category("Рюкзаки", "user", Modules.BACKPACK,
            items(Settings.BACKPACK_STYLE.modes, PACK_IDS, "pack_", Modules.BACKPACK, Settings.BACKPACK_STYLE)));
        CATS.add(new Category("Тотемы", "user", Modules.TOTEM,
            items(Settings.TOTEM_STYLE.modes, TOTEM_IDS, "totem_", Modules.TOTEM, Settings.TOTEM_STYLE)));
        // Blades live in the katana module, split by group into the
        // Мечи / Катаны / Ножи tabs.
        String[] styles = KatanaModel.STYLES;
        List<Item> swords = new ArrayList<>();
        List<Item> katanas = new ArrayList<>();
        List<Item> knives = new ArrayList<>();
        for (int i = 0; i < styles.length; i++) {
            int k = i; // lambdas below need a stable copy
            // Group 1 goes to Катаны, 2 to Ножи, and any other value to Мечи.
            int g = PixelBlades.group(i);
            (g == 1 ? katanas : g == 2 ? knives : swords).add(new Item(swordId(i), styles[i], "sword_" + i,
                () -> wear(Modules.KATANA, Settings.KAT_STYLE, k),
                () -> Modules.KATANA.on() && Settings.KAT_STYLE.mode() == k));
        }
        CATS.add(new Category("Мечи", "play", Modules.KATANA, swords));
        CATS.add(new Category("Катаны", "play", Modules.KATANA, katanas));
        CATS.add(new Category("Ножи", "play", Modules.KATANA, knives));
        List<Item> emotes = new ArrayList<>();
        for (int i = 0; i < Emotes.NAMES.length; i++) {
            int k = i;
            // Ids count from 1 and image keys from 0, so emote-1 uses emote_0.
            emotes.add(new Item("emote-" + (i + 1), Emotes.NAMES[i], "emote_" + i, () -> Emotes.play(k), () -> false));
        }
        // A null module means try-on is off, right click does not return 2, and the emote hint
        // shows.
        CATS.add(new Category("Эмоции", "play", null, emotes));
    }

    /** True while one of the blade categories is open. */
    static boolean blades() { return CATS.get(cat).module == Modules.KATANA; }

    private static float pillW(int i) { return Ui.width(CATS.get(i).title) + 10; }
    /**
     * Lays pills out left to right and wraps when the next one would pass w. A pill that starts a
     * row never wraps, so one wider than w sits alone on its row. Pills are 3 apart.
     */
    private static float[] pill(int i, float w) {
        float px = 0, py = 0;
        for (int j = 0; j <= i; j++) {
            float pw = pillW(j);
            if (px > 0 && px + pw > w) { px = 0; py += PILLS; }
            if (j == i) return new float[]{ px, py };
            px += pw + 3;
        }
        return new float[]{0, 0};
    }
    /**
     * The top of the last pill plus one row gives the height of all pill rows.
     */
    private static float pillsH(float w) { return pill(CATS.size() - 1, w)[1] + PILLS; }
    /**
     * This is static, so the chosen category stays open the next time the browser opens.
     */
    private static int cat; // index of the open category

    /** Grid items from a mode list; {@code ids} are matched by position,
        a missing id falls back to the image key. */
    private static List<Item> items(String[] names, String[] ids, String image,
                                    Modules.Module m, Settings.Setting style) {
        List<Item> out = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            int k = i;
            // For example, image "cape_" at i = 12 with only 10 ids gives "cape_12".
            String id = ids != null && i < ids.length ? ids[i] : image + i;
            out.add(new Item(id, names[i], image + i, () -> wear(m, style, k),
                () -> m.on() && style.mode() == k));
        }
        return out;
    }

    private static String swordId(int i) {
        // For example, i = 3 gives "sword-dragon" and i = 7 gives "sword-7".
        return i < SWORD_BASE_IDS.length ? SWORD_BASE_IDS[i] : "sword-" + i;
    }

    private CosmeticCatalog() {}

    /** Put the item on; a second click on the worn item takes it off. */
    private static void wear(Modules.Module m, Settings.Setting style, int k) {
        if (m.on() && style.mode() == k) {
            m.toggle();
        } else {
            // Set the mode first so the module is on with the new style.
            style.set(k);
            if (!m.on()) m.toggle();
            if (m == Modules.KATANA) { // picking a blade is not the same as taking it in hand
                boolean knife = PixelBlades.isKnife(k);
                VibeHud.notify((knife ? "Нож" : "Клинок")
                    + " выбран: возьмите меч в руку · G — осмотр");
            }
        }
        // Saves after every change, including taking an item off.
        VibeConfig.save();
    }

    /** Whether locked items of the category can be tried on in the preview. */
    private static boolean tryable(Category c) {
        // Emotes and blades never go through the try-on preview.
        return c.module != null && c.module != Modules.KATANA;
    }

    /** Total number of items in all categories. */
    static int count() {
        int n = 0;
        for (Category c : CATS) n += c.items.size();
        return n;
    }

    /** The module of the open category. */
    static Modules.Module module() { return CATS.get(cat).module; }

    /** Column count scales with the available width. */
    private static int cols(float w) { return w >= 250 ? 5 : w >= 150 ? 4 : 3; }
    /**
     * For example, w = 250 gives 5 columns, (250 - 4·4) / 5 = 46.8 wide and 56.8 tall with the
     * caption strip.
     */
    private static float cellW(float w) { return (w - GAP * (cols(w) - 1)) / cols(w); }
    private static float cellH(float w) { return cellW(w) + 10; }

    static float height(float w) {
        // Rounds up; an empty category gives 0 rows.
        int rows = (CATS.get(cat).items.size() + cols(w) - 1) / cols(w);
        // Adds 6 under the pills and 12 for the hint line that render draws 9 above this bottom.
        return pillsH(w) + 6 + rows * (cellH(w) + GAP) + 12; // + hint line
    }

    static void render(class_332 ctx, float x, float y, float w, double mx, double my) {
        int accent = VibeTheme.accent();

        for (int i = 0; i < CATS.size(); i++) {
            Category c = CATS.get(i);
            float[] p = pill(i, w);
            float px = x + p[0], py = y + p[1];
            float pw = pillW(i);
            boolean active = i == cat;
            boolean over = Ui.inside(mx, my, px, py, pw, 12);
            Ui.box(ctx, px, py, pw, 12, 6, // pill: accent when active
                active ? VibeTheme.withAlpha(accent, 80) : over ? 0x14FFFFFF : 0x0AFFFFFF,
                active ? VibeTheme.withAlpha(accent, 176) : 0x14FFFFFF);
            Ui.drawText(ctx, c.title, (int) (px + 5), (int) (py + 2),
                active ? 0xFFEDEDEF : over ? 0xFFABABB0 : 0xFF6E6E74);
        }

        float gridY = y + pillsH(w) + 6;
        Category c = CATS.get(cat);
        float cw = cellW(w), ch = cellH(w);
        // Whether any item of the category is locked.
        boolean anyLocked = false;
        // Scans the whole category so the hint does not depend on the hovered cell.
        for (Item item : c.items) if (Access.itemLocked(item.id)) { anyLocked = true; break; }
        String credit = null; // model credit of the hovered blade
        for (int i = 0; i < c.items.size(); i++) {
            Item it = c.items.get(i);
            float cx = x + (i % cols(w)) * (cw + GAP);
            float cy = gridY + (i / cols(w)) * (ch + GAP);
            boolean locked = Access.itemLocked(it.id);
            boolean worn = locked ? Fitting.trying(c.module, i) : it.worn.getAsBoolean(); // locked items show the try-on state
            boolean over = Ui.inside(mx, my, cx, cy, cw, ch);
            // Cuts the "sword_" prefix (6 chars) off the image key to get the KatanaModel style
            // index.
            if (over && it.image.startsWith("sword_")) { // sword with a registry model: credit it, if set
                KnifeRegistry.Def def = KnifeModel.def(Integer.parseInt(it.image.substring(6)));
                if (def != null && !def.credit().isEmpty()) credit = "Модель: " + def.credit();
            }
            if (worn) // halo under worn items
                Ui.roundRect(ctx, cx - 1, cy - 1, cw + 2, ch + 2, 6, VibeTheme.withAlpha(accent, 64));
            Ui.box(ctx, cx, cy, cw, ch, 5, // cell, accent-bordered when worn
                worn ? VibeTheme.withAlpha(accent, 56) : over ? 0xEB252527 : 0xD91A1A1B,
                worn ? VibeTheme.withAlpha(accent, 208) : over ? 0x30FFFFFF : 0x18FFFFFF);
            // The square image with the name as a caption under it.
            float img = cw - 8;
            Ui.image(ctx, "cosmetics/" + it.image, cx + 4, cy + 2, img);
            String name = it.name;
            while (Ui.width(name) * 0.75f > cw - 4 && name.length() > 2) name = name.substring(0, name.length() - 1);
            // If the name was shortened, one more char gives way to the ellipsis.
            if (!name.equals(it.name)) name = name.substring(0, name.length() - 1) + "…";
            // Centers the scaled caption in the cell, 9 above its bottom.
            ctx.method_51448().pushMatrix(); ctx.method_51448().translate(cx + cw / 2 - Ui.width(name) * 0.75f / 2, cy + ch - 9); ctx.method_51448().scale(0.75f, 0.75f);
            Ui.drawText(ctx, name, 0, 0, worn ? 0xFFFFFFFF : over ? 0xFFEDEDEF : 0xFFABABB0);
            ctx.method_51448().popMatrix();
            if (worn) Ui.roundRect(ctx, cx + cw - 7, cy + 3, 4, 4, 2, 0xFF59D27A); // worn marker
            if (locked) LockHint.draw(ctx, cx + cw - 9, cy + ch - 18, 7, 0xC0FFFFFF, mx, my); // lock badge
        }

        // Footnote: the credit of the hovered blade, else a hint for the
        // category.
        String hint = credit != null ? credit
            : anyLocked ? (tryable(c) ? "ЛКМ — примерить в превью · купить предмет можно в ЛК на сайте"
                : "Предмет не куплен · нажми, чтобы открыть ЛК")
            : blades() ? "ЛКМ — взять/убрать · ПКМ — свои цвета · G — осмотр · положение в руке — Hand Position"
            : c.module == Modules.TOTEM
                ? "ЛКМ — выбрать/снять · так выглядит твой тотем в руке и при срабатывании"
            : c.module == null
                ? "Колесо эмоций — клавиша B · эмоцию видят игроки VibeLaunch"
                : "ЛКМ — надеть/снять · ПКМ — цвет и размер · видят игроки VibeLaunch";
        ctx.method_51448().pushMatrix(); ctx.method_51448().translate(x, y + height(w) - 9); ctx.method_51448().scale(0.75f, 0.75f);
        Ui.drawText(ctx, hint, 0, 0, 0xFF6E6E74);
        ctx.method_51448().popMatrix();

    }

    /** Handles a click: 0 — missed, 1 — handled, 2 — open the module's
        setup, 3 — locked item, offer to buy it. */
    static int click(float x, float y, float w, double mx, double my, int button) {
        for (int i = 0; i < CATS.size(); i++) {
            float[] p = pill(i, w);
            // A pill hit switches the category and ends the click before the grid is tested.
            if (Ui.inside(mx, my, x + p[0], y + p[1], pillW(i), 12)) { cat = i; return 1; }
        }
        float gridY = y + pillsH(w) + 6;
        Category c = CATS.get(cat);
        float cw = cellW(w), ch = cellH(w);
        // This must mirror render's layout exactly, or clicks land on the wrong cell.
        for (int i = 0; i < c.items.size(); i++) {
            float cx = x + (i % cols(w)) * (cw + GAP);
            float cy = gridY + (i / cols(w)) * (ch + GAP);
            if (Ui.inside(mx, my, cx, cy, cw, ch)) {
                // Locked items never apply or open setup, whatever the button.
                if (Access.itemLocked(c.items.get(i).id)) {
                    if (button == 0 && tryable(c)) { Fitting.tryOn(c.module, i); return 1; } // try on in the preview
                    // Right clicks and categories without try-on end here.
                    return 3; // locked: offer to buy
                }
                // Right click on an emote is taken but plays nothing.
                if (button == 1) return c.module != null ? 2 : 1; // open module setup
                c.items.get(i).apply.run();
                return 1;
            }
        }
        return 0;
    }
}
