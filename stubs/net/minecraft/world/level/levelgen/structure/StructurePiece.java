// Plain stand-in for Minecraft.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/** One part of a structure with its box; postProcess builds the part that lies inside one chunk. */
public abstract class StructurePiece {
    protected final StructurePieceType type;
    protected int genDepth;
    protected BoundingBox boundingBox;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox boundingBox) {
        this.type = type;
        this.genDepth = genDepth;
        this.boundingBox = boundingBox;
    }

    protected StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, tag.getIntOr("GD", 0), readBox(tag.getCompoundOrEmpty("BB")));
    }

    private static BoundingBox readBox(CompoundTag t) {
        return new BoundingBox(t.getIntOr("MinX", 0), t.getIntOr("MinY", 0), t.getIntOr("MinZ", 0), t.getIntOr("MaxX", 0), t.getIntOr("MaxY", 0), t.getIntOr("MaxZ", 0));
    }

    /** The piece as saved with a structure start: its type id, box, depth and its own data. */
    public final CompoundTag createTag(StructurePieceSerializationContext context) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", String.valueOf(BuiltInRegistries.STRUCTURE_PIECE.getKey(type)));
        // The box is written as a compound with MinX to MaxZ keys and no orientation is kept,
        // while the game stores BB as an array of six ints and writes the orientation under O.
        CompoundTag box = new CompoundTag();
        box.putInt("MinX", boundingBox.minX());
        box.putInt("MinY", boundingBox.minY());
        box.putInt("MinZ", boundingBox.minZ());
        box.putInt("MaxX", boundingBox.maxX());
        box.putInt("MaxY", boundingBox.maxY());
        box.putInt("MaxZ", boundingBox.maxZ());
        tag.put("BB", box);
        tag.putInt("GD", genDepth);
        addAdditionalSaveData(context, tag);
        return tag;
    }

    protected abstract void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag);

    public abstract void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator, RandomSource random,
                                     BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot);

    public BoundingBox getBoundingBox() { return boundingBox; }
    public StructurePieceType getType() { return type; }
}
