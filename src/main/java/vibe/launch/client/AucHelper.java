package vibe.launch.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import vibe.launch.client.mixin.HandledScreenAccessor;
import vibe.launch.client.ui.Ui;

/** Помощник аукциона: цену лота берём из лора (строка про цену + число с k/m/b), считаем её «за шт.»
 *  или «за стак» (с поправкой на износ у инструментов), размечаем лучший лот и показываем панель
 *  рынка (мин/медиана/макс, гистограмма) по открытой странице. */
public final class AucHelper {

    /** Слова в заголовке, по которым экран считается аукционом. */
    private static final Pattern TITLE =
            Pattern.compile("аукцион|auction|аук|рынок|маркет|торг|лот|market|\\bah\\b", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    /** Слова, что указывают на цену. */
    private static final Pattern PRICE_LINE =
            Pattern.compile("цен|стоим|price|cost|\\$|¢|монет|coins", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    /** Число с возможной единицей (k/m/b) и без буквы сразу после. */
    private static final Pattern NUMBER =
            Pattern.compile("(\\d[\\d\\s.,']*)\\s*([kкmмbб]{1,2}|тыс|млн|млрд)?(?![a-zа-яё])", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    /**
     * price holds the score from value() (per unit or per stack, durability-adjusted), not the raw
     * lore number. All stats and tags use that score.
     */
    private record Lot(class_1735 slot, class_1799 stack, double price) {}

    private AucHelper() {}

    public static void init() {
        // Хукаем все экраны с контейнером; решение, аукцион ли это, принимается при рендере.
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            if (screen instanceof class_465<?>) {
                // The hook is attached to every container screen. Whether it is an auction is
                // decided on each frame in render().
                ScreenEvents.afterRender(screen).register(AucHelper::render);
            }
        });
    }

    /** Цена лота из лора или null: наибольшее число из первой строки про цену, где оно нашлось. */
    static Double price(class_1799 s) {
        class_9290 lore = s.method_58694(class_9334.field_49632);
        if (lore == null) return null;
        for (class_2561 line : lore.comp_2400()) {
            String raw = line.getString();
            // Numbers on lines without a price word are ignored, so amounts, levels and similar
            // values are not taken as prices.
            if (!PRICE_LINE.matcher(raw).find()) continue;        // строка НЕ про цену — число не берём
            Matcher m = NUMBER.matcher(raw);
            Double best = null;
            while (m.find()) {                                   // максимум со строки про цену
                Double v = parse(m.group(1), m.group(2));
                if (v != null && (best == null || v > best)) best = v;
            }
            // The first price line that yields a number wins, and later lines are not read.
            if (best != null) return best;
        }
        return null;
    }

    /** Парсит «1,250» / «12.50» / «3к» (k≈1e3, m≈1e6, b≈1e9) → сумму или null. */
    private static Double parse(String num, String suffix) {
        // Spaces and apostrophes are dropped first, e.g. "1 250" → "1250".
        String n = num.replaceAll("[\\s']", "");
        // разделители тысяч: «1,250» / «1.250.000» → целое; иначе запятая — десятичная, несколько точек — убираем
        if (n.matches("\\d{1,3}([.,]\\d{3})+")) n = n.replaceAll("[.,]", "");
        else { n = n.replace(',', '.'); int dot = n.indexOf('.'); if (dot >= 0 && n.indexOf('.', dot + 1) >= 0) n = n.replace(".", ""); }
        try {
            double v = Double.parseDouble(n);
            if (suffix != null) {
                String s = suffix.toLowerCase(Locale.ROOT);
                // "млрд" starts with "м", so it is excluded from the million branch to reach 1e9.
                // Suffix "3,5к" gives 3.5 × 1000 = 3500.
                v *= (s.startsWith("k") || s.startsWith("к") || s.equals("тыс")) ? 1_000
                        : (s.startsWith("m") || (s.startsWith("м") && !s.equals("млрд"))) ? 1_000_000
                        : 1_000_000_000;                                  // млрд / b
            }
            // Zero or negative amounts count as no price.
            return v > 0 ? v : null;
        } catch (NumberFormatException e) { return null; }
    }

    /** Скор для поиска лучшего: за единицу или за стак, с поправкой на износ (если включена). */
    private static double value(class_1799 s, double price) {
        // Mode 0 divides by stack count, with a minimum of 1. For example, 640 for a stack of 64
        // scores 10.
        double v = (Settings.AUC_MODE.mode() == 0) ? price / Math.max(1, s.method_7947()) : price;   // 0=за шт., 1=за стак
        if (Settings.AUC_DURABILITY.on() && s.method_7963() && s.method_7936() > 0) {
            double left = (double) (s.method_7936() - s.method_7919()) / s.method_7936();
            // The remaining-durability fraction is floored at 0.05, so a worn tool's score grows
            // at most 20×. For example, 100 with 250/1000 durability left scores 400.
            v /= Math.max(0.05, left);                                    // изношенный → дороже за оставшийся ресурс
        }
        return v;
    }

    /** Короткая цена для бирки/панели: 1.5K / 2.3M / 980. */
    public static String compact(double v) {
        if (v >= 1e9) return trim(v / 1e9) + "B";
        if (v >= 1e6) return trim(v / 1e6) + "M";
        if (v >= 1e3) return trim(v / 1e3) + "K";
        return trim(v);
    }
    /**
     * Values of 100 or more are rounded, and smaller ones keep one decimal without ".0". For
     * example, 1500 → "1.5K", 12.0 → "12", 980 → "980".
     */
    private static String trim(double v) { return v >= 100 ? String.valueOf(Math.round(v)) : String.format(java.util.Locale.ROOT, "%.1f", v).replace(".0", ""); }

    private static void render(class_437 screen, class_332 ctx, int mouseX, int mouseY, float delta) {
        if (!Modules.AUC_HELPER.on()) return;
        if (!(screen instanceof class_465<?> hs)) return;
        boolean titled = TITLE.matcher(screen.method_25440().getString()).find();
        HandledScreenAccessor acc = (HandledScreenAccessor) hs;
        int gx = acc.vibe$x(), gy = acc.vibe$y();
        List<Lot> lots = new ArrayList<>();
        for (class_1735 s : hs.method_17577().field_7761) {
            // Slots backed by class_1661 are skipped, so only the other container's slots are
            // priced.
            if (s.field_7871 instanceof class_1661) continue;        // не трогаем свой инвентарь/хотбар
            if (!s.method_7681()) continue;
            Double p = price(s.method_7677());
            if (p != null) lots.add(new Lot(s, s.method_7677(), value(s.method_7677(), p)));
        }
        // Без аукционного заголовка размечаем только страницы, где цена есть хотя бы в 3 слотах.
        if (lots.isEmpty() || (!titled && lots.size() < 3)) return;

        // статистика по виду предмета
        Map<class_1792, List<Double>> byItem = new HashMap<>();
        for (Lot l : lots) byItem.computeIfAbsent(l.stack().method_7909(), k -> new ArrayList<>()).add(l.price());
        Map<class_1792, double[]> stats = new HashMap<>();   // min,median,max,count
        byItem.forEach((item, list) -> { list.sort(Double::compare);
            // The median is the element at size/2, the upper middle for even counts. For example,
            // [5, 8, 9, 12] → 9.
            stats.put(item, new double[]{ list.get(0), list.get(list.size() / 2), list.get(list.size() - 1), list.size() }); });

        int accent = VibeTheme.accent();
        int tags = Settings.AUC_TAGS.mode();   // 0 лучший · 1 все · 2 выкл
        for (Lot l : lots) {
            double[] st = stats.get(l.stack().method_7909());
            int x = gx + l.slot().field_7873, y = gy + l.slot().field_7872;
            // A lone lot of its item is never marked best, since count must exceed 1. Ties at the
            // minimum are all marked.
            boolean best = l.price() <= st[0] && st[3] > 1;     // лучший лот (дешевле всех, лотов больше одного)
            // Dimming needs at least 3 lots. For example, with a median of 100, a lot above 150 is
            // dimmed.
            boolean dear = st[3] > 2 && l.price() > st[1] * 1.5; // явно дороже медианы
            if (dear && Settings.AUC_DIM.on()) ctx.method_25294(x, y, x + 16, y + 16, 0xA0000000); // затемнить переоценку
            if (best) {                                         // рамка лучшего лота, пульс мягкий
                int g = 0xFF59D27A;
                // Pulse ranges 0.2–1.0, so the glow alpha goes about 12–64, with a period of
                // roughly 1.6 s.
                float pulse = 0.60f + 0.40f * (float) Math.sin(System.currentTimeMillis() / 250.0);
                ctx.method_25294(x - 1, y - 1, x + 17, y + 17, VibeTheme.withAlpha(g, (int)(64 * pulse)));
                ctx.method_25294(x - 1, y - 1, x + 17, y, g); ctx.method_25294(x - 1, y + 16, x + 17, y + 17, g);
                ctx.method_25294(x - 1, y, x, y + 16, g);     ctx.method_25294(x + 16, y, x + 17, y + 16, g);
            }
            // Бирка цены на слоте: 0=лучший · 1=все · 2=выкл.
            if (tags == 1 || (tags == 0 && best)) {
                String s = compact(l.price());
                ctx.method_51448().pushMatrix();                 // мелко и по центру иконки
                ctx.method_51448().translate(x + 8, y + 12);
                ctx.method_51448().scale(0.5f, 0.5f); int tw = Ui.width(s);
                ctx.method_25294(-tw / 2 - 2, -1, tw / 2 + 2, 9, 0xC0000000);
                Ui.drawText(ctx, s, -tw / 2, 0, best ? 0xFF8CF0A8 : 0xFFFFFFFF);
                ctx.method_51448().popMatrix();
            }
        }

        // панель рынка по предмету под курсором
        if (Settings.AUC_STATS.on()) {
            class_1792 item = null;
            for (Lot l : lots) {
                if (mouseX >= gx + l.slot().field_7873 && mouseX < gx + l.slot().field_7873 + 16
                 && mouseY >= gy + l.slot().field_7872 && mouseY < gy + l.slot().field_7872 + 16)
                    item = l.stack().method_7909();
            }
            // lots is non-empty here, so the most frequent item is always found and item is not
            // null below.
            if (item == null) {                                  // иначе — самый частый вид
                int most = 0; for (var e : byItem.entrySet()) if (e.getValue().size() > most) { most = e.getValue().size(); item = e.getKey(); }
            }
            panel(ctx, gx + acc.vibe$width() + 6, gy, item, byItem.get(item), stats.get(item), accent);
        }
    }

    /** Компактная панель справа от экрана: имя, число лотов, мин/медиана/макс, мини-гистограмма. */
    private static void panel(class_332 ctx, int x, int y, class_1792 item, List<Double> prices, double[] st, int accent) {
        int w = 112, h = 108;
        // The whole panel is skipped rather than clipped when it would cross the right edge.
        if (x + w > ctx.method_51421()) return;          // экран узкий — не лезем за край
        Ui.box(ctx, x, y, w, h, 5f, 0xE6141416, 0x22FFFFFF);
        ctx.method_51427(new class_1799(item), x + 5, y + 4);
        String name = new class_1799(item).method_7964().getString();
        while (Ui.width(name) > w - 30 && name.length() > 3) name = name.substring(0, name.length() - 1);
        Ui.drawBold(ctx, name, x + 24, y + 5, 0xFFEDEDEF);
        Ui.drawText(ctx, (int) st[3] + " лот(ов) · " + (Settings.AUC_MODE.mode() == 0 ? "за шт." : "за стак"), x + 24, y + 14, 0xFF6E6E74);

        String[] lbl = { "Мин", "Медиана", "Макс" };
        for (int i = 0; i < 3; i++) {
            Ui.drawText(ctx, lbl[i], x + 6, y + 28 + i * 10, 0xFFABABB0);
            String v = compact(st[i]); Ui.drawText(ctx, v, x + w - 6 - Ui.width(v), y + 28 + i * 10, i == 0 ? 0xFF8CF0A8 : 0xFFEDEDEF);
        }

        // мини-гистограмма распределения цен
        int bins = 10, bx = x + 6, by = y + h - 8, bw = (w - 12) / bins, bh = 30;
        int[] count = new int[bins];
        // hi is kept above lo so equal prices do not divide by zero. All lots then land in bin 0.
        double lo = st[0], hi = Math.max(st[2], lo + 1e-9);
        int max = 1;
        // p == hi would give index 10, so it is clamped into the last bin. For example, lo 100, hi
        // 200, p 150 → bin 5.
        for (double p : prices) { int b = Math.min(bins - 1, (int) ((p - lo) / (hi - lo) * bins)); max = Math.max(max, ++count[b]); }
        for (int i = 0; i < bins; i++) {
            // Empty bins still draw a 1-pixel bar. Heights scale to the fullest bin, which is 30
            // px.
            int barH = Math.max(1, count[i] * bh / max);
            ctx.method_25294(bx + i * bw, by - barH, bx + i * bw + bw - 1, by,
                    i == 0 ? 0xFF59D27A : VibeTheme.withAlpha(accent, count[i] > 0 ? 0xC0 : 0x30));
        }
        ctx.method_25294(bx, by, bx + bins * bw, by + 1, 0x30FFFFFF);    // база гистограммы
    }
}
