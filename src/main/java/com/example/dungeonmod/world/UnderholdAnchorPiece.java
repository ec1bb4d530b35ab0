/*
 * Structure piece type that only comes back from saved data: it reads the common piece fields from
 * the tag, writes nothing of its own, and its postProcess leaves every chunk as it is.
 */
package com.example.dungeonmod.world;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * Kept registered so saved structures naming this piece type still load; nothing creates it any
 * more and it places nothing.
 */
public final class UnderholdAnchorPiece extends StructurePiece {
    public UnderholdAnchorPiece(StructurePieceSerializationContext context, CompoundTag tag) {
        // The base constructor restores the shared piece fields, such as the bounding box, from
        // the tag.
        super(DungeonStructurePieces.UNDERHOLD_ANCHOR.get(), tag);
    }

    /**
     * There are no extra fields, so loading needs nothing beyond what the base tag holds.
     */
    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
    }
}
