package com.example.dungeonmod.world;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class LevelOneTestGenerator {

    enum EntranceTheme {
        OVERGROWN_CRYPT,
        DESERT_RUINS,
        FROZEN_WATCHTOWER,
        SUNKEN_SHRINE,
        MOUNTAIN_EXCAVATION
    }

    /**
     * This builds the full entrance around center, with y = 0 as the floor. The order matters:
     * clear, floor, curtain wall, towers, keep, then details. Later steps overwrite blocks placed
     * by earlier ones.
     */
    private static void buildGreaterEntranceMonument(
            ServerLevel level,
            BlockPos center,
            RandomSource random,
            EntranceTheme theme,
            boolean ruined
    ) {
        BlockState baseStone = themedEntranceStone(theme, random);
        BlockState accent = themedEntranceAccent(theme);
        BlockState wallCap = themedWallCap(theme);
        // This clears a box larger than the 33-by-31 courtyard floor, so old terrain or a previous
        // build does not poke through the new walls.
        for (int x = -18; x <= 18; x++) {
            for (int z = -16; z <= 18; z++) {
                for (int y = 1; y <= 18; y++) {
                    setBlock(level, center.offset(x, y, z), Blocks.AIR.defaultBlockState());
                }
            }
        }

        for (int x = -16; x <= 16; x++) {
            for (int z = -14; z <= 16; z++) {
                BlockPos floor = center.offset(x, 0, z);
                // Perimeter cells get a blackstone border. Inside it, andesite marks the central
                // north-south path (|x| <= 1, up to z = 12) and a cross path at z = -3..-1
                // spanning |x| <= 7.
                if (Math.abs(x) == 16 || z == -14 || z == 16) {
                    setBlock(level, floor, Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
                } else if (Math.abs(x) <= 1 && z <= 12 || (Math.abs(z + 2) <= 1 && Math.abs(x) <= 7)) {
                    setBlock(level, floor, Blocks.POLISHED_ANDESITE.defaultBlockState());
                } else {
                    setBlock(level, floor, themedCourtyardStone(theme, random));
                }
            }
        }

        // The wall runs from -15 to 15 in x and -12 to 14 in z, one block inside the floor border.
        // The towers below sit on its four corners and flank the gate at x = ±7.
        buildGreaterCurtainWall(level, center, random, theme, ruined, -15, 15, -12, 14, baseStone, accent, wallCap);
        buildGreaterTower(level, center.offset(-15, 0, -12), random, theme, ruined, 10);
        buildGreaterTower(level, center.offset(15, 0, -12), random, theme, ruined, 10);
        buildGreaterTower(level, center.offset(-15, 0, 14), random, theme, ruined, 11);
        buildGreaterTower(level, center.offset(15, 0, 14), random, theme, ruined, 11);
        buildGreaterTower(level, center.offset(-7, 0, -12), random, theme, ruined, 9);
        buildGreaterTower(level, center.offset(7, 0, -12), random, theme, ruined, 9);
        // The keep and courtyard details come after the curtain wall and towers, so anything they
        // place overwrites earlier blocks in the same spot.
        buildGreaterKeep(level, center, random, theme, ruined, baseStone, accent, wallCap);
        addGreaterCourtyardDetails(level, center, random, theme, ruined);
    }

    private static BlockState themedWallCap(EntranceTheme theme) {
        return switch (theme) {
            case OVERGROWN_CRYPT -> Blocks.DEEPSLATE_BRICKS.defaultBlockState();
            case DESERT_RUINS -> Blocks.CUT_SANDSTONE.defaultBlockState();
            case FROZEN_WATCHTOWER -> Blocks.SPRUCE_PLANKS.defaultBlockState();
            case SUNKEN_SHRINE -> Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
            case MOUNTAIN_EXCAVATION -> Blocks.POLISHED_ANDESITE.defaultBlockState();
        };
    }

    private static BlockState themedCourtyardStone(EntranceTheme theme, RandomSource random) {
        return switch (theme) {
            case OVERGROWN_CRYPT -> random.nextFloat() < 0.55F ? Blocks.DEEPSLATE_BRICKS.defaultBlockState() : entranceStone(random);
            case DESERT_RUINS -> random.nextFloat() < 0.55F ? Blocks.SMOOTH_SANDSTONE.defaultBlockState() : Blocks.CUT_SANDSTONE.defaultBlockState();
            case FROZEN_WATCHTOWER -> random.nextFloat() < 0.50F ? Blocks.PACKED_ICE.defaultBlockState() : Blocks.STONE_BRICKS.defaultBlockState();
            case SUNKEN_SHRINE -> random.nextFloat() < 0.45F ? Blocks.MOSS_BLOCK.defaultBlockState() : jungleEntranceStone(random);
            case MOUNTAIN_EXCAVATION -> random.nextFloat() < 0.55F ? Blocks.TUFF_BRICKS.defaultBlockState() : mountainEntranceStone(random);
        };
    }

    private static void buildGreaterCurtainWall(
            ServerLevel level,
            BlockPos center,
            RandomSource random,
            EntranceTheme theme,
            boolean ruined,
            int minX,
            int maxX,
            int minZ,
            int maxZ,
            BlockState baseStone,
            BlockState accent,
            BlockState wallCap
    ) {
        for (int x = minX; x <= maxX; x++) {
            // The front wall is 6 tall but is skipped for |x| <= 2 (height 0 returns early), which
            // leaves a gap over the gate. Every fifth column (x % 5 == 0, including negative
            // multiples) becomes an embrasure.
            buildCurtainColumn(level, center.offset(x, 0, minZ), random, ruined, baseStone, accent, wallCap, Math.abs(x) <= 2 ? 0 : 6, x % 5 == 0);
            buildCurtainColumn(level, center.offset(x, 0, maxZ), random, ruined, baseStone, accent, wallCap, 5, x % 5 == 0);
        }
        for (int z = minZ + 1; z < maxZ; z++) {
            buildCurtainColumn(level, center.offset(minX, 0, z), random, ruined, baseStone, accent, wallCap, 5, z % 4 == 0);
            buildCurtainColumn(level, center.offset(maxX, 0, z), random, ruined, baseStone, accent, wallCap, 5, z % 4 == 0);
        }

        // Gate passage through the front wall
        for (int x = -4; x <= 4; x++) {
            for (int y = 1; y <= 7; y++) {
                setBlock(level, center.offset(x, y, minZ), Blocks.AIR.defaultBlockState());
            }
            setBlock(level, center.offset(x, 0, minZ), Blocks.POLISHED_ANDESITE.defaultBlockState());
        }
        // Only |x| of 4 and 5 pass this check, so the two jambs go up to y = 9. The outer jamb at
        // |x| = 5 takes the accent block.
        for (int x = -5; x <= 5; x++) {
            if (Math.abs(x) <= 3) {
                continue;
            }
            for (int y = 1; y <= 9; y++) {
                setBlock(level, center.offset(x, y, minZ), x == -5 || x == 5 ? accent : baseStone);
            }
        }
        for (int x = -5; x <= 5; x++) {
            // A ruined entrance leaves one gap in the lintel at x = 1, so the broken gate is built
            // the same way every time.
            if (ruined && x == 1) {
                continue;
            }
            setBlock(level, center.offset(x, 9, minZ), x == 0 ? accent : baseStone);
        }
        for (int y = 1; y <= 8; y++) {
            setBlock(level, center.offset(-3, y, minZ + 1), y == 4 || y == 8 ? accent : baseStone);
            setBlock(level, center.offset(3, y, minZ + 1), y == 4 || y == 8 ? accent : baseStone);
        }
        for (int x = -3; x <= 3; x++) {
            setBlock(level, center.offset(x, 8, minZ + 1), x == 0 ? accent : baseStone);
        }
        for (int x = -2; x <= 2; x++) {
            for (int y = 6; y <= 7; y++) {
                setBlock(level, center.offset(x, y, minZ + 1), Blocks.IRON_BARS.defaultBlockState());
            }
        }
        setBlock(level, center.offset(-4, 7, minZ), Blocks.SOUL_LANTERN.defaultBlockState());
        setBlock(level, center.offset(4, 7, minZ), Blocks.SOUL_LANTERN.defaultBlockState());
    }

    /**
     * This builds one wall column from y = 1 up to wallHeight. Embrasure columns get an accent
     * block just below the top and a cap block above it.
     */
    private static void buildCurtainColumn(
            ServerLevel level,
            BlockPos base,
            RandomSource random,
            boolean ruined,
            BlockState baseStone,
            BlockState accent,
            BlockState wallCap,
            int wallHeight,
            boolean embrasure
    ) {
        // A height of zero or less places nothing. The front wall relies on this to leave the gate
        // columns empty.
        if (wallHeight <= 0) {
            return;
        }
        for (int y = 1; y <= wallHeight; y++) {
            // A ruined wall can lose one of its top two blocks at 12% per block, so the break sits
            // near the crest and never low down.
            if (ruined && y >= wallHeight - 1 && random.nextFloat() < 0.12F) {
                continue;
            }
            setBlock(level, base.above(y), y == wallHeight - 1 && embrasure ? accent : baseStone);
        }
        for (int y = wallHeight + 1; y <= wallHeight + 2; y++) {
            // Only the first pass (y == wallHeight + 1) can place a cap, and a ruined wall skips
            // it 25% of the time. The second pass (wallHeight + 2) never places anything.
            if (embrasure && y == wallHeight + 1 && (!ruined || random.nextFloat() >= 0.25F)) {
                setBlock(level, base.above(y), wallCap);
            }
        }
        // This places the cap on every embrasure column whatever the roll above, so a ruined wall
        // still ends up fully capped.
        if (embrasure) {
            setBlock(level, base.above(wallHeight + 1), wallCap);
        }
    }

    /**
     * This builds a 7x7 footprint tower centred on base. It has a hollow 5x5 shaft up to height, a
     * roof at height + 1, and merlons and posts up to height + 3.
     */
    private static void buildGreaterTower(
            ServerLevel level,
            BlockPos base,
            RandomSource random,
            EntranceTheme theme,
            boolean ruined,
            int height
    ) {
        BlockState stone = themedEntranceStone(theme, random);
        BlockState accent = themedEntranceAccent(theme);
        BlockState cap = themedWallCap(theme);
        BlockState parapetWall = themedTowerWall(theme);
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                boolean outer = Math.abs(x) == 3 || Math.abs(z) == 3;
                if (outer) {
                    setBlock(level, base.offset(x, 0, z), stone);
                    if (!ruined || random.nextFloat() >= 0.06F) {
                        setBlock(level, base.offset(x, 1, z), ((x + z) & 1) == 0 ? accent : stone);
                    }
                } else if (Math.abs(x) <= 2 && Math.abs(z) <= 2) {
                    setBlock(level, base.offset(x, 0, z), themedCourtyardStone(theme, random));
                }
            }
        }

        // Corner buttresses
        for (int sx : new int[]{-1, 1}) {
            for (int sz : new int[]{-1, 1}) {
                for (int y = 1; y <= 5; y++) {
                    if (ruined && y >= 4 && sx == 1 && sz == 1 && random.nextFloat() < 0.22F) {
                        continue;
                    }
                    setBlock(level, base.offset(sx * 3, y, sz * 3), accent);
                    if (y <= 3) {
                        setBlock(level, base.offset(sx * 2, y, sz * 3), stone);
                        setBlock(level, base.offset(sx * 3, y, sz * 2), stone);
                    }
                }
            }
        }

        // For height 10 the bands are 4 and 7; for 9 they are 4 and 6; for 11 they are 4 and 8.
        // upperBand always sits at least two above lowerBand, so the two bands never merge.
        int lowerBand = Math.min(4, height - 3);
        int upperBand = Math.max(lowerBand + 2, height - 3);
        for (int y = 1; y <= height; y++) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    boolean wall = Math.abs(x) == 2 || Math.abs(z) == 2;
                    if (!wall) {
                        if (y > 1) {
                            setBlock(level, base.offset(x, y, z), Blocks.AIR.defaultBlockState());
                        }
                        continue;
                    }

                    boolean corner = Math.abs(x) == 2 && Math.abs(z) == 2;
                    // Slits take the middle of each face at y = 4 and 5. Iron bars here take
                    // precedence over the accent band on the same row.
                    boolean slit = (y == 4 || y == 5) && ((x == 0 && Math.abs(z) == 2) || (z == 0 && Math.abs(x) == 2));
                    // Only towers 10 or taller get a second slit row, two below the top.
                    boolean upperSlit = height >= 10
                            && y == height - 2
                            && ((x == 0 && Math.abs(z) == 2) || (z == 0 && Math.abs(x) == 2));
                    // Corners are never removed, so a ruined tower keeps its outline even when its
                    // top rows lose blocks.
                    boolean missing = ruined && y >= height - 1 && !corner && random.nextFloat() < 0.14F;
                    if (missing) {
                        continue;
                    }
                    if (slit || upperSlit) {
                        setBlock(level, base.offset(x, y, z), Blocks.IRON_BARS.defaultBlockState());
                    } else if (corner || y == lowerBand || y == upperBand) {
                        setBlock(level, base.offset(x, y, z), accent);
                    } else {
                        setBlock(level, base.offset(x, y, z), stone);
                    }
                }
            }
        }

        // This runs after the walls and overwrites the stone beside each slit with accent at y = 4
        // and 5. The loop over y = 3..6 only acts on those two rows.
        for (Direction face : List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST)) {
            Direction side = face.getClockWise();
            BlockPos faceCenter = base.relative(face, 2);
            for (int y = 3; y <= 6; y++) {
                if (y == 4 || y == 5) {
                    setBlock(level, faceCenter.relative(side).above(y), accent);
                    setBlock(level, faceCenter.relative(side.getOpposite()).above(y), accent);
                }
            }
        }

        // The inner 5x5 roof is always solid. Only the overhanging outer ring loses blocks when
        // ruined, so the tower is never left open to the sky.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                if (Math.abs(x) <= 2 && Math.abs(z) <= 2) {
                    setBlock(level, base.offset(x, height + 1, z), cap);
                } else if (Math.abs(x) == 3 || Math.abs(z) == 3) {
                    if (!ruined || random.nextFloat() >= 0.12F) {
                        setBlock(level, base.offset(x, height + 1, z), cap);
                    }
                }
            }
        }
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                if (Math.abs(x) == 3 || Math.abs(z) == 3) {
                    // This places merlons where |x| + |z| is even, so they alternate around the
                    // ring starting at the corners.
                    boolean merlon = ((Math.abs(x) + Math.abs(z)) & 1) == 0;
                    if (merlon && (!ruined || random.nextFloat() >= 0.20F)) {
                        setBlock(level, base.offset(x, height + 2, z), parapetWall);
                    }
                }
            }
        }
        for (int sx : new int[]{-1, 1}) {
            for (int sz : new int[]{-1, 1}) {
                // When ruined, only the (+x, +z) corner post can be dropped, at 50%. The same
                // corner's buttress is the only one that erodes.
                if (ruined && sx == 1 && sz == 1 && random.nextBoolean()) {
                    continue;
                }
                setBlock(level, base.offset(sx * 2, height + 2, sz * 2), accent);
                setBlock(level, base.offset(sx * 2, height + 3, sz * 2), parapetWall);
            }
        }
        // Hanging lanterns on each face
        for (Direction face : List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST)) {
            // The bracket sits on the outer face ring one block below the roof. The chain and
            // lantern hang two blocks below it, so a tower shorter than 3 would reach the floor.
            BlockPos bracket = base.relative(face, 3).above(height - 1);
            setBlock(level, bracket, accent);
            setBlock(level, bracket.below(), Blocks.IRON_CHAIN.defaultBlockState());
            setBlock(level, bracket.below(2), Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        }
    }

    /**
     * This is a 5x5 tower with a 3x3 shaft. Its roof is at height + 1 and its merlons at height +
     * 2.
     */
    private static void buildGreaterInnerTower(
            ServerLevel level,
            BlockPos base,
            RandomSource random,
            EntranceTheme theme,
            boolean ruined,
            int height
    ) {
        BlockState stone = themedEntranceStone(theme, random);
        BlockState accent = themedEntranceAccent(theme);
        BlockState cap = themedWallCap(theme);
        BlockState parapet = themedTowerWall(theme);
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                setBlock(level, base.offset(x, 0, z), themedCourtyardStone(theme, random));
                if (Math.abs(x) == 2 || Math.abs(z) == 2) {
                    setBlock(level, base.offset(x, 1, z), ((x + z) & 1) == 0 ? accent : stone);
                }
            }
        }
        for (int y = 1; y <= height; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    boolean wall = Math.abs(x) == 1 || Math.abs(z) == 1;
                    if (!wall) {
                        if (y > 1) {
                            setBlock(level, base.offset(x, y, z), Blocks.AIR.defaultBlockState());
                        }
                        continue;
                    }
                    boolean corner = Math.abs(x) == 1 && Math.abs(z) == 1;
                    boolean slit = y == 4 && ((x == 0 && Math.abs(z) == 1) || (z == 0 && Math.abs(x) == 1));
                    // Only the top ring of the inner tower can lose blocks, and corners are always
                    // kept.
                    if (ruined && y == height && !corner && random.nextFloat() < 0.18F) {
                        continue;
                    }
                    setBlock(level, base.offset(x, y, z), slit ? Blocks.IRON_BARS.defaultBlockState() : corner ? accent : stone);
                }
            }
        }
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                setBlock(level, base.offset(x, height + 1, z), cap);
            }
        }
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                if ((Math.abs(x) == 2 || Math.abs(z) == 2)
                        && ((Math.abs(x) + Math.abs(z)) & 1) == 0
                        && (!ruined || random.nextFloat() >= 0.18F)) {
                    setBlock(level, base.offset(x, height + 2, z), parapet);
                }
            }
        }
    }

    private static BlockState themedTowerWall(EntranceTheme theme) {
        return switch (theme) {
            case OVERGROWN_CRYPT -> Blocks.POLISHED_BLACKSTONE_BRICK_WALL.defaultBlockState();
            case DESERT_RUINS -> Blocks.SANDSTONE_WALL.defaultBlockState();
            case FROZEN_WATCHTOWER -> Blocks.COBBLESTONE_WALL.defaultBlockState();
            case SUNKEN_SHRINE -> Blocks.MOSSY_COBBLESTONE_WALL.defaultBlockState();
            case MOUNTAIN_EXCAVATION -> Blocks.STONE_BRICK_WALL.defaultBlockState();
        };
    }

    /**
     * This builds the keep, spanning x = -8..8 and z = -4..8. Its gate faces the curtain-wall gate
     * at minZ.
     */
    private static void buildGreaterKeep(
            ServerLevel level,
            BlockPos center,
            RandomSource random,
            EntranceTheme theme,
            boolean ruined,
            BlockState baseStone,
            BlockState accent,
            BlockState wallCap
    ) {
        int minX = -8;
        int maxX = 8;
        int minZ = -4;
        int maxZ = 8;
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                setBlock(level, center.offset(x, 0, z), Math.abs(x) <= 2 && z >= 0 && z <= 5 ? Blocks.POLISHED_ANDESITE.defaultBlockState() : themedCourtyardStone(theme, random));
            }
        }
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                boolean wall = x == minX || x == maxX || z == minZ || z == maxZ;
                if (!wall) {
                    continue;
                }
                for (int y = 1; y <= 8; y++) {
                    // rearDoor lies entirely inside gateOpening (|x| <= 1, y <= 4 versus |x| <= 2,
                    // y <= 5), so it adds no extra air.
                    boolean gateOpening = Math.abs(x) <= 2 && z == minZ && y <= 5;
                    boolean rearDoor = Math.abs(x) <= 1 && z == minZ && y <= 4;
                    // Because z % 2 == 1, only z = 1 and 3 get windows on the side walls.
                    boolean window = (x == minX || x == maxX) && z >= 1 && z <= 3 && y >= 3 && y <= 4 && z % 2 == 1;
                    if (gateOpening || rearDoor || window) {
                        setBlock(level, center.offset(x, y, z), Blocks.AIR.defaultBlockState());
                    } else if (ruined && y >= 7 && random.nextFloat() < 0.10F && x != minX && x != maxX) {
                        continue;
                    } else {
                        setBlock(level, center.offset(x, y, z), y == 4 || y == 8 ? accent : baseStone);
                    }
                }
            }
        }
        for (int x = minX; x <= maxX; x++) {
            // The x == 0 check is already covered by x % 2 == 0. The rear cap leaves |x| <= 3
            // open.
            if (x % 2 == 0 || x == 0) {
                setBlock(level, center.offset(x, 9, minZ), wallCap);
                if (x < -3 || x > 3) {
                    setBlock(level, center.offset(x, 9, maxZ), wallCap);
                }
            }
        }
        for (int z = minZ; z <= maxZ; z++) {
            if (z % 2 == 0) {
                setBlock(level, center.offset(minX, 9, z), wallCap);
                setBlock(level, center.offset(maxX, 9, z), wallCap);
            }
        }
        // These towers sit on the front corners of the keep, after the keep walls are placed, so
        // they overwrite those corner wall blocks.
        buildGreaterInnerTower(level, center.offset(-7, 0, -4), random, theme, ruined, 7);
        buildGreaterInnerTower(level, center.offset(7, 0, -4), random, theme, ruined, 7);
        // This runs after the walls and rebuilds the lintel and portcullis over the 5-wide gate
        // opening that was cleared above.
        for (int x = -3; x <= 3; x++) {
            setBlock(level, center.offset(x, 8, minZ), x == 0 ? Blocks.CRYING_OBSIDIAN.defaultBlockState() : accent);
        }
        for (int x = -2; x <= 2; x++) {
            for (int y = 6; y <= 7; y++) {
                setBlock(level, center.offset(x, y, minZ), Blocks.IRON_BARS.defaultBlockState());
            }
        }
        // This builds an inner arch at z = -1. Its lintel at y = 7 sits above the hanging lanterns
        // at y = 6.
        for (int y = 1; y <= 7; y++) {
            setBlock(level, center.offset(-5, y, -1), y == 4 || y == 7 ? accent : baseStone);
            setBlock(level, center.offset(5, y, -1), y == 4 || y == 7 ? accent : baseStone);
        }
        for (int x = -5; x <= 5; x++) {
            setBlock(level, center.offset(x, 7, -1), baseStone);
        }
        setBlock(level, center.offset(-3, 6, -1), Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        setBlock(level, center.offset(3, 6, -1), Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        // Clear the central hall
        for (int z = -3; z <= 6; z++) {
            for (int x = -6; x <= 6; x++) {
                if (Math.abs(x) <= 2 && z >= 0 && z <= 4) {
                    for (int y = 1; y <= 6; y++) {
                        setBlock(level, center.offset(x, y, z), Blocks.AIR.defaultBlockState());
                    }
                }
            }
        }
        // These pillars at z = 2 lie outside the cleared hall, and the cap row at y = 6 skips |x|
        // <= 1 so the centre aisle stays open.
        for (int x : new int[]{-5, 5}) {
            for (int y = 1; y <= 5; y++) {
                setBlock(level, center.offset(x, y, 2), accent);
            }
        }
        for (int x = -5; x <= 5; x++) {
            if (Math.abs(x) > 1) {
                setBlock(level, center.offset(x, 6, 2), wallCap);
            }
        }
    }

}
