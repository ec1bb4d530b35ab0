/*
 * Entry point that the mod loader builds with the mod event bus and container. The constructor
 * hands each deferred register to the bus, so its entries are created when the game fires its
 * registry events. It then attaches the server config spec and does nothing else.
 */
package com.example.dungeonmod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.example.dungeonmod.block.DungeonBlockEntities;
import com.example.dungeonmod.block.DungeonBlocks;
import com.example.dungeonmod.config.DungeonConfig;
import com.example.dungeonmod.entity.DungeonEntities;
import com.example.dungeonmod.item.DungeonCreativeTabs;
import com.example.dungeonmod.item.DungeonItems;
import com.example.dungeonmod.menu.DungeonMenus;
import com.example.dungeonmod.sound.DungeonSounds;
import com.example.dungeonmod.world.DungeonStructurePieces;
import com.example.dungeonmod.world.DungeonStructures;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

@Mod("dungeon_descent")
public final class DungeonMod {
    /**
     * Shared logger named after the mod id, the same id the block registers use as their
     * namespace.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("dungeon_descent");

    /**
     * Attaches every register of the mod to the mod event bus and registers the server config.
     */
    public DungeonMod(IEventBus modBus, ModContainer container) {
        DungeonBlocks.BLOCKS.register(modBus);
        DungeonBlockEntities.BLOCK_ENTITY_TYPES.register(modBus);
        DungeonItems.ITEMS.register(modBus);
        DungeonEntities.ENTITY_TYPES.register(modBus);
        DungeonMenus.MENUS.register(modBus);
        DungeonSounds.SOUNDS.register(modBus);
        DungeonCreativeTabs.TABS.register(modBus);
        DungeonStructures.TYPES.register(modBus);
        DungeonStructurePieces.TYPES.register(modBus);
        // The server config is per world, which is why the load test finds it at
        // serverconfig/dungeon_descent-server.toml inside the run folder.
        container.registerConfig(ModConfig.Type.SERVER, DungeonConfig.SPEC);
    }
}
