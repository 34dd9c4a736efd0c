package vibe.launch.client;

import net.fabricmc.loader.api.FabricLoader;

/** Доступ к платным разделам и предметам.
 *  • Дев-среда → всё открыто.
 *  • Запуск без привязки к сайту → открыто всё.
 *  • С привязкой к сайту → доступ по плану и купленным предметам из SitePass. */
public final class Access {

    /** Включена ли привязка к сайту (standalone). Без неё ничего не гейтим. */
    public static final boolean SITE_LINKED = "1".equals(System.getProperty("vibelaunch.siteAuth"));
    /**
     * Default pricing page, used by pricingUrl() only when the config leaves pricingUrl blank.
     */
    public static final String PRICING_URL = "https://shop.example/cosmetics.html";

    private Access() {}

    /** Платны только ⭐ Автор и Мечи — всё остальное открыто всегда. */
    public static boolean paid(Modules.Tab tab) {
        // Every other tab is free, so locked() returns false for it before any property or pass
        // check.
        return tab == Modules.Tab.COSMETICS || tab == Modules.Tab.SWORDS;
    }

    /** Раздел замкнут? Без плана (не вошёл на сайт) — закрыто. Pro с пакетом раздела — открыто,
     *  иначе открыто, только если куплен хоть один предмет раздела. */
    public static boolean locked(Modules.Tab tab) {
        if (!paid(tab)) return false;
        // The testLocks property forces locks even without site linking or a pass. It is checked
        // before the dev-environment check.
        if (Boolean.getBoolean("vibelaunch.testLocks")) return true; // проверить замки без покупки
        if (!SITE_LINKED || FabricLoader.getInstance().isDevelopmentEnvironment()) return false;
        SitePass.Pass p = SitePass.get();
        if (p == null) return true; // не вошёл на сайт — всё под замком
        boolean pro = "pro".equals(p.plan());
        // Pro only opens the tab whose own package flag is set. Pro without that flag still falls
        // through to the ownership check.
        if (pro && (tab == Modules.Tab.COSMETICS ? p.cosmetics() : p.swords())) return false; // свой Pro-пакет открывает вкладку
        return !anyOwned(tab); // иначе вкладка открыта, только если в ней что-то куплено
    }

    /** Куплен ХОТЬ ОДИН предмет из раздела → вкладка открыта. */
    public static boolean anyOwned(Modules.Tab tab) {
        SitePass.Pass p = SitePass.get();
        if (p == null || p.owned() == null) return false;
        for (String id : p.owned()) {
            if (id == null) continue;
            // Ownership is split by id prefix only: "sword-" ids count for SWORDS, any other id
            // counts for COSMETICS.
            boolean sword = id.startsWith("sword-");
            if (tab == Modules.Tab.SWORDS && sword) return true;
            if (tab == Modules.Tab.COSMETICS && !sword) return true;
        }
        return false;
    }

    /** Куплен ли ИМЕННО этот предмет по игровому ключу. */
    public static boolean owns(String id) {
        if (id == null) return false;
        SitePass.Pass p = SitePass.get();
        return p != null && p.owned() != null && p.owned().contains(id);
    }

    /** Замок для плитки по её игровому ключу. Pro → открыто всё, иначе открыто только купленное. */
    public static boolean itemLocked(String id) {
        // Here dev and unlinked runs win over testLocks, the reverse of locked().
        if (!SITE_LINKED || FabricLoader.getInstance().isDevelopmentEnvironment()) return false; // дев/без привязки — ничего не гейтим
        if (Boolean.getBoolean("vibelaunch.testLocks")) return true; // показать замки
        if (premium()) return false;          // Pro — ничего не замкнуто
        return !owns(id);                     // открыто только купленное
    }

    /** Открыто ли всё без покупок. Дев-среда и запуск без привязки — да; с привязкой — только при плане Pro. */
    public static boolean premium() {
        // Dev runs are premium even when testLocks is set.
        if (FabricLoader.getInstance().isDevelopmentEnvironment()) return true;
        if (Boolean.getBoolean("vibelaunch.testLocks")) return false; // показать замки
        if (!SITE_LINKED) return true; // без привязки — открыто
        SitePass.Pass p = SitePass.get();
        return p != null && "pro".equals(p.plan());
    }

    /** URL тарифов: config.pricingUrl, если задан, иначе адрес по умолчанию. */
    public static String pricingUrl() {
        String u = vibe.launch.client.VibeConfig.get().pricingUrl;
        // A blank value falls back to PRICING_URL. Surrounding whitespace is trimmed.
        if (u != null && !u.isBlank()) return u.trim();
        return PRICING_URL;
    }
}
