// Plain stand-in for Minecraft.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/** Flat terrain worked out from y alone: bedrock at the bottom, stone, three dirt, grass on top. */
public class ChunkGenerator {
    public static final int MIN_Y = -64;
    public static final int HEIGHT = 384;
    public static final int SURFACE_Y = 63;
    private final BiomeSource biomeSource;

    public ChunkGenerator(BiomeSource biomeSource) { this.biomeSource = biomeSource; }

    public BiomeSource getBiomeSource() { return biomeSource; }
    public int getMinY() { return MIN_Y; }
    public int getGenDepth() { return HEIGHT; }

    public BlockState terrainAt(int y) {
        if (y < MIN_Y || y > SURFACE_Y) return Blocks.AIR.defaultBlockState();
        if (y == MIN_Y) return Blocks.BEDROCK.defaultBlockState();
        if (y < SURFACE_Y - 3) return Blocks.STONE.defaultBlockState();
        return y < SURFACE_Y ? Blocks.DIRT.defaultBlockState() : Blocks.GRASS_BLOCK.defaultBlockState();
    }

    /** One above the highest terrain block the heightmap counts. */
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        // Ignores x, z and the random state, so every column gets one height; in Minecraft this
        // method is abstract and each generator works it out per column.
        for (int y = Math.min(SURFACE_Y, level.getMaxY()); y >= level.getMinY(); y--) if (type.isOpaque().test(terrainAt(y))) return y + 1;
        return level.getMinY();
    }

    public int getFirstOccupiedHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return getBaseHeight(x, z, type, level, random) - 1;
    }
}
