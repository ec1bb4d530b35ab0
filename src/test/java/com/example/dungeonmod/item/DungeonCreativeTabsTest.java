/*
 * Checks that the mod's creative tab holds every item registered in its namespace, in registry
 * order and one per stack, with the expected first and last entries, icon and title.
 */
package com.example.dungeonmod.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Host;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

class DungeonCreativeTabsTest {
    @TempDir
    Path run;

    @Test
    void theModTabListsEveryModItemInOrderUnderItsTitleAndIcon() {
        // Starting the game once fills the registries, and the checks read them after the game has
        // stopped.
        Host.start(new Host.Settings(1L, "minecraft:plains", run)).stop();
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.fromNamespaceAndPath("dungeon_descent", "dungeon_mod"));
        List<Item> modItems = BuiltInRegistries.ITEM.stream()
                .filter(item -> BuiltInRegistries.ITEM.getKey(item).getNamespace().equals("dungeon_descent")).toList();
        // Comparing whole lists checks both which items appear and their order, which must match
        // the registry exactly.
        assertEquals(modItems, tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
        assertTrue(tab.getDisplayItems().stream().allMatch(s -> s.getCount() == 1));
        assertEquals(DungeonItems.UNDERHOLD_JOURNAL.get(), modItems.get(0));
        assertEquals(DungeonItems.ASHEN_PICKAXE.get(), modItems.get(modItems.size() - 1));
        assertTrue(tab.getIconItem().is(DungeonItems.ASHEN_SOUL_CORE.get()));
        assertEquals("Dungeon Descent", tab.getDisplayName().getString());
    }
}
