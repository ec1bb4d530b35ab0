/*
 * Places a multi-floor dungeon: up to 29 candidate columns around the chunk centre are tried for
 * flat, dry ground. Each candidate passes a cheap coarse check, then a denser drop-off scan. Both
 * read heights through one per-call HeightCache. The first accepted anchor, XORed with the world
 * seed, keys a floor plan that is built once and kept in a small static cache. The stub then adds
 * an entrance themed by biome, plus each floor's pieces.
 */
package com.example.dungeonmod.world;

import com.mojang.serialization.MapCodec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public final class CursedUnderholdStructure extends Structure {
    public static final MapCodec<CursedUnderholdStructure> CODEC = simpleCodec(CursedUnderholdStructure::new);
    /**
     * Tried in order, centre first, then roughly outward to 64 blocks. Every offset is a multiple
     * of 16, so the sample grids of neighbouring candidates land on the same columns.
     */
    private static final int[][] NEIGHBOR_OFFSETS = {
            {0, 0},
            {-16, 0}, {16, 0}, {0, -16}, {0, 16},
            {-16, -16}, {-16, 16}, {16, -16}, {16, 16},
            {-32, 0}, {32, 0}, {0, -32}, {0, 32},
            {-32, -32}, {-32, 32}, {32, -32}, {32, 32},
            {-48, 0}, {48, 0}, {0, -48}, {0, 48},
            {-64, 0}, {64, 0}, {0, -64}, {0, 64},
            {-64, -64}, {-64, 64}, {64, -64}, {64, 64}
    };
    private static final int MAX_LAYOUT_CACHE = 64;
    /**
     * Keyed by layout seed and shared across generation threads, hence the concurrent map.
     */
    private static final Map<Long, LevelOneTestGenerator.NativeLayout> LAYOUT_CACHE = new ConcurrentHashMap<>();

    public CursedUnderholdStructure(StructureSettings settings) { super(settings); }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        int originX = context.chunkPos().getMiddleBlockX();
        int originZ = context.chunkPos().getMiddleBlockZ();
        // All checks for all candidates read from this cache, so a column sampled twice hits the
        // chunk generator once.
        HeightCache heights = new HeightCache(context);
        for (int[] offset : NEIGHBOR_OFFSETS) {
            int x = originX + offset[0];
            int z = originZ + offset[1];
            if (!promisingAnchor(context, heights, x, z)) continue;
            BlockPos anchor = validAnchor(context, heights, x, z);
            if (anchor == null) continue;
            // The same world seed and anchor always give the same key, so a repeated lookup reuses
            // the cached plan.
            long layoutSeed = context.seed() ^ anchor.asLong();
            trimLayoutCache(layoutSeed);
            LevelOneTestGenerator.NativeLayout layout = LAYOUT_CACHE.computeIfAbsent(layoutSeed, ignored -> LevelOneTestGenerator.planNative(anchor, layoutSeed));
            // The biome source works in 4-block cells, hence each coordinate is shifted right by
            // 2; for example, x 37 becomes cell 9.
            Holder<Biome> biome = context.biomeSource().getNoiseBiome(anchor.getX() >> 2, anchor.getY() >> 2, anchor.getZ() >> 2, context.randomState().sampler());
            String biomePath = biome.unwrapKey().map(key -> key.identifier().getPath()).orElse("");
            String entranceTheme = LevelOneTestGenerator.entranceThemeFromBiomePath(biomePath).name();
            // Returns on the first passing candidate. The pieces are added later, when the builder
            // lambda runs over the captured layout.
            return Optional.of(new GenerationStub(anchor, builder -> {
                builder.addPiece(UnderholdNativePiece.entrance(anchor, layoutSeed, entranceTheme));
                for (LevelOneTestGenerator.NativeFloor floor : layout.floors()) {
                    builder.addPiece(UnderholdNativePiece.corridor(anchor, floor.floor(), new LevelOneTestGenerator.NativeCorridor(floor.entryStart(), floor.entryDirection(), 5), layoutSeed));
                    for (LevelOneTestGenerator.NativeRoom room : floor.rooms()) builder.addPiece(UnderholdNativePiece.room(anchor, floor.floor(), room, layoutSeed));
                    for (LevelOneTestGenerator.NativeCorridor corridor : floor.corridors()) builder.addPiece(UnderholdNativePiece.corridor(anchor, floor.floor(), corridor, layoutSeed));
                    // Floor 5 never gets a transition piece. Earlier floors get one only when the
                    // plan supplies both a boss centre and a direction.
                    if (floor.floor() < 5 && floor.bossCenter() != null && floor.transitionDirection() != null) {
                        builder.addPiece(UnderholdNativePiece.transition(anchor, floor.floor(), floor.bossCenter(), floor.transitionDirection(), layoutSeed));
                    }
                }
            }));
        }
        return Optional.empty();
    }

    @Override public StructureType<?> type() { return DungeonStructures.CURSED_UNDERHOLD.get(); }

    // Coarse check for flat, dry terrain before the finer validAnchor scan.
    private static boolean promisingAnchor(GenerationContext context, HeightCache heights, int x, int z) {
        // Rejects a centre less than 35 blocks above the world bottom, higher than y 190, or whose
        // surface heightmap sits more than one block above the ocean-floor heightmap. With a
        // bottom of -64, the lowest accepted terrain is -29.
        int centerTerrain = heights.terrain(x, z);
        int centerSurface = heights.surface(x, z);
        if (centerTerrain < context.heightAccessor().getMinY() + 35 || centerTerrain > 190 || centerSurface > centerTerrain + 1) return false;
        int localMin = centerTerrain;
        int localMax = centerTerrain;
        // Nine samples, 10 blocks apart, must all be dry and span at most 10 blocks of height.
        for (int dx : new int[]{-10, 0, 10}) {
            for (int dz : new int[]{-10, 0, 10}) {
                int terrain = heights.terrain(x + dx, z + dz);
                int surface = heights.surface(x + dx, z + dz);
                if (surface > terrain + 1) return false;
                localMin = Math.min(localMin, terrain);
                localMax = Math.max(localMax, terrain);
            }
        }
        if (localMax - localMin > 10) return false;
        // An 11 by 11 grid at 16-block spacing over x -80..80 and z -44..116. Any sample more than
        // 13 below the centre fails; for example, centre 70 rejects 56 but allows 57.
        for (int dx = -80; dx <= 80; dx += 16) for (int dz = -44; dz <= 116; dz += 16) if (heights.terrain(x + dx, z + dz) < centerTerrain - 13) return false;
        return true;
    }

    private static BlockPos validAnchor(GenerationContext context, HeightCache heights, int x, int z) {
        int centerTerrain = heights.terrain(x, z);
        // The same footprint at 8-block spacing, 21 by 21 samples. The step-16 points are a subset
        // of it, so those come from the cache.
        for (int dx = -80; dx <= 80; dx += 8) for (int dz = -44; dz <= 116; dz += 8) if (heights.terrain(x + dx, z + dz) < centerTerrain - 13) return null;
        return new BlockPos(x, centerTerrain - 1, z);
    }

    private static final class HeightCache {
        private final GenerationContext context;
        private final Map<Long, Integer> terrain = new HashMap<>();
        private final Map<Long, Integer> surface = new HashMap<>();
        private HeightCache(GenerationContext context) { this.context = context; }
        /**
         * Keys use y 0, so each column has one entry. The maps are unsynchronized and live only
         * for one findGenerationPoint call.
         */
        private int terrain(int x, int z) {
            return terrain.computeIfAbsent(BlockPos.asLong(x, 0, z), ignored -> context.chunkGenerator().getFirstOccupiedHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, context.heightAccessor(), context.randomState()));
        }
        private int surface(int x, int z) {
            return surface.computeIfAbsent(BlockPos.asLong(x, 0, z), ignored -> context.chunkGenerator().getFirstOccupiedHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, context.heightAccessor(), context.randomState()));
        }
    }

    // Evicts an arbitrary entry once the cache is full and the seed is not yet cached.
    private static void trimLayoutCache(long requestedSeed) {
        // Nothing is evicted below the cap, or when the seed is already cached, since
        // computeIfAbsent will then not insert.
        if (LAYOUT_CACHE.size() < MAX_LAYOUT_CACHE || LAYOUT_CACHE.containsKey(requestedSeed)) return;
        Iterator<Long> iterator = LAYOUT_CACHE.keySet().iterator();
        if (iterator.hasNext()) LAYOUT_CACHE.remove(iterator.next());
    }

    static void clearLayoutCache() { LAYOUT_CACHE.clear(); }
}
