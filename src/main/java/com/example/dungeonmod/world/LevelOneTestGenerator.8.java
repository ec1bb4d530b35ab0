package com.example.dungeonmod.world;

import com.example.dungeonmod.block.DungeonBlocks;
import com.example.dungeonmod.block.DungeonGateBlock;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TripWireHookBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.levelgen.Heightmap;

public final class LevelOneTestGenerator {
    private static int CURRENT_FLOOR = 1;

    private static final class RoomNode {
        private final BlockPos center;
        private final int interiorSize;
        private RoomType type;
        private final EnumSet<Direction> openings = EnumSet.noneOf(Direction.class);
        private DungeonSpawnerManager.SpawnerKind spawnerKind;

        private RoomNode(BlockPos center, int interiorSize, RoomType type) {
            this.center = center;
            this.interiorSize = interiorSize;
            this.type = type;
        }

        private int outerHalf() {
            return LevelOneTestGenerator.outerHalf(this.interiorSize);
        }

        private Area area() {
            int half = this.outerHalf();
            return new Area(this.center.getX() - half, this.center.getZ() - half, this.center.getX() + half,
                    this.center.getZ() + half);
        }
    }

    private static final class TransitionResult {
        private final BlockPos nextHubCenter;
        private final BlockPos nextEntranceCorridorStart;
        private final Area nextFloorExclusionArea;

        private TransitionResult(BlockPos nextHubCenter, BlockPos nextEntranceCorridorStart,
                Area nextFloorExclusionArea) {
            this.nextHubCenter = nextHubCenter;
            this.nextEntranceCorridorStart = nextEntranceCorridorStart;
            this.nextFloorExclusionArea = nextFloorExclusionArea;
        }
    }

    /**
     * Carves a 15-step descent (steps 0..14) out from the miniboss room wall, dropping one block
     * per step, and seals its top with a gate for the next floor. The layout must match
     * calculateTransition, which recomputes the same start and bottom step without touching the
     * world.
     */
    private static TransitionResult buildFloorTransitionStaircase(ServerLevel level, RoomNode minibossRoom,
            Direction direction, RandomSource random) {
        Direction sideways = clockwise(direction);
        // One block past the room's outer half, so the first step sits just outside the room's
        // outer wall rather than replacing it.
        BlockPos start = minibossRoom.center.relative(direction, minibossRoom.outerHalf() + 1);

        // Clear the whole volume of the descent first.
        for (int step = 0; step <= 14; step++) {
            // Each step moves one block forward and one block down, so step 14 ends 14 blocks
            // forward and 14 blocks below the start.
            BlockPos center = start.relative(direction, step).below(step);
            for (int side = -2; side <= 2; side++) {
                BlockPos column = center.relative(sideways, side);
                // Clearing from y=-1 to y=5 covers the floor row and the ceiling row, so nothing
                // left over from the terrain survives in the shell built in the next loop.
                for (int y = -1; y <= 5; y++) {
                    setBlock(level, column.offset(0, y, 0), Blocks.AIR.defaultBlockState());
                }
            }
        }

        // Build the stair descent with its floor, walls and ceiling.
        for (int step = 0; step <= 14; step++) {
            BlockPos center = start.relative(direction, step).below(step);
            for (int side = -2; side <= 2; side++) {
                setBlock(level, center.relative(sideways, side).below(), randomThemeBlock(random));
            }
            // Stairs face back toward the room, so the stair steps climb toward the room's side of
            // the descent.
            BlockState stairState = transitionStairs().setValue(StairBlock.FACING, direction.getOpposite());
            for (int side = -1; side <= 1; side++) {
                setBlock(level, center.relative(sideways, side), stairState);
            }
            for (int side = -1; side <= 1; side++) {
                BlockPos column = center.relative(sideways, side);
                for (int y = 1; y <= 4; y++) {
                    setBlock(level, column.above(y), Blocks.AIR.defaultBlockState());
                }
            }
            for (int y = 0; y <= 4; y++) {
                setBlock(level, center.relative(sideways, -2).above(y), randomThemeBlock(random));
                setBlock(level, center.relative(sideways, 2).above(y), randomThemeBlock(random));
            }
            for (int side = -2; side <= 2; side++) {
                setBlock(level, center.relative(sideways, side).above(5), randomThemeBlock(random));
            }
            // Steps 2, 7 and 12 get a glowstone light in the ceiling, matching the corridor
            // support spacing of forward % 5 == 2.
            if (step % 5 == 2) {
                setBlock(level, center.above(5), Blocks.GLOWSTONE.defaultBlockState());
            }
        }
        // The gate is keyed to the floor below, CURRENT_FLOOR + 1, and fills the three stair
        // columns at step 0, so it is placed after the stair pass has carved that space.
        buildLockedTransitionGate(level, start, direction, CURRENT_FLOOR + 1);
        // Clears the block one step back toward the room at y=4, right in front of the gate's top
        // row; this must run after the gate is placed.
        setBlock(level, start.relative(direction.getOpposite()).above(4), Blocks.AIR.defaultBlockState());
        return calculateTransition(minibossRoom, direction);
    }

    /**
     * Pure geometry with no world access. The start and the 14-step offset must stay in sync with
     * buildFloorTransitionStaircase. For example, with start at y=64 the bottom step is at y=50,
     * the next hub center is 11 blocks beyond it and the next entrance corridor starts 1 block
     * beyond it.
     */
    private static TransitionResult calculateTransition(RoomNode minibossRoom, Direction direction) {
        BlockPos start = minibossRoom.center.relative(direction, minibossRoom.outerHalf() + 1);
        // The next floor is laid out relative to the bottom step of the descent.
        BlockPos bottomStep = start.relative(direction, 14).below(14);
        // The exclusion area is the transition footprint grown by one block, giving the next floor
        // a one-block margin around the descent.
        return new TransitionResult(bottomStep.relative(direction, 11), bottomStep.relative(direction, 1),
                transitionFootprint(minibossRoom, direction).expand(1));
    }

    private static void buildLockedTransitionGate(ServerLevel level, BlockPos stairStart, Direction travelDirection,
            int targetFloor) {
        Direction sideways = clockwise(travelDirection);
        BlockState baseGate = DungeonBlocks.gateForTargetFloor(targetFloor).defaultBlockState();

        // column runs 0..2 from the side at -1 to the side at +1, and row runs 3..0 from bottom
        // (y=1) to top (y=4). Each of the 12 gate blocks therefore carries its own cell in a 3x4
        // grid.
        for (int side = -1; side <= 1; side++) {
            int column = side + 1;
            for (int y = 1; y <= 4; y++) {
                int row = 4 - y;
                BlockState gatePart = baseGate.setValue(DungeonGateBlock.ROW, row).setValue(DungeonGateBlock.COLUMN,
                        column);
                setBlock(level, stairStart.relative(sideways, side).above(y), gatePart);
            }
        }
        for (int y = 1; y <= 4; y++) {
            // Frames the gate: the posts at side -2 and +2 cover y=1..4 and the lintel spans y=5.
            // Only the +2 post gets chiseled blocks at y=2 and y=3.
            setBlock(level, stairStart.relative(sideways, -2).above(y), Blocks.POLISHED_DEEPSLATE.defaultBlockState());
            setBlock(level, stairStart.relative(sideways, 2).above(y),
                    y == 2 || y == 3 ? Blocks.CHISELED_DEEPSLATE.defaultBlockState()
                            : Blocks.POLISHED_DEEPSLATE.defaultBlockState());
        }
        for (int side = -2; side <= 2; side++) {
            setBlock(level, stairStart.relative(sideways, side).above(5),
                    side == 0 ? Blocks.CHISELED_DEEPSLATE.defaultBlockState()
                            : Blocks.DEEPSLATE_TILES.defaultBlockState());
        }
    }

    private static BlockState transitionStairs() {
        // Floors 1 and 2 share stone brick; every floor above 4 falls to the default, nether
        // brick.
        return switch (CURRENT_FLOOR) {
            case 1, 2 -> Blocks.STONE_BRICK_STAIRS.defaultBlockState();
            case 3 -> Blocks.MOSSY_STONE_BRICK_STAIRS.defaultBlockState();
            case 4 -> Blocks.DEEPSLATE_BRICK_STAIRS.defaultBlockState();
            default -> Blocks.NETHER_BRICK_STAIRS.defaultBlockState();
        };
    }

    /**
     * Places a support block in the wall at beam height (y=4), at distance half from the center
     * along direction.
     */
    private static void addRoomBeamSeamBlock(ServerLevel level, BlockPos center, int half, Direction direction) {
        BlockPos seam = center.relative(direction, half).above(4);
        setBlock(level, seam, supportBlock());
    }

    /**
     * Cuts a 3-wide, 4-high opening (y=1..4) in the wall at distance half from the center. The
     * floor at y=0 and the lintel at y=5 are left in place.
     */
    private static void openDoorway(ServerLevel level, BlockPos center, int half, Direction direction) {
        BlockPos doorwayCenter = center.relative(direction, half);
        Direction sideways = clockwise(direction);
        for (int side = -1; side <= 1; side++) {
            BlockPos column = doorwayCenter.relative(sideways, side);
            for (int y = 1; y <= 4; y++) {
                setBlock(level, column.above(y), Blocks.AIR.defaultBlockState());
            }
        }
    }

    /**
     * Each slice is 5 wide: a floor at y=0, air across the three middle columns for y=1..4, walls
     * at side ±2 and a ceiling at y=5. A length of 0 builds nothing.
     */
    private static void buildCorridor(ServerLevel level, BlockPos start, Direction direction, int length,
            RandomSource random) {
        Direction sideways = clockwise(direction);
        for (int forward = 0; forward < length; forward++) {
            BlockPos center = start.relative(direction, forward);
            for (int side = -2; side <= 2; side++) {
                setBlock(level, center.relative(sideways, side), randomThemeBlock(random));
            }
            for (int side = -1; side <= 1; side++) {
                BlockPos column = center.relative(sideways, side);
                for (int y = 1; y <= 4; y++) {
                    setBlock(level, column.above(y), Blocks.AIR.defaultBlockState());
                }
            }
            BlockPos leftWall = center.relative(sideways, -2);
            BlockPos rightWall = center.relative(sideways, 2);
            for (int y = 1; y <= 4; y++) {
                setBlock(level, leftWall.above(y), randomThemeBlock(random));
                setBlock(level, rightWall.above(y), randomThemeBlock(random));
            }
            for (int side = -2; side <= 2; side++) {
                setBlock(level, center.relative(sideways, side).above(5), randomThemeBlock(random));
            }
            // The center of the y=4 ceiling row is always a support block, so the corridor reads
            // as a continuous beam between the support arches.
            setBlock(level, center.above(4), supportBlock());
            // Slices 2, 7, 12 and so on get an arch, which addCorridorSupport widens to side ±3 at
            // y=4, reaching one block past the corridor walls.
            if (forward % 5 == 2) {
                addCorridorSupport(level, center, sideways);
            }
        }
        // Details use the same 2, 7, 12 slices as the arches. They run in a second pass so that
        // later slices cannot overwrite them.
        for (int forward = 2; forward < length; forward += 5) {
            addCorridorModuleDetail(level, start.relative(direction, forward), direction, sideways, random);
        }
    }

    private static void addCorridorModuleDetail(ServerLevel level, BlockPos center, Direction forward,
            Direction sideways, RandomSource random) {
        // Rolls 0..9. Rolls 0 and 1 (20%) add rubble, 2 an alcove, 3 bars and 5 redstone, at 10%
        // each. Roll 4 adds a trap only 45% of the time and roll 6 a torch niche only 25% of the
        // time, and rolls 7..9 place nothing.
        int roll = random.nextInt(10);
        BlockPos left = center.relative(sideways, -2);
        BlockPos right = center.relative(sideways, 2);

        if (roll <= 1) {
            setBlock(level, center.relative(sideways, random.nextBoolean() ? -1 : 1).above(1),
                    Blocks.STONE_BRICK_SLAB.defaultBlockState());
            setBlock(level, left.relative(forward).above(1), Blocks.COBBLESTONE.defaultBlockState());
            setBlock(level, right.relative(forward.getOpposite()).above(1),
                    Blocks.CRACKED_STONE_BRICKS.defaultBlockState());
        } else if (roll == 2) {
            BlockPos alcove = random.nextBoolean() ? left : right;
            setBlock(level, alcove.above(2), Blocks.AIR.defaultBlockState());
            setBlock(level, alcove.above(1),
                    CURRENT_FLOOR <= 2 ? Blocks.SKELETON_SKULL.defaultBlockState() : restPottedPlant());
            setBlock(level, alcove.above(3), Blocks.IRON_CHAIN.defaultBlockState());
        } else if (roll == 3) {
            setBlock(level, left.above(2), Blocks.IRON_BARS.defaultBlockState());
            setBlock(level, left.above(3), Blocks.IRON_BARS.defaultBlockState());
            // Opens the space behind the left bars at y=2 so they show a gap instead of solid
            // wall.
            setBlock(level, left.relative(sideways.getOpposite()).above(2), Blocks.CAVE_AIR.defaultBlockState());
        } else if (roll == 4 && random.nextFloat() < 0.45F) {
            addCorridorTripwireTrap(level, center, sideways);
        } else if (roll == 5) {
            setBlock(level, center.relative(sideways, -1).above(1), Blocks.REDSTONE_WIRE.defaultBlockState());
            setBlock(level, center.relative(forward).relative(sideways, -1).above(1),
                    Blocks.REDSTONE_WIRE.defaultBlockState());
            setBlock(level, right.above(1),
                    random.nextBoolean() ? Blocks.BARREL.defaultBlockState() : Blocks.SKELETON_SKULL.defaultBlockState());
        } else if (roll == 6 && random.nextFloat() < 0.25F) {
            setBlock(level, right.above(2), Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
            setBlock(level, right.relative(forward).above(1), Blocks.REDSTONE_TORCH.defaultBlockState());
            setBlock(level, right.relative(forward.getOpposite()).above(1), Blocks.MOSS_CARPET.defaultBlockState());
        }
    }

    private static void addCorridorTripwireTrap(ServerLevel level, BlockPos center, Direction sideways) {
        BlockPos left = center.relative(sideways, -2).above(1);
        BlockPos right = center.relative(sideways, 2).above(1);
        // The two hooks face each other across the corridor, and the tripwire fills the three air
        // columns between them at y=1.
        setBlock(level, left, Blocks.TRIPWIRE_HOOK.defaultBlockState().setValue(TripWireHookBlock.FACING, sideways));
        setBlock(level, right,
                Blocks.TRIPWIRE_HOOK.defaultBlockState().setValue(TripWireHookBlock.FACING, sideways.getOpposite()));
        for (int side = -1; side <= 1; side++) {
            setBlock(level, center.relative(sideways, side).above(1), Blocks.TRIPWIRE.defaultBlockState());
        }
        // The dispenser sits in the left wall one block above the hook and faces into the
        // corridor.
        BlockPos dispenser = center.relative(sideways, -2).above(2);
        setBlock(level, dispenser,
                Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, sideways));
        // Filling is deferred until the scheduled block placement has run, because the dispenser's
        // block entity may not exist yet. If the block there is not a Container, nothing is
        // filled.
        DungeonGenerationScheduler.afterBlocks(level, () -> {
            BlockEntity blockEntity = level.getBlockEntity(dispenser);
            if (blockEntity instanceof Container container) {
                // Slot 4 is the middle slot of the dispenser's 3x3 grid.
                container.setItem(4, new ItemStack(Items.ARROW, 8));
            }
        });
    }

    private static void addCorridorSupport(ServerLevel level, BlockPos center, Direction sideways) {
        BlockPos left = center.relative(sideways, -2);
        BlockPos right = center.relative(sideways, 2);
        Direction leftOutward = sideways.getOpposite();
        Direction rightOutward = sideways;
        Direction leftInward = sideways;
        Direction rightInward = sideways.getOpposite();
        // The base stairs face inward and the top-half brackets at y=3 face outward, so the arch's
        // profile narrows toward the middle of the ceiling.
        BlockState leftBase = supportStairs().setValue(StairBlock.FACING, leftInward);
        BlockState rightBase = supportStairs().setValue(StairBlock.FACING, rightInward);

        setBlock(level, left.above(1), leftBase);
        setBlock(level, right.above(1), rightBase);
        for (int y = 2; y <= 4; y++) {
            setBlock(level, left.above(y), supportBlock());
            setBlock(level, right.above(y), supportBlock());
        }
        for (int side = -3; side <= 3; side++) {
            setBlock(level, center.relative(sideways, side).above(4), supportBlock());
        }
        // Replaces the support block that the loop above just placed at the center, putting a
        // light in the middle of the arch.
        setBlock(level, center.above(4), Blocks.GLOWSTONE.defaultBlockState());
        BlockState leftBracket = supportStairs().setValue(StairBlock.FACING, leftOutward)
                .setValue(StairBlock.HALF, Half.TOP);
        BlockState rightBracket = supportStairs().setValue(StairBlock.FACING, rightOutward)
                .setValue(StairBlock.HALF, Half.TOP);
        setBlock(level, center.relative(sideways, -1).above(3), leftBracket);
        setBlock(level, center.relative(sideways, 1).above(3), rightBracket);
        setBlock(level, center.relative(sideways, -3).above(4), supportBlock());
        setBlock(level, center.relative(sideways, 3).above(4), supportBlock());
    }

    /**
     * Builds a themed surface entrance on the ground at the given column and
     * returns the center position it was built around.
     */
    public static BlockPos generateSurfaceEntranceForTesting(ServerLevel level, BlockPos position, String themeName,
            boolean ruined, boolean greater) {
        int x = position.getX();
        int z = position.getZ();
        // The heightmap gives the first free block above the surface, so subtracting 1 puts center
        // on the top solid, non-leaf block.
        int groundY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
        BlockPos center = new BlockPos(x, groundY, z);
        EntranceTheme theme = entranceThemeFromName(themeName);
        // The seed is derived from the world seed and the position, so rebuilding at the same spot
        // gives the same layout.
        long previewSeed = level.getSeed() ^ center.asLong() ^ 0x456e7472616e6365L;
        RandomSource random = RandomSource.create(previewSeed);
        buildSurfaceEntrance(level, center, random, theme, greater, ruined);
        return center;
    }

    enum EntranceTheme {
        OVERGROWN_CRYPT,
        DESERT_RUINS,
        FROZEN_WATCHTOWER,
        SUNKEN_SHRINE,
        MOUNTAIN_EXCAVATION
    }

    private static void buildSurfaceEntrance(ServerLevel level, BlockPos center, RandomSource random,
            EntranceTheme theme, boolean greater, boolean ruined) {
        // Greater entrances skip the normal camp (the !greater argument) and build the monument
        // and greater camp instead.
        switch (theme) {
            case OVERGROWN_CRYPT -> buildOvergrownCrypt(level, center, random, ruined, !greater);
            case DESERT_RUINS -> buildDesertRuins(level, center, random, ruined, !greater);
            case FROZEN_WATCHTOWER -> buildFrozenWatchtower(level, center, random, ruined, !greater);
            case SUNKEN_SHRINE -> buildSunkenShrine(level, center, random, ruined, !greater);
            case MOUNTAIN_EXCAVATION -> buildMountainExcavation(level, center, random, ruined, !greater);
        }
        if (greater) {
            buildGreaterEntranceMonument(level, center, random, theme, ruined);
            buildGreaterEntranceCamp(level, center, theme);
        }
    }

    /**
     * Checks run in order and the first match wins, so a path matching both "desert" and "snow"
     * becomes DESERT_RUINS. A null path becomes "" and falls through to OVERGROWN_CRYPT.
     */
    static EntranceTheme entranceThemeFromBiomePath(String biomePath) {
        String path = biomePath == null ? "" : biomePath.toLowerCase(Locale.ROOT);
        if (containsAny(path, "desert", "badlands", "mesa")) {
            return EntranceTheme.DESERT_RUINS;
        }
        if (containsAny(path, "snow", "frozen", "ice", "grove", "snowy", "taiga")) {
            return EntranceTheme.FROZEN_WATCHTOWER;
        }
        if (containsAny(path, "jungle", "swamp", "mangrove", "marsh", "bayou")) {
            return EntranceTheme.SUNKEN_SHRINE;
        }
        if (containsAny(path, "mountain", "peak", "slope", "stony", "windswept", "highland", "cliff", "meadow")) {
            return EntranceTheme.MOUNTAIN_EXCAVATION;
        }
        return EntranceTheme.OVERGROWN_CRYPT;
    }

    /**
     * Matching is exact and case-sensitive on the enum constant name. A null, blank or unknown
     * name yields OVERGROWN_CRYPT instead of throwing.
     */
    private static EntranceTheme entranceThemeFromName(String name) {
        if (name == null || name.isBlank()) {
            return EntranceTheme.OVERGROWN_CRYPT;
        }
        try {
            return EntranceTheme.valueOf(name);
        } catch (IllegalArgumentException ignored) {
            return EntranceTheme.OVERGROWN_CRYPT;
        }
    }

    private static boolean containsAny(String value, String... needles) {
        for (String needle : needles) {
            if (value.contains(needle))
                return true;
        }
        return false;
    }

    /**
     * Clears from y=1 up to height and leaves y=0 intact. x spans -radiusX..radiusX while z uses
     * the given minZ..maxZ bounds.
     */
    private static void clearEntranceVolume(ServerLevel level, BlockPos center, int radiusX, int minZ, int maxZ,
            int height) {
        for (int x = -radiusX; x <= radiusX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int y = 1; y <= height; y++) {
                    setBlock(level, center.offset(x, y, z), Blocks.AIR.defaultBlockState());
                }
            }
        }
    }

    /**
     * Runs last in each entrance builder, so it overrides anything that landed on the 5x5 doorway
     * path from z=0 to z=4, forcing a walkable floor and 5 blocks of headroom.
     */
    private static void carveEntranceThreshold(ServerLevel level, BlockPos center, BlockState floor) {
        for (int z = 0; z <= 4; z++) {
            for (int x = -2; x <= 2; x++) {
                setBlock(level, center.offset(x, 0, z), floor);
                for (int y = 1; y <= 5; y++) {
                    setBlock(level, center.offset(x, y, z), Blocks.AIR.defaultBlockState());
                }
            }
        }
    }

    private static void buildDesertRuins(ServerLevel level, BlockPos center, RandomSource random, boolean ruined,
            boolean placeNormalCamp) {
        // The cleared volume (x ±9, z -8..13) is one block larger than the floor laid below (x ±8,
        // z -7..13) on the x sides and the -z side.
        clearEntranceVolume(level, center, 9, -8, 13, 11);
        for (int x = -8; x <= 8; x++) {
            for (int z = -7; z <= 13; z++) {
                BlockState floor = random.nextFloat() < 0.16F ? Blocks.CUT_SANDSTONE.defaultBlockState()
                        : Blocks.SANDSTONE.defaultBlockState();
                setBlock(level, center.offset(x, 0, z), floor);
            }
        }

        for (int x = -8; x <= 8; x++) {
            for (int y = 1; y <= 6; y++) {
                // Leaves a 5-wide, 5-high opening at x within ±2 through the front wall at z=0.
                // When ruined, only rows 4..6 can be missing, each with a 23% chance.
                boolean doorway = Math.abs(x) <= 2 && y <= 5;
                boolean missing = ruined && y >= 4 && random.nextFloat() < 0.23F;
                if (!doorway && !missing) {
                    setBlock(level, center.offset(x, y, 0), desertEntranceStone(random));
                }
            }
        }
        for (int x = -3; x <= 3; x++) {
            if (ruined && x == 2)
                continue;
            setBlock(level, center.offset(x, 7, 0), Blocks.SMOOTH_SANDSTONE.defaultBlockState());
        }
        setBlock(level, center.offset(-3, 6, 0), Blocks.CHISELED_SANDSTONE.defaultBlockState());
        setBlock(level, center.offset(3, 6, 0), Blocks.CHISELED_SANDSTONE.defaultBlockState());

        buildDesertObelisk(level, center.offset(-7, 0, 5), ruined ? 5 : 8, random, ruined);
        buildDesertObelisk(level, center.offset(7, 0, 5), ruined ? 7 : 9, random, ruined);
        // This obelisk is always built in the ruined style, whatever the ruined flag is.
        buildDesertObelisk(level, center.offset(-6, 0, 11), 5, random, true);
        buildDesertObelisk(level, center.offset(6, 0, 11), 6, random, ruined);

        buildDesertGateTower(level, center.offset(-8, 0, 2), ruined ? 5 : 7, random, ruined);
        buildDesertGateTower(level, center.offset(8, 0, 2), ruined ? 6 : 8, random, ruined);

        for (int z = 2; z <= 10; z++) {
            // The side walls are 2 high for z=2..4 and 3 high from z=5 to z=10.
            for (int y = 1; y <= (z < 5 ? 2 : 3); y++) {
                if (!ruined || random.nextFloat() > 0.16F)
                    setBlock(level, center.offset(-8, y, z), desertEntranceStone(random));
                if (!ruined || random.nextFloat() > 0.16F)
                    setBlock(level, center.offset(8, y, z), desertEntranceStone(random));
            }
        }
        setBlock(level, center.offset(-7, 2, 3), Blocks.CHISELED_SANDSTONE.defaultBlockState());
        setBlock(level, center.offset(7, 2, 3), Blocks.CHISELED_SANDSTONE.defaultBlockState());

        for (int x = -4; x <= 4; x++) {
            setBlock(level, center.offset(x, 0, -5),
                    x % 2 == 0 ? Blocks.RED_SANDSTONE.defaultBlockState()
                            : Blocks.DYED_TERRACOTTA.pick(DyeColor.ORANGE).defaultBlockState());
        }
        for (BlockPos rubble : List.of(center.offset(-8, 1, -4), center.offset(8, 1, -2), center.offset(-5, 1, 12),
                center.offset(7, 1, 10))) {
            setBlock(level, rubble,
                    random.nextBoolean() ? Blocks.SANDSTONE.defaultBlockState() : Blocks.CUT_SANDSTONE.defaultBlockState());
        }

        carveEntranceThreshold(level, center, Blocks.SMOOTH_SANDSTONE.defaultBlockState());
        if (placeNormalCamp) {
            buildEntranceCamp(level, center, EntranceTheme.DESERT_RUINS);
        }
    }
}
