package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AucHelperTest {
    @TempDir Path dir;

    @Test
    void auctionPageMarksTheBestLotAndShowsTheMarketPanel() throws Exception {
        HostRun.config(dir, "{\"modules\": {\"Auc Helper\": true}}");
        String out = HostRun.run(dir, "join", "container 3 Аукцион",
                "give c0 diamond_sword", "lore c0 Цена: 1 250",
                "give c1 diamond_sword", "lore c1 Цена: 900",
                "give c2 diamond_sword", "lore c2 Цена: 5к",
                "give c3 golden_apple 16", "lore c3 Продавец: Steve", "frame",
                "key 256", "container 1 Сундук",
                "give c0 diamond_sword", "lore c0 Цена: 100",
                "give c1 diamond_sword", "lore c1 Цена: 200", "frame");
        String[] frames = ("\n" + out).split("\n(?=screen )");
        String auction = frames[1];
        // The cheapest sword's tag and the panel's minimum, then its median and maximum.
        assertEquals(2, auction.lines().filter(l -> l.endsWith("#FF8CF0A8 900")).count(), auction);
        assertTrue(auction.contains("3 лот(ов) · за шт.") && auction.contains(" 1.3K\n") && auction.contains(" 5K\n"), auction);
        // Without an auction title fewer than three priced slots are left alone.
        assertFalse(frames[2].contains("лот(ов)"), frames[2]);
    }

    @Test
    void priceIsTheLargestNumberOfTheFirstPriceLine() {
        assertEquals(1250.0, AucHelper.price(lot("Цена: 1 250 монет")));
        assertEquals(3500.0, AucHelper.price(lot("Price: 3,5k coins")));
        assertEquals(2_000_000.0, AucHelper.price(lot("Цена: 2 млн")));
        assertEquals(1_250_000.0, AucHelper.price(lot("Стоимость: 1.250.000")));
        assertEquals(12.5, AucHelper.price(lot("Цена: 12,50")));
        assertEquals(150.0, AucHelper.price(lot("Количество: 999", "Цена: 100 (было 150)", "Цена: 7")));
        assertNull(AucHelper.price(lot("Количество: 64")));
        assertNull(AucHelper.price(lot("Цена: 0")));
        assertNull(AucHelper.price(new class_1799(class_1802.field_8802)));
    }

    private static class_1799 lot(String... lore) {
        class_1799 stack = new class_1799(class_1802.field_8802);
        stack.method_57379(class_9334.field_49632,
                new class_9290(Arrays.stream(lore).map(l -> (class_2561) class_2561.method_43470(l)).toList()));
        return stack;
    }
}
