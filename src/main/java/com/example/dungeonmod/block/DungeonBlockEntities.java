package com.example.dungeonmod.block;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DungeonBlockEntities {
    /**
     * Must be attached to the mod event bus; the type reads its block when created, so blocks
     * register first.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "dungeon_descent");

    /**
     * The type accepts only the Soulforge Anvil block. SoulforgeBlockEntity's constructor reads
     * this supplier, so it must be registered before any anvil entity is built.
     */
    public static final Supplier<BlockEntityType<SoulforgeBlockEntity>> SOULFORGE = BLOCK_ENTITY_TYPES.register(
            "soulforge_anvil", () -> new BlockEntityType<>(SoulforgeBlockEntity::new, DungeonBlocks.SOULFORGE_ANVIL.get()));

    private DungeonBlockEntities() {}
}
