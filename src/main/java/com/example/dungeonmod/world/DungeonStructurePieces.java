/*
 * Declares the mod's two structure piece types in a deferred register, and each supplier yields
 * its type once that register has been processed.
 */
package com.example.dungeonmod.world;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DungeonStructurePieces {
    public static final DeferredRegister<StructurePieceType> TYPES =
            DeferredRegister.create(Registries.STRUCTURE_PIECE, "dungeon_descent");

    public static final Supplier<StructurePieceType> UNDERHOLD_ANCHOR = TYPES.register(
            "underhold_anchor", () -> UnderholdAnchorPiece::new);
    public static final Supplier<StructurePieceType> UNDERHOLD_NATIVE = TYPES.register(
            "underhold_native", () -> UnderholdNativePiece::new);

    private DungeonStructurePieces() {}
}
