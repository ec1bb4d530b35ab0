package com.example.dungeonmod.world;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.network.Filterable;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public final class LevelOneTestGenerator {
    /**
     * Bounds and level of the native structure piece currently being placed. When set, blocks outside the
     * bounds are discarded and blocks inside are written straight to the level.
     */
    private static final ThreadLocal<BoundingBox> NATIVE_BOUNDS = new ThreadLocal<>();
    private static final ThreadLocal<WorldGenLevel> NATIVE_LEVEL = new ThreadLocal<>();

    /**
     * Every per-floor table below reads this shared static, so it must be set to the floor being
     * built before any of them is called; values above 4 all fall to the default row.
     */
    private static int CURRENT_FLOOR = 1;
    private static String CURRENT_DUNGEON_GROUP = "";

    private static void configureEntranceJournal(ServerLevel level, BlockPos position) {
        // Returns without error when the position holds no lectern, for example when the block was
        // clipped or not yet placed.
        if (!(level.getBlockEntity(position) instanceof LecternBlockEntity lectern)) {
            return;
        }

        ItemStack journal = new ItemStack(Items.WRITTEN_BOOK);
        List<Filterable<Component>> pages = List.of(
                Filterable.passThrough(Component.literal("Day 1\n\nWe found the gate beneath a hill of ash. The stones were warm despite the winter rain. Five seals mark the descent.")),
                Filterable.passThrough(Component.literal("Day 3\n\nThe first sentinel still walks. It has two skulls, yet both turn toward the same heartbeat. We lost Marr and Tovin.")),
                Filterable.passThrough(Component.literal("Day 6\n\nIron chains moved in the dark below us. The gaoler has no prisoners left, so now it collects intruders.")),
                Filterable.passThrough(Component.literal("Day 9\n\nRoots split the old cells. Spores drift through locked doors. Something feeds beneath the third floor.")),
                Filterable.passThrough(Component.literal("Final Entry\n\nStone trembles below. Far deeper, a crown burns without fuel. If you follow us, use the safe rooms. Set your bed. Do not trust the treasure chambers.")),
                Filterable.passThrough(Component.literal("To whoever reads this:\n\nThe Ashen Throne is not empty. Turn back—or finish what we could not."))
        );

        journal.set(
                DataComponents.WRITTEN_BOOK_CONTENT,
                new WrittenBookContent(
                        Filterable.passThrough("The Last Descent"),
                        "Captain Elian Voss",
                        0,
                        pages,
                        true
                )
        );

        lectern.setBook(journal);
        // Marks the block entity dirty so the new book is saved with the chunk.
        lectern.setChanged();
    }

    private static void buildStairTunnel(ServerLevel level, BlockPos surface, RandomSource random) {
        // Steps 0 to 24 give 25 slices; each one drops one block in Y and moves one block south in
        // Z, giving a 45 degree descent that ends 24 blocks below and 25 blocks south of the
        // surface.
        for (int i = 0; i <= 24; i++) {
            int currentY = surface.getY() - i;
            int currentZ = surface.getZ() + 1 + i;
            BlockPos center = new BlockPos(surface.getX(), currentY, currentZ);
            for (int x = -2; x <= 2; x++) {
                // The floor under the stairs is five wide (x -2..2) so it also carries the side
                // walls.
                setBlock(level, center.offset(x, -1, 0), randomThemeBlock(random));
            }
            for (int x = -1; x <= 1; x++) {
                // Stairs face north, back up toward the surface, because the tunnel descends
                // toward positive Z.
                BlockState stairs = Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, Direction.NORTH);
                setBlock(level, center.offset(x, 0, 0), stairs);
            }
            for (int x = -1; x <= 1; x++) {
                // Clears four blocks of headroom above each step, from y+1 to y+4, beneath the
                // ceiling at y+5.
                for (int y = 1; y <= 4; y++) {
                    setBlock(level, center.offset(x, y, 0), Blocks.AIR.defaultBlockState());
                }
            }
            for (int y = 0; y <= 4; y++) {
                setBlock(level, center.offset(-2, y, 0), randomThemeBlock(random));
                setBlock(level, center.offset(2, y, 0), randomThemeBlock(random));
            }
            for (int x = -2; x <= 2; x++) {
                setBlock(level, center.offset(x, 5, 0), randomThemeBlock(random));
            }
        }
    }

    private static int randomBetween(RandomSource random, int min, int max) {
        // Both bounds are inclusive: with min 15 and max 20, nextInt(6) yields 15 to 20. It
        // requires max >= min, otherwise nextInt receives a non-positive bound.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Each min/max pair below is meant for randomBetween, so each min must not exceed its max on
     * the same floor.
     */
    private static int minRoomsForFloor() {
        return switch (CURRENT_FLOOR) {
            case 1 -> 15;
            case 2 -> 18;
            case 3 -> 20;
            case 4 -> 22;
            default -> 24;
        };
    }

    private static int maxRoomsForFloor() {
        return switch (CURRENT_FLOOR) {
            case 1 -> 20;
            case 2 -> 23;
            case 3 -> 26;
            case 4 -> 28;
            default -> 30;
        };
    }

    private static int minHubsForFloor() {
        return switch (CURRENT_FLOOR) {
            case 1 -> 3;
            case 2 -> 4;
            case 3 -> 5;
            case 4 -> 5;
            default -> 6;
        };
    }

    private static int maxHubsForFloor() {
        return switch (CURRENT_FLOOR) {
            case 1 -> 4;
            case 2 -> 5;
            case 3 -> 6;
            case 4 -> 7;
            default -> 8;
        };
    }

    private static int minLootForFloor() {
        return switch (CURRENT_FLOOR) {
            case 1 -> 4;
            case 2 -> 5;
            case 3 -> 6;
            case 4 -> 7;
            default -> 8;
        };
    }

    private static int maxLootForFloor() {
        return switch (CURRENT_FLOOR) {
            case 1 -> 6;
            case 2 -> 7;
            case 3 -> 8;
            case 4 -> 9;
            default -> 10;
        };
    }

    /**
     * Floors 1 to 2 use 17, floors 3 to 4 use 21, and later floors use 25; outerHalf turns these
     * into half-widths of 9, 11 and 13.
     */
    private static int minibossSizeForFloor() {
        return switch (CURRENT_FLOOR) {
            case 1, 2 -> 17;
            case 3, 4 -> 21;
            default -> 25;
        };
    }

    private static BlockState supportBlock() {
        return switch (CURRENT_FLOOR) {
            case 1, 2 -> Blocks.POLISHED_ANDESITE.defaultBlockState();
            case 3 -> Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
            case 4 -> Blocks.POLISHED_DEEPSLATE.defaultBlockState();
            default -> Blocks.NETHER_BRICKS.defaultBlockState();
        };
    }

    private static BlockState supportStairs() {
        return switch (CURRENT_FLOOR) {
            case 1, 2 -> Blocks.POLISHED_ANDESITE_STAIRS.defaultBlockState();
            case 3 -> Blocks.MOSSY_STONE_BRICK_STAIRS.defaultBlockState();
            case 4 -> Blocks.POLISHED_DEEPSLATE_STAIRS.defaultBlockState();
            default -> Blocks.NETHER_BRICK_STAIRS.defaultBlockState();
        };
    }

    private static BlockState supportSlab() {
        return switch (CURRENT_FLOOR) {
            case 1, 2 -> Blocks.POLISHED_ANDESITE_SLAB.defaultBlockState();
            case 3 -> Blocks.MOSSY_STONE_BRICK_SLAB.defaultBlockState();
            case 4 -> Blocks.POLISHED_DEEPSLATE_SLAB.defaultBlockState();
            default -> Blocks.NETHER_BRICK_SLAB.defaultBlockState();
        };
    }

    private static BlockState wallDetailStairs() {
        return switch (CURRENT_FLOOR) {
            case 1, 2 -> Blocks.STONE_BRICK_STAIRS.defaultBlockState();
            case 3 -> Blocks.MOSSY_STONE_BRICK_STAIRS.defaultBlockState();
            case 4 -> Blocks.DEEPSLATE_BRICK_STAIRS.defaultBlockState();
            default -> Blocks.RED_NETHER_BRICK_STAIRS.defaultBlockState();
        };
    }

    private static BlockState randomThemeBlock(RandomSource random) {
        // One roll is taken per call and compared against cumulative thresholds. On floors 1 to 2,
        // for instance, stone bricks come out 50% of the time, stone 15%, andesite 12%, polished
        // andesite 12%, and cracked stone bricks the remaining 11%.
        float roll = random.nextFloat();
        return switch (CURRENT_FLOOR) {
            case 1, 2 -> roll < 0.50F
                    ? Blocks.STONE_BRICKS.defaultBlockState()
                    : roll < 0.65F
                    ? Blocks.STONE.defaultBlockState()
                    : roll < 0.77F
                    ? Blocks.ANDESITE.defaultBlockState()
                    : roll < 0.89F
                    ? Blocks.POLISHED_ANDESITE.defaultBlockState()
                    : Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
            case 3 -> roll < 0.35F
                    ? Blocks.MOSSY_STONE_BRICKS.defaultBlockState()
                    : roll < 0.60F
                    ? Blocks.MOSSY_COBBLESTONE.defaultBlockState()
                    : roll < 0.78F
                    ? Blocks.CRACKED_STONE_BRICKS.defaultBlockState()
                    : roll < 0.90F
                    ? Blocks.COBBLESTONE.defaultBlockState()
                    : Blocks.STONE_BRICKS.defaultBlockState();
            case 4 -> roll < 0.20F
                    ? Blocks.DEEPSLATE.defaultBlockState()
                    : roll < 0.36F
                    ? Blocks.COBBLED_DEEPSLATE.defaultBlockState()
                    : roll < 0.52F
                    ? Blocks.POLISHED_DEEPSLATE.defaultBlockState()
                    : roll < 0.68F
                    ? Blocks.DEEPSLATE_BRICKS.defaultBlockState()
                    : roll < 0.80F
                    ? Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState()
                    : roll < 0.91F
                    ? Blocks.DEEPSLATE_TILES.defaultBlockState()
                    : Blocks.TUFF.defaultBlockState();
            default -> roll < 0.42F
                    ? Blocks.NETHER_BRICKS.defaultBlockState()
                    : roll < 0.67F
                    ? Blocks.NETHERRACK.defaultBlockState()
                    : roll < 0.84F
                    ? Blocks.RED_NETHER_BRICKS.defaultBlockState()
                    : roll < 0.95F
                    ? Blocks.OBSIDIAN.defaultBlockState()
                    : Blocks.CRACKED_NETHER_BRICKS.defaultBlockState();
        };
    }

    private static Direction clockwise(Direction direction) {
        return switch (direction) {
            case NORTH -> Direction.EAST;
            case EAST -> Direction.SOUTH;
            case SOUTH -> Direction.WEST;
            case WEST -> Direction.NORTH;
            // Vertical directions have no horizontal turn and are returned unchanged.
            default -> direction;
        };
    }

    private static Direction counterClockwise(Direction direction) {
        return switch (direction) {
            case NORTH -> Direction.WEST;
            case WEST -> Direction.SOUTH;
            case SOUTH -> Direction.EAST;
            case EAST -> Direction.NORTH;
            // Vertical directions are returned unchanged, as in clockwise.
            default -> direction;
        };
    }

    private static int outerHalf(int interiorSize) {
        // Half-width of the room including a one-block wall on each side, using integer division.
        // For interior 17 the outer width is 19, so the half is 9, and the room spans center ±9 =
        // 19 blocks.
        return (interiorSize + 2) / 2;
    }

    private static void setBlock(ServerLevel level, BlockPos position, BlockState state) {
        BoundingBox bounds = NATIVE_BOUNDS.get();
        // A null bounds means no piece is active and every position passes; bounds are checked
        // before the level so clipped blocks are dropped in either mode.
        if (bounds != null && !bounds.isInside(position)) {
            return;
        }

        WorldGenLevel nativeLevel = NATIVE_LEVEL.get();
        if (nativeLevel != null) {
            // Inside a native piece the block goes straight to the level with update flag 2, which
            // notifies clients but skips neighbour updates, so nothing cascades into unfinished
            // surroundings; out-of-bounds positions never reach this point.
            nativeLevel.setBlock(position, state, 2);
            return;
        }

        // With no native level set, placement is handed to the scheduler rather than written
        // immediately, so blocks land over later ticks.
        DungeonGenerationScheduler.place(level, position, state);
    }

    private static void deferSpawner(ServerLevel level, BlockPos position, int floor, DungeonSpawnerManager.SpawnerKind kind) {
        // The group is read now, not inside the callback, because the callback runs after the
        // blocks are placed, by which time the static group may already name a different dungeon.
        String group = CURRENT_DUNGEON_GROUP;
        // The spawner waits until the scheduled blocks are in place, so a later block write cannot
        // overwrite it; it is then recorded under the captured group for content reset.
        DungeonGenerationScheduler.afterBlocks(level, () -> {
            DungeonSpawnerManager.placeSpawner(level, position, floor, kind);
            DungeonContentResetData.get(level).recordSpawner(group, position, floor, kind);
        });
    }

    private enum RoomType {
        NORMAL,
        HUB,
        LOOT,
        SPECIAL,
        GREATER_SPECIAL,
        REST,
        MINIBOSS
    }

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
            return LevelOneTestGenerator.outerHalf(interiorSize);
        }

        /**
         * Horizontal footprint of the room including its walls, on the X/Z plane only.
         */
        private Area area() {
            int half = outerHalf();
            return new Area(center.getX() - half, center.getZ() - half, center.getX() + half, center.getZ() + half);
        }
    }

    private static final class CorridorNode {
        private final BlockPos start;
        private final Direction direction;
        private final int length;

        private CorridorNode(BlockPos start, Direction direction, int length) {
            this.start = start;
            this.direction = direction;
            this.length = length;
        }

        private Area area() {
            // The corridor covers length blocks counting the start, so the end is length - 1 steps
            // away.
            BlockPos end = start.relative(direction, length - 1);
            int minX = Math.min(start.getX(), end.getX());
            int maxX = Math.max(start.getX(), end.getX());
            int minZ = Math.min(start.getZ(), end.getZ());
            int maxZ = Math.max(start.getZ(), end.getZ());
            // Widens the footprint by two on each side across the direction of travel, matching
            // the five-wide floor and walls of a corridor.
            if (direction == Direction.NORTH || direction == Direction.SOUTH) {
                minX -= 2;
                maxX += 2;
            } else {
                minZ -= 2;
                maxZ += 2;
            }
            return new Area(minX, minZ, maxX, maxZ);
        }
    }

    private static final class Frontier {
        private final RoomNode source;
        private final Direction direction;

        private Frontier(RoomNode source, Direction direction) {
            this.source = source;
            this.direction = direction;
        }
    }

    private static final class Placement {
        private final RoomNode room;
        private final CorridorNode corridor;

        private Placement(RoomNode room, CorridorNode corridor) {
            this.room = room;
            this.corridor = corridor;
        }
    }

    private static final class TransitionResult {
        private final BlockPos nextHubCenter;
        private final BlockPos nextEntranceCorridorStart;
        private final Area nextFloorExclusionArea;

        private TransitionResult(BlockPos nextHubCenter, BlockPos nextEntranceCorridorStart, Area nextFloorExclusionArea) {
            this.nextHubCenter = nextHubCenter;
            this.nextEntranceCorridorStart = nextEntranceCorridorStart;
            this.nextFloorExclusionArea = nextFloorExclusionArea;
        }
    }

    private static final class DungeonPlan {
        private final List<RoomNode> rooms = new ArrayList<>();
        private final List<CorridorNode> corridors = new ArrayList<>();
        private final List<Area> forbiddenAreas = new ArrayList<>();
        private final int targetRoomCount;
        private final Area stackBoundary;
        private boolean complete;

        private DungeonPlan(int targetRoomCount, Area stackBoundary) {
            this.targetRoomCount = targetRoomCount;
            this.stackBoundary = stackBoundary;
        }

        private boolean isComplete() {
            return complete;
        }
    }

    /**
     * Counts of each room type still to place. Special, rest and miniboss always start at one
     * each; copy() duplicates all counts, so a trial layout can consume a copy and leave the
     * original untouched.
     */
    private static final class RoomTargets {
        private final int totalRooms;
        private int hubs;
        private int loot;
        private int normal;
        private int special;
        private int rest;
        private int miniboss;

        private RoomTargets(int totalRooms, int hubs, int loot, int normal) {
            this.totalRooms = totalRooms;
            this.hubs = hubs;
            this.loot = loot;
            this.normal = normal;
            this.special = 1;
            this.rest = 1;
            this.miniboss = 1;
        }

        private RoomTargets copy() {
            RoomTargets copy = new RoomTargets(this.totalRooms, this.hubs, this.loot, this.normal);
            copy.special = this.special;
            copy.rest = this.rest;
            copy.miniboss = this.miniboss;
            return copy;
        }
    }

    private static final class WeightedRoomType {
        private final RoomType type;
        private final int weight;

        private WeightedRoomType(RoomType type, int weight) {
            this.type = type;
            this.weight = weight;
        }
    }

    /**
     * An axis-aligned rectangle in X/Z whose min and max are both inclusive.
     */
    private static final class Area {
        private final int minX;
        private final int minZ;
        private final int maxX;
        private final int maxZ;

        private Area(int minX, int minZ, int maxX, int maxZ) {
            this.minX = minX;
            this.minZ = minZ;
            this.maxX = maxX;
            this.maxZ = maxZ;
        }

        private Area expand(int amount) {
            return new Area(this.minX - amount, this.minZ - amount, this.maxX + amount, this.maxZ + amount);
        }

        /**
         * Edges that merely touch count as intersecting, because the bounds are inclusive; callers
         * that want a gap use expand first.
         */
        private boolean intersects(Area other) {
            return this.maxX >= other.minX && this.minX <= other.maxX && this.maxZ >= other.minZ && this.minZ <= other.maxZ;
        }

        /**
         * Full containment, where shared edges still count as inside.
         */
        private boolean contains(Area other) {
            return other.minX >= this.minX
                    && other.maxX <= this.maxX
                    && other.minZ >= this.minZ
                    && other.maxZ <= this.maxZ;
        }
    }
}
