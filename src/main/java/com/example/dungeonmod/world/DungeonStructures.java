/*
 * Registers the cursed_underhold structure type, whose single method returns
 * CursedUnderholdStructure.CODEC.
 */
package com.example.dungeonmod.world;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DungeonStructures {
    public static final DeferredRegister<StructureType<?>> TYPES =
            DeferredRegister.create(Registries.STRUCTURE_TYPE, "dungeon_descent");

    /**
     * The outer lambda is the registry supplier, and the inner one is the StructureType itself.
     */
    public static final Supplier<StructureType<CursedUnderholdStructure>> CURSED_UNDERHOLD =
            TYPES.register("cursed_underhold", () -> () -> CursedUnderholdStructure.CODEC);

    private DungeonStructures() {}
}
