/*
 * Registers a single creative-mode tab for the mod namespace, titled by translation key, shown
 * with the ashen soul core icon, and listing every item registered in DungeonItems.ITEMS in
 * registry entry order.
 */
package com.example.dungeonmod.item;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DungeonCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "dungeon_descent");

    public static final Supplier<CreativeModeTab> DUNGEON_MOD = TABS.register("dungeon_mod",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.dungeon_descent"))
                    .icon(() -> DungeonItems.ASHEN_SOUL_CORE.get().getDefaultInstance())
                    .displayItems((parameters, output) -> DungeonItems.ITEMS.getEntries().forEach(item -> output.accept(item.get())))
                    .build());

    private DungeonCreativeTabs() {
    }
}
