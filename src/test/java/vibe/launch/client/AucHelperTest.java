/*
 * Opens an auction-titled container holding three priced swords and one stack without a price,
 * then a plain chest with two priced swords. It checks that the Auc Helper overlay appears on the
 * first and not on the second.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AucHelperTest {
    @TempDir Path dir;

    @Test
    void auctionPageMarksTheBestLotAndShowsTheMarketPanel() throws Exception {
        HostRun.config(dir, "{\"modules\": {\"Auc Helper\": true}}");
        // The prices use a space as the thousands separator and a suffix for thousands: 1 250, 900
        // and 5к read as 1250, 900 and 5000. The apples carry only a seller line, so three lots
        // are counted.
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
        // The median of 900, 1250 and 5000 is 1250, shown rounded as 1.3K; the maximum 5000 shows
        // as 5K.
        assertTrue(auction.contains("3 лот(ов) · за шт.") && auction.contains(" 1.3K\n") && auction.contains(" 5K\n"), auction);
        // Without an auction title fewer than three priced slots are left alone.
        assertFalse(frames[2].contains("лот(ов)"), frames[2]);
    }
}
