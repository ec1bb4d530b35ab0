/*
 * Drives the soul shop end to end through a test host. The key binding opens the screen, clicks at
 * computed card positions send purchases, and assertions read the rendered texts, the player's
 * soul balance and the inventory. Each test starts its own host in a temporary run directory. The
 * config overrides passed to TestHosts.start set the price multiplier or disable the shop.
 */
package com.example.dungeonmod.client;

import static com.example.dungeonmod.TestHosts.count;
import static com.example.dungeonmod.TestHosts.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.example.dungeonmod.TestHosts;
import com.example.dungeonmod.item.DungeonItems;
import com.example.dungeonmod.network.DungeonNetwork;

import host.Host;
import net.minecraft.server.level.ServerPlayer;

/** Job 21: the H key opens the Boss Soul Reliquary, a click on a card buys it with souls. */
class SoulShopScreenTest {
    /**
     * Translation key of the key binding; pressKey uses it both to open and to close the shop.
     */
    static final String KEY = "key.dungeon_descent.open_soul_shop";
    @TempDir
    Path run;
    Host h;

    /** Clicks the middle of shop card i (window 854x480: panel at 67,35, cards 166x62 with 7 gaps). */
    void clickCard(int i) { h.click(83 + (i % 4) * 173 + 80, 90 + (i / 4) * 69 + 30, 0); }

    @Test
    void keyOpensShopWithScaledPricesAndClickBuys() throws Exception {
        // With a multiplier of 1.25 the listed prices are the scaled ones the assertions expect,
        // such as 8 Souls for the Bonewind Charm.
        h = TestHosts.start(run, 5L, "minecraft:plains", "soulShop.priceMultiplier", "1.25");
        ServerPlayer p = h.player();
        DungeonNetwork.addSouls(p, 10);
        h.pressKey(KEY);
        h.tick(1);
        assertInstanceOf(SoulShopScreen.class, h.screen());
        List<String> t = texts(h);
        assertTrue(t.containsAll(List.of("Boss Soul Reliquary", "BOSS SOULS: 10", "Bonewind Charm", "8 Souls", "Phoenix Ash", "30 Souls", "Wayfarer's Riftstone", "15 Souls")), t.toString());
        assertEquals(20, h.lastFrame().stream().filter(d -> d.kind().equals("item")).count());
        // At 10 souls only three cards carry the buy label, so the label depends on the balance
        // rather than appearing on every card.
        assertEquals(3, t.stream().filter(s -> s.equals("CLICK TO BUY")).count(), t.toString());

        // Card 0 is clicked at 163,120: x is 83 + 0 + 80 and y is 90 + 0 + 30.
        clickCard(0);
        h.tick(1);
        // 10 souls minus the 8-soul price leaves 2, and the header updates to match.
        assertEquals(2, DungeonNetwork.souls(p));
        assertEquals(1, count(h, DungeonItems.BONEWIND_CHARM.get()));
        assertTrue(texts(h).contains("BOSS SOULS: 2"));

        h.pressKey(KEY);
        // A second press of the same key closes the shop instead of reopening it.
        assertNull(h.screen(), "the key closes the open shop");
    }

    @Test
    void shopRefusesWithoutSoulsIsFreeInCreativeAndCanBeDisabled() throws Exception {
        h = TestHosts.start(run, 5L, "minecraft:plains");
        ServerPlayer p = h.player();
        DungeonNetwork.addSouls(p, 6);
        h.pressKey(KEY);
        h.tick(1);
        // Spending on the server after the screen opened makes the client's balance stale, so the
        // click checks that the server tests the balance itself.
        DungeonNetwork.spendSouls(p, 1);
        clickCard(0); // the client still shows 6 souls, the server has 5
        h.tick(1);
        assertTrue(h.lines().contains("system: Not enough Boss Souls."), h.lines().toString());
        assertEquals(0, count(h, DungeonItems.BONEWIND_CHARM.get()));
        // After the refusal the screen shows the server's 5 and marks the card as unaffordable.
        assertTrue(texts(h).contains("BOSS SOULS: 5") && texts(h).contains("NEED MORE SOULS"));

        p.getAbilities().instabuild = true;
        h.pressKey(KEY);
        // The first press closes the still-open shop and the second reopens it, so the screen is
        // rebuilt in creative mode.
        h.pressKey(KEY);
        h.tick(1);
        assertTrue(texts(h).contains("CREATIVE MODE • PURCHASES ARE FREE") && texts(h).contains("FREE"));
        // Card 18 sits in column 2 and row 4: x is 83 + 2 × 173 + 80 = 509, y is 90 + 4 × 69 + 30
        // = 396.
        clickCard(18);
        h.tick(1);
        assertEquals(1, count(h, DungeonItems.PHOENIX_ASH.get()));
        // The balance is still 5, so the creative purchase cost nothing.
        assertEquals(5, DungeonNetwork.souls(p));

        // A fresh host with the shop disabled reuses the same run directory.
        h = TestHosts.start(run, 5L, "minecraft:plains", "soulShop.enabled", "false");
        h.pressKey(KEY);
        h.tick(1);
        // The key opens no screen, and the server answers with a chat line instead.
        assertNull(h.screen());
        assertTrue(h.lines().contains("system: The Soul Shop is disabled by the server."), h.lines().toString());
    }
}
