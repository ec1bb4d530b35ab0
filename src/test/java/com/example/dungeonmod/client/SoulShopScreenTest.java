package com.example.dungeonmod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.example.dungeonmod.item.DungeonItems;
import com.example.dungeonmod.network.DungeonNetwork;

import host.Host;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;

/** Job 21: the H key opens the Boss Soul Reliquary, a click on a card buys it with souls. */
class SoulShopScreenTest {
    static final String KEY = "key.dungeon_descent.open_soul_shop";
    @TempDir
    Path run;
    Host h;

    /** Starts once to write the config, sets section.key = value for each pair, starts again. */
    Host start(String... pairs) throws Exception {
        h = Host.start(new Host.Settings(5L, "minecraft:plains", run));
        h.stop();
        Path file = run.resolve("serverconfig/dungeon_descent-server.toml");
        String toml = Files.readString(file);
        for (int i = 0; i < pairs.length; i += 2) {
            String[] k = pairs[i].split("\\.");
            String next = toml.replaceFirst("(?s)(\\[" + k[0] + "\\][^\\[]*?\\n\\s*" + k[1] + " = )[^\\n]*", "$1" + pairs[i + 1]);
            assertFalse(next.equals(toml), pairs[i]);
            toml = next;
        }
        Files.writeString(file, toml);
        return h = Host.start(new Host.Settings(5L, "minecraft:plains", run));
    }

    List<String> texts() { return h.frame().stream().filter(d -> d.kind().equals("text")).map(d -> d.text().replace("\"", "")).toList(); }

    /** Clicks the middle of shop card i (window 854x480: panel at 67,35, cards 166x62 with 7 gaps). */
    void clickCard(int i) { h.click(83 + (i % 4) * 173 + 80, 90 + (i / 4) * 69 + 30, 0); }

    int count(Item item) {
        int n = 0;
        for (int i = 0; i < h.player().getInventory().getContainerSize(); i++) if (h.player().getInventory().getItem(i).is(item)) n += h.player().getInventory().getItem(i).getCount();
        return n;
    }

    @Test
    void keyOpensShopWithScaledPricesAndClickBuys() throws Exception {
        start("soulShop.priceMultiplier", "1.25");
        ServerPlayer p = h.player();
        DungeonNetwork.addSouls(p, 10);
        h.pressKey(KEY);
        h.tick(1);
        assertInstanceOf(SoulShopScreen.class, h.screen());
        List<String> t = texts();
        assertTrue(t.containsAll(List.of("Boss Soul Reliquary", "BOSS SOULS: 10", "Bonewind Charm", "8 Souls", "Phoenix Ash", "30 Souls", "Wayfarer's Riftstone", "15 Souls")), t.toString());
        assertEquals(20, h.lastFrame().stream().filter(d -> d.kind().equals("item")).count());
        assertEquals(3, t.stream().filter(s -> s.equals("CLICK TO BUY")).count(), t.toString());

        clickCard(0);
        h.tick(1);
        assertEquals(2, DungeonNetwork.souls(p));
        assertEquals(1, count(DungeonItems.BONEWIND_CHARM.get()));
        assertTrue(texts().contains("BOSS SOULS: 2"));

        h.pressKey(KEY);
        assertNull(h.screen(), "the key closes the open shop");
    }

    @Test
    void shopRefusesWithoutSoulsIsFreeInCreativeAndCanBeDisabled() throws Exception {
        start();
        ServerPlayer p = h.player();
        DungeonNetwork.addSouls(p, 6);
        h.pressKey(KEY);
        h.tick(1);
        DungeonNetwork.spendSouls(p, 1);
        clickCard(0); // the client still shows 6 souls, the server has 5
        h.tick(1);
        assertTrue(h.lines().contains("system: Not enough Boss Souls."), h.lines().toString());
        assertEquals(0, count(DungeonItems.BONEWIND_CHARM.get()));
        assertTrue(texts().contains("BOSS SOULS: 5") && texts().contains("NEED MORE SOULS"));

        p.getAbilities().instabuild = true;
        h.pressKey(KEY);
        h.pressKey(KEY);
        h.tick(1);
        assertTrue(texts().contains("CREATIVE MODE • PURCHASES ARE FREE") && texts().contains("FREE"));
        clickCard(18);
        h.tick(1);
        assertEquals(1, count(DungeonItems.PHOENIX_ASH.get()));
        assertEquals(5, DungeonNetwork.souls(p));

        start("soulShop.enabled", "false");
        h.pressKey(KEY);
        h.tick(1);
        assertNull(h.screen());
        assertTrue(h.lines().contains("system: The Soul Shop is disabled by the server."), h.lines().toString());
    }
}
